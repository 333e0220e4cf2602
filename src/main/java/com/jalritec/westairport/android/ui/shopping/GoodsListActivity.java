/*
 * Shows either a paged list of goods or a grid of sellers for the current airport, choosing the
 * mode from the shopping type string in the starting Intent. initData builds the type and terminal
 * location filter rows, sets the mode, and makes the first request through loadGoodsOrSellers.
 * Results come back as Messages in processResult, which merges them into the IndexedList of the
 * active mode and redraws its adapter. The fields page, loadMode (1 first load, 2 load more, 3
 * pull-down), keyword, typeId and locationId are shared by every request path. loadMode must be
 * set before each request because processResult reads it to decide how to merge.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.MoreMenuAdapter;
import com.jalritec.westairport.android.ui.shopping.adapter.GoodsListItemAdapter;
import com.jalritec.westairport.android.ui.shopping.adapter.SellerListAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullDownListView;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;
import com.jalritec.westairport.android.ui.widgets.FullExpandListView;
import com.jalritec.westairport.android.ui.widgets.SearchEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 * 
 * @describe 免税购物，特色美食，本地产品商品列表界面
 * 		 
 */
public class GoodsListActivity extends BaseActivity implements CustomPullDownListView.OnCustomPullDownListener,
		CustomPullToRefreshView.OnCustomPullToRefreshListener {
	/**
	 * 商品详情请求码
	 */
	public static final int SHOPPING_DETAIL_REQUEST  = 0;
	
	/**
	 * 商铺详情请求码
	 */
	public static final int SELLER_DETAIL_REQUEST  = 1;
	
	/**
	 * 购物类型的 Intent 键
	 */
	public final static String SHOPPING_TYPE = "shopping_type";

	/**
	 * 商铺
	 */
	public final static String SHOPPING = "shopping";
	
	/**
	 * 本地产品
	 */
	public final static String SHOPPING_LOCAL_PRODUCT = "shopping_local_product";
	
	/**
	 * 特色美食
	 */
	public final static String SHOPPING_FOOD = "shopping_food";
	
	/**
	 * 免税购物
	 */
	public final static String SHOPPING_AIRPORT_DUTYFREE = "shopping_airport_dutyfree";
	
	/**
	 * 过滤模式：1 位置过滤，2 类型过滤
	 */
	private int filterMode = -1;
	
	/**
	 * 购物类型
	 */
	private String shoppingType;
	
	/**
	 * 搜索框布局
	 */
	private LinearLayout searchLayout;
	
	/**
	 * 搜索框控件
	 */
	private SearchEditText searchEdit;
	
	/**
	 * 搜索按钮
	 */
	private Button searchButton;
	
	/**
	 * 过滤分组
	 */
	private View tabView;
	
	/**
	 * 过滤FilterText
	 */
	private RadioGroup filterGroup;
	
	/**
	 * 商户、商品位置过滤
	 */
	private RadioButton locationRadio;
	
	/**
	 * 商品类型过滤
	 */
	private RadioButton typeRadio;
	
	/**
	 * 当前选择的RadioButton Id
	 */
	private int lastCheckedId = -1;
	
	/**
	 * 商品列表
	 */
	private View contentLayout;

	/**
	 * 下拉刷新的容器
	 */
	private CustomPullToRefreshView goodsRefreshView;
	
	/**
	 * 通过下拉的ListView
	 */
	private ListView goodsListView;
	
	/**
	 * 商铺列表容器
	 */
	private CustomPullToRefreshView sellerRefreshView;
	
	/**
	 * 商铺列表
	 */
	private GridView sellerGridView;
	
	/**
	 * keyword
	 */
	private String keyword = "";
	
	/**
	 * 机场Iata
	 */
	private String airportIata = "";;
	
	/**
	 * 标题
	 */
	private TextView titleText;
	
	/**
	 * 购物车按钮
	 */
	private ImageButton cartButton;
	
	/**
	 * 没有数据的布局
	 */
	private LinearLayout noDataLayout;
	
	/**
	 * 顶部横线
	 */
	private ImageView goodsLine;
	
	/**
	 * 商品类型过滤类型列表
	 */
	private FullExpandListView typeListView;
	
	/**
	 * 菜单列表适配器
	 */
	private MoreMenuAdapter typeAdapter;
	
	/**
	 * 过滤类型
	 */
	private List<String[]> typeItems;

	/**
	 * 商品类型过滤
	 */
	private List<String[]> typeFilters;
	
	/**
	 * 商品位置过滤
	 */
	private List<String[]> locationFilters;
	
	/**
	 * 商品列表
	 */
	private IndexedList goodsList;
	
	/**
	 * 商品列表适配器
	 */
	private GoodsListItemAdapter goodsAdapter;
	
	/**
	 * 商铺列表
	 */
	private IndexedList sellerList;
	
	/**
	 * 商铺适配器
	 */
	private SellerListAdapter sellerAdapter;
	
	/**
	 * shop Type
	 */
	private String shopType = "";
	
	/**
	 * 商品类型
	 */
	private String typeId = "";

	/**
	 * 位置类型Id
	 */
	private String locationId = "";
	
	/**
	 * 分组内容列表
	 */
	public static ScrollView mShowTypesLayout;

	/**
	 * 页码
	 */
	private int page;

	/**
	 * 加载模式：1 首次加载，2 加载更多，3 下拉刷新
	 */
	private int loadMode;
	
	/**
	 * 商品管理类
	 */
	private ShoppingManager shoppingManager;
	
	/**
	 * 其他管理类
	 */
	private OtherManager otherManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		shoppingManager = ShoppingManager.getInstance();
		otherManager = OtherManager.getInstance();
		// initViews must run before initData, because the mode setup methods and the adapter
		// hookup in initData use the view fields found here.
		initViews();
		initData();
	}
	
	/**
	 * 初始化控件，添加监听
	 */
	private void initViews() {
		ImageView exitButton = (ImageView) findViewById(R.id.titlezone_returnimgbtn);
		exitButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.titlezone_title);
		exitButton.setOnClickListener(mExitListener);
		cartButton = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
		cartButton.setVisibility(View.VISIBLE);
		cartButton.setImageResource(R.drawable.shopping_cart_bg);
		searchLayout = (LinearLayout) findViewById(R.id.local_product_search_layout);
		searchEdit = (SearchEditText) findViewById(R.id.shopping_local_product_search);
		searchButton = (Button) findViewById(R.id.shopping_local_product_search_btn);
		tabView = findViewById(R.id.shopping_tab);
		filterGroup = (RadioGroup) findViewById(R.id.goods_list_radiogroup);
		locationRadio = (RadioButton) findViewById(R.id.goods_list_item_left_bnt);		
		locationRadio.setText(getString(R.string.shopping_goods_location));
		typeRadio = (RadioButton) findViewById(R.id.goods_list_item_right_bnt);
		typeRadio.setText(getString(R.string.shopping_goods_type));
		// This field is static, so it refers to the panel of the most recently created or resumed
		// instance of this screen.
		mShowTypesLayout = (ScrollView) findViewById(R.id.showtypes);
		typeListView = (FullExpandListView) findViewById(R.id.type_listview);		
		contentLayout = findViewById(R.id.goods_list_layout);
		goodsRefreshView = (CustomPullToRefreshView) findViewById(R.id.pull_to_refresh_list);
		goodsListView = (ListView) findViewById(R.id.list_view_in);
		// Both pull gestures start enabled; processResult turns the footer off once a load-more
		// returns no rows, and a new search or filter turns it back on.
		goodsRefreshView.setOnCustomPullToRefreshListener(this);
		goodsRefreshView.setEnableFooterRefresh(true);
		goodsRefreshView.setEnableHeaderRefresh(true);
		sellerRefreshView = (CustomPullToRefreshView) findViewById(R.id.seller_list_layout);
		sellerGridView = (GridView) findViewById(R.id.shopping_gridview);
		// A transparent selector removes the default highlight drawn over a pressed grid cell.
		sellerGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));		
		sellerRefreshView.setEnableFooterRefresh(true);
		sellerRefreshView.setEnableHeaderRefresh(true);
		sellerRefreshView.setOnCustomPullToRefreshListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		goodsLine = (ImageView) findViewById(R.id.goods_list_line);
		/** 购物车按钮 */
		cartButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsListActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
		/** 搜索按钮 */
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The keyword is kept in a field, so later paging and pull-down requests from
				// loadGoodsOrSellers send the same search text.
				keyword = searchEdit.getText().toString().trim();
				// Without an airport code the search does nothing. Otherwise it clears the list,
				// sets page 0 and loadMode 1 so processResult replaces the rows, and always
				// requests goods with an empty location id.
				if (!TextUtils.isEmpty(airportIata)) {
					goodsList.clear();
					goodsAdapter.notifyDataSetChanged();
					loadMode = 1;
					goodsRefreshView.setEnableFooterRefresh(true);
					page = 0;
					showProgressDialog();
					shoppingManager.getGoodsList(airportIata, shopType,
							keyword, typeId, "", page, "");
				}
			}
		});
		/** 过滤RadioButton 除了免税购物 */
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Records which filter the panel rows apply to: 1 for location, 2 for type. The
			// typeListView click handler reads it when the user picks a row.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.goods_list_item_left_bnt:
					filterMode = 1;
					locationRadio.setChecked(true);
					break;
				case R.id.goods_list_item_right_bnt:
					filterMode = 2;
					typeRadio.setChecked(true);
					break;
				}
			}
		});
		/** 位置按钮 */
		locationRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Three-way toggle. Coming from the other tab opens the panel with the location
				// rows. Clicking the same tab again hides an open panel or reopens a hidden one.
				// Example: location (opens), location (closes), type (opens with type rows).
				if (lastCheckedId != R.id.goods_list_item_left_bnt) {
					mShowTypesLayout.setVisibility(View.VISIBLE);
					updateTypeItems(locationFilters);
					lastCheckedId = R.id.goods_list_item_left_bnt;
				} else if (mShowTypesLayout.getVisibility() == View.VISIBLE) {
					mShowTypesLayout.setVisibility(View.GONE);
				} else {
					mShowTypesLayout.setVisibility(View.VISIBLE);
					updateTypeItems(locationFilters);
				}
			}
		});
		/** 类型按钮 */
		typeRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle as the location button, but it fills the panel with typeFilters and
				// remembers the type button's id.
				if(lastCheckedId != R.id.goods_list_item_right_bnt) {
					mShowTypesLayout.setVisibility(View.VISIBLE);
					updateTypeItems(typeFilters);
					lastCheckedId = R.id.goods_list_item_right_bnt;
				} else if(mShowTypesLayout.getVisibility() == View.VISIBLE) {
					mShowTypesLayout.setVisibility(View.GONE);
				} else {
					mShowTypesLayout.setVisibility(View.VISIBLE);
					updateTypeItems(typeFilters);
				}
			}
		});
		/** 点击列表进入下一页 */
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 列表点击事件
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the filter panel is open, a row tap only closes the panel and does not
				// open the detail screen.
				if(mShowTypesLayout.getVisibility() == View.VISIBLE) {
					mShowTypesLayout.setVisibility(View.GONE);
				} else {
					// The tapped position indexes goodsList directly, so the row order in the list
					// view must match the list order.
					GoodsBaseInfoBean goodsInfo = (GoodsBaseInfoBean) goodsList.get(position);
					Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
					intent.putExtra("shopping_info_request", goodsInfo);
					// The shopping type is forwarded only when it equals one of the four
					// constants; any other value sends no type extra.
					if (SHOPPING_LOCAL_PRODUCT.equals(shoppingType)) {
						intent.putExtra(SHOPPING_TYPE, SHOPPING_LOCAL_PRODUCT);
					} else if (SHOPPING_FOOD.equals(shoppingType)) {
						intent.putExtra(SHOPPING_TYPE, SHOPPING_FOOD);
					} else if (SHOPPING.equals(shoppingType)) {
						intent.putExtra(SHOPPING_TYPE, SHOPPING);
					} else if (SHOPPING_AIRPORT_DUTYFREE.equals(shoppingType)) {
						intent.putExtra(SHOPPING_TYPE, SHOPPING_AIRPORT_DUTYFREE);
					}
					// The detail screen's reply is handled in onActivityResult under
					// SHOPPING_DETAIL_REQUEST.
					startActivityForResult(intent, SHOPPING_DETAIL_REQUEST);
				}
			}
		});
		/** 选择过滤条件后重新加载 */
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 列表点击事件
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new filter restarts paging. Only the list of the active mode is cleared, and
				// loadMode 1 makes the next result replace the rows.
				page = 0;
				/** 清除List */
				if(SHOPPING.equals(shoppingType)) {
					sellerList.clear();
					sellerAdapter.notifyDataSetChanged();
				} else {
					goodsList.clear();
					goodsAdapter.notifyDataSetChanged();
				}
				loadMode = 1;
				// Footers are re-enabled because an earlier load-more that found no rows may have
				// switched them off.
				sellerRefreshView.setEnableFooterRefresh(true);
				goodsRefreshView.setEnableFooterRefresh(true);
				/** 位置过滤 */
				if(1 == filterMode) {
					// Each row is {id, label, icon, logo}. The first row has an empty id, so
					// picking it sends an empty locationId and relabels the button with the
					// all-locations text instead of a row label.
					locationId = typeItems.get(position)[0];
					if(TextUtils.isEmpty(locationId)) {
						locationRadio.setText(R.string.goods_all_location);
					} else {
						locationRadio.setText(typeItems.get(position)[1]);
					}
				/** 类型过滤 */
				} else if(2 == filterMode) {
					typeId = typeItems.get(position)[0];
					if(TextUtils.isEmpty(typeId)) {
						typeRadio.setText(R.string.goods_all_type);	
					} else {
						typeRadio.setText(typeItems.get(position)[1]);
					}
				}
				// The current typeId and locationId are sent together, so a location choice keeps
				// the earlier type choice and the reverse.
				loadGoodsOrSellers(airportIata, shopType, typeId, locationId, page);
				if(mShowTypesLayout.getVisibility() == View.VISIBLE) {
					mShowTypesLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 更新过滤列表数据
	 * @param newData
	 */
	private void updateTypeItems(List<String[]> newData) {
		// typeItems is the list the adapter was built with, so it is refilled in place rather than
		// replaced. The height is recomputed after the adapter is notified, so the list resizes to
		// the new row count.
		typeItems.clear();
		typeItems.addAll(newData);
		typeAdapter.notifyDataSetChanged();
		typeListView.setListViewHeight();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter panel and returns without calling super, so the screen
		// stays open. Otherwise it finishes the screen and then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mShowTypesLayout.getVisibility() == View.VISIBLE) {
				mShowTypesLayout.setVisibility(View.GONE);
				return false;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData() {
		// If the airport code is empty, every later call to loadGoodsOrSellers does nothing.
		airportIata = OtherManager.getInstance().getCurrAirportIata();
		shoppingType = getIntent().getStringExtra(SHOPPING_TYPE);
		/** 如果不是查询本地产品 */
		if(!SHOPPING_LOCAL_PRODUCT.equals(shoppingType)) {
			/** 商品类型过滤 */
			typeFilters = new ArrayList<String[]>();
			// The food type asks for detail types with argument 1; every other non-local type asks
			// with 2.
			List<ServiceDetailTypeBean> list = shoppingManager.getServiceDetailTypes(SHOPPING_FOOD.equals(shoppingType)?1:2);
			// The all-types row comes first with an empty id, and one row follows for each
			// returned type bean.
			typeFilters.add(new String[]{"", getString(R.string.goods_all_type), "2130837582", ""});
			for(ServiceDetailTypeBean typeBean : list) {
				typeFilters.add(new String[]{typeBean.mTypeId+"", typeBean.mTypeName, typeBean.mDefaultResId+"", typeBean.mLogoPath});
			}
			/** 商品位置过滤 */
			locationFilters = new ArrayList<String[]>();
			//读取机场航站楼数据
			Map<String, String> allTerminalsInfo = shoppingManager.getAllTerminals(airportIata);
			locationFilters.add(new String[]{"", getString(R.string.goods_all_location), "2130837582", ""});
			//添加各航站楼
			for(String termId : allTerminalsInfo.keySet()) {
				// Terminal rows follow the key iteration order of the returned map, after the
				// all-locations row.
				locationFilters.add(new String[]{termId, allTerminalsInfo.get(termId), "2130837597", ""});
			}
			typeItems = new ArrayList<String[]>();
			typeAdapter = new MoreMenuAdapter(GoodsListActivity.this, typeItems);
			typeListView.setAdapter(typeAdapter);
		} 
		// page 0 with loadMode 1 makes the first result replace the list and move page to 1.
		page = 0;
		loadMode = 1;
		if (SHOPPING_LOCAL_PRODUCT.equals(shoppingType)) {
			// 本地产品
			setupLocalProductMode();
			goodsLine.setVisibility(View.VISIBLE);
		} else if (SHOPPING_FOOD.equals(shoppingType)) {
			// 美食
			setupFoodMode();
			goodsLine.setVisibility(View.GONE);
		} else if (SHOPPING.equals(shoppingType)) {
			// 购物商铺
			setupSellerMode();
			goodsLine.setVisibility(View.GONE);
		} else if (SHOPPING_AIRPORT_DUTYFREE.equals(shoppingType)) {
			// 商品免税
			setupDutyFreeMode();
			goodsLine.setVisibility(View.VISIBLE);
		}
		loadGoodsOrSellers(airportIata, shopType, typeId, locationId, page);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mShowTypesLayout = (ScrollView) findViewById(R.id.showtypes);
		shoppingManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		/** 获取购物车数量 */
		List<ShoppingCartBean> cartList = shoppingManager.getCartGoodsNumber();
		TextView rightTxt = (TextView) findViewById(R.id.titlezone_textview_right);
		if(cartList.size() > 0) {
			rightTxt.setVisibility(View.VISIBLE);
			rightTxt.setText(cartList.size()+"");
		} else {
			rightTxt.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mShowTypesLayout == findViewById(R.id.showtypes)) {
			mShowTypesLayout = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 本地产品模式
	 */
	private void setupLocalProductMode() {
		// Local product mode fixes shopType "2" and typeId "200", and these are sent with every
		// load.
		titleText.setText(R.string.shopping_local_product_title);
		goodsList = new IndexedList();
		goodsAdapter = new GoodsListItemAdapter(goodsList, this);
		goodsListView.setAdapter(goodsAdapter);
		shopType = "2";
		typeId = "200";
	}

	/**
	 * 美食模式
	 */
	private void setupFoodMode() {
		titleText.setText(R.string.shopping_food_title);
		// Food mode hides the search box and shows the filter tabs. Its typeId starts empty and
		// changes only through the type filter.
		searchLayout.setVisibility(View.GONE);
		tabView.setVisibility(View.VISIBLE);
		shopType = "1";
		goodsList = new IndexedList();
		goodsAdapter = new GoodsListItemAdapter(goodsList, this);
		goodsListView.setAdapter(goodsAdapter);
	}
	
	/**
	 * 购物商铺模式
	 */
	private void setupSellerMode() {
		titleText.setText(R.string.shopping_title);
		searchLayout.setVisibility(View.GONE);
		tabView.setVisibility(View.VISIBLE);
		// Seller mode hides the goods layout and shows the seller grid container. The goods fields
		// are left unset in this mode, and each branch that checks SHOPPING uses sellerList and
		// sellerAdapter instead.
		contentLayout.setVisibility(View.GONE);
		sellerRefreshView.setVisibility(View.VISIBLE);
		shopType = "2";
		sellerList = new IndexedList();
		sellerAdapter = new SellerListAdapter(sellerList, this);
		sellerGridView.setAdapter(sellerAdapter);
	}
	
	/**
	 * 免税模式
	 */
	private void setupDutyFreeMode() {
		titleText.setText(R.string.enter_airport_dutyfree_title);
		goodsList = new IndexedList();
		goodsAdapter = new GoodsListItemAdapter(goodsList, this);
		goodsListView.setAdapter(goodsAdapter);
		// Duty-free mode fixes shopType "2" and starts typeId at "202".
		shopType = "2";
		typeId = "202";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 返回成功且带有数据 */
		if (RESULT_OK == resultCode && null != data) {
			switch(requestCode) {
			case SHOPPING_DETAIL_REQUEST:
				// 更新收藏消息
				GoodsBaseInfoBean goodsInfo = (GoodsBaseInfoBean) data.getParcelableExtra("shopping_info_request");
				// Passes the returned bean's mShoppingId to goodsList.get. When an item comes
				// back, it copies the new data into that item, so the row keeps its place;
				// otherwise nothing changes.
				GoodsBaseInfoBean curShopInfo = (GoodsBaseInfoBean) goodsList.get(goodsInfo.mShoppingId);
				if (curShopInfo != null) {
					curShopInfo.copyData(goodsInfo);
					goodsAdapter.notifyDataSetChanged();
				}
				break;
			case SELLER_DETAIL_REQUEST:
				// 更新收藏消息
				SellerInfoBean sellerInfo = (SellerInfoBean) data.getParcelableExtra("seller_detail_request");
				// Same as the goods case, but it uses the seller list, keyed by mSellerId.
				SellerInfoBean sellerInfoBean = (SellerInfoBean) sellerList.get(sellerInfo.mSellerId);
				if (sellerInfoBean != null) {
					sellerInfoBean.copyData(sellerInfo);
					sellerAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	/**
	 * 加载数据
	 * @param pageIndex 页码
	 */
	private void loadGoodsOrSellers(String airportIata, String shopType, String typeId, String locationId, int pageIndex) {
		// With an empty airport code no dialog is shown and no request is made.
		if (!TextUtils.isEmpty(airportIata)) {
			showProgressDialog();
			// shoppingType alone picks a seller request or a goods request. Only the goods request
			// sends the stored keyword.
			if (SHOPPING.equals(shoppingType)) {
				shoppingManager.getSellerList(airportIata, shopType, typeId,
						locationId, pageIndex);
			} else {
				shoppingManager.getGoodsList(airportIata, shopType, keyword,
						typeId, locationId, pageIndex, "");
			}
		}
	}
	
	@Override
	public void processResult(Message message) {
		// The progress dialog is closed for every message, including codes this switch does not
		// handle.
		closeProgressDialog();
		switch (message.what) {
		//加载商品列表
		case 40002: {
			// Stops the spinner of the gesture that started this load, before the data is handled.
			if (2 == loadMode) {
				goodsRefreshView.notifyFooterRefreshFinished();
			} else if (3 == loadMode) {
				goodsRefreshView.notifyHeaderRefreshFinished();
			}
			if(message.arg1 == 0) {
				@SuppressWarnings("unchecked")
				List<GoodsBaseInfoBean> models = (List<GoodsBaseInfoBean>) message.obj;
				if (null != models && models.size() > 0) {
					/** 非首次加载时合并已有数据 */
					if(1 != loadMode) {
						// 更新已经收藏的数据
						List<GoodsBaseInfoBean> needAddData = new ArrayList<GoodsBaseInfoBean>();
						for (int i = 0; i < models.size(); i++) {
							GoodsBaseInfoBean model = models.get(i);
							GoodsBaseInfoBean curItem = (GoodsBaseInfoBean) goodsList.get(model.mShoppingId);
							if (curItem != null) {
								curItem.copyData(model);
							} else {
								needAddData.add(model);
							}
						}
						if(2 == loadMode){
							// 当前页号保存
							goodsList.addAll(needAddData);
							// page moves on only after a first load or a load-more, never after a
							// pull-down. Example: after a first load and one load-more, page is 2.
							// A pull-down asks for page 0 and leaves page at 2, so the next
							// load-more asks for page 2.
							this.page++;
						} else {
							goodsList.addAll(0, needAddData);
						}
					} else {
						// A first load drops all old rows and keeps the returned order.
						goodsList.clear();
						goodsList.addAll(models);
						// 按分页装置页号
						this.page++;
					}
				} else {
					// An empty load-more turns the footer off, so no more pages are requested. An
					// empty first load or pull-down leaves the list as it was.
					if (2 == loadMode) {
						goodsRefreshView.setEnableFooterRefresh(false);
					}
				}
			} else {
				// 9999、9998：获取数据失败；1：网络未连接
				if(9999 == message.arg1 || 9998 == message.arg1) {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.getdata_failed));
				} else if(1 == message.arg1) {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.operation_failed));
				}
			}
			// Runs after success and after errors alike, so an empty list always shows the no-data
			// layout in place of the content.
			if (goodsList.size() > 0) {
				goodsAdapter.notifyDataSetChanged();
				contentLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		//加载商铺列表
		case 40003: {
			// Mirrors the goods branch for sellers, but hides the grid container instead of
			// contentLayout when the list is empty.
			if (2 == loadMode) {
				sellerRefreshView.notifyFooterRefreshFinished();
			} else if (3 == loadMode) {
				sellerRefreshView.notifyHeaderRefreshFinished();
			}
			if(message.arg1 == 0) {
				@SuppressWarnings("unchecked")
				List<SellerInfoBean> models = (List<SellerInfoBean>) message.obj;
				if (null != models && models.size() > 0) {
					/** 非首次加载时合并已有数据 */
					if(1 != loadMode) {
						// 更新已经收藏的数据
						List<SellerInfoBean> needAddData = new ArrayList<SellerInfoBean>();
						for (int i = 0; i < models.size(); i++) {
							SellerInfoBean model = models.get(i);
							SellerInfoBean curItem = (SellerInfoBean) sellerList.get(model.mSellerId);
							if (curItem != null) {
								curItem.copyData(model);
							} else {
								needAddData.add(model);
							}
						}
						if(2 == loadMode){
							// 当前页号保存
							sellerList.addAll(needAddData);
							this.page++;
						} else {
							sellerList.addAll(0, needAddData);
						}
					} else {
						sellerList.clear();
						sellerList.addAll(models);
						// 按分页装置页号
						this.page++;
					}
				} else {
					if (2 == loadMode) {
						sellerRefreshView.setEnableFooterRefresh(false);
					}
				}
			} else {
				// 9999、9998：获取数据失败；1：网络未连接
				if(9999 == message.arg1 || 9998 == message.arg1) {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.getdata_failed));
				} else if(1 == message.arg1) {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(GoodsListActivity.this, getString(R.string.operation_failed));
				}
			}
			if (sellerList.size() > 0) {
				sellerAdapter.notifyDataSetChanged();
				sellerRefreshView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			} else {
				sellerRefreshView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		// 更新收藏数据
		case 80003: {
			// A non-zero arg1 is ignored. On success only the adapter of the current mode is
			// redrawn, and no data is reloaded.
			if(message.arg1 != 0) {
				break;
			}
			if(SHOPPING.equals(shoppingType)) {
				sellerAdapter.notifyDataSetChanged();
			} else {
				goodsAdapter.notifyDataSetChanged();
			}
			break;
		}
		}
	}
	
	@Override
	public void onHeaderRefresh() {
		// A pull-down always requests page 0 but leaves the page field unchanged.
		loadMode = 3;
		loadGoodsOrSellers(airportIata, shopType, typeId, locationId, 0);
	}

	@Override
	public void onFooterMore() {
		// Load-more requests the stored page, and processResult increments it when rows arrive.
		loadMode = 2;
		loadGoodsOrSellers(airportIata, shopType, typeId, locationId, page);
	}
	
	@Override
	public void onCustomHeaderRefresh() {
		// This callback comes from the other pull listener interface and does the same as
		// onHeaderRefresh.
		loadMode = 3;
		loadGoodsOrSellers(airportIata, shopType, typeId, locationId, 0);
	}

	@Override
	public void onCustomFooterRefresh() {
		// This callback comes from the other pull listener interface and does the same as
		// onFooterMore.
		loadMode = 2;
		loadGoodsOrSellers(airportIata, shopType, typeId, locationId, page);
	}
}
