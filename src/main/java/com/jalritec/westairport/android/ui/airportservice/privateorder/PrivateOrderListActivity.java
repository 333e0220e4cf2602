/*
 * Lists exclusive-service items for the current airport in a pull-to-refresh list, fetched page by
 * page through AirportServiceManager. loadData sends the first request, and the header and footer
 * pull callbacks send refresh and load-more requests. refreshMode records which kind is pending,
 * so processResult knows how to merge the reply into the orders list the adapter reads. Tapping a
 * row opens the detail screen for a result, and onActivityResult copies the returned bean onto the
 * entry with the same id.
 */
package com.jalritec.westairport.android.ui.airportservice.privateorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.PrivateOrderInfoBean;
import com.jalritec.westairport.android.manager.AirportServiceManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: PrivateOrderListActivity
 * @Description: 一对一专属服务列表页面
 */
public class PrivateOrderListActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener {

	public static final String AIRPORT_SERVICE_INTENT_DETAIL = "airport_service_intent_detail";

	/**
	 * Set just before each request and read when the reply arrives; it keeps the value set last.
	 */
	private int refreshMode; // 刷新方式: 1 首次加载, 2 加载更多, 3 下拉刷新
	/**
	 * Next page to ask for on load-more. It goes up by one after a first load or a load-more whose
	 * reply has at least one item.
	 */
	private int page = 0; // 分页
	private String airportIata; // 机场3字码

	private IndexedList orders; // 订单列表
	private PrivateOrderListItemAdapter adapter; // 一对一专属服务适配器
	private AirportServiceManager serviceManager; // 机场服务管理类
	private OtherManager otherManager; // 综合管理类

	private LinearLayout noDataLayout; // 无数据显示
	private LinearLayout contentLayout; // 内容区域
	private ListView listView; // listview
	private CustomPullToRefreshView refreshView; // 刷新组件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportservice_private_order_list);

		serviceManager = AirportServiceManager.getInstance();
		// Bound before loadData so the first reply reaches processResult.
		serviceManager.bindUiHandler(mUiHandler);
		otherManager = OtherManager.getInstance();
		// 初始化控件
		requireLogin();
		// 加载数据
		loadData();
	}

	/**
	 * @Title: requireLogin
	 * @Description: 初始化页面控件信息.
	 * @return void
	 */
	private void requireLogin() {
		ImageView returnView = (ImageView) findViewById(R.id.titlezone_returnimgbtn);
		returnView.setVisibility(View.VISIBLE);
		returnView.setOnClickListener(mExitListener);
		// 设置标题
		((TextView) findViewById(R.id.titlezone_title)).setText(R.string.airport_service_private_order);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		contentLayout = (LinearLayout) findViewById(R.id.pull_to_refresh_layout);
		refreshView = (CustomPullToRefreshView) findViewById(R.id.pull_to_refresh_list);
		refreshView.setEnableFooterRefresh(true);
		refreshView.setEnableHeaderRefresh(true);
		listView = (ListView) findViewById(R.id.list_view_in);
		refreshView.setOnCustomPullToRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter and this screen share the orders list, so the clicked position
				// indexes it directly. Request code 1 is what onActivityResult checks for.
				PrivateOrderInfoBean order = (PrivateOrderInfoBean) orders.get(position);
				Intent intent = new Intent(PrivateOrderListActivity.this, PrivateOrderDatailInfoActivity.class);
				intent.putExtra(AIRPORT_SERVICE_INTENT_DETAIL, order);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		serviceManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
	}

	/**
	 * @Title: loadData
	 * @Description: 加载数据.
	 * @return void
	 */
	private void loadData() {
		orders = new IndexedList();
		adapter = new PrivateOrderListItemAdapter(orders, this);
		listView.setAdapter(adapter);

		refreshMode = 1;

		// With no airport code no request is sent, so processResult never runs and the layouts
		// keep their initial visibility.
		airportIata = OtherManager.getInstance().getCurrAirportIata();
		// 如果三字码不为空，则调用服务获取列表数据
		if (!TextUtils.isEmpty(airportIata)) {
			showProgressDialog();
			serviceManager.getPrivateOrderList(airportIata, page);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only data returned by the detail screen with request code 1 and RESULT_OK is merged.
		if (data != null && Activity.RESULT_OK == resultCode && 1 == requestCode) {
            PrivateOrderInfoBean temp = (PrivateOrderInfoBean) data.getParcelableExtra(AIRPORT_SERVICE_INTENT_DETAIL);
            // Finds the entry by id rather than by position, and changes it only when the lookup
            // returns an entry.
            PrivateOrderInfoBean member= (PrivateOrderInfoBean) orders.get(temp.mPrivateOrderId);
			if (member != null) {
	            member.copyData(temp);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		case 30003: // 一对一专属服务列表请求结果
			closeProgressDialog();
			// 刷新完毕后操作
			if (2 == refreshMode) {
				refreshView.notifyFooterRefreshFinished();
			} else if (3 == refreshMode) {
				refreshView.notifyHeaderRefreshFinished();
			}

			if (msg.arg1 == 0) { // 成功
				List<PrivateOrderInfoBean> temp = (List<PrivateOrderInfoBean>) msg.obj;

				if (temp.size() > 0) {
					// On refresh and load-more, items whose id is already listed are copied onto
					// the existing entry and only new ones are collected. For example, with A and
					// B listed and a reply of B and C, B is updated and only C is added: at the
					// end for load-more, at the top for a header refresh.
					if (1 != refreshMode) {
						List<PrivateOrderInfoBean> temp2 = new ArrayList<PrivateOrderInfoBean>();
						for (int i = 0; i < temp.size(); i++) {
							PrivateOrderInfoBean item = temp.get(i);
							PrivateOrderInfoBean member = (PrivateOrderInfoBean) orders.get(item.mPrivateOrderId);

							if (member != null) {

								member.copyData(item);
							} else {
								temp2.add(item);
							}
						}

						if (2 == refreshMode) {
							orders.addAll(temp2);
							page++;
						} else {
							orders.addAll(0, temp2);
						}
					} else {
						// A first load replaces the whole list.
						orders.clear();
						orders.addAll(temp);
						page++;
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty load-more page turns footer pulling off; an empty first load or
					// header refresh changes nothing.
					if (2 == refreshMode)
						refreshView.setEnableFooterRefresh(false);
				}
			} else if (9999 == msg.arg1 || 9998 == msg.arg1) {
				OtherUtilities.showToastText(PrivateOrderListActivity.this, getString(R.string.getdata_failed));
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(PrivateOrderListActivity.this, getString(R.string.network_offline_hint));
			} else {
				// 错误提示
				OtherUtilities.showToastText(PrivateOrderListActivity.this, getString(R.string.operation_failed));
			}

			// Runs after every list reply, so an empty list shows the no-data layout even after a
			// failed request.
			if (orders.size() <= 0) {
				contentLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Only redraws the rows, so getView finds any newly cached image file.
		case 80003: // 图片下载完成
			if (msg.arg1 == 0) {
				// 刷新图片
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCustomHeaderRefresh() {
		refreshMode = 3;
		if (!TextUtils.isEmpty(airportIata)) {
			// A header refresh asks for page 0 again and keeps page for load-more.
			serviceManager.getPrivateOrderList(airportIata, 0);
		}
	}

	@Override
	public void onCustomFooterRefresh() {
		// Load-more asks for the current page; page only goes up once a reply with items arrives.
		refreshMode = 2;
		if (!TextUtils.isEmpty(airportIata)) {
			serviceManager.getPrivateOrderList(airportIata, page);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes at once and consumes the key, skipping the default handling.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
