/*
 * Shows the flight-dynamics tab: the current airport's short name, two weather fields, and two
 * tappable rows that open flight search or followed flights. Weather is requested from
 * FlightDynamicManager when the activity is created, on each refresh (on resume or when the
 * fragment is shown again) and when the selected airport changes. Replies are handled in
 * processResult under message 20008. A successful reply stamps the fetch time in AirportApp.config
 * and records the airport code in lastWeatherIata, which refresh uses to skip a new request for
 * the same airport within five hours.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseFragment;
import com.zaldavia.sdkhttp.android.RKHttpResult;

public class FlightDynamicMainFragment extends BaseFragment implements
		View.OnClickListener {

	//UI Object
	private TextView currAirportView;
	private TextView weather1View;
	private TextView weather2View;
	private LinearLayout dynamicLayout;
	private LinearLayout attentionLayout;
	/**
	 * Airport code of the last successful weather reply. It stays empty until one arrives, so
	 * every refresh before then requests weather.
	 */
	private String lastWeatherIata = "";
	
	//Business Object
	private FlightDynamicManager flightDynamicManager;
	private OtherManager otherManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flightdynamic_main, container,
				false);
		view.setOnClickListener(null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.otherManager = OtherManager.getInstance();
		otherManager.bindUiHandler(mUiHandler);
		this.flightDynamicManager = FlightDynamicManager.getInstance();
		
		this.initViews();
		this.setListeners();
		
		// Requests weather at once. The onResume refresh that follows requests it again unless a
		// reply has already set lastWeatherIata.
		flightDynamicManager.getAirportWeather();
	}
	
	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		TextView titleView = (TextView)this.getView().findViewById(R.id.titlezone_title);
		titleView.setText(R.string.mainui_tab_flightdynamic);
		
		currAirportView = (TextView)this.getView().findViewById(R.id.flight_curr_airport);
		this.weather1View = (TextView)this.getView().findViewById(R.id.flight_main_weather1);
		this.weather2View = (TextView)this.getView().findViewById(R.id.flight_main_weather2);
		
		this.dynamicLayout = (LinearLayout)this.getView().findViewById(R.id.flight_dynamic_linear);
		this.attentionLayout = (LinearLayout)this.getView().findViewById(R.id.flight_attention_linear);
	}
	
	/**
	 * 初始化UI控件监听器
	 */
	private void setListeners() {
		this.dynamicLayout.setOnClickListener(this);
		this.attentionLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}
	
	@Override
	public void refresh() {
		// Rebinds mUiHandler to all three managers each time the fragment is resumed or shown
		// again.
		this.flightDynamicManager.bindUiHandler(mUiHandler);
		this.otherManager.bindUiHandler(mUiHandler);
		LogoutManager.getInstance().bindUiHandler(mUiHandler);
		
		this.currAirportView.setText(OtherManager.getInstance().getAirportInfo(this.otherManager.getCurrAirportIata()).mShortName);
		//同一机场5小时内不重复获取天气
		if (!TextUtils.isEmpty(lastWeatherIata) && lastWeatherIata.equals(otherManager.getCurrAirportIata())) {
			// The window is 5 * 60 * 60 * 1000 = 18,000,000 ms. The stamp is written only on a
			// successful reply, so a failed fetch does not hold back the next one. A missing stamp
			// reads as 0, and the elapsed time then far exceeds the window.
			if ((System.currentTimeMillis() - AirportApp.config.getLong("get_airport_weather_lasttime", 0)) < 5 * 60 * 60 * 1000) {
				return;
			}
		}
		flightDynamicManager.getAirportWeather();
	}
	
	@Override
	public void selectedAirportChanged() {
		super.selectedAirportChanged();
		//机场改变重新获取天气
		flightDynamicManager.getAirportWeather();
		// Fetches unconditionally, without the five-hour check that refresh applies.
		this.currAirportView.setText(OtherManager.getInstance().getAirportInfo(this.otherManager.getCurrAirportIata()).mShortName);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View adapter) {
		switch (adapter.getId()) {
		case R.id.flight_dynamic_linear:
			//航班动态查询
			startActivity(new Intent(this.getActivity(), FlightSearchActivity.class));
			break;
		case R.id.flight_attention_linear:
			//我关注的航班
			if (AccountManager.getInstance().hasLogin()) {
				startActivity(new Intent(this.getActivity(), FlightAttentionActivity.class));
			} else {
				startActivity(new Intent(this.getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void processResult(Message message) {
		switch(message.what) {
		case 20008://获取机场天气信息
			RKHttpResult result = (RKHttpResult)message.obj;
			// opCode 0 marks success. Only then is the timestamp saved and lastWeatherIata set,
			// after the two views are filled.
			if (0 == result.opCode) {
				AirportApp.config.put("get_airport_weather_lasttime", System.currentTimeMillis());
				String weatherStr = result.values.get("result");
				// The reply is split on spaces. The second token goes to weather1 (empty if there is
				// none) and the first to weather2, e.g. "A B" shows "B" then "A".
				String[] weatherParts = weatherStr.split(" ");
				this.weather1View.setText(weatherParts.length > 1 ? weatherParts[1] : "");
				this.weather2View.setText(weatherParts[0]);
				lastWeatherIata = otherManager.getCurrAirportIata();
			} else {
				// An arg1 of 1 selects the offline hint. Any other failure shows the generic
				// failure toast.
				if (1 == message.arg1) {
					OtherUtilities.showToastText(this.getActivity(), this.getString(R.string.network_offline_hint));
				} else {
					OtherUtilities.showToastText(this.getActivity(), this.getString(R.string.operation_failed));
				}
			}
			break;
		default:
			break;
		}
	}
	
}
