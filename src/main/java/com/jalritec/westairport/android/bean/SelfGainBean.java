package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: SelfGainBean
 * @Description: 自提地址bean
**/
public class SelfGainBean implements Parcelable {

	public String mSellerNumber;
	public String mId;
	public String mName;
	public String mAddress;
	public String mPhone;

	public SelfGainBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Five strings are written in this order, and createFromParcel reads them back in the same
		// order.
		dest.writeString(this.mSellerNumber);
		dest.writeString(this.mId);
		dest.writeString(this.mName);
		dest.writeString(this.mAddress);
		dest.writeString(this.mPhone);
	}

	public static final Creator<SelfGainBean> CREATOR = new Creator<SelfGainBean>() {
		@Override
		public SelfGainBean createFromParcel(Parcel in) {
			SelfGainBean bean = new SelfGainBean();
			bean.mSellerNumber = in.readString();
			bean.mId = in.readString();
			bean.mName = in.readString();
			bean.mAddress = in.readString();
			bean.mPhone = in.readString();
			return bean;
		}

		@Override
		public SelfGainBean[] newArray(int size) {
			return new SelfGainBean[size];
		}
	};

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(SelfGainBean bean) {
		boolean isCopySuccess = false;
		// A null source returns false and leaves this bean unchanged. The five parceled fields
		// are copied.
		if (bean != null) {
			this.mSellerNumber = bean.mSellerNumber;
			this.mId = bean.mId;
			this.mName = bean.mName;
			this.mAddress = bean.mAddress;
			this.mPhone = bean.mPhone;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}
}
