/*
 * Shows the outcome of a payment passed in the PAY_RESULT extra and offers two ways out. On
 * success it also closes the order confirmation screen. When the purchase came from the shopping
 * cart, it also closes that screen, empties the cart, blanks the stored cart order id and resets
 * the isFromCart flag. onCreate must call requireLogin first, because it looks up the views that
 * bindListeners and showResult then use.
 */
package com.jalritec.westairport.android.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.OrderConfirmationActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.shopping.ShoppingCartActivity;

public class PayResultActivity extends BaseActivity implements OnClickListener {

	private ImageView resultImage;
	private TextView resultText;
	private Button againButton;
	private Button lookOrderButton;
	
	private String payResult;
	
	public static final String PAY_RESULT = "pay_result";
	public static final String PAY_RESULT_FAIL = "pay_result_fail";
	public static final String PAY_RESULT_SUCCESS = "pay_result_fail_success";
	
	public static final String PAY_RESULT_FROM = "pay_result_from";
	public static final String PAY_RESULT_FROM_CART = "pay_result_from_cart";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		requireLogin();
		
		bindListeners();
		
		showResult();
	}
	
	/**
	 * Shows the back button wired to mExitListener, sets the title, and caches the image, text and
	 * two buttons of the result area.
	 */
	private void requireLogin(){
		
		ImageButton returnBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(mExitListener);

		TextView titleText = (TextView) findViewById(R.id.titlezone_title);
		titleText.setText(R.string.pay_result_title);
		
		resultImage = (ImageView)findViewById(R.id.pay_result_img);
		resultText = (TextView)findViewById(R.id.pay_result_text);
		againButton = (Button)findViewById(R.id.pay_result_again);
		lookOrderButton = (Button)findViewById(R.id.pay_result_look_order);
	}
	
	private void bindListeners(){
		
		againButton.setOnClickListener(this);
		lookOrderButton.setOnClickListener(this);
	}
	
	private void showResult(){
		Intent intent = getIntent();
		payResult = intent.getStringExtra(PAY_RESULT);
		
		// Comparing from the constant side tolerates a missing extra; any value other than the two
		// constants leaves the layout's default image and text unchanged.
		if(PAY_RESULT_FAIL.equals(payResult)){
			resultImage.setImageResource(R.drawable.pay_result_fail);
			resultText.setText(R.string.pay_result_fail);
		}else if(PAY_RESULT_SUCCESS.equals(payResult)){
			resultImage.setImageResource(R.drawable.pay_result_success);
			resultText.setText(R.string.pay_result_success);
			
			//finish预订确认界面
			if(null!=OrderConfirmationActivity.getInstance()){
				OrderConfirmationActivity.getInstance().finish();
			}
			
			// The flag is cleared after the cleanup so a later payment not made from the cart does
			// not repeat it.
			if(ShoppingCartActivity.isFromCart){
				//finish购物车界面
				if(null!=ShoppingCartActivity.getInstance()){
					ShoppingCartActivity.getInstance().finish();
				}
				//清空购物车状态
				ShoppingManager.getInstance().clearCart();
				//清除cart订单id
				AirportApp.config.put("cart_order_id", "");
				//设置购物车预订标记为false
				ShoppingCartActivity.isFromCart = false;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			// Try again just closes this screen, returning to whatever lies beneath it.
			case R.id.pay_result_again:
				finish();
				break;
			case R.id.pay_result_look_order:
				//跳转到订单主页
				OrderManager.getInstance().enterOrderMainUi();
				finish();
				break;
		}
		
	}

	/**
	 * Left empty, since this screen reacts to no messages.
	 */
	@Override
	public void processResult(Message msg) {
		
	}
}
