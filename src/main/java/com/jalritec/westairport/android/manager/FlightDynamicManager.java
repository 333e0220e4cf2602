/*
 * Keeps a per-account local list of followed flights and talks to the API host for the
 * followed-flight list, flight search, flight detail, follow/unfollow and airport weather. Each
 * request method builds a parameter map, attaches a callback that runs on the HTTP thread, and
 * executes it through AirportApp.kit. The callback parses the JSON reply into beans, in some cases
 * writes the result to the local store, and then reports through sendHandlerMsg with a fixed
 * message code (20001, 20002, 20003, 20004 or 20008) and the reply's opCode. The local-store
 * wrappers pass AccountManager's current login account, so stored records belong to whoever is
 * logged in.
 */
package com.jalritec.westairport.android.manager;

import android.text.TextUtils;

import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.bean.FlightDetailInfoBean;
import com.jalritec.westairport.android.db.dao.FlightAttentionDao;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightDynamicManager extends BaseManager {
	private static FlightDynamicManager instance = null;

	private FlightAttentionDao attentionDao;

	private FlightDynamicManager() {
		// The DAO is built once from the inherited mContext when the shared instance is first
		// created.
		attentionDao = new FlightAttentionDao(mContext);
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static FlightDynamicManager getInstance() {
		if (instance == null) {
			instance = new FlightDynamicManager();
		}
		return instance;
	}

	public List<FlightBaseInfoBean> getAllFlightAttention() {
		return attentionDao.getAllFlightAttention(AccountManager.getInstance().getLoginAccount());
	}

	public long deleteAllFlights() {
		return attentionDao.deleteAllFlights(AccountManager.getInstance().getLoginAccount());
	}

	public long insertFlightAttention(FlightBaseInfoBean flightBaseInfoBean) {
		return attentionDao.insertFlightAttention(flightBaseInfoBean, AccountManager.getInstance().getLoginAccount());
	}

	public long updateFlightAttention(FlightBaseInfoBean flightBaseInfoBean) {
		return attentionDao.updateFlightAttention(flightBaseInfoBean, AccountManager.getInstance()
				.getLoginAccount());
	}

	public long deleteFlightAttention(String flightId) {
		return attentionDao.deleteFlight(flightId, AccountManager.getInstance().getLoginAccount());
	}

	/**
	 * Unlike the other store calls, this check passes only the flight id and no account.
	 */
	public boolean isFlightAttentioned(String fightId) {
		return attentionDao.isFlightAttentioned(fightId);
	}

	// 获取已关注的航班
	public void getFlightDynamic() {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_FLIGHT_DYNAMIC_LIST,
				AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetMyFlightList");
		HashMap<String, String> maps = new HashMap<String, String>();
		// The session is sent without a hasLogin check, unlike getFlightDetailInfo, which sends it
		// only when logged in.
		maps.put("ss", AccountManager.getInstance().getSession());

		request.params = maps;
		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				// Stays null when opCode is non-zero. If a later item fails to parse, the sync below
				// is skipped.
				List<FlightBaseInfoBean> flights = null;
				if (result.opCode == 0) {
					try {
						// Anything that fails to parse here or inside the loop goes to the catch,
						// which skips the sync but still lets 20001 be sent.
						JSONArray list = new JSONArray(result.values.get("list"));
						JSONObject jsonObj = null;
						// Both branches give an empty list; the size is only a capacity hint, so
						// an empty server list still reaches the sync call as an empty list.
						if (list.length() <= 0) {
							flights = new ArrayList<FlightBaseInfoBean>();
						} else {
							flights = new ArrayList<FlightBaseInfoBean>(list.length());
						}
						for (int i = 0; i < list.length(); i++) {
							// Each element is re-parsed from its string form; a missing key makes
							// getString, getInt or getLong throw, which ends the whole loop.
							jsonObj = new JSONObject(list.get(i).toString());
							FlightBaseInfoBean flightItem = new FlightBaseInfoBean();
							flightItem.mFlightId = jsonObj.getString("id");
							flightItem.mFlightNumber = jsonObj.getString("no");
							// Only the airline name is URL-decoded as UTF-8; the other strings are
							// stored as received.
							flightItem.mAirlineName = URLDecoder.decode(jsonObj.getString("airline"), "UTF-8");
							flightItem.mAirlineLogoDfsUrl = jsonObj.getString("logo");
							flightItem.mStartStationName = jsonObj.getString("from");
							flightItem.mArrivedStationName = jsonObj.getString("to");
							flightItem.mFlightStatus = jsonObj.getString("status");
							flightItem.mStartPlanTime = jsonObj.getString("time_d");
							flightItem.mArrivedPlanTime = jsonObj.getString("time_a");
							// The follow type and the date are read from the reply here; the
							// search results further down take the date from the caller instead.
							flightItem.mAttentionType = jsonObj.getInt("type");
							flightItem.mFlightDate = jsonObj.getLong("date");
							flightItem.mShareFlight = jsonObj.getString("share");

							flights.add(flightItem);
						}

						// The sync runs only after every item has parsed, so the store never
						// receives a partly built list.
						attentionDao.syncFlightAttentions(flights, AccountManager.getInstance().getLoginAccount());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// 20001 is always sent, whatever the outcome.
				sendHandlerMsg(20001);

			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	public void SearchFlight(int flightType, String flightDate, String flightNo, String startStation,
			String arrivedStation, int page, final long flightDateMills) {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.SEARCH_FLIGHT,
				AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetFlightList");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("type", flightType + "");
		maps.put("date", flightDate);
		maps.put("flightno", flightNo);
		maps.put("from", startStation);
		maps.put("to", arrivedStation);
		maps.put("page", page + "");

		// The caller's date in milliseconds goes out as arg0 and is also stamped onto each parsed
		// item, because search items carry no date field of their own.
		request.arg0 = flightDateMills + "";
		request.params = maps;

		request.mHttpCallback = new RKHttpCallback() {

			@Override
			public void onThreadResponse(RKHttpResult result) {
				if (result.opCode == 0) {
					List<FlightBaseInfoBean> flights = new ArrayList<FlightBaseInfoBean>();
					// An empty or missing list skips parsing, and 20003 is still sent with opCode
					// 0 and an empty list.
					if (!TextUtils.isEmpty(result.values.get("list"))) {
						try {
							JSONArray list = new JSONArray(result.values.get("list"));
							JSONObject jsonObj = null;
							if (list.length() > 0) {
								for (int i = 0; i < list.length(); i++) {
									jsonObj = new JSONObject(list.get(i).toString());
									FlightBaseInfoBean flightItem = new FlightBaseInfoBean();
									flightItem.mFlightId = jsonObj.getString("id");
									flightItem.mFlightNumber = jsonObj.getString("no");
									flightItem.mAirlineName = URLDecoder.decode(jsonObj.getString("airline"), "UTF-8");
									flightItem.mStartStationName = jsonObj.getString("from");
									flightItem.mArrivedStationName = jsonObj.getString("to");
									flightItem.mFlightStatus = jsonObj.getString("status");
									flightItem.mStartPlanTime = jsonObj.getString("time_d");
									flightItem.mArrivedPlanTime = jsonObj.getString("time_a");
									flightItem.mShareFlight = jsonObj.getString("share");
									flightItem.mAirlineLogoDfsUrl = jsonObj.getString("logo");
									flightItem.mFlightDate = flightDateMills;
									flights.add(flightItem);
								}
							}
						} catch (Exception e) {
							// Items added before a parse error are kept; for example, if the third
							// of five items lacks "share", the first two are still sent with
							// opCode 0.
							e.printStackTrace();
						}
					}
					sendHandlerMsg(20003, result.opCode, flights);
				} else {
					// A failed reply carries no payload, only the message code and the opCode.
					sendHandlerMsg(20003, result.opCode);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	// 获取航班详细资料
	public void getFlightDetailInfo(final String flightId) {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_FLIGHT_DETAIL_INFO, AirportApp.kit
				.getHttpHost("SERVERHOST_API"), "/1.0/GetFlightInfo");
		HashMap<String, String> maps = new HashMap<String, String>();
		if (AccountManager.getInstance().hasLogin()) {
			maps.put("ss", AccountManager.getInstance().getSession());
		}

		maps.put("id", flightId);
		request.params = maps;
		// The flight id is set as the request's requesterId.
		request.requesterId = flightId;

		request.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {

				if (result.opCode == 0) {
					// The bean exists before parsing, so an empty "result" or a parse error still
					// sends an empty or partly filled bean with 20002.
					FlightDetailInfoBean flightDetailInfoBean = new FlightDetailInfoBean();
					if (!TextUtils.isEmpty(result.values.get("result"))) {
						try {
							JSONObject allDetailflight = new JSONObject(result.values.get("result"));

							// The flight fields sit in a nested "flt_info" value that is read as a
							// string and parsed again.
							JSONObject jsonObj = new JSONObject(allDetailflight.getString("flt_info"));

							flightDetailInfoBean.mFlightId = jsonObj.getString("id");
							flightDetailInfoBean.mFlightNumber = jsonObj.getString("no");
							flightDetailInfoBean.mAirlineName = URLDecoder.decode(jsonObj.getString("airline"),
									"UTF-8");
							flightDetailInfoBean.mAirlineLogoDfsUrl = jsonObj.getString("logo");
							flightDetailInfoBean.mFlightDate = jsonObj.getLong("date");
							flightDetailInfoBean.mAirplantType = URLDecoder.decode(jsonObj.getString("plane_type"),
									"UTF-8");

							flightDetailInfoBean.mStartStationName = jsonObj.getString("from");
							flightDetailInfoBean.mStartStationWeather = URLDecoder.decode(jsonObj
									.getString("weather_d"), "UTF-8");
							flightDetailInfoBean.mStartTerminal = jsonObj.getString("terminal_d");
							flightDetailInfoBean.mCheckInCounter = jsonObj.getString("counter");
							flightDetailInfoBean.mBoardingGate = jsonObj.getString("gate");
							flightDetailInfoBean.mStartPlanTime = jsonObj.getString("time_d");
							flightDetailInfoBean.mStartRealTime = jsonObj.getString("time_r_d");

							// arrived information
							flightDetailInfoBean.mArrivedStationName = jsonObj.getString("to");
							flightDetailInfoBean.mArrivedStationWeather = URLDecoder.decode(jsonObj
									.getString("weather_a"), "UTF-8");
							flightDetailInfoBean.mConveyer = jsonObj.getString("belt");
							flightDetailInfoBean.mArrivedGate = jsonObj.getString("exit");

							flightDetailInfoBean.mArrivedPlanTime = jsonObj.getString("time_a");
							flightDetailInfoBean.mArrivedRealTime = jsonObj.getString("time_r_a");

							flightDetailInfoBean.mArrivedTerminal = jsonObj.getString("terminal_a");
							flightDetailInfoBean.mFlightStatus = jsonObj.getString("status");
							flightDetailInfoBean.mShareFlight = jsonObj.getString("share");

							// pass information
							JSONArray passArray = new JSONArray(allDetailflight.getString("via"));
							// mPassAirportList is assigned only when there are stops, whereas
							// mFlightDynamicList below is always assigned, even when it stays
							// empty.
							if (passArray.length() > 0) {
								FlightDetailInfoBean.PassStationInfo passItem;
								flightDetailInfoBean.mPassAirportList = new ArrayList<FlightDetailInfoBean.PassStationInfo>();
								for (int i = 0; i < passArray.length(); i++) {
									passItem = new FlightDetailInfoBean.PassStationInfo();
									jsonObj = new JSONObject(passArray.get(i).toString());
									passItem.mStationName = jsonObj.getString("airport");
									passItem.mStartPlanTime = jsonObj.getString("time_d");
									passItem.mArrivedPlanTime = jsonObj.getString("time_a");
									flightDetailInfoBean.mPassAirportList.add(passItem);
								}
							}
							// dynamic information
							FlightDetailInfoBean.FlightDynamicInfo dynamicInfo;
							flightDetailInfoBean.mFlightDynamicList = new ArrayList<FlightDetailInfoBean.FlightDynamicInfo>();
							JSONArray dynamicArray = new JSONArray(allDetailflight.getString("msg"));
							if (dynamicArray.length() > 0) {
								for (int i = 0; i < dynamicArray.length(); i++) {
									dynamicInfo = new FlightDetailInfoBean.FlightDynamicInfo();
									jsonObj = new JSONObject(dynamicArray.get(i).toString());
									dynamicInfo.mType = jsonObj.getString("type");
									dynamicInfo.mDate = jsonObj.getString("time");
									dynamicInfo.mContent = jsonObj.getString("text");
									flightDetailInfoBean.mFlightDynamicList.add(dynamicInfo);
								}
							}

							// This runs only after the full parse succeeds, and it writes the
							// detail bean into the store under the login account.
							attentionDao.updateFlightAttention(flightDetailInfoBean, AccountManager.getInstance()
									.getLoginAccount());
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					sendHandlerMsg(20002, result.opCode, flightDetailInfoBean);
				} else {
					// On failure the flight id is the payload, so the receiver can tell which
					// flight's request failed.
					sendHandlerMsg(20002, result.opCode, flightId);
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}

	/**
	 * mode 1 follows a flight and mode 2 unfollows it; type is sent to the server and is also
	 * carried on the request as arg0.
	 */
	public void attentionFlight(final FlightBaseInfoBean flightInfoItem, final int mode, final int type) {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.ATTENTION_FLIGHT,
				AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/AttentFlight");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("ss", AccountManager.getInstance().getSession());
		maps.put("id", flightInfoItem.mFlightId);
		maps.put("mode", mode + "");
		maps.put("type", type + "");
		request.params = maps;
		request.arg0 = type + "";
		request.obj = flightInfoItem;

		request.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {

				if (result.opCode == 0) {

					if (1 == mode) {
						// atten a flight
						if (result.obj != null) {
							insertFlightAttention(flightInfoItem);
						}

					} else if (2 == mode) {
						deleteFlightAttention(flightInfoItem.mFlightId);
					}

				}
				// The mode is boxed as the payload, so the receiver can tell a follow from an
				// unfollow; this is sent whatever the opCode.
				sendHandlerMsg(20004, result.opCode, Integer.valueOf(mode));
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);

		// This runs right after the request is queued, without waiting for the reply, so the
		// flight's notification is hidden even if the unfollow then fails.
		if (2 == mode) {
			MessageManager.getInstance().hideFlightNotifaction(flightInfoItem.mFlightId);
		}
	}

	public void getAirportWeather() {
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_AIRPORT_WEATHER,
				AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetWeather");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("iata", OtherManager.getInstance().getCurrAirportIata());
		request.params = maps;
		request.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {
				// The raw result is passed on unparsed, whatever its opCode.
				sendHandlerMsg(20008, result.opCode, result);
			}

			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}
}
