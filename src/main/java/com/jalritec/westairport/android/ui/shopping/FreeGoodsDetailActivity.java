/*
 * Shows one product's detail page in two modes chosen by the int extra under
 * FREE_GOODS_TAG_REQUEST: mode 1 lists related goods under the product and buys through order type
 * "5", and any other mode lists reviews and uses order type "3". initData seeds the page from the
 * GoodsBaseInfoBean passed in and asks ShoppingManager for the full record. Replies arrive in
 * processResult through the handler bound in onResume, which fills both beans, the image gallery
 * and the bottom list. Buy and add-to-cart first fetch merchant places, then open order
 * confirmation. Leaving hands the updated base bean back to the caller.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.EvaluationInfoBean;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.GoodsDetailInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.OrderConfirmationActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.adapter.EvaluationListAdapter;
import com.jalritec.westairport.android.ui.shopping.adapter.FreeGoodsListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:本地商品跟本地产品详情
 * 
 */
public class FreeGoodsDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the GoodsBaseInfoBean that seeds the page; it is also the key under
	 * which the updated bean is returned.
	 */
	public static final String FREE_GOODS_DETAIL_REQUEST = "free_goods_detail_request";
	/**
	 * Intent extra key for the int mode: 1 selects the related-goods mode, and any other value or
	 * a missing extra selects the review mode.
	 */
	public static final String FREE_GOODS_TAG_REQUEST = "free_goods_tag_request";
	private ScrollView scrollView;
	private LinearLayout viewPagerLayout;
	private CustomViewPager viewPager;
	private TextView nameText;
	private TextView priceText;
	private TextView soldText;
	private Button buyNowBtn;
	private Button addToCartBtn;
	private LinearLayout sellerNameLayout;
	private TextView sellerNameText;
	private TextView locationText;
	private TextView telText;
	private LinearLayout telLayout;
	private ImageView mobileImg;

	private ImageView bottomImg;
	private TextView bottomTitleText;
	private ImageView arrowImg;
	private ListView bottomListView;
	private LinearLayout bottomLayout;

	private TextView titleText;
	private ImageButton cartBtn;
	private TextView cartCountText;
	private TextView introduceText;
	private LinearLayout noDataLayout;
	private LinearLayout btnLayout;

	/**
	 * Gallery entries shared by reference with viewPager; each entry is {index, image url, state},
	 * where state "1" is set on parse and "2" once that url is reported downloaded.
	 */
	private ArrayList<String[]> imageList;
	private GoodsDetailInfoBean goodsDetail;
	private GoodsBaseInfoBean goodsBaseInfo;
	private SellerInfoBean sellerInfo;
	private ShoppingManager shoppingManager;
	private OtherManager otherManager;
	private FreeGoodsListAdapter goodsListAdapter;
	private IndexedList goodsList;
	private EvaluationListAdapter evaluationListAdapter;
	private IndexedList evaluationList;
	/**
	 * Set once gallery urls have been parsed; from then on, image-ready messages update the
	 * gallery instead of the related-goods list.
	 */
	private boolean imagesLoaded = false;
	private int goodsType;
	private String orderType;
	/**
	 * Tells the merchant-places reply whether the buy button or the add-to-cart button started the
	 * request.
	 */
	private boolean buyNowPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_goods_detail);
		requireLogin();
		bindListeners();
		initData();
	}

	/**
	 * Shows the back button, sets the title and the cart icon in the title bar, and caches every
	 * view the page uses; it must run before bindListeners and initData, which use these fields.
	 */
	private void requireLogin() {
		// 设置标题栏
		// returnBtn
		ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		returnBtn.setVisibility(View.VISIBLE);

		// title
		titleText = (TextView) findViewById(R.id.titlezone_title);
		titleText.setText(getString(R.string.goods_detail_title));

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		cartBtn = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
		cartBtn.setVisibility(View.VISIBLE);
		cartBtn.setImageResource(R.drawable.shopping_cart_bg);

		scrollView = (ScrollView) findViewById(R.id.free_goods_detail_scroll);
		// Starts the page at the top before any content is loaded.
		scrollView.scrollTo(0, 0);
		viewPagerLayout = (LinearLayout) findViewById(R.id.free_goods_viewpage_layout);
		nameText = (TextView) findViewById(R.id.free_goods_detail_name);
		priceText = (TextView) findViewById(R.id.free_goods_detail_price);
		soldText = (TextView) findViewById(R.id.free_goods_detail_sold);
		buyNowBtn = (Button) findViewById(R.id.free_goods_detail_buy_now_btn);
		addToCartBtn = (Button) findViewById(R.id.free_goods_detail_add_to_cart_btn);
		introduceText = (TextView) findViewById(R.id.free_goods_instroduce);
		sellerNameLayout = (LinearLayout) findViewById(R.id.free_goods_seller_name_layout);
		sellerNameText = (TextView) findViewById(R.id.free_seller_name);
		locationText = (TextView) findViewById(R.id.free_goods_location);
		telText = (TextView) findViewById(R.id.free_goods_tel);
		telLayout = (LinearLayout) findViewById(R.id.free_goods_tel_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.free_goods_bottom_layout);
		bottomImg = (ImageView) findViewById(R.id.free_goods_detail_bottom_img);
		bottomTitleText = (TextView) findViewById(R.id.free_goods_bottom_title);
		arrowImg = (ImageView) findViewById(R.id.free_goods_detail_arrow);
		bottomListView = (ListView) findViewById(R.id.free_goods_bottom_list);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		mobileImg = (ImageView) findViewById(R.id.free_goods_detail_mobile_img);
		btnLayout = (LinearLayout) findViewById(R.id.free_goods_detail_btn_layout);
	}

	private void bindListeners() {
		// 页面btn
		cartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 购物车按钮
				Intent intent = new Intent(FreeGoodsDetailActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		buyNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 立即购买
				if (!TextUtils.isEmpty(orderType)) {
					showProgressDialog();
					// Both buttons send the same request and only the flag differs; the reply is
					// handled later on the UI thread, so setting the flag after the call still
					// comes before processResult reads it.
					shoppingManager.getMerchantPlaces(orderType, goodsDetail.mShoppingId);
					buyNowPressed = true;
				}
			}
		});
		addToCartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加入购物车
				if (!TextUtils.isEmpty(orderType)) {
					// Cleared so that a buy-now flag left over from an earlier tap cannot turn an
					// add-to-cart into a payment.
					buyNowPressed = false;
					showProgressDialog();
					shoppingManager.getMerchantPlaces(orderType, goodsDetail.mShoppingId);
				}

			}
		});
		// 商家的名字(联系方式)
		sellerNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sellerInfo
				Intent intent = new Intent(FreeGoodsDetailActivity.this, SellerDetailActivity.class);
				intent.putExtra("seller_detail_request", sellerInfo);
				// The seller page is told which kind of product opened it, by the same mode value
				// used across this class.
				if (1 == goodsType) {
					intent.putExtra("seller_detail_type", "seller_detail_direct_origin");
				} else {
					intent.putExtra("seller_detail_type", "seller_detail_from_free_local_product");
				}
				startActivity(intent);
			}
		});
		bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (goodsList == null) {
					return;
				}
				// Related-goods rows exist only in mode 1, so positions index goodsList directly;
				// other modes return early because goodsList stays null.
				GoodsBaseInfoBean goodsInfo = (GoodsBaseInfoBean) goodsList.get(position);
				if (goodsInfo != null) {
					Intent intent = new Intent(FreeGoodsDetailActivity.this, FreeGoodsDetailActivity.class);
					intent.putExtra(FreeGoodsDetailActivity.FREE_GOODS_DETAIL_REQUEST, goodsInfo);
					intent.putExtra(FreeGoodsDetailActivity.FREE_GOODS_TAG_REQUEST, goodsType);
					// Opens another detail page for the tapped item in the same mode, with request
					// code 1.
					startActivityForResult(intent, 1);
				}
			}
		});
		telLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打电话
				if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
					SystemInfo.dialGSM(FreeGoodsDetailActivity.this, sellerInfo.mSellerTel);
				}
			}
		});

	}

	private void initData() {
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		imageList = new ArrayList<String[]>();
		// The pager gets the same list object, so later additions to imageList appear once the
		// pager is notified or re-inits its navigation.
		viewPager = new CustomViewPager(this, imageList, R.drawable.img_default, new Intent(this, ShowImageActivity.class));
		viewPagerLayout.addView(viewPager);
		viewPager.initBottomNavView();
		sellerInfo = new SellerInfoBean();

		goodsDetail = new GoodsDetailInfoBean();
		Intent intent = getIntent();
		// Defaults to 0, which takes the review branch with order type "3".
		goodsType = intent.getIntExtra(FreeGoodsDetailActivity.FREE_GOODS_TAG_REQUEST, 0);
		if (1 == goodsType) {
			// 直采
			addToCartBtn.setVisibility(View.GONE);
			// Mode 1 has a single order button, relabelled, and no cart button.
			buyNowBtn.setText(R.string.airport_service_private_order_detail_btn);
			orderType = "5";
		} else {
			// 本地精选
			orderType = "3";
		}
		// 下部btnlayout
		btnLayout.setVisibility(View.GONE);
		// Copies id, name, price and sold count from the list item so the page shows them before
		// the network reply arrives.
		goodsBaseInfo = (GoodsBaseInfoBean) intent.getParcelableExtra(FreeGoodsDetailActivity.FREE_GOODS_DETAIL_REQUEST);
		goodsDetail.mShoppingId = goodsBaseInfo.mShoppingId;
		goodsDetail.mShoppingName = goodsBaseInfo.mShoppingName;
		goodsDetail.mShoppingPrice = goodsBaseInfo.mShoppingPrice;
		goodsDetail.mShoppingSold = goodsBaseInfo.mShoppingSold;
		refreshDetail();
		// Without an id, no request is sent and no progress dialog is shown, so the page keeps
		// only the seeded fields.
		if (!TextUtils.isEmpty(goodsDetail.mShoppingId)) {
			showProgressDialog();
			if (1 == goodsType) {
				// goodsType = 1 直采
				goodsList = new IndexedList();
				goodsListAdapter = new FreeGoodsListAdapter(goodsList, FreeGoodsDetailActivity.this);
				bottomListView.setAdapter(goodsListAdapter);
				// Mode 1 asks for purchase info, whose reply is expected to include a "goods"
				// array for the related list.
				shoppingManager.getPurchaseInfo(goodsDetail.mShoppingId);
			} else {
				// 本地产品 只限评价
				bottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳到评论页面
						Intent intent = new Intent(FreeGoodsDetailActivity.this, EvaluationListActivity.class);
						intent.putExtra("reqest_goods_id", goodsDetail.mShoppingId);
						startActivity(intent);
					}
				});
				bottomImg.setImageResource(R.drawable.shopping_evaluation);
				bottomTitleText.setText(getString(R.string.shopping_evaluation));
				arrowImg.setVisibility(View.VISIBLE);
				evaluationList = new IndexedList();
				evaluationListAdapter = new EvaluationListAdapter(evaluationList, FreeGoodsDetailActivity.this);
				bottomListView.setAdapter(evaluationListAdapter);
				// Review mode asks for goods detail, whose reply is expected to include a
				// "comment" array.
				shoppingManager.getGoodsDetailInfo(goodsDetail.mShoppingId);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume makes manager replies reach this page's processResult again
		// after another page was in front.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		// 初始化购物车信息
		List<ShoppingCartBean> queryList = shoppingManager.getCartGoodsNumber();
		cartCountText = (TextView) findViewById(R.id.titlezone_textview_right);
		if (queryList.size() > 0) {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(new StringBuilder(String.valueOf(queryList.size())).toString());
		} else {
			cartCountText.setVisibility(View.GONE);
		}
	}

	private void refreshDetail() {
		nameText.setText(goodsDetail.mShoppingName);
		// A promotion price above -1 takes precedence, so 12.5 shows 12.5, while -1 means no
		// promotion and the regular price is shown.
		if (goodsDetail.mShoppingPromotionPrice.doubleValue() > -1) {
			priceText.setText(RegularCheckTools.formatCurrency(goodsDetail.mShoppingPromotionPrice.doubleValue()));

		} else {
			priceText.setText(RegularCheckTools.formatCurrency(goodsDetail.mShoppingPrice.doubleValue()));
		}
		String shouldSoldStr = getString(R.string.shopping_sold, goodsDetail.mShoppingSold);
		soldText.setText(shouldSoldStr);
		introduceText.setText(goodsDetail.mShoppingInstroduce);
		// sellerInfo
		sellerNameText.setText(sellerInfo.mName);
		locationText.setText(sellerInfo.mSellerLocation);
		telText.setText(sellerInfo.mSellerTel);
	}

	@Override
	public void processResult(Message msg) {
		// Every reply, success or failure, ends the wait started by showProgressDialog.
		closeProgressDialog();
		switch (msg.what) {
		// Both detail replies carry the same JSON layout and are parsed together; the mode decides
		// which bottom array is read.
		case 40004:
		case 40007:
			if (msg.arg1 == 0) {
				String getRequestStr = (String) msg.obj;
				if (!TextUtils.isEmpty(getRequestStr)) {
					try {
						JSONObject result = new JSONObject(getRequestStr);
						// getString throws JSONException when a key is absent, which skips all
						// remaining parsing for this reply.
						if (!TextUtils.isEmpty(result.getString("info"))) {
							JSONObject infoObject = new JSONObject(result.getString("info"));
							// id, name, price, num, sold, text(特别说明)

							goodsBaseInfo.mShoppingId = goodsDetail.mShoppingId = infoObject.getString("id");
							goodsBaseInfo.mShoppingName = goodsDetail.mShoppingName = infoObject.getString("name");
							if (!TextUtils.isEmpty(infoObject.getString("price"))) {
								goodsBaseInfo.mShoppingPrice = goodsDetail.mShoppingPrice = Double.valueOf(infoObject.getString("price"));
							}
							// Only mode 2 reads "price_p"; a value above -1 is stored as the
							// promotion price, and otherwise the current price is copied into it.
							if (2 == goodsType && !TextUtils.isEmpty(infoObject.getString("price_p"))) {
								Double priceP = Double.valueOf(infoObject.getString("price_p"));
								if (priceP > -1) {
									goodsBaseInfo.mShoppingPromotionPrice = goodsDetail.mShoppingPrice = priceP;
								} else {
									goodsBaseInfo.mShoppingPromotionPrice = goodsDetail.mShoppingPrice;
								}
							}
							goodsBaseInfo.mShoppingInventory = goodsDetail.mShoppingInventory = infoObject.getString("num");
							if (!TextUtils.isEmpty(goodsBaseInfo.mShoppingInventory)) {
								// Inventory is parsed as a float, so "0" keeps the buttons hidden
								// and "5" shows them; non-numeric text throws
								// NumberFormatException, which is caught below and stops the rest
								// of the parsing.
								float inventory = Float.valueOf(goodsBaseInfo.mShoppingInventory);
								if (inventory > 0) {
									btnLayout.setVisibility(View.VISIBLE);
								}
							}
							goodsBaseInfo.mShoppingSold = goodsDetail.mShoppingSold = infoObject.getString("sold");
							goodsDetail.mShoppingInstroduce = infoObject.getString("text");
						}
						if (!TextUtils.isEmpty(result.getString("merchant"))) {
							JSONObject merchantObject = new JSONObject(result.getString("merchant"));
							// 商家的名字商家联系方式，商家地址
							sellerInfo.mSellerId = merchantObject.getString("id");
							sellerInfo.mName = merchantObject.getString("name");
							sellerInfo.mSellerLocation = merchantObject.getString("addr");
							sellerInfo.mSellerTel = merchantObject.getString("phone");
							// The phone icon is shown only when the merchant has a phone number.
							if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
								mobileImg.setVisibility(View.VISIBLE);
							} else {
								mobileImg.setVisibility(View.GONE);
							}
						}
						// Redraws the text fields now that both beans and the seller have been
						// filled.
						refreshDetail();
						if (!TextUtils.isEmpty(result.getString("image"))) {
							String[] iamge = null;
							JSONArray imageArray = new JSONArray(result.getString("image"));
							for (int i = 0; i < imageArray.length(); i++) {
								String imageString = imageArray.getString(i);
								// For two urls this adds {"0", url0, "1"} and {"1", url1, "1"};
								// the index is kept as a string.
								iamge = new String[] { new StringBuilder(String.valueOf(i)).toString(), imageString, "1" };
								imageList.add(iamge);
							}
							imagesLoaded = true;
						}

						// Mode 1 fills the related-goods list from "goods", and other modes fill
						// reviews from "comment"; an empty array shows the no-data view instead of
						// the list.
						if (1 == goodsType) {

							if (!TextUtils.isEmpty(result.getString("goods"))) {
								JSONArray goodsArray = new JSONArray(result.getString("goods"));
								if (goodsArray != null && goodsArray.length() > 0) {
									noDataLayout.setVisibility(View.GONE);
									bottomListView.setVisibility(View.VISIBLE);
									for (int i = 0; i < goodsArray.length(); i++) {
										JSONObject infoObject1 = new JSONObject(goodsArray.getString(i));
										GoodsBaseInfoBean product = new GoodsBaseInfoBean();
										product.mShoppingId = infoObject1.getString("id");
										product.mShoppingName = infoObject1.getString("name");
										if (!TextUtils.isEmpty(infoObject1.getString("price"))) {
											product.mShoppingPrice = Double.valueOf(infoObject1.getString("price"));
										}
										product.mShoppingSold = infoObject1.getString("sold");
										product.mShoppingThumImgPath = infoObject1.getString("logo");
										goodsList.add(product);
									}
									goodsListAdapter.notifyDataSetChanged();
								} else {
									noDataLayout.setVisibility(View.VISIBLE);
									bottomListView.setVisibility(View.GONE);
								}
							}
						} else {
							if (!TextUtils.isEmpty(result.getString("comment"))) {
								JSONArray goodsArray = new JSONArray(result.getString("comment"));
								if (goodsArray != null && goodsArray.length() > 0) {
									noDataLayout.setVisibility(View.GONE);
									bottomListView.setVisibility(View.VISIBLE);
									for (int i = 0; i < goodsArray.length(); i++) {
										JSONObject infoObject1 = new JSONObject(goodsArray.get(i).toString());
										EvaluationInfoBean evaluation = new EvaluationInfoBean();
										evaluation.mEvaluationUserName = infoObject1.getString("name");
										evaluation.mEvaluationTime = infoObject1.getString("time");
										// The three star fields are mapped in order to taste,
										// environment and service.
										evaluation.mEvaluationTaste = infoObject1.getString("star1");
										evaluation.mEvaluationEnvironment = infoObject1.getString("star2");
										evaluation.mEvaluationService = infoObject1.getString("star3");
										evaluation.mEvaluationContent = infoObject1.getString("text");
										evaluationList.add(evaluation);
									}
									evaluationListAdapter.notifyDataSetChanged();
								}

								else {
									noDataLayout.setVisibility(View.VISIBLE);
									bottomListView.setVisibility(View.GONE);
								}
							}
						}

						// Once rows have been added, the list's layout parameters are reset, the
						// page scrolls back to the top and the gallery navigation is rebuilt for
						// the new images.
						OtherUtilities.reSetListViewLayoutParams(bottomListView);
						scrollView.smoothScrollTo(0, 0);
						viewPager.initBottomNavView();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.arg1 == 9999 || msg.arg1 == 9998) {
				OtherUtilities.showToastText(this, getString(R.string.getdata_failed));
				viewPager.initBottomNavView();
			} else if(msg.arg1 == 1){
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
				viewPager.initBottomNavView();
			}else{
				viewPager.initBottomNavView();
			}
			break;
		// Merchant-places reply from either buy button; it leads to order confirmation only when
		// the map carries a non-empty "consume_type".
		case 40013:
			if (msg.arg1 == 0) {
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				if (result != null && result.size() > 0) {
					String consumeType = (String) result.get("consume_type");
					if (!TextUtils.isEmpty(consumeType)) {
						String price_dis = (String) result.get("price_d");
						String list = (String) result.get("list");

						Intent confirmOrderIntent = new Intent(FreeGoodsDetailActivity.this, OrderConfirmationActivity.class);
						confirmOrderIntent.putExtra("order_confirmation_type", orderType);
						confirmOrderIntent.putExtra("order_confirmation_id", goodsDetail.mShoppingId);
						confirmOrderIntent.putExtra("order_confirmation_name", goodsDetail.mShoppingName);
						// Sends the same price the page shows: the promotion price when it is
						// above -1, otherwise the regular price.
						confirmOrderIntent.putExtra("order_confirmation_price", goodsDetail.mShoppingPromotionPrice.doubleValue() > -1 ? goodsDetail.mShoppingPromotionPrice: goodsDetail.mShoppingPrice);
						confirmOrderIntent.putExtra("order_confirmation_seller_id", sellerInfo.mSellerId);
						// The flag is consumed here, so a later reply is treated as add-to-cart
						// unless buy now is pressed again.
						if (buyNowPressed) {
							confirmOrderIntent.putExtra("order_confirmation_operation_type", "order_confirmation_operation_pay");
							buyNowPressed = false;
						} else {
							confirmOrderIntent.putExtra("order_confirmation_operation_type", "order_confirmation_operation_add");
						}
						confirmOrderIntent.putExtra("order_confirmation_consume_type", consumeType);
						confirmOrderIntent.putExtra("order_confirmation_location_list", list);
						confirmOrderIntent.putExtra("order_confirmation_price_dis", price_dis);
						startActivity(confirmOrderIntent);
					}

				}
			} else if (msg.arg1 == 9999 || msg.arg1 == 9998) {
				OtherUtilities.showToastText(this, getString(R.string.getdata_failed));
			} else if(msg.arg1 == 1){
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else {
				// Any other failure code gets a generic operation-failed toast, unlike the detail
				// replies, which show nothing.
				OtherUtilities.showToastText(this, getString(R.string.operation_failed));
			}
			break;

		// Image-ready notice whose obj is the downloaded url.
		case 80003:
			closeProgressDialog();
			if (!TextUtils.isEmpty((String) msg.obj)) {
				if (imagesLoaded) {
					// mark the matching image as downloaded
					for (String[] strings : imageList) {
						// Only the first entry whose url matches is marked "2" and redrawn;
						// duplicate urls later in the list keep state "1".
						if (strings[1].equals((String) msg.obj)) {
							strings[2] = "2";
							viewPager.notifyDataSetChanged();
							break;
						}
					}
				} else if (goodsListAdapter != null) {
					goodsListAdapter.notifyDataSetChanged();
					OtherUtilities.reSetListViewLayoutParams(bottomListView);
				}
			}
			break;
		}
	}

	/**
	 * Puts the updated base bean back on the launching intent and returns RESULT_OK, so the caller
	 * can refresh its row with prices and counts from the reply.
	 */
	private void finishWithResult() {
		Intent intent = getIntent();
		intent.putExtra(FREE_GOODS_DETAIL_REQUEST, goodsBaseInfo);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Back goes through finishWithResult so the caller gets the updated bean; the key is then
	 * still passed to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
