/*
 * Carries one private booking item and lets Android pass it between components as a Parcelable,
 * with getKey returning mPrivateOrderId. writeToParcel and CREATOR.createFromParcel must handle
 * the same seven values in the same order, and copyData overwrites this instance field by field
 * from another bean.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PrivateOrderInfoBean
 * @Description: 私人预定信息bean
**/
public class PrivateOrderInfoBean implements Parcelable, Indexable {

	public String mPrivateOrderId = "";
	public String mPrivateOrderName = "";
	public Double mPrivateOrderPrice;
	public Double mPrivateOrderPromotionPrice;
	public float mPrivateOrderInventory;
	public String mPrivateOrderInstroduce = "";
	public String mPrivateOrderImagePath = "";

	public PrivateOrderInfoBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mPrivateOrderId);
		dest.writeString(this.mPrivateOrderName);
		// Both prices are boxed Double values that writeDouble unboxes, so they must be non-null
		// before the bean is parceled.
		dest.writeDouble(this.mPrivateOrderPrice);
		dest.writeDouble(this.mPrivateOrderPromotionPrice);
		dest.writeFloat(this.mPrivateOrderInventory);
		dest.writeString(this.mPrivateOrderInstroduce);
		dest.writeString(this.mPrivateOrderImagePath);
	}

	public static final Creator<PrivateOrderInfoBean> CREATOR = new Creator<PrivateOrderInfoBean>() {
		@Override
		public PrivateOrderInfoBean createFromParcel(Parcel in) {
			// Reads in the write order: id, name, price, promotion price, inventory, introduction
			// text, image path. A new field must go at the same position on both sides.
			PrivateOrderInfoBean bean = new PrivateOrderInfoBean();
			bean.mPrivateOrderId = in.readString();
			bean.mPrivateOrderName = in.readString();
			bean.mPrivateOrderPrice = in.readDouble();
			bean.mPrivateOrderPromotionPrice = in.readDouble();
			bean.mPrivateOrderInventory = in.readFloat();
			bean.mPrivateOrderInstroduce = in.readString();
			bean.mPrivateOrderImagePath = in.readString();
			return bean;
		}

		@Override
		public PrivateOrderInfoBean[] newArray(int size) {
			return new PrivateOrderInfoBean[size];
		}
	};

	@Override
	public String getKey() {
		return mPrivateOrderId;
	}

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(PrivateOrderInfoBean bean) {
		boolean isCopySuccess = false;
		// A null source returns false and leaves every field as it was; otherwise all seven fields
		// are assigned by reference, so the Double and String objects are shared with the source.
		if (bean != null) {
			this.mPrivateOrderId = bean.mPrivateOrderId;
			this.mPrivateOrderName = bean.mPrivateOrderName;
			this.mPrivateOrderPrice = bean.mPrivateOrderPrice;
			this.mPrivateOrderPromotionPrice = bean.mPrivateOrderPromotionPrice;
			this.mPrivateOrderInventory = bean.mPrivateOrderInventory;
			this.mPrivateOrderInstroduce = bean.mPrivateOrderInstroduce;
			this.mPrivateOrderImagePath = bean.mPrivateOrderImagePath;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}

}
