/*
 * Holds the data shown for one order's details, on top of the fields inherited from
 * OrderBaseInfoBean, as public fields that other code fills and reads directly. Its one method
 * turns the delivery type code into a localized label, and the nested SelfAddrInfo holds one entry
 * of the mSelfAddr pickup list.
 */
package com.jalritec.westairport.android.bean;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.system.AirportApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: OrderDetailInfoBean
 * @Description: 订单详情bean
**/
public class OrderDetailInfoBean extends OrderBaseInfoBean{

	/* 商品评价 */
	public int mCommodityGrade;
	/**
	 * Starts as an empty list, so readers can iterate it without a null check; mSelfAddr and
	 * mAttributeList stay null until assigned.
	 */
	public List<String> mImgLoadUrlList = new ArrayList<String>();

	/* 是否在申诉 */
	public int mComplaintStatus;

	/* 申请退款 退款 */
	public String mRefundDesc;
	public String mApplyRefundTime;
	public double mRefundPrice;
	public String mRefundTime;
	public String mRefundCause;
	public String mRefundFailedCause;
	public int mSoldQuantity;

	public String mConsumeTime;
	public String mMobile;

	/* 配送类型 */
	public String mDistributionType;
	public double mPerPrice;
	public double mDisPrice;

	/* 自提地址信息 */
	public List<SelfAddrInfo> mSelfAddr;

	/**
	 * showDistributionTypeContent:获取配送类型文字.
	 *
	 * @return 配送类型文字
	 */
	public String showDistributionTypeContent() {
		//配送类    100 商家直达    010机场配送   001机场自提
		String distributionTypeText = "";
		// The code is matched as an exact string, so leading zeros count: "010" gives the airport
		// delivery label, while "10" or any other value, including null, returns an empty string.
		// AirportApp.context must already be set when this runs.
		if ("100".equals(mDistributionType)) {
			distributionTypeText = AirportApp.context.getString(R.string.order_confirmation_to_the_shop);
		} else if ("010".equals(mDistributionType)) {
			distributionTypeText = AirportApp.context.getString(R.string.order_confirmation_airport_distribution);
		} else if ("001".equals(mDistributionType)) {
			distributionTypeText = AirportApp.context.getString(R.string.order_confirmation_airport_self);
		}
		return distributionTypeText;
	}

	/* 配送地址 */
	public String mDisAddr;
	public String mPayTime;

	public String mConsumptionCode;
	/* 订单时间 */
	public String mOrderTime;

	public List<String[]> mAttributeList;

	public SellerInfoBean mSellerInfoBean = new SellerInfoBean();

	/**
	 * @ClassName: OrderDetailInfoBean.SelfAddrInfo
	 * @Description: 自提地址信息
	 */
	public static class SelfAddrInfo {
		public String mAddr;
		public String mAddrName;
		public String mAddrMobile;

		public SelfAddrInfo() {
		}
	}
}
