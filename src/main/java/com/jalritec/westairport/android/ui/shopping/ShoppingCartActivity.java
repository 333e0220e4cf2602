/*
 * Shows the shopping cart kept by ShoppingManager and lets the user change quantities, delete
 * items and pay. loadCart copies the stored items into cartItems, and CartAdapter, updateTotal and
 * submitOrder all read that list. It then asks the manager to sync goods info. processResult
 * handles the replies: it merges fresh price, stock and status into matching items, and on a
 * successful order it starts the chosen payment screen with request code 1. Settlement requires
 * login; submitOrder builds the order JSON, showPayDialog picks the pay type and commits, and
 * onActivityResult closes the screen after payment.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns the live screen, or null when there is none.
	 */
	private static ShoppingCartActivity instance = null;
	/**
	 * Taken from the order reply's "serial" and passed as pay_info only to the UnionPay screen.
	 */
	private String serial;
	private ListView cartListView;
	/**
	 * Cart lines on screen, indexed by list position. Deletes and count changes alter this list
	 * first and then tell the manager.
	 */
	private IndexedList cartItems;
	private CartAdapter adapter;
	private ImageView deleteAllButton;
	private Button settlementButton;
	private TextView countView;
	/**
	 * Number of cart lines shown in countView, not the sum of quantities. It is set to the list
	 * size in loadCart, decremented on a single delete and reset to zero when the cart empties.
	 */
	private int cartCount = 0;
	private TextView priceView;
	/**
	 * Recomputed from zero on every updateTotal call.
	 */
	private Double totalPrice = 0.0;
	private ShoppingManager shoppingManager;
	private OtherManager otherManager;
	/**
	 * Payment code chosen in the dialog: "1", "2" or "3". submitOrder opens the dialog only while
	 * this is empty, and it is reset to "" after every order reply.
	 */
	private String payType;
	/**
	 * Order JSON built by submitOrder and sent with commitShoppingCart once a pay type is chosen.
	 */
	private String cartJson;
	/**
	 * Public static flag set to true when a payment screen is launched from here; this class never
	 * clears it.
	 */
	public static boolean isFromCart = false;
	/**
	 * Also stored in config as cart_order_id, which showPayDialog passes with the next commit.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		// Assigned before the views and cart load so getInstance already returns this screen while
		// loading.
		instance = this;
		initViews();
		// Must follow initViews, because loadCart attaches the adapter to cartListView and
		// updateTotal writes to countView and priceView.
		loadCart();
	}
	
	/**
	 * get ShoppingCartActivity Instance
	 * @return
	 */
	public static ShoppingCartActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Only clears the static if it still points here, so a newer screen's reference survives
		// an older one being destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up the title bar and footer views; every later method assumes these fields are set.
	 */
	private void initViews() {
		// 初始化TitleZone
		ImageButton exitBtn = ((ImageButton) ShoppingCartActivity.this.findViewById(R.id.titlezone_returnimgbtn));
		exitBtn.setVisibility(View.VISIBLE);
		exitBtn.setOnClickListener(mExitListener);

		TextView titleView = (TextView) findViewById(R.id.titlezone_title);
		titleView.setText(R.string.shopping_cart_title);
		
		exitBtn.setOnClickListener(mExitListener);
		deleteAllButton = ((ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn));
		deleteAllButton.setVisibility(View.VISIBLE);
		
		deleteAllButton.setImageResource(R.drawable.shopping_cart_del_all);
		cartListView = (ListView) findViewById(R.id.shopping_cart_list);
		countView = (TextView) findViewById(R.id.cart_count_tv);
		priceView = (TextView) findViewById(R.id.cart_price_tv);
		settlementButton = ((Button) findViewById(R.id.car_settlement_btn));
	}

	/**
	 * Listeners are reattached on each call and buttons enabled only when cartItems has lines. It
	 * is called after the initial load and after each goods sync reply.
	 */
	private void updateButtonsEnabled() {
		// 更新按钮的可用性
		if (cartItems.size() > 0) {
			deleteAllButton.setEnabled(true);
			settlementButton.setEnabled(true);

			// 删除所有商品
			deleteAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(getString(R.string.shopping_cart_delete_all), "delete_all", null);

				}
			});

			// 去结算
			settlementButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without login the user is sent to LoginActivity and must press settle again
					// on return.
					if (!AccountManager.getInstance().hasLogin()) {
						startActivity(new Intent(ShoppingCartActivity.this, LoginActivity.class));
					} else {
						submitOrder();
					}
				}
			});

		} else {
			deleteAllButton.setEnabled(false);
			settlementButton.setEnabled(false);
		}
	}

	/** Load the cart items and sync their goods info */
	private void loadCart() {
		// Managers are fetched here, and onResume relies on them since it runs after onCreate.
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		String cartGoodsNumbers = "";
		List<ShoppingCartBean> list = shoppingManager.getCartGoodsNumber();
		cartItems = new IndexedList();
		cartItems.addAll(list);

		updateButtonsEnabled();
		adapter = new CartAdapter();
		cartListView.setAdapter(adapter);

		// Goods numbers are joined with commas, e.g. items A1, B2, C3 give "A1,B2,C3", for a
		// single sync request.
		if (list != null && list.size() > 0) {
			cartCount = list.size();
			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < list.size(); i++) {
				ShoppingCartBean bean = list.get(i);

				if (i != list.size() - 1) {
					buffer.append(bean.mGoodsNumber).append(",");
				} else {
					buffer.append(bean.mGoodsNumber);
				}

			}

			cartGoodsNumbers = buffer.toString();

			// The joined string can only be empty for a single item whose goods number is empty,
			// because two or more items always add a comma; the method then returns without
			// syncing.
			if (TextUtils.isEmpty(cartGoodsNumbers)) {
				return;
			}

			// The progress dialog stays up until the 40010 reply closes it.
			showProgressDialog();
			shoppingManager.syncGoodsInfo(cartGoodsNumbers);
		}

		// Shows totals from stored values at once; the sync reply recomputes them with fresh
		// prices.
		updateTotal();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is bound on every resume, so replies reach this screen again after returning
		// from login or payment.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);

		// If the manager's cart was emptied while this screen was hidden, the local list, totals
		// and buttons are reset. A non-empty cart is not reloaded here.
		if (shoppingManager.getCartGoodsNumber().size() == 0) {
			// 清空购物车
			cartItems.clear();
			updateTotal();
			adapter.notifyDataSetChanged();
			deleteAllButton.setEnabled(false);
			settlementButton.setEnabled(false);
		}
	}

	/**
	 * show pay dialog
	 * */
	private void showPayDialog() {
		// Each option holds the pay code, label and icon id; the code of the clicked row becomes
		// payType, e.g. position 0 gives "1" for UnionPay.
		final List<String[]> options = new ArrayList<String[]>();

		// the third item is the icon's resource id
		options.add(new String[] { "1", getString(R.string.order_confirmation_unionpay), "2130837720" });
		options.add(new String[] { "2", getString(R.string.order_confirmation_alipay), "2130837510" });
		options.add(new String[] { "3", getString(R.string.order_confirmation_weixin), "2130837721" });

		View contentView = getLayoutInflater().inflate(R.layout.select_info_listview, null);
		ListView listView = (ListView) contentView.findViewById(R.id.select_info_listview);
		listView.setAdapter(new SelectInfoAdapter(this, options));

		final CustomDialog dialog = new CustomDialog.Builder(this).setTitle(getString(R.string.order_confirmation_pay_title))
				.setContentView(contentView).create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payType = options.get(position)[0];
				dialog.dismiss();
				showProgressDialog();
				// The last saved order id from config is sent along, or "" when none was stored.
				shoppingManager.commitShoppingCart(payType, cartJson, AirportApp.config.getString("cart_order_id", ""));
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void submitOrder() {
		JSONArray jsonArray = new JSONArray();

		// Every line must have status 2. The first line with another status shows a toast and
		// aborts with nothing sent. getView turns status 2 with zero stock into 4, so sold-out
		// lines also block settlement.
		for (int i = 0; i < cartItems.size(); i++) {
			JSONObject jsonData = new JSONObject();

			ShoppingCartBean cartBean = (ShoppingCartBean) cartItems.get(i);

			if (2 != cartBean.mStatus) {
				OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.shopping_cart_some_goods_unenabled));
				return;
			}

			try {
				jsonData.put("good_id", cartBean.mGoodsNumber);
				jsonData.put("number", cartBean.mCount);
				jsonData.put("mobile", AirportApp.config.getString("login.account", ""));
				jsonData.put("consume_type", cartBean.mCostWay);
				// A missing address is sent as an empty string.
				jsonData.put("address", cartBean.mRecivedInfo.mAddress != null ? cartBean.mRecivedInfo.mAddress : "");
				jsonArray.put(jsonData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		cartJson = jsonArray.toString();

		// While a pay type is still set from a pending commit, pressing settle again does not
		// reopen the dialog.
		if ((!TextUtils.isEmpty(cartJson)) && TextUtils.isEmpty(payType)) {
			showPayDialog();
		}

	}

	/**
	 * 删除商品的弹出框
	 * 
	 * @param bean
	 */
	private void showDeleteDialog(String deleteContent, final String type, final ShoppingCartBean bean) {
		// "delete_all" clears the whole cart; any other type removes the given bean, and a null
		// bean does nothing.
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(ShoppingCartActivity.this);
		dialogBuilder.setTitle(R.string.shopping_cart_delete_title);
		dialogBuilder.setMessage(deleteContent);
		dialogBuilder.setNegativeButton(R.string.btn_cancel, null);
		dialogBuilder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ("delete_all".equals(type)) {
					// Local state and views are reset before the manager clears its stored cart.
					cartItems.clear();
					cartCount = 0;
					adapter.notifyDataSetChanged();
					countView.setText(cartCount + "");
					priceView.setText(RegularCheckTools.formatCurrency(0.0));
					settlementButton.setEnabled(false);
					shoppingManager.clearCart();
					deleteAllButton.setEnabled(false);
				} else {
					if (bean != null) {
						cartItems.remove(bean);
						// cartCount is lowered before updateTotal so countView shows the new
						// count.
						cartCount--;
						updateTotal();
						adapter.notifyDataSetChanged();

						// Buttons are disabled only when the last line is removed; otherwise they
						// stay as they were.
						if (cartCount == 0) {
							settlementButton.setEnabled(false);
							deleteAllButton.setEnabled(false);
						}

						// The manager is told by the bean's mId after the local list has changed.
						shoppingManager.deleteGoods(bean.mId);
					}
				}
			}
		});
		dialogBuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All three payment screens use request code 1; an OK result without a user_operation_type
		// extra closes the cart.
		if (RESULT_OK == resultCode && null != data) {
			switch (requestCode) {
				case 1:
					String typeStr = data.getStringExtra("user_operation_type");

					if (TextUtils.isEmpty(typeStr)) {
						finish();
					}
					break;
			}
		}
	}

	/**
	 * Binds each row to the bean at the same position in cartItems and wires its quantity and
	 * delete buttons.
	 */
	class CartAdapter extends BaseAdapter {
		/**
		 * Holds only the row currently being bound. The click listeners look the bean up again by
		 * position, because this field changes on every getView.
		 */
		private ShoppingCartBean currentBean;

		@Override
		public int getCount() {
			return cartItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cartItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CartItemViewHolder holder;
			// Rows are recycled: a new view gets a holder stored as its tag, and a reused view
			// gives its holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.cart_list_item, null);
				holder = new CartItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CartItemViewHolder) convertView.getTag();
			}

			currentBean = (ShoppingCartBean) cartItems.get(position);

			if (currentBean != null) {
				if (!TextUtils.isEmpty(currentBean.mLogoUrl)) {

					// Logos are cached at CACHES_PATH plus the logo URL. The default image is set
					// first so a recycled row does not keep the previous logo. A missing file
					// triggers a download, and the row keeps the default until a later redraw
					// finds the file.
					String localPath = AirportConstants.CACHES_PATH + currentBean.mLogoUrl;
					File file = new File(localPath);
					holder.logoView.setImageResource(R.drawable.goods_logo_default);

					if (file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(localPath);

						if (bitmap != null) {
							holder.logoView.setImageBitmap(bitmap);
						}

					} else {
						otherManager.downloadImage(currentBean.mLogoUrl, "");
					}

				} else {
					holder.logoView.setImageResource(R.drawable.goods_logo_default);
				}

				holder.nameView.setText(currentBean.mGoodsName);
				String formatPrice = RegularCheckTools.formatCurrency(currentBean.mUnitPrice.doubleValue());
				holder.priceView.setText(formatPrice);

				// Only the "010" cost way with a positive delivery price shows the fee, matching
				// the rule updateTotal uses to add it.
				if ("010".equals(currentBean.mCostWay)) {
					if (currentBean.mDistributionPrice > 0.0) {
						holder.distributionLayout.setVisibility(View.VISIBLE);
						holder.distributionPriceView.setText(RegularCheckTools.formatCurrency(currentBean.mDistributionPrice.doubleValue()));
					} else {
						holder.distributionLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.distributionLayout.setVisibility(View.INVISIBLE);
				}

				holder.numberEdit.setText(currentBean.mCount + "");

				// 在售但无库存时视为已售完
				if (currentBean.mFreeCount == 0 && 2 == currentBean.mStatus) {
					currentBean.mStatus = 4;
				}

				// Any status other than 2 shows the status label; statuses 1, 3 and 4 get specific
				// texts.
				if (2 != currentBean.mStatus) {
					holder.statusView.setVisibility(View.VISIBLE);

					switch (currentBean.mStatus) {
						case 1:// 未上架
							holder.statusView.setText(R.string.shopping_cart_goods_not_on_shelves);
							break;
						case 3:// 下架
							holder.statusView.setText(R.string.shopping_cart_goods_under_shelves);
							break;
						case 4:// 已售完
							holder.statusView.setText(R.string.shopping_cart_goods_out_of_stock);
							break;
					}

				} else {
					holder.statusView.setVisibility(View.GONE);
				}

				holder.deleteButton.setImageResource(R.drawable.shopping_cart_del_item);

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShoppingCartBean mBean = (ShoppingCartBean) cartItems.get(position);
						showDeleteDialog(getString(R.string.shopping_cart_delete_item), "delete_item", mBean);
					}
				});

				holder.addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShoppingCartBean bean = (ShoppingCartBean) cartItems.get(position);

						// Increase is capped at the free stock; e.g. count 3 with stock 3 stays 3,
						// yet the manager is still sent the count.
						if (bean.mCount < bean.mFreeCount) {
							bean.mCount++;
						}

						adapter.notifyDataSetChanged();
						updateTotal();
						shoppingManager.updateGoodsCount(bean.mId, bean.mCount);
					}
				});

				holder.reduceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShoppingCartBean bean = (ShoppingCartBean) cartItems.get(position);

						// Quantity never drops below 1; removing a line goes through the delete
						// button.
						if (bean.mCount > 1) {
							bean.mCount--;
							adapter.notifyDataSetChanged();
							updateTotal();
							shoppingManager.updateGoodsCount(bean.mId, bean.mCount);
						}
					}
				});
			}

			return convertView;
		}

		class CartItemViewHolder {

			private ImageView logoView;
			private TextView nameView;
			private TextView statusView;
			private TextView priceView;
			private LinearLayout distributionLayout;
			private TextView distributionPriceView;
			private Button reduceButton;
			private EditText numberEdit;
			private Button addButton;
			private ImageButton deleteButton;

			/**
			 * Caches the row's child views once per inflated row so getView avoids repeated
			 * lookups.
			 */
			CartItemViewHolder(View view) {
				logoView = ((ImageView) view.findViewById(R.id.cart_list_img));
				nameView = ((TextView) view.findViewById(R.id.cart_goods_name));
				statusView = ((TextView) view.findViewById(R.id.cart_goods_status));
				priceView = ((TextView) view.findViewById(R.id.cart_goods_price));
				distributionLayout = (LinearLayout) view.findViewById(R.id.cart_item_dis_price_layout);
				distributionPriceView = (TextView) view.findViewById(R.id.cart_item_dis_price);
				reduceButton = ((Button) view.findViewById(R.id.order_number_reduction));
				numberEdit = (EditText) view.findViewById(R.id.order_number);
				addButton = ((Button) view.findViewById(R.id.order_number_add));
				deleteButton = ((ImageButton) view.findViewById(R.id.cart_item_del));
			}
		}
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
			// Goods info reply: a JSON array of goods whose fields overwrite the cart line with
			// the same goods number.
			case 40010: {
				closeProgressDialog();

				if (msg.arg1 == 0) {
					String resultStr = (String) msg.obj;

					if (!TextUtils.isEmpty(resultStr)) {

						try {
							JSONArray jsonArray = new JSONArray(resultStr);

							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									ShoppingCartBean newBean = new ShoppingCartBean();
									JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

									newBean.mGoodsNumber = jsonObject.getString("id");
									newBean.mPrice = jsonObject.getString("price");

									// The promotion price wins when positive: price "20" with
									// price_p "15" gives a unit price of 15, while price_p "0"
									// falls back to 20.
									Double promotionPrice = Double.valueOf(jsonObject.getString("price_p"));

									if (promotionPrice > 0.0) {
										newBean.mUnitPrice = promotionPrice;
									} else {
										newBean.mUnitPrice = Double.valueOf(jsonObject.getString("price"));
									}

									newBean.mFreeCount = jsonObject.getInt("count");
									newBean.mStatus = jsonObject.getInt("status");
									newBean.mLogoUrl = jsonObject.getString("logo");

									// The delivery price is only parsed when present, so an empty
									// price_d leaves the bean's default.
									if (!TextUtils.isEmpty(jsonObject.getString("price_d"))) {
										newBean.mDistributionPrice = Double.valueOf(jsonObject.getString("price_d"));
									}

									// Every cart line with this goods number is updated through
									// copyData, so duplicate lines all get the same data.
									for (int j = 0; j < cartItems.size(); j++) {
										if (((ShoppingCartBean) cartItems.get(j)).mGoodsNumber.equals(newBean.mGoodsNumber)) {
											((ShoppingCartBean) cartItems.get(j)).copyData(newBean);
										}
									}
								}

								// A parse error jumps past this redraw; entries merged before the
								// error stay in the beans.
								adapter.notifyDataSetChanged();
								updateTotal();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// Runs even after a parse error, so the buttons match the current list.
						updateButtonsEnabled();
					}

					// The success path ends here, including an empty reply, which changes nothing.
					break;
				}

				// Failure codes map to toasts: 9999 or 9998 mean the data fetch failed, 1 means
				// offline, and any other code is a generic failure.
				if (9999 == msg.arg1 || 9998 == msg.arg1) {
					OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.getdata_failed));
				} else if (1 == msg.arg1) {
					OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.operation_failed));
				}

				break;
			}

			case 40012: {
				// A failed reply closes the progress dialog here; a successful one closes it
				// below.
				if (msg.arg1 != 0) {
					closeProgressDialog();
				}

				if (msg.arg1 == 0) {
					closeProgressDialog();
					// Order reply: a map holding order_id, serial and pay_info.
					HashMap<String, Object> goodsMap = (HashMap<String, Object>) msg.obj;

					if (goodsMap != null && goodsMap.size() > 0) {

						orderId = (String) goodsMap.get("order_id");
						// The order id is saved in config so the next commit from showPayDialog
						// passes it.
						AirportApp.config.put("cart_order_id", orderId);

						serial = (String) goodsMap.get("serial");
						String tn = (String) goodsMap.get("pay_info");

						// UnionPay receives the serial, while Alipay and WeChat receive pay_info;
						// all three report back with request code 1.
						if ("1".equals(payType)) {
							Intent it = new Intent(this, UnionPayActivity.class);
							it.putExtra("pay_info", serial);
							it.putExtra("pay_result_from", "pay_result_from_cart");
							startActivityForResult(it, 1);
						} else if ("2".equals(payType)) {
							Intent it = new Intent(this, AlipayActivity.class);
							it.putExtra("pay_info", tn);
							it.putExtra("pay_result_from", "pay_result_from_cart");
							startActivityForResult(it, 1);
						} else if ("3".equals(payType)) {
							Intent it = new Intent(this, WeiXinPayActivity.class);
							it.putExtra("wei_xin_pay_info", tn);
							it.putExtra("pay_result_from", "pay_result_from_cart");
							startActivityForResult(it, 1);
						}

						// Set only when the reply map is non-empty, even if payType matched none
						// of the three codes.
						isFromCart = true;
					}
				} else {
					if (9999 == msg.arg1 || 9998 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.getdata_failed));
					} else if (1014 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_un_ground));
					} else if (1015 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_already_uncarry));
					} else if (1016 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_presell_not_start));
					} else if (1017 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_presell_end));
					} else if (1018 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_presell_cancel));
					} else if (1019 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.goods_operation_time_out));
					} else if (1 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.network_offline_hint));// 网络异常
					} else if (1028 == msg.arg1) {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.order_goods_not_enough));// 库存不足
					} else {
						OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.operation_failed));
					}
				}

				// Cleared after every order reply, success or failure, so the next settlement
				// opens the pay dialog again.
				payType = "";
				break;
			}

			case 80003: {

				// A success here only redraws the list so rows rebind from current data; failures
				// show a toast.
				if (msg.arg1 == 0) {
					adapter.notifyDataSetChanged();
				} else if (1 == msg.arg1) {
					OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.network_offline_hint));// 网络异常
				} else {
					OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.operation_failed));
				}

				break;
			}
		}
	}

	/** update total price */
	private void updateTotal() {
		String formatPrice = "";
		totalPrice = 0d;

		if (cartItems.size() > 0) {

			for (int i = 0; i < cartItems.size(); i++) {
				ShoppingCartBean bean = (ShoppingCartBean) cartItems.get(i);
				int count = bean.mCount;

				Double unitPrice = bean.mUnitPrice;

				// 配送
				if ("010".equals(bean.mCostWay) && bean.mDistributionPrice > 0.0) {
					totalPrice = unitPrice * count + totalPrice + bean.mDistributionPrice;
				} else {
					totalPrice = unitPrice * count + totalPrice;
				}
			}
		} else {
			cartCount = 0;
		}

		countView.setText(cartCount + "");
		formatPrice = RegularCheckTools.formatCurrency(totalPrice.doubleValue());
		priceView.setText(formatPrice);
	}
}
