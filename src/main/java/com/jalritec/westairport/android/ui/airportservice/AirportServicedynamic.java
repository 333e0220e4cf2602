/*
 * Lists airport notices page by page with pull-down refresh and pull-up load-more, in the same way
 * as the lost-and-found list. Requests go through the shared AirportServiceManager, and the reply
 * comes back to processResult. There refreshType, set just before each request, decides whether
 * the page replaces noticeList, goes in front of it or is appended to it. Unlike the
 * lost-and-found list, a failed request here also shows a toast.
 */
package com.jalritec.westairport.android.ui.airportservice;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.NoticeInfoBean;
import com.jalritec.westairport.android.manager.AirportServiceManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.airportservice.adapter.AirportServicedynamicAdapter;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AirportServicedynamic extends BaseActivity implements
		CustomPullToRefreshView.OnCustomPullToRefreshListener {
	private ListView listView;
	private CustomPullToRefreshView pullToRefreshView;
	private AirportServicedynamicAdapter adapter;
	private IndexedList noticeList;
	private LinearLayout noDataLayout;
	private AirportServiceManager serviceManager;
	/**
	 * Advanced after a non-empty initial or footer load. Header refreshes always ask for page 0
	 * and leave it unchanged.
	 */
	private int pageIndex = 0;
	// 1: initial load, 2: load more (footer), 3: pull-down refresh (header)
	private int refreshType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportservice_dynamic_listview);
		initViews();
		serviceManager = AirportServiceManager.getInstance();
		// Bound before the first request so that the initial reply is delivered to this screen's
		// handler.
		serviceManager.bindUiHandler(mUiHandler);
		noticeList = new IndexedList();
		adapter = new AirportServicedynamicAdapter(this, noticeList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshType = 1;
		showProgressDialog();
		serviceManager.GetAirportMessage(pageIndex);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.titlezone_title);
		title.setText(R.string.airportservice_dynamic);
		ImageButton backButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(mExitListener);
		listView = (ListView) findViewById(R.id.listView_airpotr_dynamic);
		pullToRefreshView = (CustomPullToRefreshView) findViewById(R.id.dynamic_pulltorefreshview);
		pullToRefreshView.setOnCustomPullToRefreshListener(this);
		pullToRefreshView.setEnableFooterRefresh(true);
		pullToRefreshView.setEnableHeaderRefresh(true);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on resume takes the shared manager's replies back from any screen that bound
		// its handler in the meantime.
		serviceManager.bindUiHandler(mUiHandler);
	}

	@Override
	public void onCustomHeaderRefresh() {
		refreshType = 3;
		showProgressDialog();
		serviceManager.GetAirportMessage(0);
	}

	@Override
	public void onCustomFooterRefresh() {
		refreshType = 2;
		showProgressDialog();
		serviceManager.GetAirportMessage(pageIndex);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processResult(Message message) {
		switch (message.what) {
		case 30001:
			closeProgressDialog();
			if (message.arg1 == 0) {
				List<NoticeInfoBean> temp = (List<NoticeInfoBean>) message.obj;
				List<NoticeInfoBean> list = new ArrayList<NoticeInfoBean>();
				if (temp.size() != 0) {
					for (int i = 0; i < temp.size(); i++) {
						// Items whose key is already listed are refreshed in place with copyData
						// and kept out of list, so the later steps add only new notices. Example:
						// with X and Y shown, a footer load returning Y and Z updates Y and
						// appends only Z.
						if (1 != refreshType) {
							if (noticeList != null && noticeList.size() != 0) {
								NoticeInfoBean resultNoticeInfoBeann = (NoticeInfoBean) noticeList
										.get(temp.get(i).getKey());
								if (resultNoticeInfoBeann != null) {
									resultNoticeInfoBeann
											.copyData(temp.get(i));
								} else {
									list.add(temp.get(i));
								}
							} else {
								list.add(temp.get(i));
							}
						} else {
							list.add(temp.get(i));
						}
					}
					// On the initial load the whole page replaces the list, and the list built by
					// the loop is ignored.
					if (1 == refreshType) {
						noticeList.clear();
						noticeList.addAll(temp);
						pageIndex++;
					} else if (3 == refreshType) {
						noticeList.addAll(0, list);
					} else if (2 == refreshType) {
						noticeList.addAll(list);
						// Load-more stays on while pages keep coming; the first empty footer page
						// turns it off in the branch below.
						pullToRefreshView.setEnableFooterRefresh(true);
						pageIndex++;
					}
					adapter.notifyDataSetChanged();
				} else {
					if (1 == refreshType) {
						noticeList.clear();
						pullToRefreshView.setEnableFooterRefresh(false);
						adapter.notifyDataSetChanged();
					} else if (2 == refreshType) {
						pullToRefreshView.setEnableFooterRefresh(false);
					}
				}
			} else if (9999 == message.arg1 || 9998 == message.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.getdata_failed));
			} else if (1 == message.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this,
						getString(R.string.operation_failed));
			}
			// The initial load and a header refresh both end the header indicator; only a footer
			// load ends the footer one.
			if (1 == refreshType) {
				pullToRefreshView.notifyHeaderRefreshFinished();
			} else if (3 == refreshType) {
				pullToRefreshView.notifyHeaderRefreshFinished();
			} else if (2 == refreshType) {
				pullToRefreshView.notifyFooterRefreshFinished();
			}
			if (noticeList == null || noticeList.size() == 0) {
				pullToRefreshView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				pullToRefreshView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
