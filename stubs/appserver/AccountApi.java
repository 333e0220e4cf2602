/*
 * Part of the app server's stand-in: accounts. SendPincode stands in for the SMS gateway: the code
 * goes to the server's log (and /test/sms, the log as a test reads it). /test/ban bans a user, as
 * the operator would.
 */
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class AccountApi {

	/** Codes are good for ten minutes; five may be sent to one number. */
	static final long PINCODE_LIFETIME = 10 * 60 * 1000;
	static final int PINCODE_LIMIT = 5;

	static final Map<String, String[]> pincodes = new HashMap<String, String[]>(); // mobile+type -> code, time
	static final Map<String, Integer> sent = new HashMap<String, Integer>();
	static final List<String> smsLog = new ArrayList<String>();
	static final Random random = new Random();

	static void register() {
		AppServer.register("/1.0/SendPincode", call -> {
			String mobile = mobile(call);
			String type = call.get("type");
			boolean registered = Store.users().containsKey(mobile);
			if ("1".equals(type) && registered) {
				throw new AppServer.Failure(1002);
			}
			if ("2".equals(type) && !registered) {
				throw new AppServer.Failure(1003);
			}
			int count = sent.containsKey(mobile) ? sent.get(mobile) : 0;
			if (count >= PINCODE_LIMIT) {
				throw new AppServer.Failure(1004);
			}
			sent.put(mobile, count + 1);
			String code = String.format("%06d", random.nextInt(1000000));
			pincodes.put(mobile + "/" + type, new String[] { code, String.valueOf(System.currentTimeMillis()) });
			String sms = "SMS to " + mobile + ": 【示例应用】您的验证码是" + code + "，10分钟内有效。";
			smsLog.add(sms);
			AppServer.log(sms);
			return null;
		});
		AppServer.register("/1.0/Register", call -> {
			String mobile = mobile(call);
			if (Store.users().containsKey(mobile)) {
				throw new AppServer.Failure(1002);
			}
			checkPincode(mobile, "1", call.get("pincode"));
			JSONObject user = new JSONObject().put("mobile", mobile).put("pwd", call.get("pwd"))
					.put("name", call.get("username")).put("email", "")
					.put("sdkpwd", Long.toHexString(random.nextLong()));
			Store.users().put(mobile, user);
			return null;
		});
		AppServer.register("/1.0/Login", call -> {
			JSONObject user = Store.users().get(call.get("mobile"));
			if (user == null) {
				throw new AppServer.Failure(1003);
			}
			if (!user.getString("pwd").equals(call.get("pwd"))) {
				throw new AppServer.Failure(1010);
			}
			if (user.optBoolean("banned")) {
				throw new AppServer.Failure(1009);
			}
			return StartApi.hosts().put("ss", Store.newSession(user.getString("mobile")))
					.put("sdkpwd", user.getString("sdkpwd")).put("uname", user.getString("name"))
					.put("email", user.getString("email"));
		});
		AppServer.register("/1.0/ReRegister", call -> {
			String mobile = mobile(call);
			JSONObject user = Store.users().get(mobile);
			if (user == null) {
				throw new AppServer.Failure(1003);
			}
			checkPincode(mobile, "2", call.get("pincode"));
			user.put("pwd", call.get("pwd"));
			return null;
		});
		// the operator bans a user: the requests of its sessions then get 1009
		AppServer.register("/test/ban", call -> {
			JSONObject user = Store.users().get(call.get("mobile"));
			if (user == null) {
				throw new AppServer.Failure(1003);
			}
			user.put("banned", true);
			return null;
		});
		// the SMS log as a test reads it: the last message sent to a number
		AppServer.register("/test/sms", call -> {
			for (int i = smsLog.size() - 1; i >= 0; i--) {
				if (smsLog.get(i).startsWith("SMS to " + call.get("mobile") + ":")) {
					return new JSONObject().put("sms", smsLog.get(i));
				}
			}
			throw new AppServer.Failure(1003);
		});
	}

	/** An 11-digit mobile number, else 1001. */
	static String mobile(AppServer.Call call) throws AppServer.Failure {
		String mobile = call.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new AppServer.Failure(1001);
		}
		return mobile;
	}

	/** The code last sent for that number and purpose: 1007 if wrong, 1008 if too old; used once. */
	static void checkPincode(String mobile, String type, String code) throws AppServer.Failure, JSONException {
		String[] sentCode = pincodes.get(mobile + "/" + type);
		if (sentCode == null || !sentCode[0].equals(code)) {
			throw new AppServer.Failure(1007);
		}
		if (System.currentTimeMillis() - Long.parseLong(sentCode[1]) > PINCODE_LIFETIME) {
			throw new AppServer.Failure(1008);
		}
		pincodes.remove(mobile + "/" + type);
	}
}
