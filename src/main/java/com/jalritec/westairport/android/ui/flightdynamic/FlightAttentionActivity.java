/*
 * Lists the flights the user follows, loaded from FlightDynamicManager, and lets them open a
 * flight's details or stop following it. onResume reloads the shared flightList, refreshes the
 * adapter and swaps in the no-data layout when the list is empty. A long press builds a context
 * menu whose item asks the manager to cancel following; results come back as messages to
 * mUiHandler and are handled in processResult. processResult reloads by calling onResume again, so
 * the list stays in step with the manager after each change.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.flightdynamic.adapter.FlightDynamicAdapter;

public class FlightAttentionActivity extends BaseActivity {

	private LinearLayout noDataLayout;
	/**
	 * Set by a tap, a context-menu build or a menu selection; each of these reads it from
	 * flightList at the clicked position.
	 */
	private FlightBaseInfoBean selectedFlight;
	private ListView listView;
	private FlightDynamicAdapter adapter;
	/**
	 * The single list instance backing the adapter; it is cleared and refilled in place, so the
	 * adapter never needs to be replaced.
	 */
	private IndexedList flightList;
	private OtherManager otherManager;
	private FlightDynamicManager flightDynamicManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightdynamic_attention_listview);
		otherManager = OtherManager.getInstance();
		otherManager.bindUiHandler(mUiHandler);

		flightDynamicManager = FlightDynamicManager.getInstance();

		// Must run before initListeners and setAdapter, because it is what assigns listView and
		// noDataLayout.
		requireLogin();
		initListeners();

		flightList = new IndexedList();
		adapter = new FlightDynamicAdapter(this, flightList);
		listView.setAdapter(adapter);
	}

	private void requireLogin() {
		((TextView) findViewById(R.id.titlezone_title))
				.setText(R.string.flight_detail_attention);
		ImageButton imgBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(this.mExitListener);
		listView = (ListView) findViewById(R.id.flight_list);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// The tapped position indexes flightList directly, so the flight's key is passed
				// to FlightDetailInfoActivity under the extra name it reads.
				selectedFlight = (FlightBaseInfoBean) flightList.get(pos);
				Intent intent = new Intent(FlightAttentionActivity.this,
						FlightDetailInfoActivity.class);
				intent.putExtra("intent_get_flight_detail_key",
						selectedFlight.getKey());
				startActivity(intent);
			}
		});
		// Without this registration a long press would never reach onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	public void onResume() {
		super.onResume();
		flightDynamicManager.bindUiHandler(mUiHandler);
		otherManager.bindUiHandler(mUiHandler);
		LogoutManager.getInstance().bindUiHandler(mUiHandler);
		// Clears before adding so that reloading on every resume or result does not duplicate
		// entries.
		flightList.clear();
		flightList.addAll(flightDynamicManager.getAllFlightAttention());
		adapter.notifyDataSetChanged();

		// to set empty view
		if (flightList == null || flightList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedFlight = (FlightBaseInfoBean) flightList
				.get(adapterMenuInfo.position);
		// A logged-out user gets an empty menu and is sent to LoginActivity instead.
		if (AccountManager.getInstance().hasLogin()) {
			menu.add(0, 1, 0, getString(R.string.flight_detail_attention_cancle));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		selectedFlight = (FlightBaseInfoBean) flightList
				.get(adapterMenuInfo.position);
		// Item id 1 is the only item added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 1:
			// The dialog stays up until the result message 20004 closes it.
			showProgressDialog();
			// 2 = cancel attention
			flightDynamicManager.attentionFlight(selectedFlight, 2, 0);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		case 20001:
		case 20002:
			// Codes 20001 and 20002 only trigger a full reload through onResume.
			onResume();
			break;
		case 20004:
			closeProgressDialog();
			// msg.obj carries the type passed to attentionFlight. For example, a cancel from the
			// context menu sends 2, so a result with arg1 0 shows the cancel-success toast.
			int type = (Integer) msg.obj;
			if (msg.arg1 == 0) {
				if (1 == type) {
					OtherUtilities.showToastText(this,
							getString(R.string.flight_attention_success));
				} else if (2 == type) {
					OtherUtilities.showToastText(this,
							getString(R.string.flight_attention_cancle_success));
				}
				// The list is reloaded only when arg1 is 0; the other outcomes below just show a
				// toast and leave the list as it was.
				onResume();
			} else if (1042 == msg.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.flight_attention_success));
			} else if (1043 == msg.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.flight_attention_exceed));
			} else if (1044 == msg.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.flight_attention_timeout));
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this,
						getString(R.string.operation_failed));
			}
			break;
		// When arg1 is 0, this only redraws the rows from the current flightList, without
		// reloading it from the manager.
		case 80003:
			if (msg.arg1 == 0) {
				adapter.notifyDataSetChanged();
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(this,
						getString(R.string.network_offline_hint));
			} else {
				OtherUtilities.showToastText(this,
						getString(R.string.operation_failed));
			}
			break;
		}
	}
}
