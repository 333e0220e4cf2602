/*
 * Binds each order in an IndexedList to an order_publiclist_item row showing logo, goods name,
 * total price, quantity, status text, refund text and one operation button. The listType given at
 * construction, together with static fields read from OrderPublicListActivity or
 * OrderFreedomListActivity (mCurrStatus, mCurrTag), decides which status text and button each row
 * gets. Pressing the button on an unpaid order (status 1) opens a payment-method dialog. The
 * chosen code is written to the host activity's static mPayType and then sent through
 * OrderManager.commitOrderById. On an order with status 3 the button starts OrderEvaluateActivity.
 * Rows are recycled, and a ViewHolder kept in each view's tag avoids repeated view lookups.
 */
package com.jalritec.westairport.android.ui.orders.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.OrderBaseInfoBean;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.orders.OrderEvaluateActivity;
import com.jalritec.westairport.android.ui.orders.OrderFreedomListActivity;
import com.jalritec.westairport.android.ui.orders.OrderPublicListActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderPublicListAdapter extends BaseAdapter {
	
	/**
	 * Values for listType; they tell getView which host activity's static status fields to read.
	 */
	public static final int INTENT_ACTIVITY_PUBLIC = 1;
	public static final int INTENT_ACTIVITY_FREEDOM = 2;
	
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only refers to
	 * the current row during that call.
	 */
	private ViewHolder holder;
	private Context context;
	private IndexedList list;
	private OtherManager otherManager;
	private OrderManager orderManager;
	private int listType;

	/**
	 * The context must be an Activity by the time a pay button is pressed, because the click
	 * handler casts it to get a LayoutInflater for the dialog.
	 */
	public OrderPublicListAdapter(Context context,IndexedList list, int listType){
		this.context = context;
		this.list = list;
		this.listType = listType;
		otherManager = OtherManager.getInstance();
		orderManager = OrderManager.getInstance();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the orders
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflates a new row only when no recycled view is offered; otherwise it reuses the
		// ViewHolder stored in that view's tag.
		if (convertView == null) {
	        
			convertView = LayoutInflater.from(context).inflate(R.layout.order_publiclist_item, null);  
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item is cast to OrderBaseInfoBean, so the list may hold nothing else.
		final OrderBaseInfoBean tmp = (OrderBaseInfoBean)list.get(position);
		
		// show commodity logo
		if (!TextUtils.isEmpty(tmp.mLogoDfsUrl)) {
			
			// A cached image file is decoded and shown. Otherwise the default logo is shown and a
			// download starts, and the real logo appears only when getView binds the row again
			// after the file exists.
			if (otherManager.isImageExist(tmp.mLogoDfsUrl)) {
				
				Bitmap bitmap = BitmapFactory.decodeFile (otherManager.getImagePath(tmp.mLogoDfsUrl));
				holder.logo.setImageBitmap(bitmap);
			} else {
				
				holder.logo.setImageResource(R.drawable.goods_logo_default);
				otherManager.downloadImage(tmp.mLogoDfsUrl, "");
			}
		} else {
			
			holder.logo.setImageResource(R.drawable.goods_logo_default);
		}
		
		// set commodity name
		holder.goodsName.setText(tmp.mGoodsName);
		
		// set commodity total price
		holder.totalPrice.setText(RegularCheckTools.formatCurrency(tmp.mTotalPrice));
		
		// set commodity quantity
		holder.quantity.setText(context.getString(R.string.order_quantity, tmp.mCount));
		
		// Public list: when mCurrStatus is 4, the refund status becomes the main text and the
		// button is hidden. For any other status, showOrderStatusContent(1) is used, status 1
		// shows Pay, status 3 shows Evaluate, and refund text appears in brackets unless
		// mRefundStatus is 1.
		if (INTENT_ACTIVITY_PUBLIC == listType) {
			
			if(4 != OrderPublicListActivity.mCurrStatus){
				
				// set order status
				holder.statusText.setText(tmp.showOrderStatusContent(1));
				
				// set order operation button visiable and its text 
				if (1 == tmp.mOrderStatus) {
					
					holder.operationButton.setVisibility(View.VISIBLE);
					holder.operationButton.setText(context.getResources()
						.getString(R.string.order_ope_pay));
				} else if (3 == tmp.mOrderStatus) {
					
					holder.operationButton.setVisibility(View.VISIBLE);
					holder.operationButton.setText(context.getResources()
						.getString(R.string.order_ope_evaluate));
				} else {
					
					// Hiding the button explicitly matters because a recycled row may still show
					// the previous order's button.
					holder.operationButton.setVisibility(View.GONE);
				}
				
				// set order refund status
				if(1!=tmp.mRefundStatus){
					holder.refundStatusText.setText("(" + tmp.getRefundStatusContent() + ")");
				} else {
					// Cleared explicitly so a recycled row does not keep the previous order's
					// refund text.
					holder.refundStatusText.setText("");
				}
			} else {
				
				// set order status
				holder.statusText.setText(tmp.getRefundStatusContent());
				holder.operationButton.setVisibility(View.GONE);
				holder.refundStatusText.setText("");
			}
		} else if (INTENT_ACTIVITY_FREEDOM == listType) {
			// Freedom list with mCurrTag 1: the status text uses showOrderStatusContent(2), and
			// only an unpaid order (status 1) gets a button, labelled Pay. With any other tag, the
			// rules match the public list.
			if(1 == OrderFreedomListActivity.mCurrTag){
				
				if(4!=OrderFreedomListActivity.mCurrStatus){
					
					// set order status
					holder.statusText.setText(tmp.showOrderStatusContent(2));
					
					// set order refund status
					if(1!=tmp.mRefundStatus){
						holder.refundStatusText.setText("(" + tmp.getRefundStatusContent() + ")");
					} else {
						holder.refundStatusText.setText("");
					}
				} else {
					
					// set order status
					holder.statusText.setText(tmp.getRefundStatusContent());
					holder.refundStatusText.setText("");
				}
				
				// set order operation button visiable and its text 
				if (1 == tmp.mOrderStatus) {
					
					holder.operationButton.setVisibility(View.VISIBLE);
					holder.operationButton.setText(context.getResources()
						.getString(R.string.order_ope_pay));
				} else {
					
					holder.operationButton.setVisibility(View.GONE);
				}
			} else {
				if (4 != OrderFreedomListActivity.mCurrStatus) {
					
					// set order status
					holder.statusText.setText(tmp.showOrderStatusContent(1));
					
					// set order operation button visiable and its text 
					if (1 == tmp.mOrderStatus) {
						
						holder.operationButton.setVisibility(View.VISIBLE);
						holder.operationButton.setText(context.getResources()
							.getString(R.string.order_ope_pay));
					} else if (3 == tmp.mOrderStatus) {
						
						holder.operationButton.setVisibility(View.VISIBLE);
						holder.operationButton.setText(context.getResources()
							.getString(R.string.order_ope_evaluate));
					} else {
						
						holder.operationButton.setVisibility(View.GONE);
					}
					
					// set order refund status
					if(1!=tmp.mRefundStatus){
						holder.refundStatusText.setText("(" + tmp.getRefundStatusContent() + ")");
					} else {
						holder.refundStatusText.setText("");
					}
				} else {
					
					// set order status
					holder.statusText.setText(tmp.getRefundStatusContent());
					holder.operationButton.setVisibility(View.GONE);
					holder.refundStatusText.setText("");
				}
			}
		}
		
		// A new listener is set on every bind so a recycled button acts on this row's position;
		// the pay branch reads the item from the list again at click time.
		holder.operationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				OrderBaseInfoBean current = (OrderBaseInfoBean)list.get(position);
				
				if (1 == current.mOrderStatus) {
					
					// Each option is {pay type code, label, third value for SelectInfoAdapter}.
					// Only index 0, the code, is sent on, so picking the second row sends "2".
					final List<String[]> payOptions = new ArrayList<String[]>();
					
					payOptions.add(new String [] {"1", context.getString(R.string.order_confirmation_unionpay),
						"2130837720"});
					payOptions.add(new String [] {"2", context.getString(R.string.order_confirmation_alipay),
						"2130837510"});
					payOptions.add(new String [] {"3", context.getString(R.string.order_confirmation_weixin),
						"2130837721"});
					
					final OrderBaseInfoBean bean = current;
					
					LayoutInflater inflater = ((Activity)context).getLayoutInflater();
					View v = inflater.inflate(R.layout.select_info_listview, null);
					
					ListView payListView = (ListView)v.findViewById(R.id.select_info_listview);
					payListView.setAdapter(new SelectInfoAdapter(context, payOptions));
					final CustomDialog dialog = new CustomDialog.Builder(context).setTitle(context.getString(R.string.order_confirmation_pay_title))
							.setContentView(v).create();
							
					// The inner position is the dialog row index, not the order's list position
					// captured by the outer listener.
					payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// Compares listType with 1, the value of INTENT_ACTIVITY_PUBLIC; any
							// other listType writes to OrderFreedomListActivity instead.
							if (1 == listType) {
								
								OrderPublicListActivity.mPayType = ((String[])payOptions.get(position))[0];
								dialog.dismiss();
								// The dialog is dismissed first. Then the order id, the chosen
								// code and the order's service type go to commitOrderById, while
								// the code also stays in the static mPayType.
								orderManager.commitOrderById(bean.mOrderId, OrderPublicListActivity.mPayType, bean.mServiceType);
							} else {
								OrderFreedomListActivity.mPayType = ((String[])payOptions.get(position))[0];
								dialog.dismiss();
								orderManager.commitOrderById(bean.mOrderId, OrderFreedomListActivity.mPayType, bean.mServiceType);
							}
						}
					});
					
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else if (3 == tmp.mOrderStatus) {
					
					// Passes the order id under intent_order_id_key and the goods name as a second
					// extra.
					Intent intent = new Intent(context,OrderEvaluateActivity.class);
					intent.putExtra("intent_order_id_key", current.mOrderId);
					intent.putExtra("", current.mGoodsName);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the seven child views of one inflated row, each looked up once.
	 */
	private class ViewHolder {
		
		ImageView logo;
		TextView goodsName;
		TextView totalPrice;
		TextView quantity;
		TextView statusText;
		TextView refundStatusText;
		Button operationButton;

		public ViewHolder(View view) {
			logo = (ImageView)view.findViewById(R.id.order_image);
			goodsName = (TextView)view.findViewById(R.id.order_commodity_name);
			totalPrice = (TextView)view.findViewById(R.id.order_commodity_totle_price);
			quantity = (TextView)view.findViewById(R.id.order_commodity_quantity);
			statusText = (TextView)view.findViewById(R.id.order_status);
			refundStatusText = (TextView)view.findViewById(R.id.order_refund_status);
			operationButton = (Button)view.findViewById(R.id.order_operation_btn);
		}
	}
}
