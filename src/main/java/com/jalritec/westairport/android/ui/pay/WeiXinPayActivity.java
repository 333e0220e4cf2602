/*
 * Sends one WeChat pay request built from a JSON string in the WEI_XIN_PAY_INFO extra, then closes
 * at once. readPayInfo fills seven string fields from the JSON, and sendPayRequest copies them
 * into a PayReq, registers the JSON's appid and sends the request. This activity waits for no
 * result of its own.
 */
package com.jalritec.westairport.android.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalritec.westairport.android.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayActivity extends Activity {
	
	private IWXAPI api;
	
	/**
	 * These stay empty strings when the extra is missing or the JSON cannot be parsed, and the
	 * request is still sent with them.
	 */
	private String appId = "";
	private String nonceStr = "";
	private String packageValue = "";
	private String partnerId = "";
	private String prepayId = "";
	private String sign = "";
	private String timestamp = "";
	
	public static final String WEI_XIN_PAY_INFO = "wei_xin_pay_info";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_xin_pay);
		
		readPayInfo();
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		sendPayRequest();
	}
	
	private void readPayInfo(){
		Intent intent = getIntent();
		String payInfo = intent.getStringExtra(WEI_XIN_PAY_INFO);
		if(!TextUtils.isEmpty(payInfo)){
			parsePayInfo(payInfo);
		}
	}
	
	private void parsePayInfo(String payInfo){
		try {
			// getString throws on a missing key, so parsing stops at the first absent key; fields
			// read before it keep their values and later ones stay empty.
			JSONObject payInfoObject = new JSONObject(payInfo);
			appId = payInfoObject.getString("appid");
			partnerId = payInfoObject.getString("partnerid");
			prepayId = payInfoObject.getString("prepayid");
			packageValue = payInfoObject.getString("package");
			nonceStr = payInfoObject.getString("noncestr");
			timestamp = payInfoObject.getString("timestamp");
			sign = payInfoObject.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private void sendPayRequest() {
         PayReq req = new PayReq();
         req.appId = appId;
         req.partnerId = partnerId;
         req.prepayId = prepayId;
         req.nonceStr = nonceStr;
         req.timeStamp = timestamp;
         req.packageValue = packageValue;
         req.sign = sign;
         
         // Registers the appid taken from the JSON, which may differ from the id given when api
         // was created in onCreate.
         api.registerApp(appId);
         api.sendReq(req);
         
         // Finishing right after sending means this screen keeps no state for the payment's
         // outcome.
         finish();
    }
}
