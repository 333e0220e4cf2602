/*
 * Holds a goods item's summary (id, name, score, price, promotion price, sold and inventory text,
 * thumbnail path) and moves it between components as a Parcelable, keyed by mShoppingId for
 * IndexedList. The two prices are boxed Doubles, written with writeDouble and read back with
 * readDouble. writeToParcel and readFromParcel share one fixed order. copyData copies another
 * instance's fields in.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsBaseInfoBean implements Parcelable, Indexable {
	public String mShoppingId = "";
	public String mShoppingName = "";
	public int mShoppingEvaluationScore;
	public Double mShoppingPrice;
	/**
	 * Defaults to -1.0, a value below any non-negative price.
	 */
	public Double mShoppingPromotionPrice = -1.0;
	public String mShoppingSold = "";
	public String mShoppingInventory = "";
	public String mShoppingThumImgPath = "";
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The evaluation score is written last even though it is declared third; readFromParcel
		// also reads it last, and the two orders must stay matched.
		dest.writeString(mShoppingId);
		dest.writeString(mShoppingName);
		dest.writeDouble(mShoppingPrice);
		dest.writeDouble(mShoppingPromotionPrice);
		dest.writeString(mShoppingSold);
		dest.writeString(mShoppingInventory);
		dest.writeString(mShoppingThumImgPath);
		dest.writeInt(mShoppingEvaluationScore);
	}
	
	public static final Parcelable.Creator<GoodsBaseInfoBean> CREATOR = new Parcelable.Creator<GoodsBaseInfoBean>() {
		public GoodsBaseInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public GoodsBaseInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public GoodsBaseInfoBean[] createArray(int size) {
            return new GoodsBaseInfoBean[size];
        }
        
        public GoodsBaseInfoBean readFromParcel(Parcel in) {
        	GoodsBaseInfoBean bean = new GoodsBaseInfoBean();
            
            bean.mShoppingId = in.readString();
            bean.mShoppingName = in.readString();
            bean.mShoppingPrice = in.readDouble();
            bean.mShoppingPromotionPrice = in.readDouble();
            bean.mShoppingSold = in.readString();
            bean.mShoppingInventory = in.readString();
            bean.mShoppingThumImgPath = in.readString();
            bean.mShoppingEvaluationScore = in.readInt();
            
            return bean;
        }
	};

	@Override
	public String getKey() {
		return mShoppingId;
	}
	
	/**
	 * Returns false when src is null; otherwise it copies all eight fields, including the boxed
	 * price references, and returns true.
	 */
	public boolean copyData(GoodsBaseInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mShoppingId = src.mShoppingId;
			this.mShoppingName = src.mShoppingName;
			this.mShoppingEvaluationScore = src.mShoppingEvaluationScore;
			this.mShoppingPrice = src.mShoppingPrice;
			this.mShoppingPromotionPrice = src.mShoppingPromotionPrice;
			this.mShoppingSold = src.mShoppingSold;
			this.mShoppingInventory = src.mShoppingInventory;
			this.mShoppingThumImgPath = src.mShoppingThumImgPath;
			
			return true;
		}
	}
}
