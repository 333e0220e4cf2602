/*
 * Starts the UnionPay payment control with the order string from the PAY_INFO extra. It then turns
 * the pay_result string returned to onActivityResult into the next step. Success or fail opens
 * PayResultActivity. Cancel returns the same cancel marker AlipayActivity uses to the caller and
 * shows a toast.
 */
package com.jalritec.westairport.android.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayActivity extends Activity {

	private String payResultFrom;
	private Intent intent;
	private String payMode = "00"; // "01":银联模拟                        "00"：银联正式环境     

	String payInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_pay);
		
		intent = getIntent();
		payInfo = intent.getStringExtra(AlipayActivity.PAY_INFO);
		payResultFrom = getIntent().getStringExtra(PayResultActivity.PAY_RESULT_FROM);
		
		UPPayAssistEx.startPayByJAR(UnionPayActivity.this, PayActivity.class,
				null, null, payInfo, payMode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Matching ignores case. A null result intent, or a pay_result that is none of the three
		// words, leaves this activity open with nothing new shown.
		if (data != null) {
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			
			Intent intent = new Intent(UnionPayActivity.this,PayResultActivity.class);
			
			if (str.equalsIgnoreCase("success")) {
				intent.putExtra(PayResultActivity.PAY_RESULT, PayResultActivity.PAY_RESULT_SUCCESS);
				startActivity(intent);
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				intent.putExtra(PayResultActivity.PAY_RESULT, PayResultActivity.PAY_RESULT_FAIL);
				startActivity(intent);
				finish();
			} else if (str.equalsIgnoreCase("cancel")) {
				// Cancel reuses the new intent as the result data instead of starting it.
				intent.putExtra(AlipayActivity.USER_OPERATION_TYPE, AlipayActivity.USER_OPERATION_TYPE_CANCLE);
				setResult(RESULT_OK, intent);
				OtherUtilities.showToastText(UnionPayActivity.this, getString(R.string.user_cancle_pay));
				finish();
			}
		}
	}
}
