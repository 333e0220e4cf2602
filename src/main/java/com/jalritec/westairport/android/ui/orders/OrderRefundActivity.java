/*
 * Lets a signed-in user request a refund for one order, whose id, price and status come from the
 * launching Intent. The user picks a reason from a dialog built from
 * StaticDatas.getRefundCauseType, enters a description, and edits the prefilled amount unless the
 * status is 2. Submitting checks the description, then the amount, then calls
 * OrderManager.applyFefund. The 70004 reply arrives through processResult, which finishes the
 * screen on success.
 */
package com.jalritec.westairport.android.ui.orders;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;

import java.util.List;

public class OrderRefundActivity extends BaseActivity
{
    public static final String INTENT_ORDER_ID_KEY="intent_order_id_key";
	
	public static final String INTENT_ORDER_PRICE_KEY="intent_order_price_key";
	
	public static final String INTENT_ORDER_STATUS="intent_order_status";
	
    private LinearLayout causeLayout;
	
	private TextView causeText;
	
	private EditText contentEdit;
	
	private EditText priceEdit;
	
	private Button submitButton;
	
	private String orderId;
	
	private double orderPrice;
	
	private int orderStatus;
	
	/**
	 * Sent as the cause code. It stays 1 until the user picks an entry in the cause dialog, which
	 * replaces it with that entry's parsed code.
	 */
	private int refundCause = 1;
	
	private OrderManager orderManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_refund_price);
		mustLoginOnCurrUi=true;
		orderId=getIntent().getStringExtra(INTENT_ORDER_ID_KEY);
		// Defaults to 0 if the extra is missing. No amount can then pass the range check, since it
		// must be both above 0 and at most 0.
		orderPrice=getIntent().getDoubleExtra(INTENT_ORDER_PRICE_KEY, 0);
		orderStatus=getIntent().getIntExtra(INTENT_ORDER_STATUS, 0);
		requireLogin();
		initListeners();
		orderManager=OrderManager.getInstance();
		orderManager.bindUiHandler(mUiHandler);
	}
	
	private void requireLogin()
	{
		TextView titleTextView=(TextView)findViewById(R.id.titlezone_title);
		titleTextView.setText(getString(R.string.order_ope_applyrefund));
		
		ImageButton leftButton=(ImageButton)findViewById(R.id.titlezone_returnimgbtn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(mExitListener);
		causeLayout=(LinearLayout)findViewById(R.id.order_refund_cause_linear);
		causeText=(TextView)findViewById(R.id.order_refund_cause);
		contentEdit=(EditText)findViewById(R.id.order_refund_content_edit);
		priceEdit=(EditText)findViewById(R.id.order_refund_price);
		// Prefills the full order price and puts the cursor at the end of the text.
		priceEdit.setText(getString(R.string.order_price_edittext, orderPrice));
		priceEdit.setSelection(priceEdit.getText().toString().trim().length());
		submitButton=(Button)findViewById(R.id.order_refund_combit_bnt);
		// Each cause entry is a String[] with the code at [0] and the label at [1]. The label of
		// entry 0 is shown first.
		causeText.setText(((String[])StaticDatas.getRefundCauseType().get(0))[1]);
		priceEdit.setText(getString(R.string.order_price_edittext, orderPrice));
		// The refund amount cannot be edited for orders in status 2
		if(2==orderStatus)
		{
			priceEdit.setEnabled(false);
		}
		else
		{
			priceEdit.setEnabled(true);
		}
	}
	
	private void initListeners()
	{
		causeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showRefundCauseDialog();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The description is checked before the amount, so an empty description is
				// reported first even when the amount is also invalid.
				String content=contentEdit.getText().toString().trim();
				if(TextUtils.isEmpty(content))
				{
					OtherUtilities.showToastText(OrderRefundActivity.this, getString(R.string.order_refund_content_format_error));
					contentEdit.requestFocus();
				}
				else
				{
					// The amount must pass RegularCheckTools.checkPrice, which short-circuits
					// before Double.valueOf parses it, and must satisfy 0 < amount <= orderPrice.
					// Example: with orderPrice 50, "60" and "0" are rejected, and "30" passes if
					// checkPrice accepts it.
					String price=priceEdit.getText().toString().trim();
					if(TextUtils.isEmpty(price))
					{
						OtherUtilities.showToastText(OrderRefundActivity.this, getString(R.string.order_input_refund_price));
						priceEdit.requestFocus();
					}
					else if(!(RegularCheckTools.checkPrice(price) && 0<Double.valueOf(price) && Double.valueOf(price)<=orderPrice))
					{
						OtherUtilities.showToastText(OrderRefundActivity.this, getString(R.string.order_refund_price_format_error));
						priceEdit.requestFocus();
					}
					else
					{
						showProgressDialog();
						// The trimmed text is sent as typed, not the parsed double.
						orderManager.applyFefund(orderId, price,refundCause, content);
					}
				}
			}
		});
	}
	
	private void showRefundCauseDialog()
	{
		final List<String[]> causeTypes=StaticDatas.getRefundCauseType();		
		View view=getLayoutInflater().inflate(R.layout.select_info_listview, null);
		ListView listView=(ListView)view.findViewById(R.id.select_info_listview);
		SelectInfoAdapter adapter=new SelectInfoAdapter(OrderRefundActivity.this,causeTypes);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		final CustomDialog dialog=new CustomDialog.Builder(OrderRefundActivity.this)
									.setTitle(getString(R.string.order_select_refund_cause))
									.setContentView(view)
									.create();
		dialog.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
			{
				// Parses the code at [0] with Integer.valueOf, so a non-numeric code would throw
				// here.
				refundCause=Integer.valueOf(causeTypes.get(position)[0]);
				causeText.setText(causeTypes.get(position)[1]);
				dialog.dismiss();
			}	
		});

		// Lets back or an outside tap close the dialog without changing the chosen cause.
		dialog.setCancelable(true);
	}
	
	@Override
	public void processResult(final Message msg)
	{
		// Closes the progress dialog for any message, including ones this screen does not handle.
		closeProgressDialog();
		switch(msg.what)
		{
		case 70004:
			closeProgressDialog();
			if(0==msg.arg1)
			{
				OtherUtilities.showToastText(OrderRefundActivity.this, getString(R.string.order_refund_success));
				// Leaves the screen only on success. On failure the form stays so the user can
				// retry.
				finish();
			}
			else
			{
				if(1==msg.arg1)
				{
					OtherUtilities.showToastText(OrderRefundActivity.this,getString(R.string.network_offline_hint));
				}
				else
				{
					OtherUtilities.showToastText(OrderRefundActivity.this,getString(R.string.operation_failed));
				}
			}
			break;
		default:
			break;
		}
	}
}
