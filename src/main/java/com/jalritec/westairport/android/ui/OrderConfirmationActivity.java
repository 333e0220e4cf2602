/*
 * Shows one goods item for confirmation. The user sets the quantity, picks how the goods are
 * consumed (go to the shop, express delivery or airport self pick-up) and fills in any extra
 * attributes. The screen then either adds the item to the cart or commits a paid order. onCreate
 * binds views and listeners in initViews, then loadIntentData builds the ShoppingCartBean from the
 * launching Intent and sets which options show. The listeners, submitOrder and the dialogs all
 * share the cart bean, totalPrice and the attribute maps. In pay mode, the pay dialog calls
 * PayManager.commitOrder, and processResult turns the result into a pay screen or a toast.
 */
package com.jalritec.westairport.android.ui;

import android.content.Intent;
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
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.bean.SelfGainBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.PayManager;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.tools.SystemInfo;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;
import com.jalritec.westairport.android.ui.setting.SettingPerInfoAddressActivity;
import com.jalritec.westairport.android.ui.widgets.FullExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 订单确认 */
public class OrderConfirmationActivity extends BaseActivity {

	/**
	 * Keys for the launching Intent's extras. OPERATION_TYPE carries OPERATION_PAY or
	 * OPERATION_ADD, and that value decides whether submitOrder opens the pay dialog or inserts
	 * the item into the cart.
	 */
	public static final String ORDER_CONFIRMATION_OPERATION_TYPE = "order_confirmation_operation_type";
	public static final String ORDER_CONFIRMATION_OPERATION_PAY = "order_confirmation_operation_pay";
	public static final String ORDER_CONFIRMATION_OPERATION_ADD = "order_confirmation_operation_add";
	/**
	 * CONSUME_TYPE carries the three-flag string that loadIntentData parses into the visible
	 * consumption options. It is separate from TYPE, which is stored in consumeType.
	 */
	public static final String ORDER_CONFIRMATION_CONSUME_TYPE = "order_confirmation_consume_type";
	/**
	 * The pick-up list extra is a JSON array whose objects must each have id, name, addr and tel
	 * keys, as read by loadSelfGainLocations.
	 */
	public static final String ORDER_CONFIRMATION_LOCATION_LIST = "order_confirmation_location_list";
	public static final String ORDER_CONFIRMATION_NAME = "order_confirmation_name";
	public static final String ORDER_CONFIRMATION_ID = "order_confirmation_id";
	public static final String ORDER_CONFIRMATION_SELLER_ID = "order_confirmation_seller_id";
	/**
	 * PRICE is read as a double extra, while PRICE_DIS is read as a string and parsed with
	 * Double.valueOf.
	 */
	public static final String ORDER_CONFIRMATION_PRICE = "order_confirmation_price";
	public static final String ORDER_CONFIRMATION_PRICE_DIS = "order_confirmation_price_dis";
	/**
	 * TYPE is forwarded to commitOrder unchanged, and the value "4" also enables the
	 * extra-attribute rows built from OTHER_ATTR.
	 */
	public static final String ORDER_CONFIRMATION_TYPE = "order_confirmation_type";
	/**
	 * OTHER_ATTR is a JSON array of descriptors with type, key and desc, plus an items array for
	 * type 2 entries.
	 */
	public static final String ORDER_CONFIRMATION_OTHER_ATTR = "order_confirmation_other_attr";

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static OrderConfirmationActivity instance;

	/**
	 * Returns the screen registered in onCreate, or null once it has been destroyed or before any
	 * was created, so callers must check for null.
	 */
	public static OrderConfirmationActivity getInstance() {
		return null == instance ? null : instance;
	}

	private TextView goodsNameView;
	private EditText countEdit;
	private Button reduceButton;
	private Button addButton;
	private TextView priceView;
	private EditText mobileEdit;
	/** 去门店 */
	private LinearLayout toTheShopLayout;
	/** 机场自提 */
	private LinearLayout airportSelfLayout;
	/** 快递配送 */
	private LinearLayout distributionLayout;
	/** 地址，及手机号输入容器 */
	private LinearLayout addressLayout;
	/**
	 * Holds the delivery fee; it is shown only while express delivery ("010") is the chosen cost
	 * way.
	 */
	private LinearLayout distributionPriceLayout;
	private TextView distributionPriceView;
	private TextView totalPriceView;
	/** 选择机场自提，列表 */
	private FullExpandListView airportSelfListView;
	private ImageView toTheShopRadio;
	private ImageView airportSelfRadio;
	private ImageView distributionRadio;
	/** 快递配送输入地址 */
	private EditText addressEdit;
	/** 快递配送说明 */
	private TextView distributionAboutView;
	/**
	 * Receives one inflated row per extra attribute; it stays in its layout state unless
	 * buildOtherAttrViews finds a non-empty array.
	 */
	private LinearLayout otherAttrLayout;
	private Button confirmButton;
	/**
	 * Holds the three option rows and is hidden entirely when the flag string is "000".
	 */
	private LinearLayout consumeTypeLayout;
	private ImageView addressImg;

	/** 是否选择了快递配送 */
	private boolean distributionSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views. initViews must run before
		// loadIntentData because loadIntentData writes into those views. The listeners attached in
		// initViews also depend on the cart that loadIntentData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_order_confirmation);
		instance = this;
		initViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only when it still points to this object, so a newer screen
		// created before this one is destroyed keeps its registration.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up every view field and attaches the click listeners. The listeners read and change
	 * cart and totalPrice, which exist only after loadIntentData has run, so no tap can be handled
	 * correctly before onCreate finishes.
	 */
	private void initViews() {
		ImageButton titleZoneReturnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		titleZoneReturnBtn.setVisibility(View.VISIBLE);
		TextView titleZoneTitle = (TextView) findViewById(R.id.titlezone_title);
		titleZoneTitle.setText(R.string.order_confirmation_title);
		titleZoneReturnBtn.setOnClickListener(mExitListener);

		goodsNameView = (TextView) findViewById(R.id.order_confirmation_name);
		countEdit = (EditText) findViewById(R.id.order_number);
		reduceButton = (Button) findViewById(R.id.order_number_reduction);
		addButton = (Button) findViewById(R.id.order_number_add);
		priceView = (TextView) findViewById(R.id.order_confirmation_price);
		mobileEdit = (EditText) findViewById(R.id.order_confirmation_mobile);
		otherAttrLayout = (LinearLayout) findViewById(R.id.layout_add_other_attr);
		consumeTypeLayout = (LinearLayout) findViewById(R.id.order_confirmation_rg);
		toTheShopRadio = (ImageView) findViewById(R.id.order_confirmation_to_the_shop);
		airportSelfRadio = (ImageView) findViewById(R.id.order_confirmation_airport_self);
		distributionRadio = (ImageView) findViewById(R.id.order_confirmation_airport_distribution);
		airportSelfListView = (FullExpandListView) findViewById(R.id.airport_self_listview);
		addressEdit = (EditText) findViewById(R.id.order_confirmation_airport_distribution_et);
		distributionAboutView = (TextView) findViewById(R.id.order_confirmation_airport_distribution_about);
		toTheShopLayout = (LinearLayout) findViewById(R.id.to_the_shop_layout);
		airportSelfLayout = (LinearLayout) findViewById(R.id.airport_self_layout);
		distributionLayout = (LinearLayout) findViewById(R.id.airport_distribution_layout);
		addressLayout = (LinearLayout) findViewById(R.id.order_confirmation_address_layout);
		addressImg = (ImageView) findViewById(R.id.order_confirmation_address_img);
		distributionPriceLayout = (LinearLayout) findViewById(R.id.distribution_price_layout);
		distributionPriceView = (TextView) findViewById(R.id.order_confirmation_distribution_price_tv);
		totalPriceView = (TextView) findViewById(R.id.order_confirmation_total_price_tv);
		confirmButton = (Button) findViewById(R.id.order_confirmation_confirm);
		centerBottomLine = (ImageView) findViewById(R.id.center_bottom_line);
		airportSelfLine = (ImageView) findViewById(R.id.airport_self_line);
		distributionLine = (ImageView) findViewById(R.id.dis_layout_line);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitOrder();
			}
		});

		reduceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count never drops below 1. The total is count times unit price, plus the fee
				// only while delivery ("010") is chosen. For example, unit 12.5, count going from
				// 3 to 2 and a fee of 5 gives 25 + 5 = 30.
				if (cart.mCount > 1) {
					cart.mCount = cart.mCount - 1;
					totalPrice = cart.mCount * cart.mUnitPrice;
					if ("010".equals(cart.mCostWay)) {
						totalPrice = totalPrice + cart.mDistributionPrice;
					}
				}
				countEdit.setText(cart.mCount + "");
				totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count has no upper bound here. Each tap adds one and recomputes the total
				// the same way as the reduce button. For example, unit 12.5 with count going from
				// 2 to 3 and no delivery gives 37.5.
				cart.mCount = cart.mCount + 1;
				totalPrice = cart.mCount * cart.mUnitPrice;
				if ("010".equals(cart.mCostWay)) {
					totalPrice = totalPrice + cart.mDistributionPrice;
				}
				countEdit.setText(cart.mCount + "");
				totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
			}
		});

		toTheShopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing the shop sets cost way "100", marks only its radio image and hides the
				// address input, fee row and pick-up list. The total is recomputed without the
				// fee.
				cart.mCostWay = "100";
				toTheShopRadio.setImageResource(R.drawable.radio_btn_checked);
				airportSelfRadio.setImageResource(R.drawable.radio_btn_normal);
				distributionRadio.setImageResource(R.drawable.radio_btn_normal);
				addressLayout.setVisibility(View.GONE);
				distributionPriceLayout.setVisibility(View.GONE);
				airportSelfListView.setVisibility(View.GONE);
				centerBottomLine.setVisibility(View.VISIBLE);
				distributionSelected = false;
				fillUserAddress();
				totalPrice = cart.mUnitPrice * cart.mCount;
				totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
			}
		});

		airportSelfLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing airport pick-up sets cost way "001" and shows the pick-up list instead
				// of the address input. Like the shop option, it drops the fee from the total.
				cart.mCostWay = "001";
				airportSelfRadio.setImageResource(R.drawable.radio_btn_checked);
				toTheShopRadio.setImageResource(R.drawable.radio_btn_normal);
				distributionRadio.setImageResource(R.drawable.radio_btn_normal);
				addressLayout.setVisibility(View.GONE);
				distributionPriceLayout.setVisibility(View.GONE);
				centerBottomLine.setVisibility(View.VISIBLE);
				airportSelfListView.setVisibility(View.VISIBLE);
				distributionSelected = false;
				fillUserAddress();
				totalPrice = cart.mUnitPrice * cart.mCount;
				totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
			}
		});

		distributionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing delivery sets cost way "010" and shows the address input and fee.
				// distributionSelected is set before fillUserAddress, so that method loads the
				// default address when the user is logged in.
				cart.mCostWay = "010";
				distributionRadio.setImageResource(R.drawable.radio_btn_checked);
				airportSelfRadio.setImageResource(R.drawable.radio_btn_normal);
				toTheShopRadio.setImageResource(R.drawable.radio_btn_normal);
				addressLayout.setVisibility(View.VISIBLE);
				distributionPriceLayout.setVisibility(View.VISIBLE);
				airportSelfListView.setVisibility(View.GONE);
				centerBottomLine.setVisibility(View.GONE);
				distributionSelected = true;
				fillUserAddress();
				// The total is refreshed here only for a fee above zero. With a zero fee, the
				// total last written by another listener or loadIntentData stays on screen.
				if(cart.mDistributionPrice>0){
					totalPrice = cart.mUnitPrice * cart.mCount + cart.mDistributionPrice;
					totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
				}
			}
		});

		// Opens the address picker with request code 2. onActivityResult reads the chosen
		// ReceivedAddressBean back under the same "intent_operation_type_select" key that this
		// intent sends as its value.
		addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderConfirmationActivity.this, SettingPerInfoAddressActivity.class);
				intent.putExtra("intent_operation_type", "intent_operation_type_select");
				startActivityForResult(intent, 2);
			}
		});
	}

	/** 根据当前用户的状态（是否登录，是否选择了快递配送）自动填充用户的收件地址，及手机号 */
	private void fillUserAddress() {
		// Logged in with delivery chosen: uses the default address (also stored in
		// cart.mRecivedInfo) if one exists, otherwise clears the address and puts the login
		// account in the phone field. Logged in without delivery: same fallback. Not logged in:
		// clears both fields. Callers must update distributionSelected first.
		if (AccountManager.getInstance().hasLogin()) {
			if (distributionSelected) {
				ReceivedAddressBean defaultAddressBean = SettingManager.getInstance().getDefaultAddress();
				if (null != defaultAddressBean) {
					cart.mRecivedInfo = defaultAddressBean;
					addressEdit.setText(cart.mRecivedInfo.mAddress);
					mobileEdit.setText(cart.mRecivedInfo.mReceivedMobile);
				} else {
					addressEdit.setText("");
					mobileEdit.setText(AccountManager.getInstance().getLoginAccount());
				}
			} else {
				addressEdit.setText("");
				mobileEdit.setText(AccountManager.getInstance().getLoginAccount());
			}
		} else {
			addressEdit.setText("");
			mobileEdit.setText("");
		}
	}

	/** 接收Intent传递数据 */
	private void loadIntentData() {
		// A fresh cart bean starts at count 1. This single object is changed by the listeners and
		// passed to insertGoods or commitOrder.
		cart = new ShoppingCartBean();
		cart.mCount = 1;
		countEdit.setText(cart.mCount + "");
		Intent intent = getIntent();
		operationType = intent.getStringExtra(ORDER_CONFIRMATION_OPERATION_TYPE);
		cart.mGoodsName = intent.getStringExtra(ORDER_CONFIRMATION_NAME);
		goodsNameView.setText(TextUtils.isEmpty(cart.mGoodsName) ? "" : cart.mGoodsName);
		cart.mGoodsNumber = intent.getStringExtra(ORDER_CONFIRMATION_ID);
		cart.mSellerNumber = intent.getStringExtra(ORDER_CONFIRMATION_SELLER_ID);
		// A missing price extra defaults to 0, which makes every total equal the delivery fee or
		// 0.
		cart.mUnitPrice = intent.getDoubleExtra(ORDER_CONFIRMATION_PRICE, 0);
		priceView.setText(RegularCheckTools.formatCurrency(cart.mUnitPrice));
		totalPrice = cart.mCount * cart.mUnitPrice;
		totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
		// Only pay mode sets the inherited mustLoginOnCurrUi flag; add-to-cart mode leaves it as
		// it is.
		if (ORDER_CONFIRMATION_OPERATION_PAY.equals(operationType)) {
			mustLoginOnCurrUi = true;
		}
		consumeType = intent.getStringExtra(ORDER_CONFIRMATION_TYPE);
		// Prefills the phone field with the login account and places the cursor at the end of the
		// text.
		String phoneNumber = AccountManager.getInstance().getLoginAccount();
		mobileEdit.setText(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
		mobileEdit.setSelection(mobileEdit.getText().toString().trim().length());
		String serialCostWay = intent.getStringExtra(ORDER_CONFIRMATION_CONSUME_TYPE);
		// The consume-type extra is a three-character flag string: position 0 enables going to the
		// shop, position 1 enables express delivery, position 2 enables airport self pick-up.
		// "000" hides the whole selector and is itself the cost way (no consumption). A method is
		// preselected only when it is the only one enabled, so "010" preselects delivery, while
		// "110" leaves mCostWay empty and submitOrder asks the user to choose.
		if ("000".equals(serialCostWay)) {
			consumeTypeLayout.setVisibility(View.GONE);
			cart.mCostWay = "000";
		} else {
			consumeTypeLayout.setVisibility(View.VISIBLE);
			if (serialCostWay.substring(0, 1).equals("1")) {
				toTheShopLayout.setVisibility(View.VISIBLE);
				if (serialCostWay.substring(1, 2).equals("0") && serialCostWay.substring(2, 3).equals("0")) {
					toTheShopRadio.setImageResource(R.drawable.radio_btn_checked);
					cart.mCostWay = "100";
				}
			} else {
				toTheShopLayout.setVisibility(View.GONE);
			}
			if (serialCostWay.substring(2, 3).equals("1")) {
				airportSelfLayout.setVisibility(View.VISIBLE);
				if (serialCostWay.substring(0, 1).equals("0") && serialCostWay.substring(1, 2).equals("0")) {
					airportSelfRadio.setImageResource(R.drawable.radio_btn_checked);
					// When pick-up is the only option, its separator line is hidden and its list
					// shown. If other options are enabled, the list starts hidden until the
					// pick-up row is tapped.
					airportSelfLine.setVisibility(View.GONE);
					cart.mCostWay = "001";
					airportSelfListView.setVisibility(View.VISIBLE);
				} else {
					airportSelfListView.setVisibility(View.GONE);
				}
				// The list and adapter are created only when pick-up is enabled. They must exist
				// before loadSelfGainLocations adds rows and notifies the adapter. Otherwise
				// selfGainList stays null.
				selfGainList = new ArrayList<SelfGainBean>();
				selfGainAdapter = new SelfGainAdapter();
				airportSelfListView.setAdapter(selfGainAdapter);
				String serialList = intent.getStringExtra(ORDER_CONFIRMATION_LOCATION_LIST);
				loadSelfGainLocations(serialList);
			} else {
				airportSelfLayout.setVisibility(View.GONE);
			}
		}
		// This delivery check sits outside the "000" branch, so it runs for every flag string. For
		// "000", position 1 is "0" and the delivery row is hidden.
		if (serialCostWay.substring(1, 2).equals("1")) {
			distributionLayout.setVisibility(View.VISIBLE);
			centerBottomLine.setVisibility(View.GONE);
			if (serialCostWay.substring(0, 1).equals("0") && serialCostWay.substring(2, 3).equals("0")) {
				distributionPriceLayout.setVisibility(View.VISIBLE);
				addressLayout.setVisibility(View.VISIBLE);
				distributionLine.setVisibility(View.GONE);
				// distributionSelected is still false here, so fillUserAddress takes its
				// non-delivery branch and fills the login account rather than a default address.
				fillUserAddress();
				distributionRadio.setImageResource(R.drawable.radio_btn_checked);
				cart.mCostWay = "010";
			} else {
				centerBottomLine.setVisibility(View.VISIBLE);
			}
		} else {
			distributionLayout.setVisibility(View.GONE);
		}

		// 如果去门店显示
		if (toTheShopLayout.getVisibility() == View.VISIBLE) {
			if (airportSelfLayout.getVisibility() == View.VISIBLE) {
				airportSelfLine.setVisibility(View.VISIBLE);
			} else {
				airportSelfLine.setVisibility(View.GONE);
			}
			if (distributionLayout.getVisibility() == View.VISIBLE) {
				distributionLine.setVisibility(View.VISIBLE);
			} else {
				distributionLine.setVisibility(View.GONE);
			}
		} else {
			airportSelfLine.setVisibility(View.GONE);
			if (distributionLayout.getVisibility() == View.VISIBLE) {
				if (airportSelfLayout.getVisibility() == View.VISIBLE) {
					distributionLine.setVisibility(View.VISIBLE);
				} else {
					distributionLine.setVisibility(View.GONE);
				}
			} else {
				distributionLine.setVisibility(View.GONE);
			}
		}

		// Only consume type "4" builds attribute rows. Otherwise inputViews, selectViews and
		// keyNames stay null, which submitOrder checks before looping.
		if ("4".equals(consumeType)) {
			String stringExtra = intent.getStringExtra(ORDER_CONFIRMATION_OTHER_ATTR);
			buildOtherAttrViews(stringExtra);
		}
		// The delivery fee comes in as a string and must parse as a number, because Double.valueOf
		// throws NumberFormatException otherwise. It is read after the total was first computed,
		// so the total is recomputed here when delivery is preselected.
		String serialDistributionPrice = intent.getStringExtra(ORDER_CONFIRMATION_PRICE_DIS);
		if (!TextUtils.isEmpty(serialDistributionPrice)) {
			cart.mDistributionPrice = Double.valueOf(serialDistributionPrice);
			distributionPriceView.setText(RegularCheckTools.formatCurrency(cart.mDistributionPrice));
			if ("010".equals(cart.mCostWay)) {
				totalPrice = cart.mCount * cart.mUnitPrice + cart.mDistributionPrice;
				totalPriceView.setText(RegularCheckTools.formatCurrency(totalPrice));
			}
		}
		// selectedItemKeys and payManager are created last. showSelectDialog, submitOrder and
		// onResume need them, and the platform calls onResume only after onCreate returns.
		selectedItemKeys = new HashMap<String, String>();
		payManager = PayManager.getInstance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored. Request 1 comes from a pay
		// screen: an empty user_operation_type closes this screen, while any other value keeps it
		// open. Request 2 comes from the address picker.
		if (RESULT_OK == resultCode && null != data) {
			switch (requestCode) {
			case 1:
				String userOperation = data.getStringExtra("user_operation_type");
				if (TextUtils.isEmpty(userOperation)) {
					finish();
				}
				break;
			case 2:
				// A null parcel clears both fields and leaves cart.mRecivedInfo null, which
				// submitOrder later replaces with an empty bean.
				cart.mRecivedInfo = (ReceivedAddressBean) data.getParcelableExtra("intent_operation_type_select");
				if (null != cart.mRecivedInfo) {
					addressEdit.setText(cart.mRecivedInfo.mAddress);
					mobileEdit.setText(cart.mRecivedInfo.mReceivedMobile);
				} else {
					addressEdit.setText("");
					mobileEdit.setText("");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume after loadIntentData has created payManager, so the handler is
		// bound again each time this screen returns to the front.
		payManager.bindUiHandler(mUiHandler);
	}

	/**
	 * Parses the pick-up JSON array into SelfGainBean rows. Each element is read as a string and
	 * parsed again as an object. A missing key throws JSONException, which stops the loop, keeps
	 * the rows already added and skips the adapter refresh. Null or empty input returns with no
	 * change.
	 */
	private void loadSelfGainLocations(String list) {
		if (TextUtils.isEmpty(list)) {
			return;
		}
		JSONArray array;
		try {
			array = new JSONArray(list);
			if (array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					JSONObject object = new JSONObject(array.getString(index));
					SelfGainBean selfGainBean = new SelfGainBean();
					selfGainBean.mId = object.getString("id");
					selfGainBean.mName = object.getString("name");
					selfGainBean.mAddress = object.getString("addr");
					selfGainBean.mPhone = object.getString("tel");
					selfGainList.add(selfGainBean);
				}
			}
			selfGainAdapter.notifyDataSetChanged();
			airportSelfListView.setListViewHeight();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates in order and stops with a toast at the first failure: every text attribute, then
	 * every select attribute, then a chosen cost way, an address for delivery, and finally a
	 * non-empty phone that passes isMobile. extraItems is rebuilt on every call, so earlier taps
	 * leave nothing behind.
	 */
	private void submitOrder() {
		extraItems = new JSONArray();
		if (null != inputViews && inputViews.size() > 0) {
			for (String inputKey : inputViews.keySet()) {
				EditText editText = inputViews.get(inputKey);
				String attrInput = editText.getText().toString().trim();
				if (TextUtils.isEmpty(attrInput)) {
					OtherUtilities.showToastText(OrderConfirmationActivity.this,
							getString(R.string.order_confirmation_add_view_error, keyNames.get(inputKey)));
					return;
				} else {
					try {
						JSONObject object = new JSONObject();
						// A text attribute becomes an object with type 1, key, value and key_name,
						// where key_name comes from keyNames filled next to the views.
						object.put("type", 1);
						object.put("key", inputKey);
						object.put("value", attrInput);
						object.put("key_name", keyNames.get(inputKey));
						extraItems.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (null != selectViews && selectViews.size() > 0) {
			for (String selectKey : selectViews.keySet()) {
				TextView selectView = selectViews.get(selectKey);
				String selectInput = selectView.getText().toString().trim();
				if (TextUtils.isEmpty(selectInput)) {
					OtherUtilities.showToastText(OrderConfirmationActivity.this,
							getString(R.string.order_confirmation_add_view_error, keyNames.get(selectKey)));
					return;
				} else {
					// A select entry is added only when selectedItemKeys has at least one entry.
					// With an empty map, a filled select field passes validation but sends
					// nothing.
					if (null == selectedItemKeys || selectedItemKeys.size() <= 0) {
					} else {
						try {
							JSONObject object = new JSONObject();
							object.put("type", 2);
							object.put("key", selectKey);
							object.put("item_key", selectedItemKeys.get(selectKey));
							object.put("key_name", keyNames.get(selectKey));
							object.put("item_key_name", selectInput);
							extraItems.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (TextUtils.isEmpty(cart.mCostWay)) {
			OtherUtilities.showToastText(OrderConfirmationActivity.this, getString(R.string.order_other_consum_error));
			return;
		} else {
			// A missing address bean is replaced by an empty one so the address and phone can be
			// written into it below.
			if (null == cart.mRecivedInfo) {
				cart.mRecivedInfo = new ReceivedAddressBean();
			}
			// Only delivery requires an address, and only then is the typed address copied into
			// the bean.
			if ("010".equals(cart.mCostWay)) {
				String inputAddress = addressEdit.getText().toString().trim();
				if (TextUtils.isEmpty(inputAddress)) {
					OtherUtilities
							.showToastText(OrderConfirmationActivity.this, getString(R.string.order_confirmation_input_address));
					return;
				} else {
					cart.mRecivedInfo.mAddress = inputAddress;
				}
			}
			String phoneNum = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this, getString(R.string.login_phone_number_not_null));
				return;
			} else {
				if (RegularCheckTools.isMobile(phoneNum)) {
					cart.mRecivedInfo.mReceivedMobile = phoneNum;
				} else {
					OtherUtilities.showToastText(OrderConfirmationActivity.this, getString(R.string.login_phone_number_error));
					return;
				}
			}

			// In pay mode the dialog opens only while payType is empty. processResult clears
			// payType after each commit result, so a tap while a commit is pending does nothing.
			if (ORDER_CONFIRMATION_OPERATION_PAY.equals(operationType)) {
				if (TextUtils.isEmpty(payType)) {
					showPayDialog();
				}
			} else if (ORDER_CONFIRMATION_OPERATION_ADD.equals(operationType)) {
				// Add mode stamps the current airport code and zeroes the fee for non-delivery
				// orders, so the stored item carries no fee. A positive insert result counts as
				// success and closes the screen.
				cart.mAirportCode = OtherManager.getInstance().getCurrAirportIata();

				if (!"010".equals(cart.mCostWay)) {
					cart.mDistributionPrice = 0.0;
				}
				long insertInfo = payManager.insertGoods(cart);
				if (insertInfo > 0) {
					OtherUtilities.showToastText(OrderConfirmationActivity.this, getString(R.string.order_confirmation_add_cart_success));
					finish();
				} else {
					OtherUtilities.showToastText(OrderConfirmationActivity.this, getString(R.string.order_confirmation_add_cart_fail));
				}
			}
		}
	}

	/**
	 * Each row is a pay type, a label and a third value passed to SelectInfoAdapter. The chosen
	 * first element becomes payType, which processResult uses to choose the pay screen. A tap
	 * dismisses the dialog, shows progress and commits with the current orderId. orderId starts as
	 * "" and is replaced by a successful commit's order_id.
	 */
	private void showPayDialog() {
		final List<String[]> items = new ArrayList<String[]>();
		items.add(new String[] { "1", getString(R.string.order_confirmation_unionpay), "2130837720" });
		items.add(new String[] { "2", getString(R.string.order_confirmation_alipay), "2130837510" });
		items.add(new String[] { "3", getString(R.string.order_confirmation_weixin), "2130837721" });
		View contentView = getLayoutInflater().inflate(R.layout.select_info_listview, null);
		ListView listView = (ListView) contentView.findViewById(R.id.select_info_listview);
		SelectInfoAdapter adapter = new SelectInfoAdapter(OrderConfirmationActivity.this, items);
		listView.setAdapter(adapter);
		final CustomDialog payDialog = new CustomDialog.Builder(OrderConfirmationActivity.this)
				.setTitle(getString(R.string.order_confirmation_pay_title)).setContentView(contentView).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payType = items.get(position)[0];
				payDialog.dismiss();
				showProgressDialog();
				payManager.commitOrder(cart, consumeType, payType, orderId, extraItems.toString());
			}
		});
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
	}

	/**
	 * Builds one row per descriptor. Type 2 becomes a select row whose TextView goes into
	 * selectViews; any other type becomes an EditText in inputViews, hinted with desc. Every key
	 * maps to its desc in keyNames, used for toasts and dialog titles. A duplicate key overwrites
	 * the earlier map entries while both rows stay on screen.
	 */
	private void buildOtherAttrViews(String serial) {
		if (!TextUtils.isEmpty(serial)) {
			try {
				JSONArray array = new JSONArray(serial);
				if (null != array && array.length() > 0) {
					otherAttrLayout.setVisibility(View.VISIBLE);
					inputViews = new HashMap<String, EditText>();
					selectViews = new HashMap<String, TextView>();
					keyNames = new HashMap<String, String>();
					for (int i = 0; i < array.length(); i++) {
						View attrView = LayoutInflater.from(this).inflate(R.layout.order_confirmation_add_view,
								null);
						TextView labelView = (TextView) attrView.findViewById(R.id.order_confirmation_label);
						ImageView arrowView = (ImageView) attrView.findViewById(R.id.order_confirmation_arrow);
						// The last row shows line1 and every other row shows line2.
						if (i != array.length() - 1) {
							attrView.findViewById(R.id.orderconfirmation_add_img_line2).setVisibility(View.VISIBLE);
						} else {
							attrView.findViewById(R.id.orderconfirmation_add_img_line1).setVisibility(View.VISIBLE);
						}
						JSONObject json = new JSONObject(array.getString(i));
						int type = json.getInt("type");
						final String key = json.getString("key");
						String desc = json.getString("desc");
						labelView.setText(desc);
						if (2 == type) {
							LinearLayout container = (LinearLayout) attrView
									.findViewById(R.id.order_confirmation_add_view_layout);
							final TextView selectView = (TextView) attrView.findViewById(R.id.order_confirmation_select_value);
							selectView.setVisibility(View.VISIBLE);
							arrowView.setVisibility(View.VISIBLE);
							selectViews.put(key, selectView);
							JSONArray list = new JSONArray(json.getString("items"));
							// The row gets a click listener only when items is non-empty. A select
							// row without items can never be filled, so submitOrder stops on it.
							if (null != list && list.length() > 0) {
								final List<String[]> items = new ArrayList<String[]>();
								for (int index = 0; index < list.length(); index++) {
									JSONObject itemJson = new JSONObject(list.getString(index));
									items.add(new String[] { itemJson.getString("key"), itemJson.getString("value") });
								}
								container.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										showSelectDialog(items, key, selectView);
									}
								});
							}
						} else {
							EditText editText = (EditText) attrView.findViewById(R.id.order_confirmation_et);
							editText.setVisibility(View.VISIBLE);
							arrowView.setVisibility(View.GONE);
							editText.setHint(getString(R.string.order_confirmation_add_view_hint, desc));
							inputViews.put(key, editText);
						}
						keyNames.put(key, desc);
						otherAttrLayout.addView(attrView);
					}
				} else {
					otherAttrLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showSelectDialog(final List<String[]> items, final String key, final TextView selectView) {
		// Does nothing for an empty list. The dialog title is the attribute's desc. Choosing an
		// item stores its key under the attribute key and shows its value text, which submitOrder
		// sends as item_key and item_key_name.
		if (null == items || items.size() <= 0) {

		} else {
			View contentView = getLayoutInflater().inflate(R.layout.select_info_listview, null);
			ListView listView = (ListView) contentView.findViewById(R.id.select_info_listview);
			SelectInfoAdapter adapter = new SelectInfoAdapter(OrderConfirmationActivity.this, items);
			listView.setAdapter(adapter);
			final CustomDialog selectDialog = new CustomDialog.Builder(OrderConfirmationActivity.this).setTitle(keyNames.get(key))
					.setContentView(contentView).create();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String itemKey = items.get(position)[0];
					selectedItemKeys.put(key, itemKey);
					selectView.setText(items.get(position)[1]);
					selectDialog.dismiss();
				}
			});
			selectDialog.setCanceledOnTouchOutside(true);
			selectDialog.show();
		}
	}

	@Override
	public void processResult(Message msg) {
		// Handles only message what 50001, where arg1 is a result code. Code 0 leads to a pay
		// screen, each other listed code shows its own toast, and unknown codes get a generic
		// failure toast. Every branch clears payType so the pay dialog can open again on the next
		// confirm tap.
		switch (msg.what) {
		case 50001:
			// The progress dialog is closed here for non-zero results, and on success before the
			// pay screen is started.
			if (0 != msg.arg1) {
				closeProgressDialog();
			}
			if (0 == msg.arg1) {
				closeProgressDialog();
				@SuppressWarnings("unchecked")
				HashMap<String, String> values = (HashMap<String, String>) msg.obj;
				// On success, obj is a map with order_id, serial and pay_info, and orderId is kept
				// for the next commit. Type "1" passes serial, "2" passes pay_info, and "3" passes
				// pay_info under wei_xin_pay_info, all with request 1. A null or empty map
				// launches nothing.
				if (null != values && values.size() > 0) {
					orderId = values.get("order_id");
					serial = values.get("serial");
					String commitInfo = values.get("pay_info");
					if ("1".equals(payType)) {
						Intent intent = new Intent(this, UnionPayActivity.class);
						intent.putExtra("pay_info", serial);
						startActivityForResult(intent, 1);
					} else if ("2".equals(payType)) {
						Intent intent = new Intent(this, AlipayActivity.class);
						intent.putExtra("pay_info", commitInfo);
						startActivityForResult(intent, 1);
					} else if ("3".equals(payType)) {
						Intent intent = new Intent(this, WeiXinPayActivity.class);
						intent.putExtra("wei_xin_pay_info", commitInfo);
						startActivityForResult(intent, 1);
					}
				}
				payType = "";
			} else if (9999 == msg.arg1 || 9998 == msg.arg1) {
				OtherUtilities
						.showToastText(OrderConfirmationActivity.this, getString(R.string.getdata_failed));
				payType = "";
			} else if (1009 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.order_confirmation_user_banned));
				payType = "";
			} else if (1014 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_un_ground));
				payType = "";
			} else if (1015 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_already_uncarry));
				payType = "";
			} else if (1016 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_presell_not_start));
				payType = "";
			} else if (1017 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_presell_end));
				payType = "";
			} else if (1018 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_presell_cancel));
				payType = "";
			} else if (1019 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.goods_operation_time_out));
				payType = "";
			} else if (1027 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.order_number_invalid));
				payType = "";
			} else if (1028 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.order_goods_not_enough));
				payType = "";
			} else if (1029 == msg.arg1) {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.order_other_error));
				payType = "";
			} else {
				OtherUtilities.showToastText(OrderConfirmationActivity.this,
						getString(R.string.operation_failed));
				payType = "";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads selfGainList directly, so it must only be created after that list exists, as
	 * loadIntentData does.
	 */
	class SelfGainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selfGainList.size();
		}

		@Override
		public Object getItem(int position) {
			return selfGainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SelfGainViewHolder holder = null;
			// Recycled rows reuse the holder stored in the view tag, so findViewById runs only
			// once per inflated row.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.airport_self_location_item, null);
				holder = new SelfGainViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SelfGainViewHolder) convertView.getTag();
			}
			SelfGainBean bean = selfGainList.get(position);
			if (null != bean) {
				holder.labelView.setText(TextUtils.isEmpty(bean.mName) ? "" : bean.mName);
				holder.locationView.setText(TextUtils.isEmpty(bean.mAddress) ? "" : bean.mAddress);
				holder.telView.setText(TextUtils.isEmpty(bean.mPhone) ? "" : bean.mPhone);
				// The call icon is hidden when there is no phone. Its click reads the bean again
				// at the position captured when the row was bound.
				if(TextUtils.isEmpty(bean.mPhone)){
					holder.telImgView.setVisibility(View.GONE);
				}else{
					holder.telImgView.setVisibility(View.VISIBLE);
				}
				holder.telImgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelfGainBean bean = selfGainList.get(position);
						SystemInfo.dialGSM(OrderConfirmationActivity.this, bean.mPhone);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Caches the four child views of one pick-up row so rebinding a recycled row skips the
	 * lookups.
	 */
	class SelfGainViewHolder {
		private TextView labelView;
		private TextView locationView;
		private TextView telView;
		private ImageView telImgView;

		SelfGainViewHolder(View convertView) {
			labelView = (TextView) convertView.findViewById(R.id.airport_self_location_label);
			locationView = (TextView) convertView.findViewById(R.id.airport_self_location);
			telView = (TextView) convertView.findViewById(R.id.airport_self_tel);
			telImgView = (ImageView) convertView.findViewById(R.id.airport_self_tel_img);
		}
	}

	/**
	 * Set in loadIntentData, the dialogs and processResult. payType is null until the first pay
	 * choice and "" after each result. serial holds the last successful serial handed to the
	 * UnionPay screen.
	 */
	private String operationType;
	private ShoppingCartBean cart;
	private String consumeType;
	private String payType;
	/**
	 * A boxed Double used only for the total shown on screen; it is not sent with the cart.
	 */
	private Double totalPrice;
	private String orderId = "";
	private PayManager payManager;
	private String serial;
	private ImageView airportSelfLine;
	private ImageView distributionLine;

	private ImageView centerBottomLine;
	private List<SelfGainBean> selfGainList;
	private SelfGainAdapter selfGainAdapter;

	/**
	 * Rebuilt by each submitOrder call and read as a string by the pay dialog's click.
	 */
	private JSONArray extraItems;

	/**
	 * All four maps are keyed by attribute key. The first three are null unless
	 * buildOtherAttrViews parsed a non-empty array, while loadIntentData creates selectedItemKeys
	 * every time.
	 */
	private HashMap<String, EditText> inputViews;
	private HashMap<String, TextView> selectViews;
	private HashMap<String, String> keyNames;
	private HashMap<String, String> selectedItemKeys;
}
