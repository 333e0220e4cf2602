/*
 * Runs one Alipay payment for an order string passed in the launching intent and routes the
 * outcome to the next screen. onCreate reads the PAY_INFO and PAY_RESULT_FROM extras, then pay()
 * calls the SDK's PayTask on a worker thread and posts the raw result string to a main-thread
 * Handler. The handler parses it with PayResult. Status 9000 opens PayResultActivity as success,
 * 6001 returns a cancel marker to the caller, and anything else opens PayResultActivity as
 * failure. getOrderInfo, getSignType and sign build a quoted key=value order string and its
 * signature from the class constants.
 */
package com.jalritec.westairport.android.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.pay.util.SignUtils;

public class AlipayActivity extends Activity {
	
	//商户PID
	public static final String PARTNER = "";
	//商户收款账号
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "UTF-8";
	//支付宝公钥
	public static final String RSA_PUBLIC = "";
	
	private String payResultFrom;
	private Intent intent;
	/**
	 * Message code the worker thread uses when posting the pay result to handler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private String payInfo = "";
	
	public static final String PAY_INFO = "pay_info";
	public static final String USER_OPERATION_TYPE = "user_operation_type";
	public static final String USER_OPERATION_TYPE_CANCLE = "user_operation_type_cancle";
	
	/**
	 * Created during activity construction, so it runs on the main thread and may start activities
	 * and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// A missing or empty result leaves the status null, which matches neither 9000 nor
				// 6001 and so falls through to failure.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					Intent intent = new Intent(AlipayActivity.this,PayResultActivity.class);
					intent.putExtra(PayResultActivity.PAY_RESULT, PayResultActivity.PAY_RESULT_SUCCESS);
					intent.putExtra(PayResultActivity.PAY_RESULT_FROM, payResultFrom);
					AlipayActivity.this.startActivity(intent);
					AlipayActivity.this.finish();
				} else if (TextUtils.equals(resultInfo, "6001")){
					// Only the cancel case reports back through setResult, reusing the launching
					// intent with USER_OPERATION_TYPE set to USER_OPERATION_TYPE_CANCLE under
					// RESULT_OK. Success and failure hand off to PayResultActivity instead.
					intent.putExtra(USER_OPERATION_TYPE, USER_OPERATION_TYPE_CANCLE);
					setResult(RESULT_OK, intent);
					OtherUtilities.showToastText(AlipayActivity.this, getString(R.string.user_cancle_pay));
					AlipayActivity.this.finish();
				} else {
					Intent intent = new Intent(AlipayActivity.this,PayResultActivity.class);
					intent.putExtra(PayResultActivity.PAY_RESULT, PayResultActivity.PAY_RESULT_FAIL);
					intent.putExtra(PayResultActivity.PAY_RESULT_FROM, payResultFrom);
					AlipayActivity.this.startActivity(intent);
					AlipayActivity.this.finish();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);

		readIntentExtras();
		
		pay();
	}
	
	private void readIntentExtras(){
		intent = getIntent();
		payInfo = intent.getStringExtra(PAY_INFO);
		payResultFrom = intent.getStringExtra(PayResultActivity.PAY_RESULT_FROM);
	}
	
	public void pay() {
		
		// PayTask.pay blocks until the user finishes paying, so it runs off the main thread; its
		// result returns to the UI only through handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				if (!TextUtils.isEmpty(payInfo)) {
					PayTask alipay = new PayTask(AlipayActivity.this);
					// 调用支付接口，获取支付结果
					String resultInfo = alipay.pay(payInfo);
	
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = resultInfo;
					handler.sendMessage(msg);
				}	
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		
		// An empty or missing PAY_INFO ends the activity at once; the worker thread then does
		// nothing, since it checks the same condition.
		if (TextUtils.isEmpty(payInfo)) {
			this.finish();
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径

		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined with &. For example, subject A and
		// price 0.01 give ...&subject="A"&body=...&total_fee="0.01"..., followed by the fixed
		// service, payment_type, charset, timeout and return fields.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Gives sign_type="RSA", quoted in the same style as the order fields.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
	 */
	class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		/**
		 * Splits the raw string on semicolons and takes each field's value from between key={ and
		 * the last closing brace. For resultStatus={9000};memo={};result={x}, this gives status
		 * 9000, an empty memo and result x. Empty input leaves all three fields null.
		 */
		public PayResult(String rawResult) {
			
			if (TextUtils.isEmpty(rawResult))
				return;
			
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = extractValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = extractValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = extractValue(resultParam, "memo");
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
		}
		
		/**
		 * A piece without a closing brace makes substring throw an index exception.
		 */
		private String extractValue(String content, String key) {
			String prefix = key + "={";
			return content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}

		/**
		 * @return the resultStatus
		 */
		public String getResultStatus() {
			return resultStatus;
		}
	}
}
