/*
 * Shows one seller's details: the SellerInfoBean passed in the start intent is drawn at once, then
 * ShoppingManager is asked for the full seller detail, and the answers arrive as Messages in
 * processResult. onCreate runs requireLogin to find the views and then initData, which reads the
 * intent, picks the serviceType and goodsType codes from the source page, binds the known info and
 * requests the first page. The detail response updates sellerInfo, fills the shared imageUrls list
 * for the image pager and merges goods into goodsList. Footer pulls, enabled only for the shopping
 * source, load further goods pages, and image download results refresh the logo, the list or the
 * pager. The back button returns the possibly updated sellerInfo to the caller.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.adapter.SellerRecommedListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;
import com.jalritec.westairport.android.ui.widgets.FullExpandListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情
 */
public class SellerDetailActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener {

	/**
	 * 获取当前商家详情
	 */
	public static final int GET_SELLER_DETAIL = 2;

	/**
	 * 获取当前商家Logo
	 */
	public static final int GET_SELLER_LOGO = 1;

	/**
	 * 获取商家商品logo
	 */
	public static final int GET_GOODS_LOGO = 3;

	/**
	 * 来自机场购物页面
	 */
	public static final String SELLER_DETAIL_FROM_SHOPPING = "seller_detail_from_shopping";

	/**
	 * 来自本地特产页面
	 */
	public static final String SELLER_DETAIL_FROM_LOCAL_PRODUCT = "seller_detail_from_local_product";

	/**
	 * 来自机场美食页面
	 */
	public static final String SELLER_DETAIL_FROM_FOOD = "seller_detail_from_food";
	
	/**
	 * 来自机场免税页面
	 */
	public static final String SELLER_DETAIL_FROM_AIRPORT_DUTY = "seller_detail_from_airport_duty";
	
	/**
	 * 直供商家
	 */
	public static final String SELLER_DETAIL_FROM_DIRECT_ORIGIN = "seller_detail_direct_origin";
	
	/**
	 * 免税本地特产
	 */
	public static final String SELLER_DETAIL_FROM_FREE_LOCAL_PRODUCT = "seller_detail_from_free_local_product";

	/**
	 * 请求当前商家详情信息
	 */
	public static final String SELLER_DETAIL_REQUEST = "seller_detail_request";

	/**
	 * 标识当前商家ID
	 */
	public static final String SELLER_ID = "seller_id";

	/**
	 * 商家详情来源类型
	 */
	public static final String SELLER_DETAIL_TYPE = "seller_detail_type";

	/** 图片信息轮播图控件 */
	private CustomViewPager imagePager;

	/** 返回 */
	private ImageButton returnButton;

	/** 标题 */
	private TextView titleView;

	/** 商家列表加载上下拉更新控件 */
	private CustomPullToRefreshView refreshView;

	/** 商家图标 */
	private ImageView logoView;

	/** 优惠活动及图片列表加载的数据 */
	private List<String[]> imageUrls;

	/** 商家名称 */
	private TextView nameView;

	/** 商家地址信息 */
	private TextView locationView;

	/** 商家电话信息 */
	private TextView telView;

	/** 拨号按钮 */
	private ImageView callButton;

	/** 商家评分信息 */
	private LinearLayout scoreLayout;

	/** 商家简介 */
	private TextView introduceView;

	/** 请求商家商品列表的下部区域 */
	private LinearLayout bottomLayout;

	/** 商家推荐TextView */
	private TextView recommendTv;

	/** 当前商家推荐 商品列表数据 */
	private IndexedList goodsList;

	/** 当前页码 */
	private int pageIndex = 0;

	/** 当前商家推荐 商品列表适配器 */
	private SellerRecommedListAdapter goodsAdapter;

	/** 请求的商家商品信息传递的类型 */
	private String serviceType = "";

	/** 请求的商家商品信息传递的商品类型 */
	private String goodsType = "";

	/** 当前获取商家信息的方式 */
	private int loadType;

	/** 当前商家分类标识 */
	private String sellerType;

	/** 当前列表机场三字码 */
	private String airportIata = "";

	/** 当前列表显示的商家相关信息 */
	private SellerInfoBean sellerInfo;

	/** 数据交互类对象 */
	private ShoppingManager shoppingManager;

	/** 数据交互类对象 */
	private OtherManager otherManager;
	
	/** 当前商家推荐 商品列表 */
	private FullExpandListView goodsListView;
	
	/** 商家信息滚动视图 */
	private ScrollView scrollView;
	
	/** 向下箭头 */
	private ImageView arrowView;
	
	/** 数据加载失败提示布局 */
	private LinearLayout noDataLayout;
	
	/** 图片存放布局 */
	private LinearLayout viewPagerLayout;
	

	/**
	 * requireLogin must run before initData, because initData uses view fields it assigns
	 * (refreshView, bottomLayout, goodsListView, viewPagerLayout, arrowView); running them the
	 * other way round would dereference null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_detail);
		// 初始化控件
		requireLogin();
		// 初始化数据
		initData();

	}

	/**
	 * 初始化控件及点击事件
	 */
	private void requireLogin() {
		// Looks up every view field and wires the back and dial buttons; no login check is made
		// here.
		returnButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		returnButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.titlezone_title);
		titleView.setText(getString(R.string.merchant_detail_title));
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns through finishWithResult so the caller gets sellerInfo as it stands now,
				// including fields overwritten by the detail response.
				finishWithResult();
			}
		});
		
		scrollView = (ScrollView) findViewById(R.id.seller_detail_scroll);
		// Starts the detail scroll view at its top; processResult scrolls back to the top after
		// each detail response as well.
		scrollView.scrollTo(0, 0);
		
		viewPagerLayout = (LinearLayout) findViewById(R.id.seller_viewpage_layout);
		logoView = (ImageView) findViewById(R.id.shopping_detail_img);
		nameView = (TextView) findViewById(R.id.seller_detail_name);
		locationView = (TextView) findViewById(R.id.seller_location);
		telView = (TextView) findViewById(R.id.seller_tel);
		callButton = (ImageView) findViewById(R.id.seller_detail_call_img);
		scoreLayout = (LinearLayout) findViewById(R.id.seller_evaluation_score_layout);
		introduceView = (TextView) findViewById(R.id.seller_instroduce);

		bottomLayout = (LinearLayout) findViewById(R.id.seller_detail_bottom_layout);
		recommendTv = (TextView) findViewById(R.id.seller_recommend_tv);
		arrowView = (ImageView) findViewById(R.id.seller_detail_arrow);

		refreshView = (CustomPullToRefreshView) findViewById(R.id.seller_detail_layout);
		goodsListView = (FullExpandListView) findViewById(R.id.seller_recommend_list);
		
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);

		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sellerInfo is read when the button is tapped, so the number dialled is the one
				// refreshed from the server, not the one in the intent; an empty number makes the
				// tap do nothing.
				if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
					SystemInfo.dialGSM(SellerDetailActivity.this, sellerInfo.mSellerTel);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Callers must put a SellerInfoBean under SELLER_DETAIL_REQUEST, since this method and the
		// handlers read its fields with no null check.
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		airportIata = OtherManager.getInstance().getCurrAirportIata();
		imageUrls = new ArrayList<String[]>();
		// The pager gets the same imageUrls list object that processResult later appends to, and
		// processResult calls initBottomNavView after each detail message. Each entry is {index,
		// url, state}, with state "1" on add and "2" once its download is reported.
		imagePager = new CustomViewPager(this, imageUrls, R.drawable.img_default, new Intent(this, ShowImageActivity.class));
		viewPagerLayout.addView(imagePager);
		imagePager.initBottomNavView();

		Intent intent = getIntent();
		sellerInfo = intent.getParcelableExtra(SellerDetailActivity.SELLER_DETAIL_REQUEST);
		sellerType = intent.getStringExtra(SellerDetailActivity.SELLER_DETAIL_TYPE);

		// 标识首次进入页面是以idx的形式进行数据的显示
		loadType = 1;
		// Only the shopping source pages through goods inside this screen: footer pulls are on,
		// this activity is the listener and the arrow is hidden. Every other source turns both
		// pulls off and opens SellerGoodsListActivity when the bottom area is tapped.
		if (SELLER_DETAIL_FROM_SHOPPING.equals(sellerType)) {
			refreshView.setEnableHeaderRefresh(false);
			refreshView.setEnableFooterRefresh(true);
			refreshView.setOnCustomPullToRefreshListener(this);
			arrowView.setVisibility(View.GONE);
			serviceType = "2";
			goodsType = "";
		} 
		else {
			// Maps the source page to the two codes sent with every goods request. For example,
			// FREE_LOCAL_PRODUCT gives serviceType "3" and goodsType "301". A null or unknown
			// sellerType leaves both as their initial empty strings.
			if (SELLER_DETAIL_FROM_LOCAL_PRODUCT.equals(sellerType)) {
				serviceType = "2";
				goodsType = "200";
			} else if (SELLER_DETAIL_FROM_FOOD.equals(sellerType)) {
				serviceType = "1";
				goodsType = "";
			} else if (SELLER_DETAIL_FROM_DIRECT_ORIGIN.equals(sellerType)) {
				serviceType = "5";
				goodsType = "";
			} else if (SELLER_DETAIL_FROM_FREE_LOCAL_PRODUCT.equals(sellerType)) {
				serviceType = "3";
				goodsType = "301";
			} else if (SELLER_DETAIL_FROM_AIRPORT_DUTY.equals(sellerType)) {
				serviceType = "2";
				goodsType = "202";
			}
			refreshView.setEnableHeaderRefresh(false);
			refreshView.setEnableFooterRefresh(false);

			// Hands the seller and the same type codes to the goods list screen, so it requests
			// the goods this page would; shopping_type is set from sellerType, with the
			// direct-origin and free-local sources sending "1" and "2".
			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SellerDetailActivity.this, SellerGoodsListActivity.class);
					intent.putExtra("seller_goods_list_request", sellerInfo);
					intent.putExtra("seller_goods_list_request_service_type", serviceType);
					intent.putExtra("seller_goods_list_request_goods_type", goodsType);
					if (SELLER_DETAIL_FROM_LOCAL_PRODUCT.equals(sellerType)) {
						intent.putExtra("shopping_type", "shopping_local_product");
					} else if (SELLER_DETAIL_FROM_FOOD.equals(sellerType)) {
						intent.putExtra("shopping_type", "shopping_food");
					} else if (SELLER_DETAIL_FROM_SHOPPING.equals(sellerType)) {
						intent.putExtra("shopping_type", "shopping");
					}else if(SELLER_DETAIL_FROM_AIRPORT_DUTY.equals(sellerType)){
						intent.putExtra("shopping_type", "shopping_airport_dutyfree");
					}else if(SELLER_DETAIL_FROM_DIRECT_ORIGIN.equals(sellerType)){
						intent.putExtra("shopping_type", String.valueOf(1));
					}else if(SELLER_DETAIL_FROM_FREE_LOCAL_PRODUCT.equals(sellerType)){
						intent.putExtra("shopping_type", String.valueOf(2));
					}
					startActivity(intent);
				}
			});
		}

		// 设置查看商品详情事件
		// 设置列表点击项事件
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The clicked row is taken from goodsList by position. The adapter draws that same
				// list, so rows and positions match as long as goodsList changes only before
				// notifyDataSetChanged is called.
				GoodsBaseInfoBean bean = (GoodsBaseInfoBean) goodsList.get(position);
				if (null != bean) {
					// Direct-origin and free-local goods open FreeGoodsDetailActivity with tag 1
					// or 2 respectively; all other sources open GoodsDetailActivity with a
					// shopping_type string matching the source.
					if (SELLER_DETAIL_FROM_DIRECT_ORIGIN.equals(sellerType)||SellerDetailActivity.SELLER_DETAIL_FROM_FREE_LOCAL_PRODUCT.equals(sellerType)) {
						Intent intent = new Intent(SellerDetailActivity.this, FreeGoodsDetailActivity.class);
						intent.putExtra("free_goods_detail_request", bean);
						if(SELLER_DETAIL_FROM_DIRECT_ORIGIN.equals(sellerType)){
							intent.putExtra("free_goods_tag_request", 1);
						}else{
							intent.putExtra("free_goods_tag_request", 2);
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent(SellerDetailActivity.this, GoodsDetailActivity.class);
						if (SELLER_DETAIL_FROM_LOCAL_PRODUCT.equals(sellerType)) {
							intent.putExtra("shopping_type", "shopping_local_product");
						} else if (SELLER_DETAIL_FROM_FOOD.equals(sellerType)) {
							intent.putExtra("shopping_type", "shopping_food");
						} else if (SELLER_DETAIL_FROM_SHOPPING.equals(sellerType)) {
							intent.putExtra("shopping_type", "shopping");
						} else if (SELLER_DETAIL_FROM_AIRPORT_DUTY.equals(sellerType)) {
							intent.putExtra("shopping_type", "shopping_airport_dutyfree");
						}
						intent.putExtra("shopping_info_request", bean);
						startActivity(intent);
					}

				}
			}
		});
		// Binds the intent data first so name, address and score show before any response.
		// goodsList and goodsAdapter are then created before the request, because processResult
		// writes into that list and notifies that adapter.
		bindSellerInfo();
		goodsList = new IndexedList();
		goodsAdapter = new SellerRecommedListAdapter(goodsList, this);
		goodsListView.setAdapter(goodsAdapter);
		goodsListView.setListViewHeight();
		// With no seller id nothing is requested and the page keeps only the intent data.
		// Otherwise pageIndex is still 0, so the response is handled as the first page and its
		// "info" block is applied.
		if (!TextUtils.isEmpty(sellerInfo.mSellerId)) {
			showProgressDialog();
			shoppingManager.getSellerDetailInfo(sellerInfo.mSellerId, serviceType, goodsType, pageIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both managers get the handler again on each resume, not only once in onCreate, so their
		// results are delivered to this screen whenever it returns to the front.
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
	}

	/**
	 * 绑定商家信息
	 */
	private void bindSellerInfo() {
		// Runs once from initData and again after the detail response, so it must be repeatable
		// with the same views.
		nameView.setText(sellerInfo.mName);
		locationView.setText(sellerInfo.mSellerLocation);
		telView.setText(sellerInfo.mSellerTel);
		// Clearing first keeps exactly five score icons on a second call instead of ten.
		scoreLayout.removeAllViews();
		for (int i = 0; i < 5; i++) {
			View view = getLayoutInflater().inflate(R.layout.grade_img_layout, null);
			ImageView onImg = (ImageView) view.findViewById(R.id.grade_img_on);
			ImageView offImg = (ImageView) view.findViewById(R.id.grade_img_off);
			// Lights the first mSellerScore icons; a score of 3 shows icons 0 to 2 on and icons 3
			// and 4 off, and a score of 0 shows all five off.
			if (i < sellerInfo.mSellerScore) {
				onImg.setVisibility(View.VISIBLE);
				offImg.setVisibility(View.GONE);
			} else {
				onImg.setVisibility(View.GONE);
				offImg.setVisibility(View.VISIBLE);
			}
			scoreLayout.addView(view);
		}
		introduceView.setText(sellerInfo.mSellerInstroduce);

		// The cached logo lives at CACHES_PATH followed by mLogoDfsUrl. An existing file is
		// decoded, and one that fails to decode leaves the default background. A missing file is
		// downloaded with tag "1", the same value as GET_SELLER_LOGO, which processResult checks
		// in msg.arg2. An empty logo URL leaves the current image as it is.
		if (!TextUtils.isEmpty(sellerInfo.mLogoDfsUrl)) {
			String logoPath = new StringBuilder(String.valueOf(AirportConstants.CACHES_PATH)).append(sellerInfo.mLogoDfsUrl).toString();
			File logoFile = new File(logoPath);
			if (logoFile.exists()) {
				Bitmap logoBitmap = BitmapFactory.decodeFile(logoPath);
				if (null != logoBitmap) {
					logoView.setImageBitmap(logoBitmap);
				} else {
					logoView.setBackgroundResource(R.drawable.goods_logo_default);
				}
			} else {
				otherManager.downloadImage(sellerInfo.mLogoDfsUrl, "1");
			}
		}
	}

	/**
	 * Header refresh is switched off in both branches of initData, so nothing calls for this to do
	 * work.
	 */
	@Override
	public void onCustomHeaderRefresh() {

	}

	@Override
	public void onCustomFooterRefresh() {

		// loadType 2 makes the goods handling append new items and, on an empty page, switch
		// footer pulls off. The request asks for page pageIndex, which processResult advances only
		// after a non-empty page.
		loadType = 2;
		if (!TextUtils.isEmpty(sellerInfo.mSellerId)) {
			showProgressDialog();
			shoppingManager.getGoodsList(airportIata, serviceType, "", goodsType, "", pageIndex, sellerInfo.mSellerId);
		}
	}

	/**
	 * 获取商家商品信息
	 */
	private List<GoodsBaseInfoBean> parseGoodsList(Message msg) {
		// Reads msg.obj as a JSON string whose "goods" field holds a JSON array in string form. An
		// empty "goods" returns null, and so does a JSON error before the list exists. A JSON or
		// number error partway through the loop returns the beans parsed up to that item.
		String result = (String) msg.obj;

		List<GoodsBaseInfoBean> goodsBeans = null;
		JSONArray array = null;
		try {
			JSONObject object = new JSONObject(result);

			if (TextUtils.isEmpty(object.getString("goods"))) {
				return null;
			}
			array = new JSONArray(object.getString("goods"));
			goodsBeans = new ArrayList<GoodsBaseInfoBean>();
			for (int i = 0; i < array.length(); i++) {
				GoodsBaseInfoBean bean = new GoodsBaseInfoBean();
				object = new JSONObject(array.get(i).toString());
				// 商品 ID
				bean.mShoppingId = object.getString("id");
				// 商品 名称
				bean.mShoppingName = object.getString("name");
				// 商品 原始价格
				if (!TextUtils.isEmpty(object.getString("price"))) {
					// A price that is not a number throws NumberFormatException, which ends the
					// loop at the catch below.
					bean.mShoppingPrice = Double.valueOf(object.getString("price"));
				}
				// For serviceType "5" the promotion price, stock and star fields are not read, so
				// those bean fields keep their defaults.
				if (!"5".equals(serviceType)) {
					// 商品 优惠价格
					if (!TextUtils.isEmpty(object.getString("price_p"))) {
						bean.mShoppingPromotionPrice = Double.valueOf(object.getString("price_p"));
					}
					// 商品库存
					bean.mShoppingInventory = object.getString("num");
					if (!TextUtils.isEmpty(object.getString("star"))) {
						bean.mShoppingEvaluationScore = RegularCheckTools.getGrade(object.getString("star"));
					}
				}
				// 商品 售出数量
				bean.mShoppingSold = object.getString("sold");
				// 商品 图片地址
				bean.mShoppingThumImgPath = object.getString("logo");
				goodsBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return goodsBeans;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processResult(Message msg) {
		// The progress dialog is closed for every message, whichever branch handles it.
		closeProgressDialog();
		switch (msg.what) {
		case 80003:
			// Download result: msg.obj is the downloaded URL and arg2 is the tag given when the
			// download was requested.
			String url = (String) msg.obj;
			int type = msg.arg2;
			if ((TextUtils.isEmpty(type + "") || TextUtils.isEmpty(url))) {
				return;
			}

			// The logo is decoded from the path built from sellerInfo.mLogoDfsUrl, not from the
			// URL in the message.
			if (GET_SELLER_LOGO == type) {
				Bitmap bitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(AirportConstants.CACHES_PATH)).append(sellerInfo.mLogoDfsUrl).toString());
				if (null != bitmap) {
					logoView.setImageBitmap(bitmap);
				} else {
					break;
				}
			} else if (GET_GOODS_LOGO == type) {
				// A goods thumbnail result with nonzero arg1 is ignored. Otherwise the adapter
				// redraws and the list height is measured again, because the list is fully
				// expanded inside the scroll view.
				if (0 != msg.arg1) {
					break;
				}
				goodsAdapter.notifyDataSetChanged();
				OtherUtilities.reSetListViewLayoutParams(goodsListView);
			} else {
				// Any other tag is taken as a pager image: the first entry whose URL matches gets
				// state "2" and the pager is refreshed.
				for (String[] strings : imageUrls) {
					if (strings[1].equals((String) msg.obj)) {
						strings[2] = "2";
						imagePager.notifyDataSetChanged();
						break;
					}
				}
			}

			break;
		case 40002:

			// The footer spinner is stopped before the result is inspected, so it also stops on
			// failure.
			if (loadType == 2) {
				refreshView.notifyFooterRefreshFinished();
			} else if (loadType == 3) {
				refreshView.notifyHeaderRefreshFinished();
			}

			if (0 == msg.arg1) {

				List<GoodsBaseInfoBean> tempList = (List<GoodsBaseInfoBean>) msg.obj;

				// An empty result on the first page shows the no-data layout and hides the list.
				// An empty result on a footer load turns footer pulls off, so paging stops at the
				// first empty page.
				if (tempList == null || tempList.size() <= 0) {

					if (pageIndex == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						goodsListView.setVisibility(View.GONE);
						refreshView.setEnableFooterRefresh(false);
					}
					if (loadType == 2) {
						refreshView.setEnableFooterRefresh(false);
					} else if (loadType == 3) {
					}

				} else {
					noDataLayout.setVisibility(View.GONE);
					goodsListView.setVisibility(View.VISIBLE);
					// loadType 1, the first load, replaces the list. Otherwise the page is merged
					// by id: with goodsList holding A and B and a page of B and C, B is updated in
					// place and C is appended, giving A, B, C.
					if (1 != loadType) {
						List<GoodsBaseInfoBean> tempList1 = new ArrayList<GoodsBaseInfoBean>();
						for (int i = 0; i < tempList.size(); i++) {
							GoodsBaseInfoBean tempBean = tempList.get(i);
							// Items whose id is already in goodsList are updated in place with
							// copyData; only the items with new ids are appended (or prepended
							// when loadType is not 2).
							GoodsBaseInfoBean tempBean2 = (GoodsBaseInfoBean) goodsList.get(tempBean.mShoppingId);
							if (tempBean2 != null) {
								tempBean2.copyData(tempBean);
							} else {
								tempList1.add(tempBean);
							}
						}
						if (tempList1.size() > 0) {
							if (loadType == 2) {
								goodsList.addAll(tempList1);
							} else {
								goodsList.addAll(0, tempList1);
							}
						}
					} else {
						goodsList.clear();
						goodsList.addAll(tempList);
					}
					// pageIndex moves forward only after a non-empty page, so the next footer pull
					// asks for the following page.
					pageIndex++;
					goodsAdapter.notifyDataSetChanged();
					if (pageIndex == 0) {
					    scrollView.scrollTo(0, 0);
					}
				}

			} else if (9999 == msg.arg1 || 9998 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.getdata_failed));
			} else if (msg.arg1 == 1) {// 离线状态
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this, getString(R.string.operation_failed));
			}
			break;
		case 40005:

			// Seller detail response: a JSON string with an "info" object, an "image" array and a
			// "goods" array, the last parsed again by parseGoodsList.
			if (0 == msg.arg1) {

				if (SELLER_DETAIL_FROM_SHOPPING.equals(sellerType)) {
					if (loadType == 2) {
						refreshView.notifyFooterRefreshFinished();
					} else if (loadType == 3) {
						scrollView.scrollTo(0, 0);
						refreshView.notifyHeaderRefreshFinished();
					}
				}

				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {

					List<GoodsBaseInfoBean> tempGoodsList = null;
					JSONArray array = null;
					JSONObject object = null;

					try {
						object = new JSONObject(result);
						// Seller info is applied only while pageIndex is 0. It overwrites
						// sellerInfo, shows the dial button only when a phone number came back,
						// and redraws through bindSellerInfo, which may start a logo download.
						if (pageIndex == 0 && !TextUtils.isEmpty(object.getString("info"))) {
							JSONObject infoObject = new JSONObject(object.getString("info"));

							// 商家 ID
							sellerInfo.mSellerId = infoObject.getString("id");
							// 商家名称
							sellerInfo.mName = infoObject.getString("name");
							// 商家地址
							sellerInfo.mSellerLocation = infoObject.getString("addr");
							// 商家电话
							sellerInfo.mSellerTel = infoObject.getString("phone");
							// 从服务器获得的商家电话为空时，不能显示拨号按钮
							if (!TextUtils.isEmpty(sellerInfo.mSellerTel)) {
								callButton.setVisibility(View.VISIBLE);
							} else {
								callButton.setVisibility(View.GONE);
							}

							// 商家推荐评分
							String sellerScore = infoObject.getString("star");
							if (!TextUtils.isEmpty(sellerScore)) {
								sellerInfo.mSellerScore = RegularCheckTools.getGrade(sellerScore);
							}

							// 商家简介
							sellerInfo.mSellerInstroduce = infoObject.getString("text");

							// 商家logo
							sellerInfo.mLogoDfsUrl = infoObject.getString("logo");
							bindSellerInfo();
						}
						// A missing "image" field throws JSONException here, so the goods of that
						// response are not parsed either.
						array = new JSONArray(object.getString("image"));
						if (null != array && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								String imageLogo = array.getString(i);
								// Image entries are appended on each successful detail response
								// and are not cleared first.
								imageUrls.add(new String[] { i + "", imageLogo, "1" });
							}
						}

						// parseGoodsList parses msg.obj again from the start and only takes the
						// "goods" field from it.
						tempGoodsList = parseGoodsList(msg);
						if (tempGoodsList == null || tempGoodsList.size() <= 0) {
							if (pageIndex == 0) {
								noDataLayout.setVisibility(View.VISIBLE);
								goodsListView.setVisibility(View.GONE);
								refreshView.setEnableFooterRefresh(false);
							}
							if (loadType == 2) {
								refreshView.setEnableFooterRefresh(false);
							} else if (loadType == 3) {
							}
						} else {
							noDataLayout.setVisibility(View.GONE);
							goodsListView.setVisibility(View.VISIBLE);
							if (1 != loadType) {
								List<GoodsBaseInfoBean> tempList1 = new ArrayList<GoodsBaseInfoBean>();
								for (int i = 0; i < tempGoodsList.size(); i++) {
									GoodsBaseInfoBean tempBean = tempGoodsList.get(i);
									// Same merge rule as the 40002 branch: an id already in
									// goodsList updates that entry, and only the new ids are
									// added.
									GoodsBaseInfoBean tempBean2 = (GoodsBaseInfoBean) goodsList.get(tempBean.mShoppingId);
									if (tempBean2 != null) {
										tempBean2.copyData(tempBean);
									} else {
										tempList1.add(tempBean);
									}
								}
								if (tempList1.size() > 0) {
									if (loadType == 2) {
										goodsList.addAll(tempList1);
									} else {
										goodsList.addAll(0, tempList1);
									}
								}
							} else {
								goodsList.clear();
								goodsList.addAll(tempGoodsList);
							}
							pageIndex++;
							goodsAdapter.notifyDataSetChanged();
							if (pageIndex == 0) {
								scrollView.scrollTo(0, 0);
							}
						}
						
						// Every successfully parsed detail response ends with a smooth scroll back
						// to the top of the page.
						scrollView.smoothScrollTo(0, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (9999 == msg.arg1 || 9998 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.getdata_failed));
			} else if (msg.arg1 == 1) {// 离线状态
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this, getString(R.string.operation_failed));
			}

			// Runs after every detail message, including failures, so the pager's bottom indicator
			// is rebuilt from whatever imageUrls now holds.
			imagePager.initBottomNavView();

			break;
		default:
			break;
		}

	}

	/**
	 * 关闭退出
	 */
	private void finishWithResult() {
		// Puts the current sellerInfo back into the starting intent and returns it with RESULT_OK.
		// In this class only the title bar's back button calls this.
		Intent intent = getIntent();
		intent.putExtra(SELLER_DETAIL_REQUEST, sellerInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

}
