/*
 * Holds one order (status codes, goods id and name, count, total price, logo URL and service type)
 * and moves it between components as a Parcelable, keyed by mOrderId for IndexedList.
 * writeToParcel and readFromParcel share one fixed order of strings, ints and a double.
 * showOrderStatusContent and getRefundStatusContent turn the numeric status codes into localized
 * labels through the static AirportApp.context, which must be set before they run.
 */
package com.jalritec.westairport.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.system.AirportApp;

public class OrderBaseInfoBean implements Parcelable, Indexable {
	
	/**
	 * These are the values for the type argument of showOrderStatusContent, and they choose which
	 * label set statuses 2 to 4 use.
	 */
	public static final int ORDER_PUBLIC = 1;
	public static final int ORDER_FREEDOM = 2;
	
	public String mOrderId;
	public int mOrderStatus;
	public int mRefundStatus;
	public String mGoodsId;
	public String mGoodsName;
	public int mCount;
	public double mTotalPrice;
	public String mLogoDfsUrl;
	public int mServiceType;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mOrderId);
		dest.writeInt(mOrderStatus);
		dest.writeInt(mRefundStatus);
		dest.writeString(mGoodsId);
		dest.writeString(mGoodsName);
		dest.writeInt(mCount);
		dest.writeDouble(mTotalPrice);
		dest.writeString(mLogoDfsUrl);
		dest.writeInt(mServiceType);
	}
	
	public static final Parcelable.Creator<OrderBaseInfoBean> CREATOR = new Parcelable.Creator<OrderBaseInfoBean>() {
		public OrderBaseInfoBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public OrderBaseInfoBean[] newArray(int size) {
			return createArray(size);
		}
		
        public OrderBaseInfoBean[] createArray(int size) {
            return new OrderBaseInfoBean[size];
        }
        
        public OrderBaseInfoBean readFromParcel(Parcel in) {
            OrderBaseInfoBean bean = new OrderBaseInfoBean();
            
            bean.mOrderId = in.readString();
            bean.mOrderStatus = in.readInt();
            bean.mRefundStatus = in.readInt();
            bean.mGoodsId = in.readString();
            bean.mGoodsName = in.readString();
            bean.mCount = in.readInt();
            bean.mTotalPrice = in.readDouble();
            bean.mLogoDfsUrl = in.readString();
            bean.mServiceType = in.readInt();
            
            return bean;
        }
	};

	@Override
	public String getKey() {
		return mOrderId;
	}
	
	/**
	 * Returns false when src is null; otherwise it copies all nine fields and returns true.
	 */
	public boolean copyData(OrderBaseInfoBean src) {
		if (null == src) {
			return false;
		}
		else {
			this.mOrderId = src.mOrderId;
			this.mOrderStatus = src.mOrderStatus;
			this.mRefundStatus = src.mRefundStatus;
			this.mGoodsId = src.mGoodsId;
			this.mGoodsName = src.mGoodsName;
			this.mCount = src.mCount;
			this.mTotalPrice = src.mTotalPrice;
			this.mLogoDfsUrl = src.mLogoDfsUrl;
			this.mServiceType = src.mServiceType;
		}
		
		return true;
	}
	
	public String showOrderStatusContent(int type) {
		String content = "";
		
		// Status 1 gets the unpaid label whatever the type, because neither switch below has a
		// case 1. A status outside 1 to 4, or a status of 2 to 4 with any other type, gives an
		// empty string.
		if (1 == mOrderStatus) {
			content = AirportApp.context.getString(R.string.order_status_unpay);
		}
		
		if (ORDER_PUBLIC == type) {
			 switch (mOrderStatus) {
			 	case 2:
			 		content = AirportApp.context.getString(R.string.order_status_unconsumption);
					break;
			 	case 3:
			 		content = AirportApp.context.getString(R.string.order_status_unevaluate);
					break;
			 	case 4:
			 		content = AirportApp.context.getString(R.string.order_status_alreadyevaluate);
					break;
				default:
					break;
			}
		} else if (ORDER_FREEDOM == type) {
			// The same status codes mean different things here. For example, status 3 gives the
			// unconsumed label under ORDER_FREEDOM but the unevaluated label under ORDER_PUBLIC.
			switch (mOrderStatus) {
			 	case 2:
			 		content = AirportApp.context.getString(R.string.order_status_prebuy);
					break;
			 	case 3:
			 		content = AirportApp.context.getString(R.string.order_status_unconsumption);
					break;
			 	case 4:
			 		content = AirportApp.context.getString(R.string.order_status_alreadyconsum);
					break;
				default:
					break;
			}
		}
		
		return content;
	}
	
	public String getRefundStatusContent() {
		String content = "";
		
		// Refund status 2 gives the refunding label and 3 gives the refunded one. Any other value,
		// including 0 on a freshly built bean, yields an empty string.
		switch (mRefundStatus) {
			case 2:
				content = AirportApp.context.getString(R.string.order_status_refunding);
				break;
			case 3:
				content = AirportApp.context.getString(R.string.order_status_hasrefund);
				break;
			default:
				break;
		}
		
		return content;
	}
}
