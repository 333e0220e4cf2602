/*
 * Holds one airport record as public fields: an IATA code, short and full names, pinyin forms of
 * those names, an attribute string and hot and enabled flags. The shorter constructors chain into
 * the seven-argument one and pass false for whichever flags they omit.
 */
package com.jalritec.westairport.android.bean;

public class AirportInfoBean {
	public String mIata;
	public String mShortName;
	public String mFullName;
	
	public String mShortPinyinToShortName;
	public String mFullPinyinToShortName;
	public String mShortPinyinToFullName;
	public String mFullPinyinToFullName;
	
	public String mAirportAttr;
	public boolean mIsHot = false;
	public boolean mIsEnabled = false;
	
	public AirportInfoBean() {}
	
	public AirportInfoBean(String iata, String shortName, String shortPinyinToShortName, String fullPinyinToShortName, 
							String airportAttr) {
		this(iata, shortName, shortPinyinToShortName, fullPinyinToShortName, airportAttr, false, false);
	}
	
	public AirportInfoBean(String iata, String shortName, String shortPinyinToShortName, String fullPinyinToShortName, 
			String airportAttr, boolean isHot) {
		this(iata, shortName, shortPinyinToShortName, fullPinyinToShortName, airportAttr, isHot, false);
	}
	
	/**
	 * Sets only the short name and its two pinyin forms, so mFullName and the two pinyin fields
	 * for the full name stay null unless assigned directly.
	 */
	public AirportInfoBean(String iata, String shortName, String shortPinyinToShortName, 
			String fullPinyinToShortName, String airportAttr, boolean isHot, boolean isEnabled) {
		super();
		this.mIata = iata;
		this.mShortName = shortName;
		this.mShortPinyinToShortName = shortPinyinToShortName;
		this.mFullPinyinToShortName = fullPinyinToShortName;
		this.mAirportAttr = airportAttr;
		this.mIsHot = isHot;
		this.mIsEnabled = isEnabled;
	}
}
