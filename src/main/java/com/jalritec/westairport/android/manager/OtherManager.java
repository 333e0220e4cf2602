/*
 * Keeps cached airport data fresh at startup and downloads images, all through one shared manager
 * instance. enterAppNeedToDo starts several request methods. Each skips itself until a day has
 * passed since its last successful response, stores what it gets through StaticDatasDao or
 * AirportApp.config, and may report through sendHandlerMsg. The read methods go straight to the
 * same DAO, so they return whatever the last sync wrote. Image downloads share the downloadTimes
 * map so the same name is not fetched twice at once, and the location lookup reaches the UI only
 * through the Handler bound by bindMainUiHandler.
 */
package com.jalritec.westairport.android.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.bean.AirportTerminal;
import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.db.dao.StaticDatasDao;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.FileLog;
import com.jalritec.westairport.android.tools.NetworkUtil;
import com.jalritec.westairport.android.tools.Print;
import com.jalritec.westairport.android.tools.SDCardUtil;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherManager extends BaseManager {
	private static final String logTag = OtherManager.class.getSimpleName();
	private static OtherManager instance = null;
	private StaticDatasDao staticDatasDao;
	/**
	 * Only reportCity uses this Handler, so until one is bound the city-lookup message is dropped
	 * while the result is still cached.
	 */
	private Handler mainUiHandler;
	/**
	 * Maps an image name to the time its download was started. An entry lives from just before
	 * execute until the response callback or the exception handler removes it. A ConcurrentHashMap
	 * is used because the callback removes entries separately from the code that adds them.
	 */
	private Map<String, Long> downloadTimes;

	private OtherManager() {
		// The DAO is built once from BaseManager's mContext and reused by every query and sync
		// below.
		staticDatasDao = new StaticDatasDao(mContext);
		downloadTimes = new ConcurrentHashMap<String, Long>();
	}

	public static OtherManager getInstance() {
		if (instance == null) {
			instance = new OtherManager();
		}
		return instance;
	}

	public void bindMainUiHandler(Handler mainUiHandler) {
		this.mainUiHandler = mainUiHandler;
	}

	/**
	 * The service-type and enabled-airport syncs always run first. The login state then chooses
	 * between refreshing server hosts (logged out) and refreshing the profile plus flight status
	 * (logged in). Weather and the .nomedia marker follow in both cases. The four requests sent
	 * from this class each have their own daily throttle, so repeated calls within a day mostly
	 * send nothing.
	 */
	public void enterAppNeedToDo() {
		FileLog.log(logTag, "enterAppNeedToDo--enter");

		// 同步服务详情分类列表
		OtherManager.getInstance().syncServiceDetailTypes();

		// 获取已开通服务的机场信息
		getEnabledAirportInfos();

		// 未登录时更新服务地址
		if (!AccountManager.getInstance().hasLogin()) {
			getServerHosts();
		} else {
			// 更新个人信息
			getProfiles();

			// 获取航班动态
			FlightDynamicManager.getInstance().getFlightDynamic();
		}

		// 获取机场天气
		FlightDynamicManager.getInstance().getAirportWeather();

		// 在应用目录创建一个.nomedia文件来屏蔽对图片的搜索
		SDCardUtil.createNomedioFile();
	}

	/**
	 * 检测本地是否存在图片
	 * 
	 * @param imageName
	 * @return
	 */
	public boolean isImageExist(String imageName) {
		// Only the general cache folder is checked. Goods-type images, which downloadImage saves
		// under TYPE_PATH, are not found by this method.
		String imagePath = String.format("%s%s", AirportConstants.CACHES_PATH,
				imageName);
		File file = new File(imagePath);

		return file.exists();
	}

	/**
	 * 获取图片真实路径
	 * 
	 * @param imageName
	 * @return
	 */
	public String getImagePath(String imageName) {
		// imageName is appended with no separator added, so any separator has to come from
		// CACHES_PATH itself.
		return String.format("%s%s", AirportConstants.CACHES_PATH, imageName);
	}

	/**
	 * 获取国内机场
	 * 
	 * @return
	 */
	public List<AirportInfoBean> getInlandAirportInfos() {
		return staticDatasDao.getInlandAirports();
	}

	/**
	 * 获取国际机场
	 * 
	 * @return
	 */
	public List<AirportInfoBean> getInternationalAirportInfos() {
		return staticDatasDao.getInternationalAirports();
	}

	/**
	 * 获取全部机场信息
	 * 
	 * @return
	 */
	public List<AirportInfoBean> getAllAirportInfos() {
		return staticDatasDao.getAllAirportInfos();
	}

	/**
	 * 查询指定的机场
	 * 
	 * @param iata
	 * @return
	 */
	public AirportInfoBean getAirportInfo(String iata) {
		return staticDatasDao.getAirportInfo(iata);
	}

	/**
	 * 获取对应机场Iata编码的机场信息
	 * 
	 * @param iatas
	 * @return
	 */
	public Map<String, AirportInfoBean> getAirportInfos(List<String> iatas) {
		return staticDatasDao.getAirportInfos(iatas);
	}

	/**
	 * 查询机场列表
	 * 
	 * @param airportKeyword
	 * @return
	 */
	public List<AirportInfoBean> queryAirportInfos(String airportKeyword) {
		return staticDatasDao.queryAirportInfos(airportKeyword);
	}

	/**
	 * 获取热门机场列表
	 * 
	 * @return
	 */
	public List<AirportInfoBean> getHotAirportInfos() {
		return staticDatasDao.getHotAirportInfos();
	}

	public Map<String, String> getAllTerminals(String airportIata) {
		return staticDatasDao.getAllTerminals(airportIata);
	}

	public List<AirportInfoBean> getEnabledAirports() {
		return staticDatasDao.getEnabledAirports();
	}

	/**
	 * 获取当前选中的机场
	 * 
	 * @return
	 */
	public String showCurrAirport() {
		String currAirportName = "";
		AirportInfoBean airportInfo = getAirportInfo(getCurrAirportIata());
		// An IATA code with no row in the local airport table gives an empty string, not null.
		if (airportInfo != null) {
			currAirportName = airportInfo.mShortName;
		}

		return currAirportName;
	}

	public String getCurrAirportIata() {
		// Returns "XIY" when no airport has been selected and stored yet.
		return AirportApp.config.getString(
				"curr_selected_airport_code",
				"XIY");
	}

	/**
	 * 使用百度定位获取当前城市
	 */
	public void getLocationInfo() {
		// The client is set to repeat every 2000 ms, but the listener stops it after its first
		// callback, so each call handles one fix. Address output is switched on because only the
		// city name is used.
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setAddrType("all");
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms

		// 实例化一个定位客户端
		final LocationClient locationClient = new LocationClient(
				AirportApp.context, option);

		// 创建一个定位监听回调接口对象
		BDLocationListener listener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// The switch only logs the three failure codes named in its messages. Every other
				// code goes on to the success check below.
				int errorCode = bdLocation.getLocType();
				switch (errorCode) {
				case 0:
					Print.w(logTag, "getLocationInfo--无效定位结果。");
					break;
				case 63:
					Print.w(logTag, "getLocationInfo--定位时网络连接失败。");
					break;
				case 167:
					Print.w(logTag,
							"getLocationInfo--server定位失败，没有对应的位置信息。");
					break;
				}

				String city = null;
				// 定位成功时获取定位的城市
				if (61 == errorCode
						|| 161 == errorCode
						|| 65 == errorCode) {
					city = bdLocation.getCity();
					Log.i(logTag, "当前城市： " + city);
				}

				// An empty city skips the server lookup, so record_location_result keeps its
				// previous value.
				if (!TextUtils.isEmpty(city)) {
					reportCity(city);
				}

				// 退出定位
				locationClient.stop();
			}
		};

		// 注册一个定位监听接口
		locationClient.registerLocationListener(listener);
		// 启动定位
		locationClient.start();
		// 请求定位
		locationClient.requestLocation();
	}

	/**
	 * 更新服务分类详情的数据和对应的图片(1天更新一次)
	 */
	public void syncServiceDetailTypes() {
		// lastUpdateTime defaults to 0, so the first run always fires. After that, the request is
		// sent only when more than 86,400,000 ms have passed since the last response with opCode
		// 0.
		long lastUpdateTime = AirportApp.config.getLong(
				"get_service_detailtypes_lasttime", 0l);
		int timeout = 24 * 60 * 60 * 1000;
		if (System.currentTimeMillis() - lastUpdateTime > timeout) {// 1天更新一次
			RKHttpRequest httpRequest = new RKHttpRequest(
					AirportHttpType.SYNC_SERVICE_DETAILTYPES,
					AirportApp.kit.getHttpHost("SERVERHOST_API"),
					"/1.0/SyncGoodsTypeList");
			httpRequest.params = new HashMap<String, String>();
			httpRequest.mHttpCallback = new RKHttpCallback() {

				@Override
				public void onThreadResponse(RKHttpResult httpResult) {
					// On opCode 0 the timestamp below is updated even when parsing throws, so a
					// malformed answer is not retried for a day. Non-zero codes leave the
					// timestamp unchanged, so the next call retries.
					if (httpResult.opCode == 0) {
						try {
							JSONArray jsonArray = new JSONArray(
									httpResult.values.get("result"));
							if (jsonArray != null && jsonArray.length() > 0) {
								List<ServiceDetailTypeBean> list = new ArrayList<ServiceDetailTypeBean>(
										jsonArray.length());
								JSONObject jsonObject = null;
								ServiceDetailTypeBean serviceDetailBean = null;

								for (int i = 0; i < jsonArray.length(); i++) {
									// Each element is parsed again from its string form. A missing
									// key makes getInt or getString throw, which drops the whole
									// list through the catch below.
									jsonObject = new JSONObject(jsonArray.get(i)
											.toString());
									serviceDetailBean = new ServiceDetailTypeBean();
									serviceDetailBean.mServiceId = jsonObject
											.getInt("id");
									serviceDetailBean.mTypeId = jsonObject
											.getInt("type");
									serviceDetailBean.mTypeName = jsonObject
											.getString("name");
									serviceDetailBean.mOrderNo = jsonObject
											.getInt("order_no");
									serviceDetailBean.mLogoPath = jsonObject
											.getString("logo");

									// A logo already under TYPE_PATH is not fetched again.
									// downloadImage with the "get_goods_type" tag saves into that
									// same folder, so the check and the save agree.
									File file = new File(
											AirportConstants.TYPE_PATH
													+ serviceDetailBean.mLogoPath);
									if (!file.exists()) {
										downloadImage(
												serviceDetailBean.mLogoPath,
												"get_goods_type");
									}

									list.add(serviceDetailBean);
								}

								// 80001 is sent only when the DAO reports a successful insert. An
								// empty result array leaves the table untouched and sends nothing.
								if (staticDatasDao
										.insertServiceDetailTypes(list)) {
									sendHandlerMsg(80001);
								}
							}
						} catch (Exception e) {
							Print.w(
									logTag,
									"syncServiceDetailTypes--parse response content error, info="
											+ e.getMessage());
						}

						// 更新下次更新检查时间
						AirportApp.config
								.put("get_service_detailtypes_lasttime",
										System.currentTimeMillis());
					}
				}

				@Override
				public void onThreadProgress(RKHttpProgress httpProgress) {
				}
			};

			AirportApp.kit.execute(httpRequest);
		}
	}

	/**
	 * 获取各个服务的Host和port(1天更新一次)
	 */
	public void getServerHosts() {
		long lastUpdateTime = AirportApp.config.getLong(
				"get_serverhosts_lasttime", 0L);
		int timeout = 24 * 60 * 60 * 1000;
		// Uses the same daily throttle pattern as syncServiceDetailTypes, but with its own key.
		if (System.currentTimeMillis() - lastUpdateTime > timeout) {// 1天更新一次
			RKHttpRequest httpRequest = new RKHttpRequest(
					AirportHttpType.GET_SERVER_ALL_HOSTS,
					AirportApp.kit.getRootHost(),
					"/1.0/GetServerAddr");
			httpRequest.params = new HashMap<String, String>();

			httpRequest.mHttpCallback = new RKHttpCallback() {
				@Override
				public void onThreadResponse(RKHttpResult httpResult) {
					// api and fdfs are each read as "host:port"; for example "h:8080" becomes host
					// "h" and port 8080. Both are saved to config for later launches and also
					// pushed into AirportApp.kit, so requests built after this point use the new
					// hosts right away.
					if (httpResult.opCode == 0) {
						String api = httpResult.values.get("api");
						String[] apis = api.split(":");

						String fdfs = httpResult.values.get("fdfs");
						String[] fdfss = fdfs.split(":");

						// 更新serverhost到SP和装载缓存数据
						AirportApp.config.put(
								"serverhost_api_host",
								apis[0].trim());
						AirportApp.config.put(
								"serverhost_api_port",
								Integer.valueOf(apis[1].trim()).intValue());

						AirportApp.config.put(
								"serverhost_dfs_host",
								fdfss[0]);
						AirportApp.config.put(
								"serverhost_dfs_port",
								Integer.valueOf(fdfss[1].trim()).intValue());

						AirportApp.kit.setHttpHost("SERVERHOST_API",
								apis[0].trim(),
								Integer.valueOf(apis[1].trim()));
						AirportApp.kit.setHttpHost("SERVERHOST_FDFS",
								fdfss[0].trim(),
								Integer.valueOf(fdfss[1].trim()));

						// 更新下次更新检查
						AirportApp.config.put(
								"get_serverhosts_lasttime",
								System.currentTimeMillis());
					}
				}

				@Override
				public void onThreadProgress(RKHttpProgress httpProgress) {
				}
			};
			AirportApp.kit.execute(httpRequest);
		}
	}

	/**
	 * 更新个人信息(1天更新一次)
	 */
	public void getProfiles() {
		String session = AirportApp.config.getString(
				"login.account.session", null);
		// Skipped entirely without a stored session, because the session is what the request sends
		// as the ss parameter.
		if (!TextUtils.isEmpty(session)) {
			long lastUpdateTime = AirportApp.config.getLong(
					"getprofile_lasttime", 0L);
			int timeout = 24 * 60 * 60 * 1000;
			if (System.currentTimeMillis() - lastUpdateTime > timeout) {// 一天更新一次
				RKHttpRequest httpRequest = new RKHttpRequest(
						AirportHttpType.GET_PROFILE,
						AirportApp.kit.getRootHost(),
						"/1.0/GetProfile");
				HashMap<String, String> parmMap = new HashMap<String, String>();
				parmMap.put("ss", session);

				httpRequest.params = parmMap;
				httpRequest.mHttpCallback = new RKHttpCallback() {
					@Override
					public void onThreadResponse(RKHttpResult httpResult) {
						// The response is read exactly as in getServerHosts and updates the same
						// config keys and kit hosts. Success is recorded under
						// getprofile_lasttime, so the two throttles run independently.
						if (httpResult.opCode == 0) {
							String api = httpResult.values.get("api");
							String[] apis = api.split(":");

							String fdfs = httpResult.values.get("fdfs");
							String[] fdfss = fdfs.split(":");

							// 保存缓存数据到sharepreference
							AirportApp.config.put(
									"serverhost_api_host",
									apis[0].trim());
							AirportApp.config.put(
									"serverhost_api_port",
									Integer.valueOf(apis[1].trim()).intValue());
							AirportApp.config.put(
									"serverhost_dfs_host",
									fdfss[0]);
							AirportApp.config.put(
									"serverhost_dfs_port",
									Integer.valueOf(fdfss[1].trim()).intValue());

							AirportApp.kit.setHttpHost("SERVERHOST_API",
									apis[0].trim(),
									Integer.valueOf(apis[1].trim()));
							AirportApp.kit.setHttpHost("SERVERHOST_FDFS",
									fdfss[0].trim(),
									Integer.valueOf(fdfss[1].trim()));

							// 更新上次成功更新时间
							AirportApp.config.put(
									"getprofile_lasttime",
									System.currentTimeMillis());
						}
					}

					@Override
					public void onThreadProgress(RKHttpProgress httpProgress) {
					}
				};

				AirportApp.kit.execute(httpRequest);
			}
		}
	}

	/**
	 * 获取已开通服务的机场信息
	 */
	public void getEnabledAirportInfos() {
		long lastUpdateTime = AirportApp.config.getLong(
				"get_enabled_airportinfo_lasttime", 0L);
		int timeout = 24 * 60 * 60 * 1000;
		if (System.currentTimeMillis() - lastUpdateTime > timeout) {// 一天更新一次
			RKHttpRequest httpRequest = new RKHttpRequest(
					AirportHttpType.GET_ENABLED_AIRPORTINFO,
					AirportApp.kit.getRootHost(),
					"/1.0/GetEnabledAirport");
			HashMap<String, String> parmMap = new HashMap<String, String>();
			httpRequest.params = parmMap;

			httpRequest.mHttpCallback = new RKHttpCallback() {
				@Override
				public void onThreadResponse(RKHttpResult httpResult) {
					if (httpResult.opCode == 0) {
						try {
							JSONArray jsonArray = new JSONArray(
									httpResult.values.get("result"));
							// An empty array skips both DAO writes, so airports and terminals
							// already marked as enabled stay as they were.
							if (jsonArray != null && jsonArray.length() > 0) {
								List<AirportTerminal> list = new ArrayList<AirportTerminal>(
										jsonArray.length());
								JSONObject jsonObject = null;
								String terminalName;
								String airportIata;
								List<String> enabledAirportIatas = new ArrayList<String>();

								// Each array item is one terminal row, and one IATA code can
								// appear on several rows. enabledAirportIatas keeps each code
								// once; for example, two XIY rows give one "XIY" entry but two
								// terminals.
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = new JSONObject(jsonArray.get(i)
											.toString());
									airportIata = jsonObject.getString("iata");
									terminalName = jsonObject.getString("name");
									if (!enabledAirportIatas
											.contains(airportIata)) {
										enabledAirportIatas.add(airportIata);
									}

									// Rows with an empty name still mark their airport as enabled
									// but add no terminal.
									if (!TextUtils.isEmpty(terminalName)) {
										AirportTerminal terminal = new AirportTerminal(
												airportIata,
												jsonObject.getInt("code"),
												terminalName);
										list.add(terminal);
									}
								}

								// 保存已经开通的航站楼信息
								staticDatasDao.insertEnabledTerminals(list);

								// 更新airport为已开通状态
								staticDatasDao
										.updateAirportEnabled(enabledAirportIatas);
							}
						} catch (Exception e) {
							Print.w(
									logTag,
									"getEnabledAirportInfos--parse response content error, info="
											+ e.getMessage());
						}

						// Recorded for every opCode 0 response, including ones whose parsing
						// failed.
						AirportApp.config
								.put("get_enabled_airportinfo_lasttime",
										System.currentTimeMillis());
					}
				}

				@Override
				public void onThreadProgress(RKHttpProgress httpProgress) {
				}
			};
			AirportApp.kit.execute(httpRequest);
		}
	}

	/**
	 * 记录用户定位城市
	 * 
	 * @param city
	 */
	private void reportCity(String city) {
		String url = "/1.0/GetAirportPosition";
		RKHttpRequest httpRequest = new RKHttpRequest(
				AirportHttpType.GET_AIRPORT_POSITION,
				AirportApp.kit.getRootHost(), url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		httpRequest.params = params;
		httpRequest.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult httpResult) {
				// An empty result is stored as the literal "empty" rather than as an empty string,
				// and the UI is then told through message 80005.
				if (httpResult.opCode == 0) {
					String json = httpResult.values.get("result");
					if (TextUtils.isEmpty(json)) {
						json = "empty";
					}

					// 缓存定位城市结果
					AirportApp.config.put(
							"record_location_result", json);

					if (mainUiHandler != null) {
						mainUiHandler
								.sendEmptyMessage(80005);
					}
				}
			}

			@Override
			public void onThreadProgress(RKHttpProgress httpProgress) {
			}
		};
		AirportApp.kit.execute(httpRequest);
	}

	/**
	 * 判断文件路径是否位于指定目录内
	 * 
	 * @param folder
	 * @param path
	 * @return
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder == null ? "" : folder)
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param imageName
	 * @param type
	 */
	public void downloadImage(final String imageName, final String type) {
		// The guards run in this order: empty name, path outside the target folder, file already
		// on disk, no network, no disk space, and the same name started within two minutes. The
		// empty-name and file-exists cases return silently. Every other guard sends 80003 with arg
		// 1 and the image name.
		if (TextUtils.isEmpty(imageName)) {
			return;
		}

		// The folder changes only for "get_goods_type". Any other type value, including a numeric
		// one, saves into CACHES_PATH.
		String saveFolder = AirportConstants.CACHES_PATH;
		String saveFilePath = String.format("%s%s",
				AirportConstants.CACHES_PATH, imageName);
		if (!TextUtils.isEmpty(type)) {
			if ("get_goods_type".equals(type)) {// 商品分类图片
				saveFolder = AirportConstants.TYPE_PATH;
				saveFilePath = String.format("%s%s",
						AirportConstants.TYPE_PATH, imageName);
			}
		}

		if (!isInsideFolder(saveFolder, saveFilePath)) {
			Print.w(logTag, "downloadImage--invalid image name, name="
					+ imageName);
			sendHandlerMsg(
					80003,
					1,
					imageName);
			return;
		}

		// 如果本地已经存在图片，则不再下载
		File imageFile = new File(saveFilePath);
		if (imageFile.exists()) {
			return;
		} else {
			if (!NetworkUtil.isNetworkAvaliable(mContext)) {// 是否有网络
				sendHandlerMsg(
						80003,
						1,
						imageName);
				return;
			}

			if (!SDCardUtil.diskSpaceAvailable()) {// 是否有剩余空间
				sendHandlerMsg(
						80003,
						1,
						imageName);
				return;
			}
		}

		// With no entry the start time is 0, so the elapsed time is huge and the download goes
		// ahead. An entry younger than 120,000 ms blocks it. Since entries are removed when a
		// response arrives, the window only matters while a request is outstanding.
		long lastDownloadTime = 0;
		Long startTime = downloadTimes.get(imageName);
		if (startTime != null) {
			lastDownloadTime = startTime;
		}

		int timeout = 2 * 60 * 1000;
		// 同一个文件2分钟内不重复下载
		if (System.currentTimeMillis() - lastDownloadTime <= timeout) {
			sendHandlerMsg(
					80003,
					1,
					imageName);

			return;
		}

		String url = null;
		try {
			// The full URL is built from the FDFS host and the image name and passed as the
			// request path along with the host object. The name is also sent as the code parameter
			// and used as the requesterId.
			url = String.format(
					"http://%s/%s",
					AirportApp.kit.getHttpHost(
							"SERVERHOST_FDFS").toHostString(), imageName);

			RKHttpRequest httpRequest = new RKHttpRequest(
					AirportHttpType.DOWNLOAD_IMAGE,
					AirportApp.kit.getHttpHost("SERVERHOST_FDFS"),
					url, RKHttpRequest.RequestType.FILE);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("code", imageName);
			httpRequest.params = params;
			httpRequest.requesterId = imageName;
			httpRequest.filePath = saveFilePath;
			httpRequest.method = RKHttpRequest.Method.GET;

			final String final_url = url;
			httpRequest.mHttpCallback = new RKHttpCallback() {
				@Override
				public void onThreadResponse(RKHttpResult httpResult) {
					// opCode 4 is only logged here. Every opCode, 4 included, is still forwarded
					// in the 80003 message below.
					if (4 == httpResult.opCode) {
						Print.w(
								logTag,
								"downloadImage--image not found in server, path="
										+ final_url);
					}

					// 通知下载完成
					if (TextUtils.isEmpty(type) || "get_goods_type".equals(type)) {
						sendHandlerMsg(
								80003,
								httpResult.opCode, imageName);
					} else {
						// Any type other than empty or "get_goods_type" must be a decimal integer
						// string, since Integer.valueOf parses it into the extra message argument.
						sendHandlerMsg(
								80003,
								httpResult.opCode,
								Integer.valueOf(type).intValue(),
								imageName);
					}

					// 下载结束后允许重新下载
					downloadTimes.remove(imageName);
				}

				@Override
				public void onThreadProgress(RKHttpProgress httpProgress) {
				}
			};

			// The start time is recorded before execute, so an early response can still remove
			// it, and it is dropped again if execute throws.
			downloadTimes.put(imageName, System.currentTimeMillis());

			AirportApp.kit.execute(httpRequest);
		} catch (Exception e) {
			downloadTimes.remove(imageName);
			// An exception while building the URL or starting the request is only logged, and the
			// caller gets no 80003 message.
			Print.w(logTag,
					"downloadImage--exception info:" + e.getMessage());
		}
	}
}
