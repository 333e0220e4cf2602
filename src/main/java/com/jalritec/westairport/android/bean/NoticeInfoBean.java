/*
 * Holds one notice (title, description, time and weather text) and moves it between components as
 * a Parcelable, keyed by mId for IndexedList. writeToParcel and readFromParcel share one order of
 * five strings, and copyData copies another notice's fields in.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeInfoBean implements Parcelable, Indexable {
	public String mId;
	public String mTitle;
	public String mDescription;
	public String mTime;
	public String mWeather;
	
	@Override
	public String getKey() {
		return mId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Five strings go out in declaration order; changing this order without changing
		// readFromParcel would shift every field read back.
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mTime);
		dest.writeString(mWeather);
	}
	
	public static final Parcelable.Creator<NoticeInfoBean> CREATOR = new Parcelable.Creator<NoticeInfoBean>() {
		public NoticeInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public NoticeInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public NoticeInfoBean[] createArray(int size) {
            return new NoticeInfoBean[size];
        }
        
        public NoticeInfoBean readFromParcel(Parcel in) {
            NoticeInfoBean bean = new NoticeInfoBean();
            
            bean.mId = in.readString();
            bean.mTitle = in.readString();
            bean.mDescription = in.readString();
            bean.mTime = in.readString();
            bean.mWeather = in.readString();
            
            return bean;
        }
	};
	
	/**
	 * Returns false and changes nothing when src is null; otherwise it copies all five fields and
	 * returns true.
	 */
	public boolean copyData(NoticeInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mId = src.mId;
			this.mTitle = src.mTitle;
			this.mDescription = src.mDescription;
			this.mTime = src.mTime;
			this.mWeather = src.mWeather;
			
			return true;
		}
	}

	
}
