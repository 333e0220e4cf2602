/*
 * Carries one coupon together with its shop details, parceled so screens can hand it over and
 * indexed through getKey. writeToParcel and createFromParcel keep the same order of eight strings
 * and one string list, and copyData refreshes an existing instance from another one while keeping
 * its own image list object.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PromotionInfoBean
 * @Description: 优惠券信息bean
**/
public class PromotionInfoBean implements Parcelable, Indexable {

	public String mPromotionId = "";
	/* 优惠券图片 */
	public String mLogoDfsUrl = "";
	/* 优惠信息 */
	public String mPromotiontext = "";
	/* 优惠信息名称 */
	public String mPromotionName = "";
	/* 优惠券图片list */
	public List<String> mPromotionDfsUrls = new ArrayList<String>();
	public String mShoppingID = "";
	public String mShoppingName = "";
	public String mShoppingAddress = "";
	public String mShoppingPhone = "";

	public PromotionInfoBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mPromotionId);
		dest.writeString(this.mLogoDfsUrl);
		dest.writeString(this.mPromotiontext);
		dest.writeString(this.mPromotionName);
		dest.writeStringList(this.mPromotionDfsUrls);
		dest.writeString(this.mShoppingID);
		dest.writeString(this.mShoppingName);
		dest.writeString(this.mShoppingAddress);
		dest.writeString(this.mShoppingPhone);
	}

	public static final Creator<PromotionInfoBean> CREATOR = new Creator<PromotionInfoBean>() {
		@Override
		public PromotionInfoBean createFromParcel(Parcel in) {
			PromotionInfoBean bean = new PromotionInfoBean();
			bean.mPromotionId = in.readString();
			bean.mLogoDfsUrl = in.readString();
			bean.mPromotiontext = in.readString();
			bean.mPromotionName = in.readString();
			// Fills the list made by the field initializer instead of assigning a new one, so that
			// list must be non-null here, which the initializer ensures.
			in.readStringList(bean.mPromotionDfsUrls);
			bean.mShoppingID = in.readString();
			bean.mShoppingName = in.readString();
			bean.mShoppingAddress = in.readString();
			bean.mShoppingPhone = in.readString();
			return bean;
		}

		@Override
		public PromotionInfoBean[] newArray(int size) {
			return new PromotionInfoBean[size];
		}
	};

	@Override
	public String getKey() {
		// The index key is the logo URL, so two coupons with the same logo URL yield the same key.
		return mLogoDfsUrl;
	}

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(PromotionInfoBean bean) {
		boolean isCopySuccess = false;
		if (bean != null) {
			this.mPromotionId = bean.mPromotionId;
			this.mLogoDfsUrl = bean.mLogoDfsUrl;
			this.mPromotiontext = bean.mPromotiontext;
			this.mPromotionName = bean.mPromotionName;

			// The image URLs are copied element by element into this bean's own list, so later
			// changes to the source list do not show here; a null or empty source list leaves this
			// list empty.
			this.mPromotionDfsUrls.clear();
			if (bean.mPromotionDfsUrls != null && bean.mPromotionDfsUrls.size() > 0) {
				this.mPromotionDfsUrls.addAll(bean.mPromotionDfsUrls);
			}
			this.mShoppingID = bean.mShoppingID;
			this.mShoppingName = bean.mShoppingName;
			this.mShoppingAddress = bean.mShoppingAddress;
			this.mShoppingPhone = bean.mShoppingPhone;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}

}
