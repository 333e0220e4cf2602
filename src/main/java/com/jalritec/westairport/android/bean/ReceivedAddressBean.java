/*
 * Holds one delivery address and lets Android parcel it, including when it is nested inside
 * ShoppingCartBean. writeToParcel and createFromParcel use the same order of one int, seven
 * strings and a boolean stored as an int, and copyData overwrites this instance from another one.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: ReceivedAddressBean
 * @Description: 收货地址信息bean
 */
public class ReceivedAddressBean implements Parcelable {
	/**
	 * 地址ID
	 */
	public int mAddressId;
	/**
	 * 省份
	 */
	public String mProvince;
	/**
	 * 城市
	 */
	public String mCity;
	/**
	 * 具体地址.
	 */
	public String mAddress;
	/**
	 * 邮政编码.
	 */
	public String mZipCode;
	/**
	 * 收货人
	 */
	public String mReceivedName;
	/**
	 * 手机号
	 */
	public String mReceivedMobile;
	/**
	 * 固定电话
	 */
	public String mReceivedPhone;
	/**
	 * 默认地址
	 */
	public boolean mIsDefault;

	public ReceivedAddressBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mAddressId);
		dest.writeString(this.mProvince);
		dest.writeString(this.mCity);
		dest.writeString(this.mAddress);
		dest.writeString(this.mZipCode);
		dest.writeString(this.mReceivedName);
		dest.writeString(this.mReceivedMobile);
		dest.writeString(this.mReceivedPhone);
		// The flag is written as an int, 1 for true and 0 for false.
		dest.writeInt(this.mIsDefault ? 1 : 0);
	}

	public static final Creator<ReceivedAddressBean> CREATOR = new Creator<ReceivedAddressBean>() {
		@Override
		public ReceivedAddressBean createFromParcel(Parcel in) {
			ReceivedAddressBean bean = new ReceivedAddressBean();
			bean.mAddressId = in.readInt();
			bean.mProvince = in.readString();
			bean.mCity = in.readString();
			bean.mAddress = in.readString();
			bean.mZipCode = in.readString();
			bean.mReceivedName = in.readString();
			bean.mReceivedMobile = in.readString();
			bean.mReceivedPhone = in.readString();
			// Only the value 1 restores true; 0 or any other int read at this position gives
			// false.
			bean.mIsDefault = (1 == in.readInt()) ? true : false;
			return bean;
		}

		@Override
		public ReceivedAddressBean[] newArray(int size) {
			return new ReceivedAddressBean[size];
		}
	};

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(ReceivedAddressBean bean) {
		boolean isCopySuccess = false;
		// A null source returns false and changes nothing; otherwise all nine fields are copied,
		// strings by reference.
		if (bean != null) {
			this.mAddressId = bean.mAddressId;
			this.mProvince = bean.mProvince;
			this.mCity = bean.mCity;
			this.mAddress = bean.mAddress;
			this.mZipCode = bean.mZipCode;
			this.mReceivedName = bean.mReceivedName;
			this.mReceivedMobile = bean.mReceivedMobile;
			this.mReceivedPhone = bean.mReceivedPhone;
			this.mIsDefault = bean.mIsDefault;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}
}
