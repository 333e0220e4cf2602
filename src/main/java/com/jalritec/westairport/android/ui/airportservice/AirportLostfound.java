/*
 * Shows a paged list of lost-and-found items with pull-to-refresh, and opens a detail screen when
 * an item is tapped. onCreate asks the shared AirportServiceManager for the first page. Header
 * pulls ask for page 0 and footer pulls ask for pageIndex, and each request sets refreshType
 * first. processResult gets the reply through the UI handler and uses refreshType to replace,
 * prepend or append. Items are matched by key, so a refreshed item updates its existing entry
 * instead of appearing twice.
 */
package com.jalritec.westairport.android.ui.airportservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.LostGoodsInfoBean;
import com.jalritec.westairport.android.manager.AirportServiceManager;
import com.jalritec.westairport.android.ui.airportservice.adapter.AirportLostfoundAdapter;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AirportLostfound extends BaseActivity implements
		CustomPullToRefreshView.OnCustomPullToRefreshListener {
	/**
	 * Extra key under which the tapped bean is passed to AirportLostfoundDetail, which reads it
	 * back with getParcelableExtra.
	 */
	public static final String AIRPORT_SERVICE_INTENT_DETAIL = "airport_service_intent_detail";
	private ListView listView;
	private CustomPullToRefreshView pullToRefreshView;
	private AirportLostfoundAdapter adapter;
	private IndexedList lostList;
	private LinearLayout noDataLayout;
	private AirportServiceManager serviceManager;
	/**
	 * Next page to request. It advances only after an initial load or a footer load that returned
	 * items, so an empty page leaves it unchanged.
	 */
	private int pageIndex = 0;
	// 1: initial load, 2: load more (footer), 3: pull-down refresh (header)
	private int refreshType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportservice_lostfound_listview);
		initViews();
		initListeners();

		serviceManager = AirportServiceManager.getInstance();
		// The manager is a shared instance, so the handler is bound here and again in onResume so
		// that replies reach this screen.
		serviceManager.bindUiHandler(mUiHandler);

		lostList = new IndexedList();
		adapter = new AirportLostfoundAdapter(this, lostList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refreshType = 1;
		showProgressDialog();
		serviceManager.GetLostList(pageIndex);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.titlezone_title);
		title.setText(R.string.lostfound_title_info);
		ImageButton backButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(mExitListener);
		listView = (ListView) findViewById(R.id.listViewlostandfound);
		pullToRefreshView = (CustomPullToRefreshView) findViewById(R.id.lostfound_pulltorefreshview);
		pullToRefreshView.setOnCustomPullToRefreshListener(this);
		pullToRefreshView.setEnableFooterRefresh(true);
		pullToRefreshView.setEnableHeaderRefresh(true);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lostList directly, which works because the adapter was built
				// over this same list.
				LostGoodsInfoBean bean = (LostGoodsInfoBean) lostList.get(position);
				Intent intent = new Intent(AirportLostfound.this,
						AirportLostfoundDetail.class);
				intent.putExtra(AIRPORT_SERVICE_INTENT_DETAIL, bean);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		serviceManager.bindUiHandler(mUiHandler);
	}

	@Override
	public void onCustomHeaderRefresh() {
		refreshType = 3;
		showProgressDialog();
		serviceManager.GetLostList(0);
	}

	@Override
	public void onCustomFooterRefresh() {
		refreshType = 2;
		showProgressDialog();
		serviceManager.GetLostList(pageIndex);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processResult(Message message) {
		switch (message.what) {

		case 30002:
			closeProgressDialog();
			// A non-zero arg1 changes nothing in the list and shows no message; only the refresh
			// indicator and the empty-state view below are updated.
			if (message.arg1 == 0) {
				List<LostGoodsInfoBean> temp = (List<LostGoodsInfoBean>) message.obj;
				List<LostGoodsInfoBean> list = new ArrayList<LostGoodsInfoBean>();
				if (temp.size() != 0) {
					for (int i = 0; i < temp.size(); i++) {
						// For a refresh or load-more, each incoming item is looked up in the
						// current list by key. A match is updated in place with copyData, and only
						// unmatched items go into list. Example: the list holds keys A and B and a
						// header refresh returns A and C; A's entry takes the new data and only C
						// is inserted at index 0.
						if (1 != refreshType) {
							if (lostList != null && lostList.size() != 0) {
								LostGoodsInfoBean resultlostinfo = (LostGoodsInfoBean) lostList
										.get(temp.get(i).getKey());
								if (resultlostinfo != null) {
									resultlostinfo.copyData(temp.get(i));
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
					// An initial load replaces everything with temp as received, so the list built
					// by the loop is not used on this path.
					if (1 == refreshType) {
						lostList.clear();
						lostList.addAll(temp);
						pageIndex++;
					} else if (3 == refreshType) {
						lostList.addAll(0, list);
					} else if (2 == refreshType) {
						lostList.addAll(list);
						pullToRefreshView.setEnableFooterRefresh(true);
						pageIndex++;
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty page on the initial load clears the list and turns off load-more.
					// An empty footer page only turns off load-more, and an empty header page
					// changes nothing.
					if (1 == refreshType) {
						lostList.clear();
						pullToRefreshView.setEnableFooterRefresh(false);
						adapter.notifyDataSetChanged();
					} else if (2 == refreshType) {
						pullToRefreshView.setEnableFooterRefresh(false);
					}
				}
			}
			if (1 == refreshType) {
				pullToRefreshView.notifyHeaderRefreshFinished();
			} else if (3 == refreshType) {
				pullToRefreshView.notifyHeaderRefreshFinished();
			} else if (2 == refreshType) {
				pullToRefreshView.notifyFooterRefreshFinished();
			}
			// The empty-state layout takes the list's place whenever the list ends up empty,
			// whatever the request's outcome.
			if (lostList == null || lostList.size() == 0) {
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
