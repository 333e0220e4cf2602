/*
 * Fetches airport content from the server: paged notice and lost-property lists for the current
 * airport, paged private service lists for a given airport, and single lost-item and service
 * records. Each method builds a request, runs it through AirportApp.kit and reports through
 * sendHandlerMsg with a fixed code from 30001 to 30005. The list methods turn a JSON array held in
 * one result value into bean lists. The detail methods pass the whole result on for the receiver
 * to read. On a non-zero opCode only the code and opCode are sent, with no data.
 */
package com.jalritec.westairport.android.manager;

import android.text.TextUtils;

import com.jalritec.westairport.android.bean.LostGoodsInfoBean;
import com.jalritec.westairport.android.bean.NoticeInfoBean;
import com.jalritec.westairport.android.bean.PrivateOrderInfoBean;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportServiceManager extends BaseManager {
	
	private static AirportServiceManager instance = null;

	private AirportServiceManager() {

	}

	public static AirportServiceManager getInstance() {
		if (instance == null) {
			instance = new AirportServiceManager();
		}
		return instance;
	}
	
	/**
	 * page is sent as its decimal string, for example 2 becomes "2"; the airport comes from
	 * OtherManager's current IATA code, not from a parameter.
	 */
	public void GetAirportMessage(int page){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_AIRPORT_MESSAGE, AirportApp.kit.getRootHost(), "/1.0/GetAirportMessage");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("iata", OtherManager.getInstance().getCurrAirportIata());
		params.put("page", page+"");
		request.params = params;
		request.mHttpCallback =  new RKHttpCallback() {
			
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					List<NoticeInfoBean> arrayList = new ArrayList<NoticeInfoBean>();
					String json  = result.values.get("list");
					// A missing or empty "list" value still sends 30001 with an empty list and
					// opCode 0.
					if(!TextUtils.isEmpty(json)){
						try {
							final JSONArray jsonArray = new JSONArray(json);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									final JSONObject itemObj = new JSONObject(jsonArray.get(i).toString());
									NoticeInfoBean info = new NoticeInfoBean();
									info.mId = itemObj.getString("id");
									info.mTitle = itemObj.getString("title");
									info.mTime = itemObj.getString("time");
									info.mDescription = itemObj.getString("text");
									arrayList.add(info);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					sendHandlerMsg(30001, result.opCode, arrayList);
				}else{
					sendHandlerMsg(30001, result.opCode);
				}
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
				
			}
		};
		AirportApp.kit.execute(request);
	}
	
	/**
	 * Same flow as GetAirportMessage, but the array is read from "result" and reported as 30002.
	 */
	public void GetLostList(int page){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_LOSTANDLIST, AirportApp.kit.getRootHost(), "/1.0/GetLostList");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("iata", OtherManager.getInstance().getCurrAirportIata());
		params.put("page", page+"");
		request.params = params;
		request.mHttpCallback =  new RKHttpCallback() {
			
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					List<LostGoodsInfoBean> arrayList = new ArrayList<LostGoodsInfoBean>();
					String json  = result.values.get("result");
					if(!TextUtils.isEmpty(json)){
						try {
							final JSONArray jsonArray = new JSONArray(json);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									final JSONObject itemObj = new JSONObject(jsonArray.get(i).toString());
									LostGoodsInfoBean info = new LostGoodsInfoBean();
									// Each item must carry loss_id, name, addr and date; a missing
									// key ends the loop through the catch below.
									info.mId = itemObj.getString("loss_id");
									info.mTitle = itemObj.getString("name");
									info.mAddress = itemObj.getString("addr");
									info.mPublishedTime = itemObj.getString("date");
									arrayList.add(info);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					sendHandlerMsg(30002, result.opCode, arrayList);
				}else{
					sendHandlerMsg(30002, result.opCode);
				}
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
				
			}
		};
		AirportApp.kit.execute(request);
	}
	
	/**
	 * Uses the API host that login set, unlike the two list calls, which use the root host.
	 */
	public void getLostInfo(String messageId){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_LOST_INFO, AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetLostInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {
			
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					// The raw result is passed on as is, so the receiver reads the item's fields
					// from its values.
					sendHandlerMsg(30005, result.opCode, result);
				}else{
					sendHandlerMsg(30005, result.opCode);
				}
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
				
			}
		};
		AirportApp.kit.execute(request);
	}
	
	/**
	 * The airport is given by the caller here instead of being read from OtherManager, and
	 * service_type is always sent as "4".
	 */
	public void getPrivateOrderList(String iata, int page){
		RKHttpRequest request  = new RKHttpRequest(AirportHttpType.QUERY_GOODS_LIST, AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/QueryGoodsList");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("iata", iata);
		params.put("page", page+"");
		params.put("service_type", "4");
		request.params = params;
		request.mHttpCallback  = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode  == 0){
					List<PrivateOrderInfoBean> list = new ArrayList<PrivateOrderInfoBean>();
					String json = result.values.get("list");
					if(!TextUtils.isEmpty(json)){
						try {
							JSONArray jsonArray = new JSONArray(json);
							// Each element is read as a string and parsed again as its own JSON
							// object.
							for(int index = 0; index < jsonArray.length(); index++){
								JSONObject itemObj = new JSONObject(jsonArray.getString(index));
								PrivateOrderInfoBean currPrivateOrder = new PrivateOrderInfoBean();
								currPrivateOrder.mPrivateOrderId = itemObj.getString("id");
								currPrivateOrder.mPrivateOrderName = itemObj.getString("name");
								// An empty price leaves the bean's price at its default, while a
								// missing key throws JSONException and a value such as "abc"
								// throws NumberFormatException.
								if(!TextUtils.isEmpty(itemObj.getString("price"))){
									currPrivateOrder.mPrivateOrderPrice = Double.valueOf(itemObj.getString("price"));
								}
								if(!TextUtils.isEmpty(itemObj.getString("price_p"))){
									currPrivateOrder.mPrivateOrderPromotionPrice = Double.valueOf(itemObj.getString("price_p"));
								}
								currPrivateOrder.mPrivateOrderInstroduce = itemObj.getString("text");
								currPrivateOrder.mPrivateOrderImagePath = itemObj.getString("logo");
								list.add(currPrivateOrder);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					sendHandlerMsg(30003, result.opCode, list);
				}else{
					sendHandlerMsg(30003, result.opCode);
				}
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * Like getLostInfo: on success the whole result goes out under 30004 for the receiver to read.
	 */
	public void getPrivateOrderDetail(final String serviceId){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_SERVICES_INFO, AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetServiceInfo");
		HashMap<String, String> params  = new HashMap<String, String>();
		params .put("id", serviceId);
		request.params = params;
		request.mHttpCallback  = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					sendHandlerMsg(30004, result.opCode, result);
				}else{
					sendHandlerMsg(30004, result.opCode);
				}
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}
}
