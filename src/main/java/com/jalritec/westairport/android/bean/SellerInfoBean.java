/*
 * Holds one seller's profile and scores, parceled for passing between Android components and
 * indexed through getKey by mSellerId. writeToParcel and createFromParcel share one order of
 * eleven values: six strings, three floats, one string and an int. copyData overwrites this
 * instance from another seller bean, and OrderDetailInfoBean embeds one as mSellerInfoBean.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className SellerInfoBean
 * @description 商家信息bean
**/
public class SellerInfoBean implements Parcelable, Indexable {

	/**
	 * Unlike the other string fields this one has no initializer, so it is null until assigned,
	 * and getKey returns null until then.
	 */
	public String mSellerId;
	public String mLogoDfsUrl = "";
	public String mName = "";
	public String mSellerLocation = "";
	public String mSellerTel = "";
	public String mSellerTime = "";
	public float mSellerTaste;
	public float mSellerEnvironment;
	public float mSellerService;
	public String mSellerInstroduce = "";
	public int mSellerScore;

	public SellerInfoBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mSellerId);
		dest.writeString(this.mLogoDfsUrl);
		dest.writeString(this.mName);
		dest.writeString(this.mSellerLocation);
		dest.writeString(this.mSellerTel);
		dest.writeString(this.mSellerTime);
		// The three floats sit between the time string and the introduction string; the reader
		// must call readFloat at these exact positions or every later value is misread.
		dest.writeFloat(this.mSellerTaste);
		dest.writeFloat(this.mSellerEnvironment);
		dest.writeFloat(this.mSellerService);
		dest.writeString(this.mSellerInstroduce);
		dest.writeInt(this.mSellerScore);
	}

	public static final Creator<SellerInfoBean> CREATOR = new Creator<SellerInfoBean>() {
		@Override
		public SellerInfoBean createFromParcel(Parcel in) {
			SellerInfoBean bean = new SellerInfoBean();
			bean.mSellerId = in.readString();
			bean.mLogoDfsUrl = in.readString();
			bean.mName = in.readString();
			bean.mSellerLocation = in.readString();
			bean.mSellerTel = in.readString();
			bean.mSellerTime = in.readString();
			bean.mSellerTaste = in.readFloat();
			bean.mSellerEnvironment = in.readFloat();
			bean.mSellerService = in.readFloat();
			bean.mSellerInstroduce = in.readString();
			bean.mSellerScore = in.readInt();
			return bean;
		}

		@Override
		public SellerInfoBean[] newArray(int size) {
			return new SellerInfoBean[size];
		}
	};

	@Override
	public String getKey() {
		return mSellerId;
	}

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(SellerInfoBean bean) {
		boolean isCopySuccess = false;
		// A null source returns false and leaves this seller as it was; otherwise all eleven
		// fields are taken over, the same set the parcel carries.
		if (bean != null) {
			this.mSellerId = bean.mSellerId;
			this.mLogoDfsUrl = bean.mLogoDfsUrl;
			this.mName = bean.mName;
			this.mSellerLocation = bean.mSellerLocation;
			this.mSellerTel = bean.mSellerTel;
			this.mSellerTime = bean.mSellerTime;
			this.mSellerTaste = bean.mSellerTaste;
			this.mSellerEnvironment = bean.mSellerEnvironment;
			this.mSellerService = bean.mSellerService;
			this.mSellerInstroduce = bean.mSellerInstroduce;
			this.mSellerScore = bean.mSellerScore;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}
}
