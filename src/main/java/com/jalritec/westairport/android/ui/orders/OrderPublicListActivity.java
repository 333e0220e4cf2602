/*
 * Shows the signed-in user's orders of one type, passed in the launching Intent, filtered by a
 * status tab, and launches order detail and payment screens. onCreate finds the views and then
 * attaches listeners, and onResume starts a load through the shared OrderManager. Tab changes,
 * pull-to-refresh and an OK result from the detail screen all call getMyOrder with orderType and
 * mCurrStatus. processResult receives the manager's reply through the bound UI handler and refills
 * the list, or toasts an error. It also handles pay-info replies by opening the payment screen
 * that mPayType selects.
 */
package com.jalritec.westairport.android.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.OrderBaseInfoBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.orders.adapter.OrderPublicListAdapter;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.HashMap;
import java.util.List;

public class OrderPublicListActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener
{
	public static final String ORDER_TYPE_KEY = "order_type_key";

	private RadioGroup radioGroup;
	
	private CustomPullToRefreshView pullToRefreshView;
	
	private ListView listView;
	
	private LinearLayout noDataLayout;
	
	private OrderPublicListAdapter adapter;
	
	private IndexedList orders;
	
	private OrderManager orderManager;
	
	private OtherManager otherManager;
	
	// Order status filter for each tab: all, unpaid, unconsumed, unevaluated, refund
	public static int[] mStatus=new int[]{0,1,2,3,4};

	/**
	 * Static, so every instance shares it. It always holds one of the mStatus values, is reset to
	 * 0 ("all") on each create, and is sent with every getMyOrder call.
	 */
	public static int mCurrStatus;
	
	/**
	 * mTabIds, mTexts and mStatus are parallel by index, so tab i gets label mTexts[i] and filters
	 * by mStatus[i].
	 */
	public static int[] mTabIds=new int[]{R.id.item_left_bnt,R.id.item_middle_bnt1,R.id.item_middle_bnt2,R.id.item_middle_bnt3,R.id.item_right_bnt};
	
	public static int[] mTexts=new int[]{R.string.order_status_all,R.string.order_status_unpay,R.string.order_status_unconsumption,R.string.order_status_unevaluate,R.string.order_status_refund};

	private int orderType;
	
	private OrderBaseInfoBean selectedOrder;
	
	private Intent intent;
	
	/**
	 * Read when a pay-info reply arrives, to choose the payment screen. The values are listed in
	 * the comment inside processResult.
	 */
	public static String mPayType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_public_list);
		mustLoginOnCurrUi=true;
		// Defaults to 0 when the extra is missing, so no title branch matches and the layout's own
		// title stays.
		orderType=getIntent().getIntExtra(ORDER_TYPE_KEY, 0);
		// Must run before initListeners, because it looks up the radioGroup, pullToRefreshView and
		// listView that initListeners dereferences.
		requireLogin();
		initListeners();
		
		orderManager=OrderManager.getInstance();
		// OrderManager is a singleton, so results are delivered to whichever screen bound its
		// handler last.
		orderManager.bindUiHandler(mUiHandler);
		
		otherManager=OtherManager.getInstance();
		otherManager.bindUiHandler(mUiHandler);
		
		orders=new IndexedList();	
		// The adapter keeps a reference to orders, and handleOrderList refills that same instance
		// instead of replacing it.
		adapter=new OrderPublicListAdapter(OrderPublicListActivity.this,orders,1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void requireLogin()
	{
		TextView titleTextView=(TextView)findViewById(R.id.titlezone_title);
		// Order type: 1 catering, 4 service, 2 shopping
		if(1==orderType)
		{
			titleTextView.setText(R.string.order_type_catering);
		}
		else if(4==orderType)
		{
			titleTextView.setText(R.string.order_type_server);
		}
		else if(2==orderType)
		{
		    titleTextView.setText(R.string.order_type_shopping);
		}
		
		ImageButton leftButton=(ImageButton)findViewById(R.id.titlezone_returnimgbtn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(mExitListener);
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		pullToRefreshView=(CustomPullToRefreshView)findViewById(R.id.order_pulltorefreshview);
		listView=(ListView)findViewById(R.id.order_listview);
	    
		noDataLayout=(LinearLayout)findViewById(R.id.nodata);
		
		for(int i=0;i<mTabIds.length;i++)
		{
			RadioButton tab=(RadioButton)findViewById(mTabIds[i]);
			tab.setText(getString(mTexts[i]));
			tab.setVisibility(View.VISIBLE);
		}
		// The radio listener is not attached yet, so checking the "all" tab here triggers no load.
		// The first load comes from onResume.
		mCurrStatus=0;
		RadioButton allStatusTab=(RadioButton)findViewById(R.id.item_left_bnt);
		allStatusTab.setChecked(true);
		updateTabs();
	}

	private void initListeners()
	{
		pullToRefreshView.setOnCustomPullToRefreshListener(this);
		pullToRefreshView.setEnableHeaderRefresh(true);
		pullToRefreshView.setEnableFooterRefresh(false);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
			  // Example: with mCurrStatus 0, tapping item_middle_bnt2 skips the return at i=0
			  // because the ids differ, sets mCurrStatus to 2 at i=2, then reloads. When the
			  // checked tab already matches the current status, the early return stops a second
			  // load, for instance from callbacks raised by updateTabs.
			  for(int i=0;i<mTabIds.length;i++)
			  {
				  if(mStatus[i]==mCurrStatus&&mTabIds[i]==checkedId)
				  {
					  return;
				  }
				  if(mTabIds[i]==checkedId)
				  {
					  mCurrStatus=mStatus[i];
				  }
			  }
			  refreshOrders();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Uses the list position directly as the index into orders.
				selectedOrder=(OrderBaseInfoBean)orders.get(position);
				intent=new Intent(OrderPublicListActivity.this,OrderDetailActivity.class);
				intent.putExtra("intent_order_id_key", selectedOrder.mOrderId);
				intent.putExtra("intent_order_type_key", "intent_order_type_public");
				intent.putExtra("intent_order_service_type_key", selectedOrder.mServiceType);
				// Only catering (1) and shopping (2) add seller_detail_type, so service orders (4)
				// open the detail screen without it.
				if(1==orderType)
				{
					intent.putExtra("seller_detail_type", "seller_detail_from_food");
				}
				else if(2==orderType)
				{
					intent.putExtra("seller_detail_type", "seller_detail_from_shopping");
				}
				// Request code 0 is the one onActivityResult reloads on.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	
	private void loadOrders()
	{
		showProgressDialog();
		// The reply arrives asynchronously as a 70002 message in processResult, which closes this
		// progress dialog.
		orderManager.getMyOrder(orderType,mCurrStatus); 
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebound on every resume, because another screen may have bound the shared managers to
		// its own handler in the meantime.
		orderManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		// When signed out, no request is made and only the empty-data layout shows.
		if(AccountManager.getInstance().hasLogin())
		{
			loadOrders();
		}
		else
		{
			pullToRefreshView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateTabs()
	{
		for(int i=0;i<mTabIds.length;i++)
		{
			RadioButton tab=(RadioButton)findViewById(mTabIds[i]);
			if(mCurrStatus==mStatus[i])
			{
				tab.setChecked(true);
			}
			else
			{
				tab.setChecked(false);
			}
		}
	}
	
	private void refreshOrders()
	{
		updateTabs();
		loadOrders();
	}
		
	@Override
	public void onCustomHeaderRefresh()
	{
		loadOrders();
	}

	@Override
	public void onCustomFooterRefresh()
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen returned RESULT_OK with a non-null Intent. Any other
		// result leaves the list as it was.
		if(RESULT_OK==resultCode&&null!=data)
		{
			switch(requestCode)
			{
			  case 0:
				showProgressDialog();
			    orderManager.getMyOrder(orderType,mCurrStatus);
			    break;
			  default:
		    	break;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void handleOrderList(final Message msg)
	{
		List<OrderBaseInfoBean> orderList=(List<OrderBaseInfoBean>)msg.obj;
		// Clear and addAll on the adapter's own list, then notify, so the ListView redraws with
		// the new rows.
		orders.clear();
		orders.addAll(orderList);
		adapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void processResult(Message msg)
	{
		switch(msg.what)
		{
		// arg1 0 means success with the order list in obj, 1 means offline, and anything else is a
		// generic failure.
		case 70002:
			closeProgressDialog();
			if(0==msg.arg1)
			{
 				handleOrderList(msg);
			}
			else if(1==msg.arg1)
			{
				OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.network_offline_hint));
			}
			else
			{
				OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.operation_failed));
			}
			// Runs on every outcome, so the pull-to-refresh header never stays spinning after a
			// failure.
			pullToRefreshView.notifyHeaderRefreshFinished();
			// Visibility depends on what orders now holds. After a failure the earlier list is
			// untouched, so previously loaded rows stay visible.
			if(0!=orders.size())
			{
				pullToRefreshView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			else
			{
				pullToRefreshView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 70009:
			closeProgressDialog();
			if(0==msg.arg1)
			{
				HashMap<String, String> payInfoHashMap=(HashMap<String, String>)msg.obj;
				String payInfo=payInfoHashMap.get("pay_info");
				// Pay type: "1" UnionPay, "2" Alipay, "3" WeChat Pay
				if("1".equals(mPayType))
				{
					// UnionPay is given the "serial" value under the "pay_info" extra, while
					// Alipay receives the map's pay_info string.
					String serial=payInfoHashMap.get("serial");
					Intent testIntent=new Intent(OrderPublicListActivity.this,UnionPayActivity.class);
					testIntent.putExtra("pay_info", serial);
					startActivity(testIntent);
				}
				else if("2".equals(mPayType))
				{
					Intent al = new Intent(OrderPublicListActivity.this, AlipayActivity.class);
					al.putExtra("pay_info", payInfo);
					startActivity(al);
				}
				else if("3".equals(mPayType))
				{
					// WeChat Pay reads a different extra key from the other two screens. An
					// mPayType outside "1" to "3" opens no screen.
					Intent wctengpayIntent=new Intent(OrderPublicListActivity.this,WeiXinPayActivity.class);
					wctengpayIntent.putExtra("wei_xin_pay_info",payInfo);
					startActivity(wctengpayIntent);
				}
			}
			else
			{
				// Each listed arg1 code maps to its own toast. 1 means offline, and any other
				// nonzero code gets the generic failure text.
				if(1009==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.order_confirmation_user_banned));
				}
				else if(1014==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_un_ground));
				}
				else if(1015==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_already_uncarry));
				}
				else if(1016==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_presell_not_start));
				}
				else if(1017==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_presell_end));
				}
				else if(1018==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_presell_cancel));
				}
				else if(1019==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.goods_operation_time_out));
				}
				else if(1027==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.order_number_invalid));
				}
				else if(1028==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.order_goods_not_enough));
				}
				else if(1029==msg.arg1)
				{
					OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.order_other_error));
				}
				else if(1==msg.arg1)
				{
				  OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.network_offline_hint));
			    }
			    else
			    {
			    	OtherUtilities.showToastText(OrderPublicListActivity.this,getString(R.string.operation_failed));
			    }
			}
			break;
		case 80003:
			// Only redraws the rows from the current orders, without reloading. Nonzero arg1 is
			// ignored.
			if(0==msg.arg1)
			{
			  adapter.notifyDataSetChanged();
		    }
			break;
		default:
			break;
		}
	}
}
