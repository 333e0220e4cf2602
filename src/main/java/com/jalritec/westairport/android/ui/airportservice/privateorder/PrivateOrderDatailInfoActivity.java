/*
 * Shows one exclusive-service item received as a PrivateOrderInfoBean extra, fills it in further
 * with a detail request, and leads on to order confirmation. onCreate runs requireLogin before
 * initData, because initData adds the image pager to a layout found there and refreshView writes
 * to the text views found there. initData draws the incoming bean at once and then asks
 * AirportServiceManager for details. processResult parses the JSON reply into that same bean,
 * redraws, and fills the images list the pager was built on. Leaving by the back key or the
 * title's return image hands the bean back as the activity result.
 */
package com.jalritec.westairport.android.ui.airportservice.privateorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.PrivateOrderInfoBean;
import com.jalritec.westairport.android.manager.AirportServiceManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.OrderConfirmationActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.ShowImageActivity;
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PrivateOrderDatailInfoActivity
 * @Description: 一对一专属服务详情页面
 */
public class PrivateOrderDatailInfoActivity extends BaseActivity {

    private LinearLayout viewPagerLayout; // 轮播图布局
    private CustomViewPager viewPager; // 自定义轮播图控件
    /**
     * Each entry is {index, image path, state}; the state starts as "1" when added from the detail
     * reply and is set to "2" when an image message with the same path arrives.
     */
    private ArrayList<String[]> images; // 轮播图数据信息
    private TextView nameView; // 名称
    private TextView promotionPriceView; // 促销价格
    private TextView priceView; // 价格
    private TextView introduceView; // 介绍
    private Button reservationButton; // 立即预订按钮
    private PrivateOrderInfoBean orderInfo; // 一对一专属服务信息

    private AirportServiceManager serviceManager; // 机场服务管理类
    private OtherManager otherManager; // 综合管理类

    /**
     * Both are taken from the detail reply and stay empty strings until it parses. They are passed
     * unchanged to the confirmation screen.
     */
    private String otherAttr = "";
    private String consumeType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airportservice_private_order_datail_info);
        // Must run before initData, which uses the pager layout and the text views looked up here.
        requireLogin();
        initData();
    }

    /**
     * 
     * @Title: requireLogin
     * @Description: 初始化页面控件信息.
     * @return void
     */
    private void requireLogin() {
        ImageView returnView = (ImageView) findViewById(R.id.titlezone_returnimgbtn);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        // 设置标题
        ((TextView) findViewById(R.id.titlezone_title)).setText(R.string.airport_service_detail_title);
        // 获取页面控件信息
        viewPagerLayout = (LinearLayout) findViewById(R.id.service_viewpage_layout);
        nameView = (TextView) findViewById(R.id.service_detail_name);
        promotionPriceView = (TextView) findViewById(R.id.service_detail_promotion_price);
        priceView = (TextView) findViewById(R.id.service_detail_price);
        introduceView = (TextView) findViewById(R.id.airportservice_private_orderdatail_introduce);
        reservationButton = (Button) findViewById(R.id.airportservice_private_order_reservation);
        reservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateOrderDatailInfoActivity.this, OrderConfirmationActivity.class);
                intent.putExtra("order_confirmation_type", "4");
                intent.putExtra("order_confirmation_operation_type", "order_confirmation_operation_pay");
                intent.putExtra("order_confirmation_name", orderInfo.mPrivateOrderName);
                intent.putExtra("order_confirmation_id", orderInfo.mPrivateOrderId);
                intent.putExtra("order_confirmation_other_attr", otherAttr);
                intent.putExtra("order_confirmation_consume_type",consumeType);
                // Picks the promotion price when it is above -1, otherwise the regular price. For
                // example, promotion 88.0 with price 120.0 sends 88.0, while promotion -1 sends
                // 120.0. This is the same price refreshView shows in large type.
                Double price =(orderInfo.mPrivateOrderPromotionPrice>-1)?orderInfo.mPrivateOrderPromotionPrice:orderInfo.mPrivateOrderPrice;
                intent.putExtra("order_confirmation_price", price);
                startActivity(intent);
            }
        });
    }

    /**
     * @Title: returnResult
     * @Description: 返回数据.
     * @return void
     */
    private void returnResult() {
        Intent intent = getIntent();
        // Uses the key the list screen used to send the bean, so that screen can copy the changes
        // onto its row in onActivityResult.
        intent.putExtra(PrivateOrderListActivity.AIRPORT_SERVICE_INTENT_DETAIL, orderInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 
     * @Title: initData
     * @Description: 初始化数据.
     * @return void
     */
    private void initData() {
        images = new ArrayList<String[]>();
        // The pager is built on the still empty images list with a default drawable and an intent
        // for the image viewer screen. initBottomNavView is called again after each detail reply.
        viewPager = new CustomViewPager(PrivateOrderDatailInfoActivity.this, images, R.drawable.img_default, new Intent(PrivateOrderDatailInfoActivity.this,
                ShowImageActivity.class));
        viewPagerLayout.addView(viewPager);
        viewPager.initBottomNavView();
        // Without this extra nothing more is set up: the managers stay null, no request is sent,
        // and onResume skips rebinding.
        orderInfo = getIntent().getParcelableExtra(PrivateOrderListActivity.AIRPORT_SERVICE_INTENT_DETAIL);

        if (orderInfo != null) {
            serviceManager = AirportServiceManager.getInstance();
            // Binding mUiHandler routes the manager's replies to processResult. onResume binds
            // again so replies reach this screen when it comes back to the front.
            serviceManager.bindUiHandler(mUiHandler);
            otherManager = OtherManager.getInstance();
            refreshView();
            // With an empty id only the data already in the bean is shown, and no progress dialog
            // opens.
            if (!TextUtils.isEmpty(orderInfo.mPrivateOrderId)) {
                showProgressDialog();
                serviceManager.getPrivateOrderDetail(orderInfo.mPrivateOrderId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (serviceManager != null) {
            serviceManager.bindUiHandler(mUiHandler);
        }
        if (otherManager != null) {
            otherManager.bindUiHandler(mUiHandler);
        }
    }

    /**
     * 
     * @Title: refreshView
     * @Description: 刷新界面
     * @return void
     */
    private void refreshView() {
        nameView.setText(orderInfo.mPrivateOrderName);
        // A promotion price above -1 counts as present: the large view shows it and the
        // struck-through view shows the regular price. Otherwise the large view shows the regular
        // price and the struck-through view is hidden.
        if (orderInfo.mPrivateOrderPromotionPrice > -1) {
            promotionPriceView.setText(RegularCheckTools.formatCurrency(orderInfo.mPrivateOrderPromotionPrice));
            priceView.setVisibility(View.VISIBLE);
        } else {
            promotionPriceView.setText(RegularCheckTools.formatCurrency(orderInfo.mPrivateOrderPrice));
            priceView.setVisibility(View.GONE);
        }
        priceView.setText(RegularCheckTools.formatCurrency(orderInfo.mPrivateOrderPrice));
        priceView.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        introduceView.setText(orderInfo.mPrivateOrderInstroduce);
    }

    @Override
    public void processResult(Message msg) {
        // Runs for every message, including image messages that never opened a dialog.
        closeProgressDialog();
        switch (msg.what) {
            case 30004: { // 一对一专属服务详情请求结果
                if (msg.arg1 == 0) {
                    // 成功
                    RKHttpResult result = (RKHttpResult) msg.obj;
                    // The reply is read from the result's values map under "result"; an empty
                    // string skips parsing and leaves the bean as it was.
                    String dDetails = result.values.get("result");
                    if (!TextUtils.isEmpty(dDetails)) {
                        try {
                            JSONObject jsonObject = new JSONObject(dDetails);
                            orderInfo.mPrivateOrderName = jsonObject.getString("title");
                            orderInfo.mPrivateOrderInstroduce = jsonObject.getString("detail");
                            consumeType = jsonObject.getString("consume_type");
                            // 如果价格存在,则赋值给价格属性
                            if (!TextUtils.isEmpty(jsonObject.getString("price"))) {
                                orderInfo.mPrivateOrderPrice = Double.valueOf(jsonObject.getString("price"));
                            }
                            // 如果促销价格存在,则赋值给促销价格属性
                            if (!TextUtils.isEmpty(jsonObject.getString("promotion_price"))) {
                                orderInfo.mPrivateOrderPromotionPrice = Double.valueOf(jsonObject.getString("promotion_price"));
                            }
                            // 如果库存成在,则赋值
                            if (!TextUtils.isEmpty(jsonObject.getString("num"))) {
                                // The stock count decides whether the reserve button shows: "3"
                                // shows it and "0" hides it. An empty num leaves the button as it
                                // was.
                                orderInfo.mPrivateOrderInventory = Float.valueOf(jsonObject.getString("num"));
                                // 如果库存大于0,显示立即预定,反之调用隐藏按钮
                                if (orderInfo.mPrivateOrderInventory > 0) {
                                    reservationButton.setVisibility(View.VISIBLE);
                                } else {
                                    reservationButton.setVisibility(View.GONE);
                                }
                            }
                            String imageString = jsonObject.getString("image");
                            // "image" holds a JSON array encoded as a string, so it is parsed on
                            // its own; each element is again a string-encoded object carrying a
                            // dfs_addr path.
                            JSONArray imgArray = new JSONArray(imageString);
                            otherAttr = jsonObject.getString("other_attr");
                            // The view is redrawn before the images are read, so prices and text
                            // are updated even if the image loop throws.
                            refreshView();
                            if (imgArray != null && imgArray.length() > 0) {
                                for (int i = 0; i < imgArray.length(); i++) {
                                    JSONObject pro = new JSONObject(imgArray.getString(i));
                                    String imgPath = pro.getString("dfs_addr");
                                    // 调用轮播图数据结构
                                    images.add(new String[] { i + "", imgPath, "1", });
                                }
                            }
                        } catch (JSONException e) {
                            // 提示异常
                            e.printStackTrace();
                            // Fields copied before the JSONException stay in the bean, and the
                            // view is redrawn from them before the failure toast.
                            refreshView();
                            OtherUtilities.showToastText(PrivateOrderDatailInfoActivity.this, getString(R.string.getdata_failed));
                        } catch (NumberFormatException e) {
                            // A number that fails to parse keeps whatever was parsed before it,
                            // and no message is shown.
                            e.printStackTrace();
                        }
                    }
                } else if (9999 == msg.arg1 || 9998 == msg.arg1) {
                    OtherUtilities.showToastText(PrivateOrderDatailInfoActivity.this, getString(R.string.getdata_failed));
                } else if (1 == msg.arg1) {
                    OtherUtilities.showToastText(PrivateOrderDatailInfoActivity.this, getString(R.string.network_offline_hint));
                } else {
                    // 错误提示
                    OtherUtilities.showToastText(PrivateOrderDatailInfoActivity.this, getString(R.string.operation_failed));
                }
                // Runs after every detail reply, whether it succeeded or not, so the pager's
                // bottom navigation matches the images now in the list.
                viewPager.initBottomNavView();
                break;
            }
            case 80003: { // 图片下载完成
                for (String[] strings : images) {
                    // msg.obj is compared with each stored path; only the first match is marked,
                    // and the pager is refreshed once.
                    if (strings[1].equals((String) msg.obj)) {
                        strings[2] = "2";
                        viewPager.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result and finishes before the default back handling runs.
            returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }

}
