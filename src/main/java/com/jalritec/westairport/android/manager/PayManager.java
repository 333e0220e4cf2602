/*
 * Saves cart entries locally and submits orders to the API server through one shared manager
 * instance. commitOrder builds a CommitOrder request from a cart entry and the caller's codes and
 * sends it. It reports the outcome as message 50001 through sendHandlerMsg, passing the response
 * values only when opCode is 0.
 */
package com.jalritec.westairport.android.manager;

import android.text.TextUtils;

import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.db.dao.ShoppingCartDao;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.HashMap;

public class PayManager extends BaseManager {
	private static PayManager instance = null;

	private PayManager() {

	}

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}

		return instance;
	}

	/**
	 * 保存一条购物车信息
	 * 
	 * @param cartBean
	 * @return
	 */
	public long insertGoods(ShoppingCartBean cartBean) {
		// A new DAO is built on every call, and the returned long is whatever
		// ShoppingCartDao.insertGoods reports.
		ShoppingCartDao dao = new ShoppingCartDao(AirportApp.context);
		return dao.insertGoods(cartBean);
	}

	/**
	 * 提交订单
	 * 
	 * @param cartBean
	 * @param servieType
	 * @param payType
	 * @param originOrderId
	 * @param otherAttr
	 */
	public void commitOrder(ShoppingCartBean cartBean, String servieType,
			String payType, String originOrderId, String otherAttr) {
		String session = AccountManager.getInstance().getSession();
		// Without a session the method returns silently, so a caller waiting for 50001 receives
		// nothing.
		if (TextUtils.isEmpty(session)) {
			return;
		}

		RKHttpRequest httpRequest = new RKHttpRequest(
				AirportHttpType.COMMIT_ORDER_URL,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/CommitOrder");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", session);
		params.put("goods_id", cartBean.mGoodsNumber);
		params.put("service_type", servieType);
		params.put("number", cartBean.mCount + "");
		// cartBean.mRecivedInfo is read for both mobile and address, so it must be set. Only a
		// null address is replaced with an empty string.
		params.put("mobile", cartBean.mRecivedInfo.mReceivedMobile);
		params.put("consume_type", cartBean.mCostWay);
		params.put("pay_type", payType);
		params.put("address",
				cartBean.mRecivedInfo.mAddress == null ? ""
						: cartBean.mRecivedInfo.mAddress);
		
		// 服务类型为4时携带附加属性字段
		if (4 == Integer.valueOf(servieType)) {
			// servieType must be a decimal integer string, because Integer.valueOf above throws
			// NumberFormatException otherwise.
			params.put("other_attr", otherAttr);
		}

		if (!TextUtils.isEmpty(originOrderId)) {
			params.put("orign_order_id", originOrderId);
		}

		httpRequest.params = params;
		httpRequest.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult httpResult) {
				// On success the whole values map is forwarded. Any other opCode sends only the
				// code.
				if (httpResult.opCode == 0) {
					sendHandlerMsg(50001,
							httpResult.opCode, httpResult.values);
				} else {
					sendHandlerMsg(50001,
							httpResult.opCode);
				}

			}

			@Override
			public void onThreadProgress(RKHttpProgress httpProgress) {
			}
		};

		AirportApp.kit.execute(httpRequest);
	}
}
