/*
 * Shows one product's detail for the food and shopping points and starts ordering from it. The
 * launching intent supplies the shopping type and a GoodsBaseInfoBean; those fields are copied
 * into goodsDetailInfo, shown at once, and then a full-detail request goes through
 * ShoppingManager. Results reach processResult after onResume binds both managers to mUiHandler:
 * the detail reply fills the product, seller, image and evaluation views, and the merchant-places
 * reply opens OrderConfirmationActivity. The buyNow flag, set on click and read when that reply
 * arrives, decides between paying and adding to the cart. Leaving returns the updated base bean to
 * the caller.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;
import com.jalritec.westairport.android.ui.widgets.FullExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息界面,供餐饮、购物点使用
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	// 商品基础信息Intent请求
	public static final String SHOPPING_INFO_REQUEST = "shopping_info_request";
	// 商品基础信息
	private GoodsBaseInfoBean goodsBaseInfo;
	// 商品详细信息
	private GoodsDetailInfoBean goodsDetailInfo;
	// 商品所属商家信息
	private SellerInfoBean sellerInfo;
	// 评价信息列表
	private IndexedList evaluationList;
	// 评价适配器
	private EvaluationListAdapter evaluationAdapter;
	// 购物管理类
	private ShoppingManager shoppingManager;
	// 其他管理类
	private OtherManager otherManager;
	// 轮播图片
	private ArrayList<String[]> imageList;
	// 请求类型
	private String shoppingType;
	// 商品类型:1-餐饮; 2-购物
	private String orderType;

	/**
	 * UI界面
	 */
	// 标题
	private TextView titleText;
	// 返回
	private ImageButton returnButton;
	// 购物车
	private ImageButton cartButton;
	// 滚动
	private ScrollView scrollView;
	// 轮播
	private LinearLayout viewPagerLayout;
	/**
	 * Built in initData over imageList and added to viewPagerLayout, so it has no id in the layout
	 * file.
	 */
	private CustomViewPager imageViewPager;
	// 购物车数量
	private TextView cartCountText;
	// 商品名称
	private TextView nameText;
	// 商品优惠价
	private TextView promotionPriceText;
	// 商品原价
	private TextView priceText;
	// 商品口味
	private TextView tasteText;
	// 商品环境
	private TextView environmentText;
	// 商品服务
	private TextView serviceText;

	// 立即购买
	private Button buyNowButton;
	// 加入购物车
	private Button addToCartButton;

	// 商品介绍
	private TextView sellerIntroduceText;
	// 商家名称
	private TextView sellerNameText;
	// 商家位置
	private TextView sellerLocationText;
	// 商家联系方式
	private TextView telText;

	// 全部评价布局
	private LinearLayout evaluationLayout;
	// 评价列表
	private FullExpandListView evaluationListView;

	/**
	 * Tapping it opens the seller detail screen with whatever sellerInfo currently holds.
	 */
	private LinearLayout sellerNameLayout;
	// 无数据布局
	private LinearLayout noDataLayout;
	// 电话图标
	private ImageView telIcon;
	// 电话布局
	private LinearLayout telLayout;

	// 按钮布局
	private LinearLayout buttonLayout;

	// 立即购买标识
	private boolean buyNow = false;

	/**
	 * The order matters: initViews must find the views before bindListeners attaches listeners,
	 * and initData needs views such as viewPagerLayout and evaluationListView and ends by calling
	 * refreshViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		initViews();
		bindListeners();
		initData();
	}

	/**
	 * 初始化界面UI
	 */
	private void initViews() {
		// 返回键
		returnButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		returnButton.setVisibility(View.VISIBLE);
		// 标题
		titleText = (TextView) findViewById(R.id.titlezone_title);
		titleText.setText(getString(R.string.goods_detail_title));

		// 购物车按钮
		cartButton = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
		cartButton.setVisibility(View.VISIBLE);
		cartButton.setImageResource(R.drawable.shopping_cart_bg);
		scrollView = (ScrollView) findViewById(R.id.goods_detail_scroll);
		// Starts the page at the top; processResult scrolls back there after the detail reply
		// changes the content.
		scrollView.scrollTo(0, 0);
		viewPagerLayout = (LinearLayout) findViewById(R.id.goods_viewpage_layout);
		nameText = (TextView) findViewById(R.id.shopping_detail_name);
		promotionPriceText = (TextView) findViewById(R.id.shopping_detail_promotion_price);
		priceText = (TextView) findViewById(R.id.shopping_detail_price);
		priceText.getPaint().setAntiAlias(true);
		// setFlags replaces every paint flag, so anti-aliasing is set again here next to the
		// strike-through that marks the original price.
		priceText.getPaint()
				.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tasteText = (TextView) findViewById(R.id.shopping_detail_taste);
		environmentText = (TextView) findViewById(R.id.shopping_detail_environment);
		serviceText = (TextView) findViewById(R.id.shopping_detail_service);

		// 立即购买按钮
		buyNowButton = (Button) findViewById(R.id.shopping_detail_buy_now_btn);
		// 加入购物车按钮
		addToCartButton = (Button) findViewById(R.id.shopping_detail_add_to_cart_btn);

		sellerIntroduceText = (TextView) findViewById(R.id.shopping_seller_instroduce);
		sellerNameText = (TextView) findViewById(R.id.shopping_seller_name);
		sellerLocationText = (TextView) findViewById(R.id.shopping_seller_location);
		telText = (TextView) findViewById(R.id.shopping_tel);

		evaluationLayout = (LinearLayout) findViewById(R.id.shopping_evaluation_layout);
		evaluationListView = (FullExpandListView) findViewById(R.id.shopping_evaluation_list);
		sellerNameLayout = (LinearLayout) findViewById(R.id.goods_detail_seller_name_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		telIcon = (ImageView) findViewById(R.id.goods_detail_mobile);
		telLayout = (LinearLayout) findViewById(R.id.goods_detail_tel_layout);
		buttonLayout = (LinearLayout) findViewById(R.id.goods_detail_btn_layout);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		returnButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		addToCartButton.setOnClickListener(this);
		sellerNameLayout.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 立即购买
		case R.id.shopping_detail_buy_now_btn:
			// orderType stays null for an unrecognised shopping type, and then the button does
			// nothing.
			if (!TextUtils.isEmpty(orderType)) {
				showProgressDialog();
				shoppingManager.getMerchantPlaces(orderType,
						goodsDetailInfo.mShoppingId);
				// Read when the merchant-places reply (40013) arrives, which then asks for payment
				// instead of adding to the cart.
				buyNow = true;
			}
			break;
		// 加入购物车
		case R.id.shopping_detail_add_to_cart_btn:
			// Cleared here so that a reply to this request goes to the add-to-cart path.
			buyNow = false;
			if (!TextUtils.isEmpty(orderType)) {
				showProgressDialog();
				shoppingManager.getMerchantPlaces(orderType,
						goodsDetailInfo.mShoppingId);
			}
			break;
		// 商家名称
		case R.id.goods_detail_seller_name_layout:
			intent = new Intent(this, SellerDetailActivity.class);
			// For a type outside these four, the intent carries no seller_detail_type extra.
			if ("shopping_local_product".equals(shoppingType)) {
				intent.putExtra("seller_detail_type",
						"seller_detail_from_local_product");
			} else if ("shopping_food".equals(shoppingType)) {
				intent.putExtra("seller_detail_type",
						"seller_detail_from_food");
			} else if ("shopping".equals(shoppingType)) {
				intent.putExtra("seller_detail_type",
						"seller_detail_from_shopping");
			} else if ("shopping_airport_dutyfree".equals(shoppingType)) {
				intent.putExtra("seller_detail_type",
						"seller_detail_from_airport_duty");
			}

			// Before a successful detail reply this is the empty bean created in initData.
			intent.putExtra("seller_detail_request", sellerInfo);
			startActivity(intent);
			break;
		// 订购电话
		case R.id.goods_detail_tel_layout:
			// The phone number is only filled from the merchant's "phone" field in the detail
			// reply, so before that this tap does nothing.
			if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
				SystemInfo.dialGSM(this, sellerInfo.mSellerTel);
			}
			break;
		// 全部评价
		case R.id.shopping_evaluation_layout:
			intent = new Intent(this, EvaluationListActivity.class);
			intent.putExtra("reqest_goods_id",
					goodsDetailInfo.mShoppingId);
			startActivity(intent);
			break;
		// 返回
		case R.id.titlezone_returnimgbtn:
			// Returns the possibly updated base bean to the caller, the same as the Back key.
			finishWithResult();
			break;
		// 购物车按钮
		case R.id.titlezone_imgbtns_rightbtn:
			intent = new Intent(this, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both managers are shared instances, bound to this screen's handler in onResume.
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		// 商品图片
		imageList = new ArrayList<String[]>();
		// The pager keeps the imageList reference, so entries added later in processResult show up
		// after initBottomNavView or notifyDataSetChanged runs.
		imageViewPager = new CustomViewPager(this, imageList,
				R.drawable.img_default, new Intent(this, ShowImageActivity.class));
		viewPagerLayout.addView(imageViewPager);
		imageViewPager.initBottomNavView();
		sellerInfo = new SellerInfoBean();
		// Maps the shopping type to orderType: "shopping_food" gives "1", while
		// "shopping_local_product", "shopping" and "shopping_airport_dutyfree" give "2"; for
		// example "shopping" gives "2".
		shoppingType = getIntent().getStringExtra("shopping_type");

		if ("shopping_local_product".equals(shoppingType)) {
			orderType = "2";
		} else if ("shopping_food".equals(shoppingType)) {
			orderType = "1";
		} else if ("shopping".equals(shoppingType)) {
			orderType = "2";
		} else if ("shopping_airport_dutyfree".equals(shoppingType)) {
			orderType = "2";
		}

		// The code reads fields from this extra straight away, so the launching intent must supply
		// it.
		goodsBaseInfo = getIntent().getParcelableExtra(SHOPPING_INFO_REQUEST);
		// The detail bean starts with only the list-level fields copied here; taste, environment,
		// service and the introduction arrive with the detail reply.
		goodsDetailInfo = new GoodsDetailInfoBean();
		goodsDetailInfo.mShoppingId = goodsBaseInfo.mShoppingId;
		goodsDetailInfo.mShoppingName = goodsBaseInfo.mShoppingName;
		goodsDetailInfo.mShoppingPromotionPrice = goodsBaseInfo.mShoppingPromotionPrice;
		goodsDetailInfo.mShoppingPrice = goodsBaseInfo.mShoppingPrice;
		goodsDetailInfo.mShoppingSold = goodsBaseInfo.mShoppingSold;
		goodsDetailInfo.mShoppingInventory = goodsBaseInfo.mShoppingInventory;

		evaluationList = new IndexedList();
		evaluationAdapter = new EvaluationListAdapter(evaluationList, this);
		evaluationListView.setAdapter(evaluationAdapter);

		// The first draw shows only the intent data, and the seller rows come from the still-empty
		// sellerInfo.
		refreshViews();

		// 获取商品详细信息
		if (!TextUtils.isEmpty(goodsDetailInfo.mShoppingId)) {
			// The dialog is only shown when a request goes out, and processResult closes it on the
			// reply.
			showProgressDialog();
			shoppingManager.getGoodsDetailInfo(goodsDetailInfo.mShoppingId);
		}
	}

	/**
	 * 刷新Views
	 */
	private void refreshViews() {
		nameText.setText(goodsDetailInfo.mShoppingName);
		String price = RegularCheckTools.formatCurrency(goodsDetailInfo.mShoppingPrice
				.doubleValue());
		// A promotion price above -1 shows both prices; for example promotion 8 and price 10 put 8
		// in the main text and 10 struck through below. At -1 or lower the struck-through view is
		// hidden and the regular price goes in the main text.
		if (goodsDetailInfo.mShoppingPromotionPrice > -1) {
			String promotionPrice = RegularCheckTools.formatCurrency(goodsDetailInfo.mShoppingPromotionPrice
					.doubleValue());
			promotionPriceText.setText(promotionPrice);
			priceText.setText(price);
			priceText.setVisibility(View.VISIBLE);
		} else {
			priceText.setVisibility(View.GONE);
			promotionPriceText.setText(price);
		}
		tasteText.setText(getString(R.string.shopping_taste, goodsDetailInfo.mShoppingTaste));
		environmentText.setText(getString(R.string.shopping_environment,
				goodsDetailInfo.mShoppingEnvironment));
		serviceText.setText(getString(R.string.shopping_service, goodsDetailInfo.mShoppingService));

		sellerIntroduceText.setText(goodsDetailInfo.mShoppingInstroduce);
		sellerNameText.setText(sellerInfo.mName);
		sellerLocationText.setText(sellerInfo.mSellerLocation);
		telText.setText(sellerInfo.mSellerTel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound on every resume, so replies go to this screen while it is in front, including
		// after a return from another screen.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);

		// 显示购物车数量
		List<ShoppingCartBean> cartList = shoppingManager.getCartGoodsNumber();
		// Re-counted on each resume, so a change made in the cart screen shows on return; for
		// example three entries show "3", and none hides the badge.
		cartCountText = (TextView) findViewById(R.id.titlezone_textview_right);
		if (cartList.size() > 0) {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(cartList.size() + "");
		} else {
			cartCountText.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回商品基础信息并关闭界面
	 */
	private void finishWithResult() {
		// Reuses the launching intent as result data and puts the updated goodsBaseInfo back under
		// the same key.
		Intent data = getIntent();
		data.putExtra(SHOPPING_INFO_REQUEST, goodsBaseInfo);
		this.setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key goes through finishWithResult so the caller gets the result, and the event
		// is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void processResult(Message message) {
		// Runs for every message, including image replies, so any open progress dialog is
		// dismissed first.
		closeProgressDialog();
		switch (message.what) {
		case 40004:// 获取商品信息结果
			if (message.arg1 == 0) {
				String strContent = (String) message.obj;
				if (!TextUtils.isEmpty(strContent)) {
					JSONObject subJsonObject;
					try {
						JSONObject jsonObject = new JSONObject(strContent);
						JSONObject jsonObectInfo = new JSONObject(
								jsonObject.getString("info"));
						JSONObject jsonObectMechant = new JSONObject(
								jsonObject.getString("merchant"));

						JSONArray commentJsonArray = new JSONArray(
								jsonObject.getString("comment"));
						JSONArray imageJsonArray = new JSONArray(
								jsonObject.getString("image"));

						// The chained assignments keep goodsBaseInfo in step with goodsDetailInfo,
						// because finishWithResult returns the base bean.
						goodsBaseInfo.mShoppingId = goodsDetailInfo.mShoppingId = jsonObectInfo
								.getString("id");
						goodsBaseInfo.mShoppingName = goodsDetailInfo.mShoppingName = jsonObectInfo
								.getString("name");
						// An empty price leaves the value taken from the intent unchanged; text
						// that is not a number throws NumberFormatException, which skips every
						// later field.
						if (!TextUtils.isEmpty(jsonObectInfo.getString("price"))) {
							goodsBaseInfo.mShoppingPrice = goodsDetailInfo.mShoppingPrice = Double.valueOf(jsonObectInfo.getString("price"));
						}
						if (!TextUtils.isEmpty(jsonObectInfo.getString("price_p"))) {
							goodsBaseInfo.mShoppingPromotionPrice = goodsDetailInfo.mShoppingPromotionPrice = Double.valueOf(jsonObectInfo.getString("price_p"));
						}
						goodsBaseInfo.mShoppingInventory = goodsDetailInfo.mShoppingInventory = jsonObectInfo.getString("num");
						// An inventory such as "5" parses to more than zero and shows the button
						// row; an empty inventory or zero leaves the row as the layout set it.
						if (!TextUtils.isEmpty(goodsBaseInfo.mShoppingInventory) && Float.valueOf(goodsBaseInfo.mShoppingInventory) > 0) {
							buttonLayout.setVisibility(View.VISIBLE);
						}
						goodsBaseInfo.mShoppingSold = goodsDetailInfo.mShoppingSold = jsonObectInfo.getString("sold");
						if (!TextUtils.isEmpty(jsonObectInfo.getString("star1"))) {
							// getGrade's result is turned into a string because refreshViews
							// formats these fields into the taste, environment and service labels.
							goodsDetailInfo.mShoppingTaste = RegularCheckTools.getGrade(jsonObectInfo.getString("star1")) + "";
						}
						if (!TextUtils.isEmpty(jsonObectInfo.getString("star2"))) {
							goodsDetailInfo.mShoppingEnvironment = RegularCheckTools.getGrade(jsonObectInfo.getString("star2"))  + "";
						}
						if (!TextUtils.isEmpty(jsonObectInfo.getString("star3"))) {
							goodsDetailInfo.mShoppingService = RegularCheckTools.getGrade(jsonObectInfo.getString("star3")) + "";
						}
						goodsDetailInfo.mShoppingInstroduce = jsonObectInfo.getString("text");
						// An inventory of exactly "0" hides both purchase buttons, and any other
						// text shows them.
						if ("0".equals(goodsDetailInfo.mShoppingInventory)) {
							buyNowButton.setVisibility(View.GONE);
							addToCartButton.setVisibility(View.GONE);
						} else {
							buyNowButton.setVisibility(View.VISIBLE);
							addToCartButton.setVisibility(View.VISIBLE);
						}
						
						sellerInfo.mSellerId = jsonObectMechant.getString("id");
						sellerInfo.mName = jsonObectMechant.getString("name");
						sellerInfo.mSellerLocation = jsonObectMechant.getString("addr");
						sellerInfo.mSellerTel = jsonObectMechant.getString("phone");
						// The phone icon follows whether the merchant sent a phone number.
						if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
							telIcon.setVisibility(View.VISIBLE);
						} else {
							telIcon.setVisibility(View.GONE);
						}
						// Redrawn before the images and comments are parsed, so a parse error in
						// those arrays still leaves the product and seller text shown.
						refreshViews();
						if (null != imageJsonArray && imageJsonArray.length() > 0) {
							for (int i = 0; i < imageJsonArray.length(); i++) {
								String imageUrl = imageJsonArray.getString(i).toString();
								// Each entry holds its index, the image URL and a state of "1";
								// the image reply (80003) finds the entry by URL and sets the
								// state to "2".
								String[] image = new String[] { i + "", imageUrl, "1" };
								imageList.add(image);
							}
						}

						if (null != commentJsonArray && commentJsonArray.length() > 0) {
							noDataLayout.setVisibility(View.GONE);
							evaluationListView.setVisibility(View.VISIBLE);
							for (int j = 0; j < commentJsonArray.length(); j++) {
								// Each element is parsed again from its string form, so it must be
								// a JSON object with name, time, star1, star2, star3 and text.
								subJsonObject = new JSONObject(commentJsonArray.get(j).toString());
								EvaluationInfoBean evaluationInfoBean = new EvaluationInfoBean();
								evaluationInfoBean.mEvaluationUserName = subJsonObject.getString("name");
								evaluationInfoBean.mEvaluationTime = subJsonObject.getString("time");
								evaluationInfoBean.mEvaluationTaste = subJsonObject.getString("star1");
								evaluationInfoBean.mEvaluationEnvironment = subJsonObject.getString("star2");
								evaluationInfoBean.mEvaluationService = subJsonObject.getString("star3");
								evaluationInfoBean.mEvaluationContent = subJsonObject.getString("text");
								evaluationList.add(evaluationInfoBean);
							}
							evaluationAdapter.notifyDataSetChanged();
							// Re-measured after the data change so the list, inside a ScrollView,
							// grows to show every evaluation row.
							evaluationListView.setListViewHeight();
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							evaluationListView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					scrollView.smoothScrollTo(0, 0);
				}
			} else {
				// Codes 9999, 9998 and 1023 give the generic load-failed toast, 1 gives the
				// offline hint, and any other nonzero code gives operation failed.
				if (9999 == message.arg1 || 
						9998 == message.arg1 || 
						1023 == message.arg1) {
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.getdata_failed));
				} else if (1 == message.arg1) { // 网络连接错误
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.operation_failed));
				}
			}
			// Runs on success and on failure, rebuilding the pager navigation from whatever
			// imageList now holds.
			imageViewPager.initBottomNavView();
			break;
		case 80003: // 请求图片
			for (String[] image : imageList) {
				// Only the first entry whose URL equals the message object is updated, and the
				// pager is refreshed once for it.
				if (image[1].equals((String) message.obj)) {
					image[2] = "2";
					imageViewPager.notifyDataSetChanged();
					break;
				}
			}
			break;
            case 40013: // 获取商家位置
			if (message.arg1 == 0) {
				HashMap<String, String> request = (HashMap<String, String>) message.obj;
				// An empty reply or a missing consume_type returns without a toast, and the
				// progress dialog has already been closed.
				if (request == null || request.size() <= 0) {
					return;
				}
				String consumeType = request.get("consume_type");
				if (TextUtils.isEmpty(consumeType)) {
					return;
				}
				String dis = request.get("price_d");
				String list = request.get("list");
				Intent intent = new Intent(this, OrderConfirmationActivity.class);
				intent.putExtra("order_confirmation_type", orderType);
				intent.putExtra("order_confirmation_id", goodsDetailInfo.mShoppingId);
				intent.putExtra("order_confirmation_name", goodsDetailInfo.mShoppingName);
				// The price sent is the promotion price when it is above -1, otherwise the regular
				// price; for example promotion -1 and price 12 send 12.
				intent.putExtra("order_confirmation_price", goodsDetailInfo.mShoppingPromotionPrice > -1 ? goodsDetailInfo.mShoppingPromotionPrice : goodsDetailInfo.mShoppingPrice);
				intent.putExtra("order_confirmation_seller_id", sellerInfo.mSellerId);
				if (buyNow) {
					intent.putExtra("order_confirmation_operation_type", "order_confirmation_operation_pay");
					// Cleared once used so that a later reply caused by add-to-cart is not taken
					// for a purchase.
					buyNow = false;
				} else {
					intent.putExtra("order_confirmation_operation_type", "order_confirmation_operation_add");
				}
				intent.putExtra("order_confirmation_consume_type", consumeType);
				intent.putExtra("order_confirmation_location_list", list);
				intent.putExtra("order_confirmation_price_dis", dis);
				startActivity(intent);
			} else {
				// Unlike the detail reply, code 1023 here falls through to the operation-failed
				// toast.
				if (9999 == message.arg1 || 
						9998 == message.arg1) {
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.getdata_failed));
				} else if (1 == message.arg1) { // 网络连接错误
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(GoodsDetailActivity.this, getString(R.string.operation_failed));
				}
			}
			break;
		default:
			break;
		}
	}
}
