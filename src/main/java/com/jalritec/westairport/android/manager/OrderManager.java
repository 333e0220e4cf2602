/*
 * Wraps the app's order-related HTTP calls in one shared manager. Each public request method
 * builds an RKHttpRequest for the SERVERHOST_API host, sends the current session as the "ss"
 * parameter, attaches a callback and hands the request to AirportApp.kit.execute. The callback
 * checks result.opCode. On zero it parses lists, a map or a detail bean from the "result" value,
 * and the outcome goes to sendHandlerMsg under a code from 70001 to 70009, a different one per
 * request. Both detail requests share parseOrderDetail, which fills a caller-made bean in place.
 */
package com.jalritec.westairport.android.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.jalritec.westairport.android.bean.OrderBaseInfoBean;
import com.jalritec.westairport.android.bean.OrderDetailInfoBean;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.MainActivity;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are fire-and-forget: no method returns data, so callers must watch for the matching
 * 700xx code from sendHandlerMsg to learn the result.
 */
public class OrderManager extends BaseManager {

	/**
	 * Holds the single instance, created on the first getInstance call and never replaced
	 * afterwards.
	 */
	private static OrderManager instance = null;

	/**
	 * Private so that getInstance is the only way to obtain a manager.
	 */
	private OrderManager() {

	}

	/**
	 * Creates the instance lazily, so the object exists only once something asks for it; every
	 * later call returns that same object.
	 */
	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	/**
	 * Opens MainActivity with the "action.to.orderlist" action, so the activity can tell from the
	 * intent's action that it should show the order list.
	 */
	public void enterOrderMainUi() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setAction("action.to.orderlist");
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
		// is not an Activity, as mContext may be here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Asks for pending-order counts per service type and reports them under 70001 as a map from
	 * service type to count.
	 */
	public void getOrderCount() {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.GET_MY_ORDER_INFO,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/GetMyOrderInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		request.params = params;
		// Only onThreadResponse does work; onThreadProgress is left empty, so progress reports are
		// ignored.
		request.mHttpCallback = new RKHttpCallback() {

			@SuppressLint("UseSparseArrays")
			@Override
			public void onThreadResponse(RKHttpResult result) {
				// A non-zero opCode is reported without a payload, so a receiver of 70001 must
				// check the code before reading a map.
				if (result.opCode == 0) {
					Map<Integer, Integer> countInfoMap = new HashMap<Integer, Integer>();
					// An empty or missing "result" still sends success with an empty map, not an
					// error.
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						try {
							JSONArray countInfojson = new JSONArray(
									result.values.get("result"));
							if (countInfojson.length() != 0) {
								for (int i = 0; i < countInfojson.length(); i++) {
									JSONObject itemObject = new JSONObject(
											countInfojson.get(i).toString());
									// Each element adds one entry, for example
									// {"service_type":3,"pending":2} gives 3 -> 2; a repeated
									// service_type keeps the last value seen.
									countInfoMap
											.put(itemObject
													.getInt("service_type"),
													itemObject.getInt("pending"));
								}
							}
						} catch (JSONException e) {
							// A malformed array or item ends parsing. Entries read before it stay
							// in the map, which is still sent as a success below.
							e.printStackTrace();
						}
					}
					sendHandlerMsg(70001,
							result.opCode, countInfoMap);
				} else {
					sendHandlerMsg(70001,
							result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Lists the user's orders filtered by service type and status, both sent as decimal strings,
	 * and reports the beans under 70002.
	 */
	public void getMyOrder(final int serviceType, final int status) {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_MY_ORDER,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/GetOrderList");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("service_type", serviceType + "");
		params.put("status", status + "");
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				// Same opCode split as getOrderCount: success carries a list, possibly empty;
				// failure carries only the code.
				if (result.opCode == 0) {
					List<OrderBaseInfoBean> orderBaseInfoList = new ArrayList<OrderBaseInfoBean>();
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						try {
							JSONArray orderInfojson = new JSONArray(
									result.values.get("result"));
							if (orderInfojson.length() != 0) {
								for (int i = 0; i < orderInfojson.length(); i++) {
									// The inner try catches only JSONException. An
									// UnsupportedEncodingException from URLDecoder leaves the loop
									// and is handled by the outer catch, so it ends parsing of all
									// remaining items.
									try {
									JSONObject itemObject = new JSONObject(
											orderInfojson.get(i).toString());
									OrderBaseInfoBean orderBaseInfoBean = new OrderBaseInfoBean();
									orderBaseInfoBean.mGoodsId = itemObject
											.getString("goods_id");
									// Goods names arrive URL-encoded, so "a+b%20c" decodes to "a b
									// c".
									orderBaseInfoBean.mGoodsName = URLDecoder
											.decode(itemObject
													.getString("goods_name"),
													"UTF-8");
									orderBaseInfoBean.mOrderId = itemObject
											.getString("order_id");
									orderBaseInfoBean.mCount = itemObject
											.getInt("count");
									// total_price is sent as a string and parsed here, for example
									// "12.50" becomes 12.5.
									orderBaseInfoBean.mTotalPrice = Double
											.valueOf(itemObject
													.getString("total_price"));
									orderBaseInfoBean.mOrderStatus = itemObject
											.getInt("order_status");
									orderBaseInfoBean.mRefundStatus = itemObject
											.getInt("refund_status");
									orderBaseInfoBean.mLogoDfsUrl = itemObject
											.getString("logo_addr");
									// The response items carry no service type, so each bean takes
									// the serviceType the caller asked for.
									orderBaseInfoBean.mServiceType = serviceType;
									orderBaseInfoList.add(orderBaseInfoBean);
									} catch (JSONException e) {
										// A malformed item is skipped and the rest are still read.
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
							// Parsing stops if the list itself is malformed; items already added
							// are still sent as a success.
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							// Any items parsed before the failure are kept and sent with the
							// success code.
							e.printStackTrace();
						}
					}
					sendHandlerMsg(70002,
							result.opCode, orderBaseInfoList);
				} else {
					sendHandlerMsg(70002,
							result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Fetches one regular order by order_id and reports a filled OrderDetailInfoBean under 70003.
	 */
	public void getOrderDetailInfo(String orderId) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.GET_MY_ORDER_DETAIL_INFO,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/GetOrderInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("order_id", orderId);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				if (result.opCode == 0) {
					OrderDetailInfoBean orderDetailInfoBean = new OrderDetailInfoBean();
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						// Type 1 tells parseOrderDetail to read complaint_status as well. If
						// parsing fails partway, the bean keeps the fields set so far and is still
						// sent as a success.
						parseOrderDetail(orderDetailInfoBean,
								result.values.get("result"), 1);
					}
					sendHandlerMsg(70003,
							result.opCode, orderDetailInfoBean);
				} else {
					sendHandlerMsg(70003,
							result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Requests a refund for an order and reports only the opCode under 70004. The money and reason
	 * strings are sent exactly as given.
	 */
	public void applyFefund(String orderId, String money, int refundType,
			String refundCause) {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.APPLY_REFUND,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/ApplyRefund");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("order_id", orderId);
		params.put("money", money);
		params.put("refund_type", refundType + "");
		params.put("refund_desc", refundCause);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				// No response body is read; the opCode alone tells the caller whether the refund
				// request was accepted.
				sendHandlerMsg(70004, result.opCode);
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Submits a review with three marks and a text, reporting only the opCode under 70005.
	 */
	public void evaluateOrder(String orderId, int SpeedMark, int ServiceMark,
			int QualityMark, String EvaluateWord) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.EVALUATE_ORDER,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/EvaluateOrder");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("order_id", orderId);
		// The marks map in order to star1 (speed), star2 (service) and star3 (quality); the server
		// tells them apart only by this position.
		params.put("star1", SpeedMark + "");
		params.put("star2", ServiceMark + "");
		params.put("star3", QualityMark + "");
		params.put("content", EvaluateWord);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				sendHandlerMsg(70005, result.opCode);
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Files a complaint with a cause code and text, with optional attached files, and reports the
	 * opCode under 70006.
	 */
	public void complainOrder(String orderId, int complainCause,
			String complainWord, HashMap<String, File> files) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.COMPLAIN_ORDER,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/ComplainOrder");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("order_id", orderId);
		params.put("cause", complainCause + "");
		params.put("content", complainWord);
		request.params = params;
		// Files are attached only when the map is non-null and non-empty; otherwise request.files
		// keeps its default and the request goes out without attachments.
		if (files != null && files.size() != 0) {
			request.files = files;
		}
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				sendHandlerMsg(70006, result.opCode);
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Lists purchase orders by status and reports the beans under 70007, in the same shape as
	 * getMyOrder.
	 */
	public void getPurchaseOrderList(int status) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.GET_PURCHASE_ORDER,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/GetPurchaseOrderList");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("status", status + "");
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				if (result.opCode == 0) {
					List<OrderBaseInfoBean> orderBaseInfoList = new ArrayList<OrderBaseInfoBean>();
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						try {
							JSONArray orderInfojson = new JSONArray(
									result.values.get("result"));
							if (orderInfojson.length() != 0) {
								// There is no per-item try here, so one bad item stops the whole
								// loop, unlike getMyOrder. Items added before it are still sent as
								// a success.
								for (int i = 0; i < orderInfojson.length(); i++) {
									JSONObject itemObject = new JSONObject(
											orderInfojson.get(i).toString());
									OrderBaseInfoBean orderBaseInfoBean = new OrderBaseInfoBean();
									orderBaseInfoBean.mGoodsId = itemObject
											.getString("goods_id");
									orderBaseInfoBean.mGoodsName = URLDecoder
											.decode(itemObject
													.getString("goods_name"),
													"UTF-8");
									orderBaseInfoBean.mOrderId = itemObject
											.getString("order_id");
									orderBaseInfoBean.mCount = itemObject
											.getInt("count");
									// A non-numeric total_price throws NumberFormatException,
									// which the catch below handles by ending the loop.
									orderBaseInfoBean.mTotalPrice = Double
											.valueOf(
													itemObject
															.getString("total_price"))
											.doubleValue();
									orderBaseInfoBean.mOrderStatus = itemObject
											.getInt("order_status");
									orderBaseInfoBean.mRefundStatus = itemObject
											.getInt("refund_status");
									orderBaseInfoBean.mLogoDfsUrl = itemObject
											.getString("logo_addr");
									// Purchase orders are always tagged with service type 5,
									// whatever the server sends.
									orderBaseInfoBean.mServiceType = 5;
									orderBaseInfoList.add(orderBaseInfoBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// A success is reported even if parsing stopped early, so the list may be
					// shorter than the server's array.
					sendHandlerMsg(70007,
							result.opCode, orderBaseInfoList);
				} else {
					sendHandlerMsg(70007,
							result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Fetches one purchase order and reports a filled bean under 70008.
	 */
	public void getPurchaseOrderDetailInfo(String orderId) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.GET_PURCHASE_ORDER_DETAIL_INFO,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/GetPurchaseOrderInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		// This endpoint takes the identifier as "id", whereas the regular detail request uses
		// "order_id".
		params.put("id", orderId);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				if (result.opCode == 0) {
					OrderDetailInfoBean orderDetailInfoBean = new OrderDetailInfoBean();
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						// Type 2 makes parseOrderDetail skip complaint_status, which purchase
						// orders do not carry.
						parseOrderDetail(orderDetailInfoBean,
								result.values.get("result"), 2);
					}
					sendHandlerMsg(70008,
							result.opCode, orderDetailInfoBean);
				} else {
					sendHandlerMsg(
							70008,
							result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Fills the given bean from the result object's "order", "places", "merchant", "goods",
	 * "image" and optional "attr" parts, in that order. Any failure stops at that point, leaving
	 * later fields at the bean's defaults, and the exception is only printed. The method relies on
	 * the bean's mSellerInfoBean and mImgLoadUrlList already being non-null.
	 */
	private void parseOrderDetail(OrderDetailInfoBean orderDetailInfoBean,
			String result, int type) {
		try {
			JSONObject detailInfoJson = new JSONObject(result);

			// Each section is stored as a string and parsed again. A missing section throws
			// JSONException, which skips every section after it.
			JSONObject orderJson = new JSONObject(
					detailInfoJson.getString("order"));
			orderDetailInfoBean.mOrderId = orderJson.getString("id");
			orderDetailInfoBean.mCount = orderJson.getInt("count");
			orderDetailInfoBean.mOrderStatus = orderJson
					.getInt("order_status");
			orderDetailInfoBean.mRefundStatus = orderJson
					.getInt("refund_status");
			// Prices are decimal strings, for example per_price "8.00" becomes 8.0; a non-numeric
			// value raises NumberFormatException and ends parsing.
			orderDetailInfoBean.mPerPrice = Double.valueOf(orderJson
					.getString("per_price"));
			orderDetailInfoBean.mDisPrice = Double.valueOf(orderJson
					.getString("price_d"));
			orderDetailInfoBean.mTotalPrice = Double.valueOf(orderJson
					.getString("total_price"));
			orderDetailInfoBean.mOrderTime = orderJson.getString("create");
			orderDetailInfoBean.mMobile = orderJson.getString("mobile");
			orderDetailInfoBean.mDistributionType = orderJson
					.getString("consume_type");
			// Only regular orders (type 1) carry a complaint status
			if (1 == type) {
				orderDetailInfoBean.mComplaintStatus = orderJson
						.getInt("complaint_status");
			}
			orderDetailInfoBean.mConsumptionCode = orderJson
					.getString("consume_code");
			orderDetailInfoBean.mRefundPrice = Double.valueOf(orderJson
					.getString("refund_amount"));
			orderDetailInfoBean.mPayTime = orderJson.getString("pay_dt");
			orderDetailInfoBean.mDisAddr = orderJson.getString("addr");
			orderDetailInfoBean.mConsumeTime = orderJson
					.getString("consume_dt");
			orderDetailInfoBean.mApplyRefundTime = orderJson
					.getString("apply_refund_dt");
			orderDetailInfoBean.mRefundTime = orderJson
					.getString("refund_dt");
			orderDetailInfoBean.mRefundCause = orderJson
					.getString("refund_cause");
			orderDetailInfoBean.mRefundDesc = orderJson
					.getString("refund_desc");
			orderDetailInfoBean.mRefundFailedCause = orderJson
					.getString("reject_reason");

			// An empty places array leaves mSelfAddr unassigned rather than setting it to an empty
			// list.
			JSONArray placesJson = new JSONArray(
					detailInfoJson.getString("places"));
			if (placesJson.length() > 0) {
				orderDetailInfoBean.mSelfAddr = new ArrayList<OrderDetailInfoBean.SelfAddrInfo>();
				for (int i = 0; i < placesJson.length(); i++) {
					JSONObject placeInfoObject = new JSONObject(
							placesJson.getString(i));
					OrderDetailInfoBean.SelfAddrInfo addrInfo = new OrderDetailInfoBean.SelfAddrInfo();
					// Pickup place names and addresses are URL-decoded, but the phone number is
					// stored as received.
					addrInfo.mAddrName = URLDecoder.decode(
							placeInfoObject.getString("name"), "utf-8");
					addrInfo.mAddr = URLDecoder.decode(
							placeInfoObject.getString("addr"), "utf-8");
					addrInfo.mAddrMobile = placeInfoObject.getString("tel");
					orderDetailInfoBean.mSelfAddr.add(addrInfo);
				}
			}

			JSONObject merchantInfoJson = new JSONObject(
					detailInfoJson.getString("merchant"));
			// Writes into the seller bean that already exists on the detail bean instead of
			// creating a new one.
			orderDetailInfoBean.mSellerInfoBean.mSellerId = merchantInfoJson
					.getString("id");
			orderDetailInfoBean.mSellerInfoBean.mName = URLDecoder.decode(
					merchantInfoJson.getString("name"), "UTF-8");
			orderDetailInfoBean.mSellerInfoBean.mSellerLocation = URLDecoder
					.decode(merchantInfoJson.getString("addr"), "UTF-8");
			orderDetailInfoBean.mSellerInfoBean.mSellerTel = merchantInfoJson
					.getString("phone");

			JSONObject goodsJson = new JSONObject(
					detailInfoJson.getString("goods"));
			orderDetailInfoBean.mGoodsId = goodsJson.getString("id");
			orderDetailInfoBean.mGoodsName = URLDecoder.decode(
					goodsJson.getString("name"), "UTF-8");
			orderDetailInfoBean.mSoldQuantity = goodsJson.getInt("sold");
			orderDetailInfoBean.mCommodityGrade = goodsJson.getInt("star");
			orderDetailInfoBean.mLogoDfsUrl = goodsJson.getString("logo");

			// Image URLs are appended to the existing list in server order; an empty array adds
			// nothing.
			JSONArray imgDfsJson = new JSONArray(
					detailInfoJson.getString("image"));
			for (int i = 0; i < imgDfsJson.length(); i++) {
				orderDetailInfoBean.mImgLoadUrlList.add(imgDfsJson
						.getString(i));
			}

			// "attr" is the only optional section. Without it, mAttributeList keeps whatever the
			// bean starts with.
			if (detailInfoJson.has("attr")) {
				JSONArray attributeJson = new JSONArray(
						detailInfoJson.getString("attr"));
				orderDetailInfoBean.mAttributeList = new ArrayList<String[]>();
				for (int i = 0; i < attributeJson.length(); i++) {
					JSONObject itemObject = new JSONObject(attributeJson.get(i)
							.toString());
					// Type 1 pairs key_name with a free value, and type 2 pairs it with the chosen
					// option's item_key_name. For example
					// {"type":2,"key_name":"Size","item_key_name":"L"} gives ["Size","L"]; any
					// other type adds nothing.
					int specType = itemObject.getInt("type");
					if (1 == specType) {
						orderDetailInfoBean.mAttributeList.add(new String[] {
								itemObject.getString("key_name"),
								itemObject.getString("value") });
					} else if (2 == specType) {
						orderDetailInfoBean.mAttributeList.add(new String[] {
								itemObject.getString("key_name"),
								itemObject.getString("item_key_name") });
					}
				}
			}
		} catch (JSONException e) {
			// Fields parsed before the exception stay set, and the caller still sends the bean as
			// a success.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commits an existing order for payment with the given pay type and service type, reporting
	 * under 70009.
	 */
	public void commitOrderById(String orderId, String payType, int serviceType) {
		RKHttpRequest request = new RKHttpRequest(
				AirportHttpType.COMMIT_ORDER_BY_ID,
				AirportApp.kit.getHttpHost("SERVERHOST_API"),
				"/1.0/CommitOrderById");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ss", AccountManager.getInstance().getSession());
		params.put("order_id", orderId);
		params.put("pay_type", payType);
		params.put("service_type", serviceType + "");
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				// Unlike the other callbacks, this one passes the whole result.values map whatever
				// the opCode, leaving the receiver to read any payment data from it.
				sendHandlerMsg(70009, result.opCode,
						result.values);
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {

			}
		};
		AirportApp.kit.execute(request);
	}
}
