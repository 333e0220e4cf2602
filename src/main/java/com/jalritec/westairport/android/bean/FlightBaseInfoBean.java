/*
 * Holds a flight's summary (airline, number, date, status, stations with planned times, attention
 * type and share-flight text) and moves it between components as a Parcelable, keyed by mFlightId
 * for IndexedList. writeToParcel and readFromParcel use one fixed order of strings, a long and an
 * int, so the two must change together. copyData copies another instance's fields in, and
 * showAttentionTypeContent turns mAttentionType into a localized label through the app-wide
 * context.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.system.AirportApp;

public class FlightBaseInfoBean implements Parcelable, Indexable {
	public String mFlightId;
	public String mAirlineLogoDfsUrl;	
	public String mAirlineName;
	public String mFlightNumber;
	public long mFlightDate;
	public String mFlightStatus;
	public String mStartStationName;
	public String mStartPlanTime;
	public String mArrivedStationName;
	public String mArrivedPlanTime;
	/**
	 * This is the attention code: showAttentionTypeContent maps 1, 2 and 3 to the pickup, seize
	 * and dropoff labels, and any other value shows no label.
	 */
	public int mAttentionType;
	public String mShareFlight;
	
	@Override
	public String getKey() {
		return mFlightId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters here: mFlightDate goes out as a long and mAttentionType as an int between
		// the strings, and readFromParcel must read them back at the same positions.
		dest.writeString(mFlightId);
		dest.writeString(mAirlineLogoDfsUrl);
		dest.writeString(mAirlineName);
		dest.writeString(mFlightNumber);
		dest.writeLong(mFlightDate);
		dest.writeString(mFlightStatus);
		dest.writeString(mStartStationName);
		dest.writeString(mStartPlanTime);
		dest.writeString(mArrivedStationName);
		dest.writeString(mArrivedPlanTime);
		dest.writeInt(mAttentionType);
		dest.writeString(mShareFlight);
	}
	
	public static final Parcelable.Creator<FlightBaseInfoBean> CREATOR = new Parcelable.Creator<FlightBaseInfoBean>() {
		public FlightBaseInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public FlightBaseInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public FlightBaseInfoBean[] createArray(int size) {
            return new FlightBaseInfoBean[size];
        }
        
        public FlightBaseInfoBean readFromParcel(Parcel in) {
            FlightBaseInfoBean bean = new FlightBaseInfoBean();
            
            bean.mFlightId = in.readString();
            bean.mAirlineLogoDfsUrl = in.readString();
            bean.mAirlineName = in.readString();
            bean.mFlightNumber = in.readString();
            bean.mFlightDate = in.readLong();
            bean.mFlightStatus = in.readString();
            bean.mStartStationName = in.readString();
            bean.mStartPlanTime = in.readString();
            bean.mArrivedStationName = in.readString();
            bean.mArrivedPlanTime = in.readString();
            bean.mAttentionType = in.readInt();
            bean.mShareFlight = in.readString();
            
            return bean;
        }
	};
	
	/**
	 * Returns false without changes when src is null; otherwise it copies all twelve fields and
	 * returns true.
	 */
	public boolean copyData(FlightBaseInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mFlightId = src.mFlightId;
			this.mAirlineLogoDfsUrl = src.mAirlineLogoDfsUrl;
			this.mAirlineName = src.mAirlineName;
			this.mFlightNumber = src.mFlightNumber;
			this.mFlightDate = src.mFlightDate;
			this.mFlightStatus = src.mFlightStatus;
			this.mStartStationName = src.mStartStationName;
			this.mStartPlanTime = src.mStartPlanTime;
			this.mArrivedStationName = src.mArrivedStationName;
			this.mArrivedPlanTime = src.mArrivedPlanTime;
			this.mAttentionType = src.mAttentionType;
			this.mShareFlight = src.mShareFlight;
		}
		
		return true;
	}

	/**
	 * Looks the label up through the static AirportApp.context, so that context must be set before
	 * this runs. For example, mAttentionType 3 gives the dropoff string and 0 gives an empty
	 * string.
	 */
	public String showAttentionTypeContent() {
		String content = "";
		
		switch (mAttentionType) {
			case 1:
				content = AirportApp.context.getResources().getString(R.string.flight_attention_type_pickup);
				break;
			case 2:
				content = AirportApp.context.getResources().getString(R.string.flight_attention_type_seize);
				break;
			case 3:
				content = AirportApp.context.getResources().getString(R.string.flight_attention_type_dropoff);
				break;
			default:
				break;
		}
		
		return content;
	}
}
