/*
 * Loads one order's details through OrderManager and shows them: goods, merchant, prices, delivery
 * or pickup addresses, timestamps, refund data, a star rating, a consumption code with its QR
 * image, and the action buttons that fit the order's state. onCreate finds the views in
 * requireLogin and then binds listeners; each onResume rebinds mUiHandler to OrderManager and
 * OtherManager and, when logged in, requests the detail again. processResult handles results by
 * what code: 70003/70008 store the bean in mOrderDetailInfo and render it, 70009 opens a payment
 * screen, and 80003 swaps in a downloaded goods image. Paying takes two steps: the dialog stores
 * mPayChannel and calls commitOrderById, and the 70009 reply is matched against that stored
 * channel.
 */
package com.jalritec.westairport.android.ui.orders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.OrderDetailInfoBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;
import com.jalritec.westairport.android.ui.shopping.SellerDetailActivity;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the order id; it is read when fetching the detail and passed on under the same
     * key to the evaluate, refund and complaint screens.
     */
    public static final String INTENT_ORDER_ID_KEY = "intent_order_id_key";

    /**
     * Extra key whose value is INTENT_ORDER_TYPE_PUBLIC or INTENT_ORDER_TYPE_FREEDOM; it picks
     * both the fetch request in onResume and the button rules in showOrderDetail.
     */
    public static final String INTENT_ORDER_TYPE_KEY = "intent_order_type_key";

    /**
     * With this order type, onResume always uses getOrderDetailInfo and showOrderDetail uses the
     * public button rules.
     */
    public static final String INTENT_ORDER_TYPE_PUBLIC = "intent_order_type_public";

    /**
     * With this order type, OrderFreedomListActivity.mCurrTag decides between the purchase request
     * and button rules and the public ones.
     */
    public static final String INTENT_ORDER_TYPE_FREEDOM = "intent_order_type_freedom";

    /**
     * Extra key for the service type; showBaseInfo copies it over the bean's mServiceType with a
     * default of 0, and the value 4 turns on the attribute rows.
     */
    public static final String INTENT_ORDER_SERVICE_TYPE_KEY = "intent_order_service_type_key";

    private TextView mTitleText;

    /** 商品图片 */
    private ImageView mGoodsImage;

    /** 商品名称 */
    private TextView mGoodsNameText;

    /** 商品合计金额 */
    private TextView mGoodsTotalPriceText;

    /** 商品已售数量 */
    private TextView mSoledQuantityText;

    /** 商户信息 */
    private LinearLayout mMerchantLayout;

    /**
     * Tapping this row, like the phone icon, opens the dialer with the seller's phone number.
     */
    private LinearLayout mMerchantMobileLayout;

    /** 商户名称 */
    private TextView mMerchantNameText;

    /** 商户地址 */
    private TextView mMerchantAddressText;

    /** 商户联系方式 */
    private TextView mMerchantTelephoneText;

    /** 商户联系电话图标 */
    private ImageView mMerchantPhoneImage;

    /**
     * Shown only when the "seller_detail_type" extra is non-empty, which is also the only case in
     * which the merchant row gets a click listener.
     */
    private ImageView mMerchantArrowImage;

    /** 订单号 */
    private TextView mOrderNumberText;

    /** 订单购买数量 */
    private TextView mQuantityText;

    /** 单价 */
    private TextView mUnitPriceText;

    /** 配送费用 */
    private TextView mDistributionPriceText;

    /** 总金额 */
    private TextView mTotalPriceText;

    /** 下单时间 */
    private TextView mOrderTimeText;

    /** 付款时间 */
    private TextView mPayTimeText;

    /** 消费时间 */
    private TextView mConsumeTimeText;

    /** 申请退款时间 */
    private TextView mApplyRefundtimeText;

    /** 退款时间 */
    private TextView mRefundtimeText;

    /** 联系方式 */
    private TextView mMobileText;

    /** 配送方式 */
    private TextView mDistributionTypeText;

    /** 配送地址 */
    private TextView mDistributionAddrText;

    /** 退款原因 */
    private TextView mRefundCauseText;

    /** 退款描述 */
    private TextView mRefundDescText;

    /** 退款失败原因 */
    private TextView mRefundFailedCauseText;

    /** 提供评分布局 */
    private LinearLayout mGradeLayout;

    /** 配送费布局 */
    private LinearLayout mDistributionPriceLayout;

    /** 配送地址布局 */
    private LinearLayout mDistributionAddressLayout;

    /** 自提地址 */
    private LinearLayout mSelfAddressLayout;

    /** 付款时间布局 */
    private LinearLayout mPayTimeLayout;

    /** 消费时间布局 */
    private LinearLayout mConsumeTimeLayout;

    /** 申请退款时间布局 */
    private LinearLayout mApplyRefundtimeLayout;

    /** 退款时间布局 */
    private LinearLayout mRefundtimeLayout;

    /** 退款原因布局 */
    private LinearLayout mRefundCauseLayout;

    /** 退款描述布局 */
    private LinearLayout mRefundDescLayout;

    /** 属性值 */
    private LinearLayout mAttrLayout;

    /** 退款失败原因布局 */
    private LinearLayout mRefundFailedCauseLayout;

    /** 自定义退款折扣布局 */
    private LinearLayout mCustomRefundLayout;

    /** 自定义退款折扣 */
    private TextView mCustomRefundText;

    /** 消费码 */
    private LinearLayout mConsumptionCodeLayout;

    /** 消费码 */
    private TextView mConsumptionCodeText;

    /** 二维码 */
    private ImageView mTwoDimensionImage;

    /**
     * Holds the pay, evaluate, refund and complaint buttons; showRefundInfo and the evaluated
     * state hide the whole zone at once.
     */
    private LinearLayout mButtonZoneLayout;

    /** 支付按钮 */
    private Button mPayButton;

    /** 评价按钮 */
    private Button mEvaluateButton;

    /** 退款按钮 */
    private Button mRefundButton;

    /** 投诉按钮 */
    private Button mComplaintButton;

    /**
     * Shared singleton; bindUiHandler is called on every onResume.
     */
    private OrderManager mOrderManager;

    /**
     * Null until the first 70003/70008 success message; every render method reads it without a
     * null check, so they run only after it has been set.
     */
    private OrderDetailInfoBean mOrderDetailInfo;

    /**
     * Reused for every screen launched here; each use builds a fresh Intent before starting it.
     */
    private Intent mIntent;

    /**
     * Copied once from the intent in onCreate; onResume and showOrderDetail compare it with the
     * two type constants.
     */
    private String mOrderType;

    /**
     * Supplies the cached-image check, the cached image path and image downloads for the goods
     * logo.
     */
    private OtherManager mOtherManager;

    /**
     * Channel code "1", "2" or "3", taken from the chosen dialog row; processResult reads it when
     * the 70009 reply arrives to pick the payment screen.
     */
    private String mPayChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before requireLogin, because every findViewById call there
        // depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_info);
        // Sets the flag inherited from BaseActivity that marks this screen as needing a logged-in
        // user.
        mustLoginOnCurrUi = true;
        mOrderType = getIntent().getStringExtra(INTENT_ORDER_TYPE_KEY);
        // Must come before bindListeners, which calls setOnClickListener on the views found here.
        requireLogin();
        bindListeners();
        // The managers are fetched here and first used in onResume, which the lifecycle runs after
        // onCreate.
        mOrderManager = OrderManager.getInstance();
        mOtherManager = OtherManager.getInstance();
    }

    /**
     * 初始化页面控件
     */
    private void requireLogin() {
        /* 标题栏 */
        mTitleText = (TextView) findViewById(R.id.titlezone_title);
        // Despite its name, this method only looks up and caches views and sets up the title bar;
        // it performs no login check.
        ImageButton returnImageButton = null;
        mTitleText.setText(R.string.order_detailinfo_title);
        returnImageButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnImageButton.setVisibility(View.VISIBLE);
        // mExitListener comes from BaseActivity.
        returnImageButton.setOnClickListener(mExitListener);

        mGoodsImage = (ImageView) findViewById(R.id.order_detail_image);
        mGoodsNameText = (TextView) findViewById(R.id.order_detail_commodity_name);
        mGoodsTotalPriceText = (TextView) findViewById(R.id.order_detail_commodity_totle_price);
        mSoledQuantityText = (TextView) findViewById(R.id.order_detail_commodity_quantity);
        mMerchantLayout = (LinearLayout) findViewById(R.id.order_detail_merchant_linear);
        mMerchantMobileLayout = (LinearLayout) findViewById(R.id.order_detail_merchant_mobile_linear);
        mMerchantNameText = (TextView) findViewById(R.id.order_detail_merchant_name);
        mMerchantAddressText = (TextView) findViewById(R.id.order_detail_merchant_address);
        mMerchantTelephoneText = (TextView) findViewById(R.id.order_detail_merchant_telephone);
        mMerchantPhoneImage = (ImageView) findViewById(R.id.order_detail_merchant_phone_img);
        mMerchantArrowImage = (ImageView) findViewById(R.id.merchant_arrow);
        mOrderNumberText = (TextView) findViewById(R.id.order_detail_number);
        mQuantityText = (TextView) findViewById(R.id.order_detail_quantity);
        mUnitPriceText = (TextView) findViewById(R.id.order_detail_unit_price);
        mDistributionPriceText = (TextView) findViewById(R.id.order_detail_distribution_price);
        mTotalPriceText = (TextView) findViewById(R.id.order_detail_total_price);
        mOrderTimeText = (TextView) findViewById(R.id.order_detail_time);
        mPayTimeText = (TextView) findViewById(R.id.order_detail_paytime);
        mConsumeTimeText = (TextView) findViewById(R.id.order_detail_consumetime);
        mApplyRefundtimeText = (TextView) findViewById(R.id.order_detail_applyrefundtime);
        mRefundtimeText = (TextView) findViewById(R.id.order_detail_refundtime);
        mMobileText = (TextView) findViewById(R.id.order_detail_mobile);
        mDistributionTypeText = (TextView) findViewById(R.id.order_detail_distributiontype);
        mDistributionAddrText = (TextView) findViewById(R.id.order_detail_distributionaddr);
        mRefundCauseText = (TextView) findViewById(R.id.order_detail_refundcause);
        mRefundDescText = (TextView) findViewById(R.id.order_detail_refunddesc);
        mRefundFailedCauseText = (TextView) findViewById(R.id.order_detail_refundfailedcause);

        mGradeLayout = (LinearLayout) findViewById(R.id.order_grade_linear);
        mDistributionPriceLayout = (LinearLayout) findViewById(R.id.order_drisprice_linear);
        mDistributionAddressLayout = (LinearLayout) findViewById(R.id.order_distaddr_linear);
        mSelfAddressLayout = (LinearLayout) findViewById(R.id.order_selfaddr_linear);
        mPayTimeLayout = (LinearLayout) findViewById(R.id.order_detail_paytime_linear);
        mConsumeTimeLayout = (LinearLayout) findViewById(R.id.order_detail_consumetime_linear);
        mApplyRefundtimeLayout = (LinearLayout) findViewById(R.id.order_detail_applyrefundtime_linear);
        mRefundtimeLayout = (LinearLayout) findViewById(R.id.order_detail_refundtime_linear);
        mRefundCauseLayout = (LinearLayout) findViewById(R.id.order_detail_refundcause_linear);
        mRefundDescLayout = (LinearLayout) findViewById(R.id.order_detail_refunddesc_linear);
        mAttrLayout = (LinearLayout) findViewById(R.id.order_attr_linear);
        mRefundFailedCauseLayout = (LinearLayout) findViewById(R.id.order_detail_refundfailedcause_linear);
        mCustomRefundLayout = (LinearLayout) findViewById(R.id.order_detail_refund_linear);
        mCustomRefundText = (TextView) findViewById(R.id.order_detail_refund_price);
        mConsumptionCodeLayout = (LinearLayout) findViewById(R.id.order_detail_consumptioncode_linear);
        mConsumptionCodeText = (TextView) findViewById(R.id.order_detail_consumptioncode);
        mTwoDimensionImage = (ImageView) findViewById(R.id.order_detail_twodimensioncode_img);

        // The buttons are only looked up here; their click listeners are attached later in
        // bindListeners.
        mButtonZoneLayout = (LinearLayout) findViewById(R.id.order_detail_btnzone);
        mPayButton = (Button) findViewById(R.id.order_detail_pay_btn);
        mEvaluateButton = (Button) findViewById(R.id.order_detail_evaluate_btn);
        mRefundButton = (Button) findViewById(R.id.order_detail_applyrefund_btn);
        mComplaintButton = (Button) findViewById(R.id.order_detail_complaint_btn);
    }

    private void bindListeners() {
        // The merchant row becomes clickable only when the caller passed a non-empty
        // "seller_detail_type", because that value is forwarded to SellerDetailActivity.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("seller_detail_type"))) {
            mMerchantLayout.setOnClickListener(this);
        }
        mMerchantMobileLayout.setOnClickListener(this);
        mMerchantPhoneImage.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mEvaluateButton.setOnClickListener(this);
        mComplaintButton.setOnClickListener(this);
        mRefundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.order_detail_merchant_linear:
                // Checked again at click time: the row does nothing before the detail has loaded
                // or when the extra is absent.
                if (null != mOrderDetailInfo && !TextUtils.isEmpty(getIntent().getStringExtra("seller_detail_type"))) {
                    mIntent = new Intent(this, SellerDetailActivity.class);
                    mIntent.putExtra("seller_detail_request",
                            mOrderDetailInfo.mSellerInfoBean);
                    mIntent.putExtra("seller_detail_type",
                            getIntent().getStringExtra("seller_detail_type"));
                    startActivity(mIntent);
                }
                break;
            case R.id.order_detail_merchant_mobile_linear:
            case R.id.order_detail_merchant_phone_img:
                // Tapping before the detail loads, or for a seller with no phone number, does
                // nothing; ACTION_DIAL only fills in the dialer and does not place the call.
                if (null != mOrderDetailInfo && !TextUtils.isEmpty(mOrderDetailInfo.mSellerInfoBean.mSellerTel)) {
                    mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetailInfo.mSellerInfoBean.mSellerTel));
                    startActivity(mIntent);
                }
                break;
            case R.id.order_detail_pay_btn:
                /* 显示对话框 */
                final List<String[]> options = new ArrayList<String[]>();
                // Each option is {channel code, label, third value passed to SelectInfoAdapter};
                // the row position indexes this list, so tapping the second row stores "2".
                options.add(new String[] {
                        "1", getString(R.string.order_confirmation_unionpay), "2130837720"
                });
                options.add(new String[] {
                        "2", getString(R.string.order_confirmation_alipay), "2130837510"
                });
                options.add(new String[] {
                        "3", getString(R.string.order_confirmation_weixin), "2130837721"
                });

                final View selectView = getLayoutInflater().inflate(R.layout.select_info_listview, null);
                final ListView listView = (ListView) selectView.findViewById(R.id.select_info_listview);
                listView.setAdapter(new SelectInfoAdapter(this, options));
                // The dialog has to exist before the item listener is set, because that listener
                // dismisses it.
                final CustomDialog dialog = new CustomDialog.Builder(this).setTitle(
                        getString(R.string.order_confirmation_pay_title)).setContentView(selectView).create();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                        // The channel is stored before the commit request so the 70009 reply can
                        // be matched to it; for example, channel "3" later opens
                        // WeiXinPayActivity.
                        mPayChannel = options.get(index)[0];
                        dialog.dismiss();
                        showProgressDialog();
                        mOrderManager.commitOrderById(mOrderDetailInfo.mOrderId, mPayChannel,
                                mOrderDetailInfo.mServiceType);
                    }

                });
                // Tapping outside closes the dialog without choosing a channel, so neither
                // mPayChannel nor the order changes.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.order_detail_evaluate_btn:
                // These three buttons read mOrderDetailInfo directly; they are only made visible
                // by render methods that run after the detail has loaded.
                mIntent = new Intent(OrderDetailActivity.this, OrderEvaluateActivity.class);
                mIntent.putExtra(INTENT_ORDER_ID_KEY, mOrderDetailInfo.mOrderId);
                mIntent.putExtra("", mOrderDetailInfo.mGoodsName);
                startActivity(mIntent);
                break;
            case R.id.order_detail_applyrefund_btn:
                mIntent = new Intent(OrderDetailActivity.this, OrderRefundActivity.class);
                mIntent.putExtra(INTENT_ORDER_ID_KEY, mOrderDetailInfo.mOrderId);
                // The refund screen receives the total price and the order status together with
                // the order id.
                mIntent.putExtra("intent_order_price_key", mOrderDetailInfo.mTotalPrice);
                mIntent.putExtra("intent_order_status", mOrderDetailInfo.mOrderStatus);
                startActivity(mIntent);
                break;
            case R.id.order_detail_complaint_btn:
                mIntent = new Intent(OrderDetailActivity.this, OrderComplaintActivity.class);
                mIntent.putExtra(INTENT_ORDER_ID_KEY, mOrderDetailInfo.mOrderId);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on every resume, so results from both managers reach this screen after it returns
        // from the payment, refund or evaluate screens.
        mOrderManager.bindUiHandler(mUiHandler);
        mOtherManager.bindUiHandler(mUiHandler);
        // When not logged in, nothing is requested and the progress dialog is not shown.
        if (AccountManager.getInstance().hasLogin()) {
            showProgressDialog();
            // The detail is fetched again on every resume, so changes made on screens opened from
            // here, such as a refund request, appear when the user comes back.
            if (INTENT_ORDER_TYPE_PUBLIC.equals(mOrderType)) {
                mOrderManager.getOrderDetailInfo(getIntent().getStringExtra(INTENT_ORDER_ID_KEY));
            } else if (INTENT_ORDER_TYPE_FREEDOM.equals(mOrderType)) {
                // Reads static state left by the freedom order list: tag 1 (purchased orders) uses
                // the purchase-order request, and any other tag uses the general one.
                if (1 == OrderFreedomListActivity.mCurrTag) {
                    mOrderManager.getPurchaseOrderDetailInfo(getIntent().getStringExtra(INTENT_ORDER_ID_KEY));
                } else {
                    mOrderManager.getOrderDetailInfo(getIntent().getStringExtra(INTENT_ORDER_ID_KEY));
                }
            }
            // Shows the arrow only when the merchant row was made clickable in bindListeners.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("seller_detail_type"))) {
                mMerchantArrowImage.setVisibility(View.VISIBLE);
            } else {
                mMerchantArrowImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据订单状态以及评论状态加载按钮以及自定义退款等信息
     */
    private void showOrderDetail() {
        // 商品基本信息
        showBaseInfo();
        /* 提供评分布局 */
        mGradeLayout.removeAllViews();
        // Draws exactly five star views, the first mCommodityGrade of them "on"; for example,
        // grade 3 gives on, on, on, off, off. Grade 0 leaves the layout empty, and removeAllViews
        // above keeps reloads from adding duplicate stars.
        if (0 != mOrderDetailInfo.mCommodityGrade) {
            for (int i = 0; i < 5; i++) {
                View view = getLayoutInflater().inflate(R.layout.grade_img_layout, null);
                ImageView onImage = (ImageView) view.findViewById(R.id.grade_img_on);
                ImageView offImage = (ImageView) view.findViewById(R.id.grade_img_off);
                if (i < mOrderDetailInfo.mCommodityGrade) {
                    onImage.setVisibility(View.VISIBLE);
                    offImage.setVisibility(View.GONE);
                } else {
                    onImage.setVisibility(View.GONE);
                    offImage.setVisibility(View.VISIBLE);
                }
                mGradeLayout.addView(view);
            }
        }

        // Pay is offered only when the order status is 1; every other status hides the button.
        if (1 == mOrderDetailInfo.mOrderStatus) {
            mPayButton.setVisibility(View.VISIBLE);
        } else {
            mPayButton.setVisibility(View.GONE);
        }

        if (INTENT_ORDER_TYPE_PUBLIC.equals(mOrderType)) {
            // mCurrStatus is static state from the list screen; when that list was showing status
            // 4, refund info replaces the action buttons whatever the order's own status is.
            if (4 != OrderPublicListActivity.mCurrStatus) {// 公共订单，不显示已退款标签
                showPublicOrderButtons();
            } else {
                showRefundInfo();
            }
        } else if (INTENT_ORDER_TYPE_FREEDOM.equals(mOrderType)) {
            if (4 != OrderFreedomListActivity.mCurrStatus) { // 已退款标签，不显示
                if (1 == OrderFreedomListActivity.mCurrTag) { // 购买的订单
                    showPurchaseOrderButtons();
                } else { // 送出的订单
                    showPublicOrderButtons();
                }
            } else {
                showRefundInfo();
            }
        }

        // Runs last for every order type; whether the rows it adds can be seen depends on
        // mSelfAddressLayout's visibility, set in showBaseInfo from the distribution type.
        showSelfAddressInfo();
    }

    private void showBaseInfo() {
        // Replaces any service type in the loaded bean with the intent extra, defaulting to 0;
        // commitOrderById and the attribute check below both use this replaced value.
        mOrderDetailInfo.mServiceType = getIntent().getIntExtra(INTENT_ORDER_SERVICE_TYPE_KEY, 0);
        /* 商品基本信息 */
        if (!TextUtils.isEmpty(mOrderDetailInfo.mLogoDfsUrl)) {
            // A cached logo is decoded from disk; otherwise the default image shows and a download
            // starts, whose result arrives as an 80003 message.
            if (mOtherManager.isImageExist(mOrderDetailInfo.mLogoDfsUrl)) {
                Bitmap bm = BitmapFactory.decodeFile(mOtherManager.getImagePath(mOrderDetailInfo.mLogoDfsUrl));
                mGoodsImage.setImageBitmap(bm);
            } else {
                mGoodsImage.setImageResource(R.drawable.goods_logo_default);
                mOtherManager.downloadImage(mOrderDetailInfo.mLogoDfsUrl, "");
            }
        } else {
            mGoodsImage.setImageResource(R.drawable.goods_logo_default);
        }
        mGoodsNameText.setText(mOrderDetailInfo.mGoodsName);
        mGoodsTotalPriceText.setText(RegularCheckTools.formatCurrency(mOrderDetailInfo.mTotalPrice));
        mSoledQuantityText.setText(getString(R.string.order_sold, mOrderDetailInfo.mSoldQuantity));
        /* 商户基本信息 */
        mMerchantNameText.setText(mOrderDetailInfo.mSellerInfoBean.mName);
        mMerchantAddressText.setText(mOrderDetailInfo.mSellerInfoBean.mSellerLocation);
        mMerchantTelephoneText.setText(mOrderDetailInfo.mSellerInfoBean.mSellerTel);
        /* 商品价格信息 */
        mOrderNumberText.setText(mOrderDetailInfo.mOrderId);
        // The count is concatenated with "" so setText gets a String rather than an int, which
        // setText would take as a resource id.
        mQuantityText.setText(mOrderDetailInfo.mCount + "");
        mUnitPriceText.setText(RegularCheckTools.formatCurrency(mOrderDetailInfo.mPerPrice));
        mTotalPriceText.setText(RegularCheckTools.formatCurrency(mOrderDetailInfo.mTotalPrice));
        /* 配送方式以及时间等信息 */
        mMobileText.setText(mOrderDetailInfo.mMobile);
        mDistributionTypeText.setText(mOrderDetailInfo.showDistributionTypeContent());
        mDistributionPriceText.setText(RegularCheckTools.formatCurrency(mOrderDetailInfo.mDisPrice));
        mDistributionAddrText.setText(mOrderDetailInfo.mDisAddr);
        mOrderTimeText.setText(mOrderDetailInfo.mOrderTime);
        mPayTimeText.setText(mOrderDetailInfo.mPayTime);
        mConsumeTimeText.setText(mOrderDetailInfo.mConsumeTime);
        mApplyRefundtimeText.setText(mOrderDetailInfo.mApplyRefundTime);
        mRefundtimeText.setText(mOrderDetailInfo.mRefundTime);
        mRefundCauseText.setText(mOrderDetailInfo.mRefundCause);
        mRefundDescText.setText(mOrderDetailInfo.mRefundDesc);
        mRefundFailedCauseText.setText(mOrderDetailInfo.mRefundFailedCause);
        /* 属性值 */
        if (4 == mOrderDetailInfo.mServiceType) {
            mAttrLayout.setVisibility(View.VISIBLE);
            mAttrLayout.removeAllViews();
            if (null != mOrderDetailInfo.mAttributeList && 0 != mOrderDetailInfo.mAttributeList.size()) {
                View view = null;
                TextView keyText = null;
                TextView textText = null;
                for (int i = 0; i < mOrderDetailInfo.mAttributeList.size(); i++) {
                    view = getLayoutInflater().inflate(R.layout.order_detail_attr, null);
                    keyText = (TextView) view.findViewById(R.id.order_detail_attr_key);
                    textText = (TextView) view.findViewById(R.id.order_detail_attr_text);
                    keyText.setText(getString(R.string.order_attr_text,
                            mOrderDetailInfo.mAttributeList.get(i)[0]));
                    textText.setText(mOrderDetailInfo.mAttributeList.get(i)[1]);
                    mAttrLayout.addView(view);
                }
            }
        } else {
            mAttrLayout.setVisibility(View.GONE);
        }
        /* 控制一些布局隐藏显示 */
        if ("010".equals(mOrderDetailInfo.mDistributionType)) {// 配送
            mDistributionPriceLayout.setVisibility(View.VISIBLE);
            mDistributionAddressLayout.setVisibility(View.VISIBLE);
            mSelfAddressLayout.setVisibility(View.GONE);
        } else if ("001".equals(mOrderDetailInfo.mDistributionType)) {
            mDistributionPriceLayout.setVisibility(View.GONE);
            mDistributionAddressLayout.setVisibility(View.GONE);
            mSelfAddressLayout.setVisibility(View.VISIBLE);
        } else {
            mDistributionPriceLayout.setVisibility(View.GONE);
            mDistributionAddressLayout.setVisibility(View.GONE);
            mSelfAddressLayout.setVisibility(View.GONE);
        }
        // Each optional time or refund row is shown only when its text is neither null nor empty.
        mPayTimeLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mPayTime) ? View.GONE
                : View.VISIBLE);
        mConsumeTimeLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mConsumeTime) ? View.GONE
                : View.VISIBLE);
        mApplyRefundtimeLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mApplyRefundTime) ? View.GONE
                : View.VISIBLE);
        mRefundtimeLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mRefundTime) ? View.GONE
                : View.VISIBLE);
        mRefundCauseLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mRefundCause) ? View.GONE
                : View.VISIBLE);
        mRefundDescLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mRefundDesc) ? View.GONE
                : View.VISIBLE);
        mRefundFailedCauseLayout.setVisibility(TextUtils.isEmpty(mOrderDetailInfo.mRefundFailedCause) ? View.GONE
                : View.VISIBLE);
    }

    /**
     * 自提地址信息
     */
    private void showSelfAddressInfo() {
        // Cleared first because showOrderDetail runs again on each resume.
        mSelfAddressLayout.removeAllViews();

        if (null != mOrderDetailInfo.mSelfAddr && 0 != mOrderDetailInfo.mSelfAddr.size()) {
            for (int i = 0; i < mOrderDetailInfo.mSelfAddr.size(); i++) {
                // Declared final inside the loop so that each row's click listener dials its own
                // entry's number.
                final OrderDetailInfoBean.SelfAddrInfo selfAddr = mOrderDetailInfo.mSelfAddr.get(i);
                View view = getLayoutInflater().inflate(R.layout.order_detail_selfaddr, null);
                TextView nameText = (TextView) view.findViewById(R.id.order_detail_selfaddrname_text);
                TextView addrText = (TextView) view.findViewById(R.id.order_detail_selfaddr_text);
                TextView mobileText = (TextView) view.findViewById(R.id.order_detail_selfaddrmobile_text);
                LinearLayout mobileLayout = (LinearLayout) view
                        .findViewById(R.id.order_selfaddr_mobile_linear);
                nameText.setText(selfAddr.mAddrName);
                addrText.setText(selfAddr.mAddr);
                mobileText.setText(selfAddr.mAddrMobile);
                // Tapping the mobile row of one pickup address opens the dialer with that
                // address's phone number.
                mobileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selfAddr.mAddrMobile));
                        startActivity(mIntent);
                    }
                });
                mSelfAddressLayout.addView(view);
            }
        }
    }

    /**
     * 公共订单以及送出的订单显示相关按钮
     */
    private void showPublicOrderButtons() {
        // Statuses other than 2, 3 and 4 leave every button's visibility as it already is.
        switch (mOrderDetailInfo.mOrderStatus) {
            case 2:// 已付款
                // With no refund application time, the refund button is shown; once a refund has
                // been applied for, the button is hidden, and unless mRefundStatus is 1 the refund
                // summary replaces the whole button zone.
                if (TextUtils.isEmpty(mOrderDetailInfo.mApplyRefundTime)) {
                    /* 显示退款按钮 */
                    mRefundButton.setVisibility(View.VISIBLE);
                } else { // 判断是否有自定义退款折扣
                    if (1 != mOrderDetailInfo.mRefundStatus) {
                        showRefundInfo();
                    }
                    mRefundButton.setVisibility(View.GONE);
                }
                // For these orders the consumption code and QR image appear at status 2, whether
                // or not a refund was applied for.
                showConsumptionCode();
                break;
            case 3:// 已使用
                /* 显示评价按钮 */
                mEvaluateButton.setVisibility(View.VISIBLE);
                /* 显示投诉按钮 */
                if (1 == mOrderDetailInfo.mComplaintStatus) {
                    mComplaintButton.setVisibility(View.GONE);
                } else {
                    mComplaintButton.setVisibility(View.VISIBLE);
                }

                /* 申请退款信息 */
                if (TextUtils.isEmpty(mOrderDetailInfo.mApplyRefundTime)) {
                    /* 显示退款按钮 */
                    mRefundButton.setVisibility(View.VISIBLE);
                } else {
                    mRefundButton.setVisibility(View.GONE);
                }
                break;
            case 4:// 已评价
                /* 已评价，隐藏按钮区域【退款、评价、投诉】 */
                mCustomRefundText.setText(R.string.order_status_alreadyevaluate);
                mCustomRefundLayout.setVisibility(View.VISIBLE);
                mButtonZoneLayout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 购买的订单显示相关按钮
     */
    private void showPurchaseOrderButtons() {
        // Purchased orders show the consumption code at status 3 rather than 2, and never get the
        // evaluate or complaint buttons from this method.
        switch (mOrderDetailInfo.mOrderStatus) {
            case 2:// 已付款
                if (TextUtils.isEmpty(mOrderDetailInfo.mApplyRefundTime)) {
                    /* 显示退款按钮 */
                    mRefundButton.setVisibility(View.VISIBLE);
                } else {
                    mRefundButton.setVisibility(View.GONE);
                }
                break;
            case 3:// 已使用
                showConsumptionCode();
                break;
        }
    }

    /**
     * 订单退款信息
     */
    private void showRefundInfo() {
        // 退款信息
        mCustomRefundText
                .setText(getString(R.string.order_detailinfo_refund_content,
                        mOrderDetailInfo.getRefundStatusContent(),
                        RegularCheckTools.formatCurrency(mOrderDetailInfo.mRefundPrice)));
        // Hiding the zone removes every action button, including Pay, even if showOrderDetail made
        // it visible earlier.
        mCustomRefundLayout.setVisibility(View.VISIBLE);
        mButtonZoneLayout.setVisibility(View.GONE);
    }

    /**
     * 显示消费码及其二维码
     */
    private void showConsumptionCode() {
        /* 消费码 */
        mConsumptionCodeText.setText(OtherUtilities.sectionString(
                mOrderDetailInfo.mConsumptionCode, 4, "  "));
        // The code is passed to OtherUtilities.sectionString with 4 and a two-space separator for
        // display, while the QR image encodes the unmodified code.
        mConsumptionCodeLayout.setVisibility(View.VISIBLE);
        /* 显示二维码 */
        createQrCode(mOrderDetailInfo.mConsumptionCode);
    }

    /**
     * 生成二维码信息
     * 
     * @param consumptionCode 消费码
     */
    private void createQrCode(String consumptionCode) {
        // 生成二维码
        if (!TextUtils.isEmpty(consumptionCode)) {
            // A null or empty code leaves the image untouched; if ZXing fails to encode,
            // WriterException is printed and the image keeps whatever it showed before.
            try {
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(consumptionCode, 350);
                mTwoDimensionImage.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processResult(Message msg) {
        HashMap<String, String> dataMap = null;
        switch (msg.what) {
            // Both detail replies are handled the same way: arg1 0 means obj holds the
            // OrderDetailInfoBean, 1 shows the offline hint, and anything else shows a generic
            // failure.
            case 70003:
            case 70008:
                // Closes the progress dialog opened in onResume before any branch runs, so it is
                // dismissed on failures as well.
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    mOrderDetailInfo = (OrderDetailInfoBean) msg.obj;
                    // Rendering starts only after the field is assigned, since every show method
                    // reads mOrderDetailInfo.
                    showOrderDetail();
                } else if (1 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.network_offline_hint));
                } else {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.operation_failed));
                }
                break;
            case 70009:
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    // On success obj is taken to be a String-to-String map; "pay_info" and
                    // "serial" are read from it.
                    dataMap = (HashMap<String, String>) msg.obj;
                    String paymentInfo = dataMap.get("pay_info");
                    // Channel "1" passes the map's "serial" value under the "pay_info" key, "2"
                    // passes "pay_info" itself, and "3" passes it under "wei_xin_pay_info"; any
                    // other stored channel starts no screen.
                    if ("1".equals(mPayChannel)) {
                        String serial = dataMap.get("serial");
                        mIntent = new Intent(OrderDetailActivity.this, UnionPayActivity.class);
                        mIntent.putExtra("pay_info", serial);
                        startActivity(mIntent);
                    } else if ("2".equals(mPayChannel)) {
                        mIntent = new Intent(OrderDetailActivity.this, AlipayActivity.class);
                        mIntent.putExtra("pay_info", paymentInfo);
                        startActivity(mIntent);
                    } else if ("3".equals(mPayChannel)) {
                        mIntent = new Intent(OrderDetailActivity.this, WeiXinPayActivity.class);
                        mIntent.putExtra("wei_xin_pay_info", paymentInfo);
                        startActivity(mIntent);
                    }
                } else if (1009 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.order_confirmation_user_banned));
                } else if (1014 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_un_ground));
                } else if (1015 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_already_uncarry));
                } else if (1016 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_presell_not_start));
                } else if (1017 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_presell_end));
                } else if (1018 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_presell_cancel));
                } else if (1019 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.goods_operation_time_out));
                } else if (1027 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.order_number_invalid));
                } else if (1028 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.order_goods_not_enough));
                } else if (1029 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.order_other_error));
                } else if (1 == msg.arg1) {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.network_offline_hint));
                } else {
                    OtherUtilities.showToastText(OrderDetailActivity.this,
                            getString(R.string.operation_failed));
                }
                break;
            case 80003:
                // obj is the name of a downloaded image, kept in the image cache. Every 80003
                // message replaces the goods image.
                Bitmap bm = BitmapFactory.decodeFile(mOtherManager.getImagePath((String) msg.obj));
                // Decodes the path OtherManager gives for the message's name and shows the result,
                // without checking it against the current order's logo URL.
                mGoodsImage.setImageBitmap(bm);
                break;
        }
    }

}
