/*
 * Wraps the account server calls (pincode, registration, login and password reset) as asynchronous
 * requests run through AirportApp.kit. Each response is reported with its own code and the
 * server's opCode through sendHandlerMsg. A successful login writes the account, session, display
 * details and the two server addresses into AirportApp.config, and repoints the kit's named hosts
 * to them. Successful registration or password reset chains straight into login, so callers then
 * also receive login's result. Login also queues a message on an internal Handler that starts
 * address sync, flight data loading and SDK setup.
 */
package com.jalritec.westairport.android.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.HashMap;

public class AccountManager extends BaseManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AccountManager instance = null;
	
	/**
	 * Built with no Looper argument, so it is tied to the looper of the thread that first creates
	 * this manager; login's follow-up work runs there and not inside the HTTP callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a login message (what 0) whose opCode is 0 triggers the follow-up calls; a
			// failed login is ignored here.
			if(msg.what == 0 && msg.arg1 == 0){
				SettingManager.getInstance().syncReceivedAddresses();
				FlightDynamicManager.getInstance().getFlightDynamic();
				SDKManager.getInstance().initSDK();
			}
		}
	};
	
	private AccountManager() {
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * The session defaults to "", so an account counts as logged in only once login has stored a
	 * non-empty "ss" value.
	 */
	public boolean hasLogin(){
		return !TextUtils.isEmpty(getSession());
	}
	
	public String getLoginAccount(){
		return AirportApp.config.getString("login.account", null);
	}
	
	public String getSession(){
		return AirportApp.config.getString("login.account.session", "");
	}
	
	/**
	 * With an empty account nothing is sent and no result is reported; flag is passed through
	 * unchanged as the request's "type".
	 */
	public void getPincode(final String account, String flag){
		if(!TextUtils.isEmpty(account)){
			RKHttpRequest request = new RKHttpRequest(AirportHttpType.SEND_PINCODE, AirportApp.kit.getHttpHost("SERVERHOST_API"),
					"/1.0/SendPincode");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", account);
			params.put("type", flag);
			request.params = params;
			request.mHttpCallback = new RKHttpCallback() {
				
				@Override
				public void onThreadResponse(RKHttpResult result) {
					sendHandlerMsg(10005, result.opCode);
				}
				
				@Override
				public void onThreadProgress(RKHttpProgress progress) {
				}
			};
			AirportApp.kit.execute(request);
		}
	}
	
	public void register(final String account, final String password, String pinCode, String name){
		// If any of the four fields is empty the call does nothing and no 10001 result is ever
		// reported.
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(name)){
			RKHttpRequest request = new RKHttpRequest(AirportHttpType.REGISTER, AirportApp.kit.getRootHost(), "/1.0/Register");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", account);
			params.put("pincode", pinCode);
			params.put("username", name);
			params.put("pwd", password);
			request.params = params;
			request.mHttpCallback = new RKHttpCallback() {
				
				@Override
				public void onThreadResponse(RKHttpResult result) {
					// On success the saved registration entries are cleared and a login is started
					// with the same credentials, so a 10002 result follows this 10001.
					if(result.opCode == 0){
						AirportApp.config.remove("register.mobile");
						AirportApp.config.remove("register.pwd");
						login(account, password);
					}
					sendHandlerMsg(10001, result.opCode);
				}
				
				@Override
				public void onThreadProgress(RKHttpProgress progress) {
				}
			};
			AirportApp.kit.execute(request);
		}
	}
	
	/**
	 * Runs without input checks; the password is only sent, never stored.
	 */
	public void login(final String account, final String password){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.lOGIN, AirportApp.kit.getRootHost(), "/1.0/Login");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", account);
		params.put("pwd", password);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					AirportApp.config.put("last.login.account", account);
					//存储账号，密码不存储
					AirportApp.config.put("login.account", account);
					AirportApp.config.put("login.rkcloud.pwd", result.values.get("sdkpwd"));
					AirportApp.config.put("login.account.session", result.values.get("ss"));
					AirportApp.config.put("login.real.name", result.values.get("uname"));
					AirportApp.config.put("login.email", result.values.get("email"));
					//RKHttp服务器地址
					String[] apiHost = result.values.get("api").split(":");
					String[] fdfsHost = result.values.get("fdfs").split(":");
					AirportApp.config.put("serverhost_api_host", apiHost[0].trim());
					AirportApp.config.put("serverhost_api_port", Integer.valueOf(apiHost[1].trim()).intValue());
					AirportApp.config.put("serverhost_dfs_host", fdfsHost[0]);
					AirportApp.config.put("serverhost_dfs_port", Integer.valueOf(fdfsHost[1]).intValue());
					//将RKHttp服务器修改为下发的ip和端口
					AirportApp.kit.setHttpHost("SERVERHOST_API",apiHost[0].trim(),Integer.valueOf(apiHost[1].trim()));
					// From here on, requests that use getHttpHost("SERVERHOST_API"), such as
					// getPincode and resetPwd, go to the address this login returned.
					AirportApp.kit.setHttpHost("SERVERHOST_FDFS",fdfsHost[0].trim(),Integer.valueOf(fdfsHost[1].trim()));
					//登录成功后，将LastTime设置为当前时间
					AirportApp.config.put("getprofile_lasttime", System.currentTimeMillis());
				}
				//登录后要做的事
				Message msg  = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = result.opCode;
				msg.sendToTarget();
				
				sendHandlerMsg(10002, result.opCode);
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
		
	}
	
	/**
	 * Unlike register, the inputs are not checked; on success the saved forgot-password account is
	 * cleared and login is started, so 10002 follows 10003.
	 */
	public void resetPwd(final String account, final String pwd, String pinCode){
		RKHttpRequest request = new RKHttpRequest(AirportHttpType.RESET_PWD, AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/ReRegister");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", account);
		params.put("pwd", pwd);
		params.put("pincode", pinCode);
		request.params = params;
		request.mHttpCallback = new RKHttpCallback() {
			
			@Override
			public void onThreadResponse(RKHttpResult result) {
				if(result.opCode == 0){
					AirportApp.config.remove("forgetpwd_account");
					login(account, pwd);
				}
				sendHandlerMsg(10003, result.opCode);
			}
			
			@Override
			public void onThreadProgress(RKHttpProgress progress) {
			}
		};
		AirportApp.kit.execute(request);
	}
	
}
