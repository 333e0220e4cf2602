/*
 * Receives WeChat pay results. Each launching or re-delivered intent goes to IWXAPI.handleIntent,
 * which calls back onReq or onResp on this activity. onResp acts only on pay responses: on success
 * or failure it opens PayResultActivity with a result extra, and on user cancel it returns an
 * extra to the caller and shows a toast.
 */
package com.jalritec.westairport.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.pay.PayResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI wxApi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes getIntent in onResp return the newest one, which the
		// cancel branch sends back.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		Intent data = new Intent(this, PayResultActivity.class);
		// 5: pay command type
		if (resp.getType() == 5) {
			if(resp.errCode == 0){
                data.putExtra("pay_result", "pay_result_fail_success");
                startActivity(data);
				finish();
			}else if(-2 == resp.errCode){
				Intent intent = getIntent();
				intent.putExtra("user_operation_type", "user_operation_type_cancle");
				setResult(-1, intent);
				finish();
				OtherUtilities.showToastText(this, getString(R.string.user_cancle_pay));
			}else{
                data.putExtra("pay_result", "pay_result_fail");
                startActivity(data);
				finish();
			}
		}
	}
	
}
