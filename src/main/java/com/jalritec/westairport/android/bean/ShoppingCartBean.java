/*
 * Holds one shopping cart line, with nested pickup and delivery address beans, and lets Android
 * parcel it; getKey returns mGoodsNumber. The parcel carries only mId through mRecivedInfo, so
 * mLogoUrl, mGoodsName, mPrice, mStatus and mFreeCount come back at their defaults after a round
 * trip, and copyData takes over a different subset of fields.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: ShoppingCartBean
 * @Description: 购物车信息bean
**/
public class ShoppingCartBean implements Parcelable, Indexable {

	public long mId;
	public String mAirportCode;
	public String mSellerNumber;
	public String mGoodsNumber;
	public int mGoodsType;
	/**
	 * Both are boxed Double values that writeToParcel unboxes, so they must be non-null before
	 * parceling.
	 */
	public Double mUnitPrice;
	public Double mDistributionPrice;
	public int mCount;
	public String mCostWay;
	public long mCreatedTime;
	public SelfGainBean mSelfGainInfo = new SelfGainBean();
	public ReceivedAddressBean mRecivedInfo = new ReceivedAddressBean();

	public String mLogoUrl = "";
	public String mGoodsName;
	/**
	 * 0：无优惠其他：代表折扣率.如果有优惠，页面显示格式为原价(×n折)
	 */
	public String mPrice;
	/**
	 * 0:正常 1：超过当前库存数量上限 2：该商品已下架
	 */
	public int mStatus;
	/**
	 * 0: 该商品不享受包邮 1：该商品可全国包邮
	 */
	public int mFreeCount;


	public ShoppingCartBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.mId);
		dest.writeString(this.mAirportCode);
		dest.writeString(this.mSellerNumber);
		dest.writeString(this.mGoodsNumber);
		dest.writeInt(this.mGoodsType);
		dest.writeDouble(this.mUnitPrice);
		dest.writeDouble(this.mDistributionPrice);
		dest.writeInt(this.mCount);
		dest.writeString(this.mCostWay);
		dest.writeLong(this.mCreatedTime);
		// Each nested bean is written with its class name, and the reader passes each bean's class
		// loader to rebuild it. A null nested bean is written as null and read back as null,
		// replacing the non-null defaults from the field initializers.
		dest.writeParcelable(this.mSelfGainInfo, flags);
		dest.writeParcelable(this.mRecivedInfo, flags);
	}

	public static final Creator<ShoppingCartBean> CREATOR = new Creator<ShoppingCartBean>() {
		@Override
		public ShoppingCartBean createFromParcel(Parcel in) {
			ShoppingCartBean bean = new ShoppingCartBean();
			bean.mId = in.readLong();
			bean.mAirportCode = in.readString();
			bean.mSellerNumber = in.readString();
			bean.mGoodsNumber = in.readString();
			bean.mGoodsType = in.readInt();
			bean.mUnitPrice = in.readDouble();
			bean.mDistributionPrice = in.readDouble();
			bean.mCount = in.readInt();
			bean.mCostWay = in.readString();
			bean.mCreatedTime = in.readLong();
			bean.mSelfGainInfo = in.readParcelable(SelfGainBean.class.getClassLoader());
			bean.mRecivedInfo =  in.readParcelable(ReceivedAddressBean.class.getClassLoader());
			return bean;
		}

		@Override
		public ShoppingCartBean[] newArray(int size) {
			return new ShoppingCartBean[size];
		}
	};

	@Override
	public String getKey() {
		return mGoodsNumber;
	}

	/**
	 * copyData:拷贝.
	 *
	 * @param bean
	 * @return 是否成功复制到对象
	 */
	public boolean copyData(ShoppingCartBean bean) {
		boolean isCopySuccess = false;
		if (bean != null) {
			// mId, mCount, mCostWay, mGoodsName and both nested beans are not copied and keep this
			// bean's values. mPrice, mStatus, mFreeCount and mLogoUrl, which the parcel skips, are
			// copied; a null source returns false.
			this.mAirportCode = bean.mAirportCode;
			this.mSellerNumber = bean.mSellerNumber;
			this.mGoodsNumber = bean.mGoodsNumber;
			this.mGoodsType = bean.mGoodsType;
			this.mUnitPrice = bean.mUnitPrice;
			this.mDistributionPrice = bean.mDistributionPrice;
			this.mCreatedTime = bean.mCreatedTime;
			this.mPrice = bean.mPrice;
			this.mStatus = bean.mStatus;
			this.mFreeCount = bean.mFreeCount;
			this.mLogoUrl = bean.mLogoUrl;
			isCopySuccess = true;
		}
		return isCopySuccess;
	}


}
