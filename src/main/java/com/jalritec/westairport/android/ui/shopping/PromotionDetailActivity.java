/*
 * Shows the details of one promotion. onCreate reads the id extra, passes mUiHandler to the
 * shopping manager, requests the promotion and builds an image pager over the shared imageItems
 * list. processResult handles two kinds of message. Message 40009 parses the JSON reply into a
 * PromotionInfoBean, fills the text views, wires the dial button and refills imageItems. Message
 * 80003 marks one downloaded image and refreshes the pager. onResume passes the handler again, to
 * both managers, each time the screen returns to the foreground.
 */
package com.jalritec.westairport.android.ui.shopping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.PromotionInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetailActivity extends BaseActivity {
    // 导城图片
    private CustomViewPager imageViewPager;
    // 导城图片列表：序号、URL、状态
    private List<String[]> imageItems = new ArrayList<String[]>();
    private PromotionInfoBean promotionInfo;
    private String promotionId;
    private ShoppingManager shoppingManager;
    private OtherManager otherManager;
    private TextView promotionText;
    private TextView dinerName;
    private TextView dinerAddress;
    private TextView dinerPhone;
    private ImageView callDinerPhoneView;
    private String shoppingPhone;
    private LinearLayout promotionDetailContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_details);
        Intent intent = getIntent();
        // If the extra is absent this is null, and it is still passed to the request below
        // unchanged.
        promotionId = intent.getStringExtra("intent_key_id");
        initViews();
        shoppingManager = ShoppingManager.getInstance();
        shoppingManager.bindUiHandler(mUiHandler);
        otherManager = OtherManager.getInstance();
        // 获取导城详细信息
        shoppingManager.getPromotionInfo(promotionId);

        // The pager is built after the request is sent and holds the same imageItems list. That
        // list is empty until the reply is parsed, and processResult fills it in place rather than
        // replacing it.
        imageViewPager = new CustomViewPager(this, imageItems, R.drawable.img_default, new Intent(this, ShowImageActivity.class));
        promotionDetailContainer.addView(imageViewPager);
        // 初始化底部小圆点
        imageViewPager.initBottomNavView();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.titlezone_title)).setText(R.string.Catering_shopping_activity_text);
        ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(mExitListener);
        callDinerPhoneView = (ImageView) findViewById(R.id.calldinerphone);
        promotionText = (TextView) findViewById(R.id.promotetext);
        dinerName = (TextView) findViewById(R.id.dinername);
        dinerAddress = (TextView) findViewById(R.id.dineraddress);
        dinerPhone = (TextView) findViewById(R.id.dinerphone);
        promotionDetailContainer = (LinearLayout) findViewById(R.id.promotion_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // otherManager gets the handler only here, not in onCreate.
        shoppingManager.bindUiHandler(mUiHandler);
        otherManager.bindUiHandler(mUiHandler);
        imageViewPager.initBottomNavView();
    }

    @Override
    public void processResult(Message msg) {
        // Runs for every message, including image-download notices, so any open progress dialog is
        // dismissed either way.
        closeProgressDialog();
        switch (msg.what) {
        // 获取导城详细信息
        case 40009:
            // An arg1 of 0 means the request succeeded; any other value selects one of the error
            // toasts in the else branch.
            if (msg.arg1 == 0) {
                String data = (String) msg.obj;
                // A new bean is created even when data is empty. In that case nothing is filled
                // and the views keep whatever text they had.
                promotionInfo = new PromotionInfoBean();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObjectTemp = new JSONObject(data);
                        // info, image and merchant each hold JSON as a string, so they are read
                        // with getString and parsed again. A missing key throws JSONException.
                        // Views already set before the throw keep their new text, and the failure
                        // toast is shown.
                        JSONObject jsonObjectIndo = new JSONObject(jsonObjectTemp.getString("info"));
                        JSONArray jsonArrayImage = new JSONArray(jsonObjectTemp.getString("image"));
                        JSONObject jsonObjectMch =new JSONObject(jsonObjectTemp.getString("merchant")); 
                        
                        promotionInfo.mPromotionId = jsonObjectIndo.getString("id");
                        promotionInfo.mPromotionName = jsonObjectIndo.getString("name");
                        promotionInfo.mPromotiontext=jsonObjectIndo.getString("text");
                        promotionText.setText(promotionInfo.mPromotiontext);
                        
                        promotionInfo.mShoppingID = jsonObjectMch.getString("id");
                        promotionInfo.mShoppingName = jsonObjectMch.getString("name");
                        promotionInfo.mShoppingAddress = jsonObjectMch.getString("addr");
                        promotionInfo.mShoppingPhone = jsonObjectMch.getString("phone");

                        dinerName.setText(promotionInfo.mShoppingName);
                        dinerAddress.setText(promotionInfo.mShoppingAddress);
                        dinerPhone.setText(promotionInfo.mShoppingPhone);
                        // The phone number is copied into this field so the click listener below
                        // can read it later.
                        shoppingPhone=promotionInfo.mShoppingPhone;

                        callDinerPhoneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The trimmed value is stored back into the field. For example, "
                                // 123 " dials tel:123, while a blank number does not open the
                                // dialer.
                                shoppingPhone=shoppingPhone.trim();
                                if (!TextUtils.isEmpty(shoppingPhone)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shoppingPhone));
                                    startActivity(intent);
                                }
                            }
                        });
                        
                        // An empty image array leaves the previous list untouched. A non-empty one
                        // replaces it; for example, two URLs become ["0",url0,"1"] and
                        // ["1",url1,"1"].
                        if (jsonArrayImage.length() > 0) {
                            imageItems.clear();
                            for (int i = 0; i < jsonArrayImage.length(); i++) {
                                String[] item = new String[] { new StringBuilder(String.valueOf(i)).toString(),
                                        jsonArrayImage.getString(i), "1" };
                                imageItems.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        OtherUtilities.showToastText(PromotionDetailActivity.this, getString(R.string.getdata_failed));
                    }
                }
            } else {
                // Codes 9999, 9998 and 1023 show the get-data-failed toast, 1 shows the offline
                // hint, and any other code shows the operation-failed text.
                if ((9999 == msg.arg1) || (9998 == msg.arg1)
                        || (1023 == msg.arg1)) {
                    OtherUtilities.showToastText(PromotionDetailActivity.this, getString(R.string.getdata_failed));
                } else if (1 == msg.arg1) {
                    OtherUtilities.showToastText(PromotionDetailActivity.this, getString(R.string.network_offline_hint));
                } else {
                    OtherUtilities.showToastText(PromotionDetailActivity.this, getString(R.string.operation_failed));
                }
            }
            // 初始化底部小圆点
            imageViewPager.initBottomNavView();
            break;
        // 图片下载完成
        case 80003:
            // obj carries the downloaded image's URL. Only the first item with that URL is marked.
            // If no item matches, nothing changes and the pager is not refreshed.
            String imageUrl = (String) msg.obj;
            for (String[] item : imageItems) {
                if (item[1].equals(imageUrl)) {
                    item[2] = "2";
                    imageViewPager.notifyDataSetChanged();
                    break;
                }
            }
            break;
        default:
            break;
        }
    }
}
