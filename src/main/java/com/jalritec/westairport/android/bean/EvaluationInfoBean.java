/*
 * Carries one evaluation record (user, time, taste, environment, service and content text) between
 * Android components as a Parcelable, and exposes its id as the key that IndexedList looks up.
 * writeToParcel and the CREATOR's readFromParcel must list the fields in the same order, because a
 * Parcel is read back by position. copyData overwrites this bean's fields from another instance.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluationInfoBean implements Parcelable, Indexable{
	public String mEvaluationId;
	/**
	 * The text fields start as empty strings, but readFromParcel or copyData can set them to null
	 * if the source held null.
	 */
	public String mEvaluationUserName = "";
	public String mEvaluationTime = "";
	public String mEvaluationTaste = "";
	public String mEvaluationEnvironment = "";
	public String mEvaluationService = "";
	public String mEvaluationContent = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the wire format, and readFromParcel reads the same seven strings
		// back in exactly this sequence.
		dest.writeString(mEvaluationId);
		dest.writeString(mEvaluationUserName);
		dest.writeString(mEvaluationTime);
		dest.writeString(mEvaluationTaste);
		dest.writeString(mEvaluationEnvironment);
		dest.writeString(mEvaluationService);
		dest.writeString(mEvaluationContent);
	}
	
	public static final Parcelable.Creator<EvaluationInfoBean> CREATOR = new Parcelable.Creator<EvaluationInfoBean>() {
		public EvaluationInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public EvaluationInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public EvaluationInfoBean[] createArray(int size) {
            return new EvaluationInfoBean[size];
        }
        
        public EvaluationInfoBean readFromParcel(Parcel in) {
            EvaluationInfoBean bean = new EvaluationInfoBean();
            
            bean.mEvaluationId = in.readString();
            bean.mEvaluationUserName = in.readString();
            bean.mEvaluationTime = in.readString();
            bean.mEvaluationTaste = in.readString();
            bean.mEvaluationEnvironment = in.readString();
            bean.mEvaluationService = in.readString();
            bean.mEvaluationContent = in.readString();
            
            return bean;
        }
	};

	@Override
	public String getKey() {
		return mEvaluationId;
	}
	
	/**
	 * Returns false and leaves this bean unchanged when src is null; otherwise it copies every
	 * field reference and returns true.
	 */
	public boolean copyData(EvaluationInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mEvaluationId = src.mEvaluationId;
			this.mEvaluationUserName = src.mEvaluationUserName;
			this.mEvaluationTime = src.mEvaluationTime;
			this.mEvaluationTaste = src.mEvaluationTaste;
			this.mEvaluationEnvironment = src.mEvaluationEnvironment;
			this.mEvaluationService = src.mEvaluationService;
			this.mEvaluationContent = src.mEvaluationContent;
			
			return true;
		}
	}
}
