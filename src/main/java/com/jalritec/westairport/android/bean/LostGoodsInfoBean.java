/*
 * Holds one lost-goods record (title, description, publisher, time, address and a list of image
 * URLs) and moves it between components as a Parcelable, keyed by mId for IndexedList.
 * writeToParcel and readFromParcel share one order of six strings. copyData copies another
 * record's fields in.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LostGoodsInfoBean implements Parcelable, Indexable {
	public String mId;
	public String mTitle;
	public String mDescription;
	public String mPublisher;
	public String mPublishedTime;
	public String mAddress;
	/**
	 * Starts as an empty list rather than null, so it can be iterated or appended to right after
	 * construction.
	 */
	public List<String> mDfsUrlsList = new ArrayList<String>();

	// 重写getKey 要求，这样就可以使用IndexedList了
	@Override
	public String getKey() {
		return mId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LostGoodsInfoBean() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six strings go out in this order, and readFromParcel must read them back in the same
		// order.
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mPublisher);
		dest.writeString(mPublishedTime);
		dest.writeString(mAddress);
	}
	
	public static final Parcelable.Creator<LostGoodsInfoBean> CREATOR = new Parcelable.Creator<LostGoodsInfoBean>() {
		public LostGoodsInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public LostGoodsInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public LostGoodsInfoBean[] createArray(int size) {
            return new LostGoodsInfoBean[size];
        }
        
        public LostGoodsInfoBean readFromParcel(Parcel in) {
        	LostGoodsInfoBean bean = new LostGoodsInfoBean();
            
            bean.mId = in.readString();
            bean.mTitle = in.readString();
            bean.mDescription = in.readString();
            bean.mPublisher = in.readString();
            bean.mPublishedTime = in.readString();
            bean.mAddress = in.readString();
            
            return bean;
        }
	};
	
	/**
	 * Returns false and changes nothing when src is null; otherwise it copies the six text fields
	 * and returns true.
	 */
	public boolean copyData(LostGoodsInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mId = src.mId;
			this.mTitle = src.mTitle;
			this.mDescription = src.mDescription;
			this.mPublisher = src.mPublisher;
			this.mPublishedTime = src.mPublishedTime;
			this.mAddress = src.mAddress;
			
			return true;
		}
	}
}
