/*
 * Base for fragments that share a title-bar airport selector, a blocking progress dialog and a
 * message handler. onActivityCreated builds UiHandler, marks the fragment shown, and sets up the
 * left title text to show the current airport and open the selector when tapped. mShow follows
 * visibility: onResume sets it, and onStop and onHiddenChanged clear it and also close the dialog
 * and the options menu. Picking a different airport in selectEnabledAirports writes its code to
 * AirportApp.config, and selectedAirportChanged then refreshes the title and shows a toast.
 * Subclasses implement processResult for handler messages and refresh.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：应用中所有Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
	private Dialog progressDialog;
	public UiHandler mUiHandler;
	/**
	 * True from onResume or an un-hide until the next onStop or hide.
	 */
	protected boolean mShow;
	protected TextView airportTV;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mUiHandler = new UiHandler(getActivity());
		mShow = true;
		//初始化机场控件
		airportTV = (TextView)getView().findViewById(R.id.titlezone_lefttext);
		airportTV.setVisibility(View.VISIBLE);
		airportTV.setText(OtherManager.getInstance().showCurrAirport());
		airportTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出机场选择对话框
				selectEnabledAirports();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mShow = !hidden;
		if (mShow == false){
			closeProgressDialog();
			onDestroyOptionsMenu();
		}else{
			// The name is read again on un-hide so that a change stored while the fragment was
			// hidden shows up in the title.
			airportTV.setText(OtherManager.getInstance().showCurrAirport());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mShow = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		mShow = false;
		closeProgressDialog();
		onDestroyOptionsMenu();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}

	public class UiHandler extends Handler {

		private WeakReference<Activity> activityRef;

		public UiHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			processResult(msg);
		}
	}

	public abstract void processResult(Message msg);

	protected void showProgressDialog() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.progressdialog, null);
			progressDialog = new Dialog(getActivity(), R.style.progressdialog_style);
			progressDialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public abstract void refresh();
	
	//弹出机场选择对话框
	public void selectEnabledAirports(){
		final List<AirportInfoBean> airports = OtherManager.getInstance().getEnabledAirports();
		// Each row is {IATA code, short name}, which is the shape SelectInfoAdapter receives.
		final List<String[]> items = new ArrayList<String[]>(airports.size());
		for(int i=0;i<airports.size();i++){
			items.add(new String[]{airports.get(i).mIata,airports.get(i).mShortName});
		}
		//显示机场选择对话框
		final LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View contentView = inflater.inflate(R.layout.select_info_listview, null);
		ListView lv = (ListView) contentView.findViewById(R.id.select_info_listview);
		SelectInfoAdapter adapter = new SelectInfoAdapter(this.getActivity(), items);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		final CustomDialog dialog = new CustomDialog.Builder(this.getActivity())
			.setTitle(this.getResources().getString(R.string.search_airport))
			.setContentView(contentView).create();
		
		// The picker can be dismissed with back or by tapping outside it, unlike the progress
		// dialog.
		dialog.setCancelable(true);
		dialog.show();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				String currAirport = OtherManager.getInstance().getCurrAirportIata();
				// position indexes airports directly because items was built from it in the same
				// order.
				AirportInfoBean airport = airports.get(position);
				// The comparison ignores case. For example, if the current code is "xyz" and the
				// user picks "XYZ", the dialog just closes without writing the config or showing a
				// toast.
				if(!currAirport.equalsIgnoreCase(airport.mIata)){
					AirportApp.config.put("curr_selected_airport_code", airport.mIata);
					selectedAirportChanged();
				}
				
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Reads the display text again from OtherManager and uses it for both the title and the toast,
	 * so they match the value stored just before.
	 */
	public void selectedAirportChanged(){
		
		String currAirport = OtherManager.getInstance().showCurrAirport();
		airportTV.setText(currAirport);
		OtherUtilities.showToastText(this.getActivity(), 
				this.getString(R.string.locationinfo_switch_result, currAirport));
		
	}

}
