/*
 * Extends the flight summary with terminals, real times, weather, gates, check-in counter,
 * conveyer, intermediate stops and a list of dynamic events. The stops and events are held in the
 * nested PassStationInfo and FlightDynamicInfo records.
 */
package com.jalritec.westairport.android.bean;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailInfoBean extends FlightBaseInfoBean {
	public String mAirplantType;
	public String mStartTerminal;
	public String mArrivedTerminal;
	public String mStartRealTime;
	public String mArrivedRealTime;
	public String mStartStationWeather;
	public String mArrivedStationWeather;
	public String mBoardingGate;
	public String mCheckInCounter;
	public String mConveyer;
	public String mArrivedGate;
	/**
	 * This list starts null, unlike mFlightDynamicList, which starts as an empty list, so callers
	 * must check it before iterating.
	 */
	public List<PassStationInfo> mPassAirportList;
	public List<FlightDynamicInfo> mFlightDynamicList = new ArrayList<FlightDetailInfoBean.FlightDynamicInfo>();
	
	public static class PassStationInfo {
		public String mStationName;
		public String mStartPlanTime;
		public String mStartRealTime;
		public String mArrivedPlanTime;
		public String mArrivedRealTime;
	}
	
	public static class FlightDynamicInfo {
		public String mDate;
		public String mContent;
		public String mType;
	}
}
