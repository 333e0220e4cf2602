package com.jalritec.westairport.android.configs;

/**
 * Key names for RKConfigManager. Changing a string value makes data already stored under the old
 * key unreachable.
 */
public interface ConfigKey {

	String KEY_CREATE_SHORTCUT = "key_create_shortcut";
	/**
	 * The stored string ends in "addressed", not "addresses". Keep it as is, or existing entries
	 * stop being read.
	 */
	String KEY_HAS_SYNC_RECEIVED_ADDRESSES = "key_has_sync_received_addressed";
	/**
	 * Dotted and underscored keys are equally valid. Each string only has to be unique.
	 */
	String KEY_WIZARD_VERSION = "key.wizard.version";

	/************************* 注册 start ************************************/
	String REGISTER_REALNAME = "register.realname";
	String REGISTER_MOBILE = "register.mobile";
	String REGISTER_PWD = "register.pwd";
	/************************* 注册 end ************************************/
	/**
	 * [登录实体] Login_Email: 邮箱
	 */
	String LOGIN_EMAIL = "login.email";

	/**
	 * [登录实体] Login_RealName: 用户真实姓名
	 */
	String LOGIN_REAL_NAME = "login.real.name";

	/**
	 * [登录实体] Login_Account: 登录帐号
	 */
	String LOGIN_ACCOUNT = "login.account";

	/**
	 * [登录实体] Login_Account: 登录帐号
	 */
	String LAST_LOGIN_ACCOUNT = "last.login.account";

	/**
	 * [登录实体] LoginSession: 会话标识
	 */
	String LOGIN_ACCOUNT_SESSION = "login.account.session";

	/**
	 * [登录实体] LoginSession: 服务器登录密码
	 */
	String LOGIN_PWD = "login.pwd";

	/**
	 * 融科云的密码,用于登录融科云
	 */
	String LOGIN_RKCLOUD_PWD = "login.rkcloud.pwd";

	/******************** 找回登录密码 start **************************/

	/**
	 * 找回密码的帐号
	 */
	String FORGETPWD_ACCOUNT = "forgetpwd_account";

	/******************** 找回登录密码 end **************************/

	/******************** 机场配置 start **************************/

	/**
	 * [机场列表] 当前选中的机场编码
	 */
	String CURR_SELECTED_AIRPORT_CODE = "curr_selected_airport_code";

	/**
	 * History is held in exactly three fixed slots. A fourth entry needs a new key.
	 */
	String QUERY_AIRPORT_HISTORY_1 = "query_airport_history_1"; // 记录查询的历史记录
	String QUERY_AIRPORT_HISTORY_2 = "query_airport_history_2";
	String QUERY_AIRPORT_HISTORY_3 = "query_airport_history_3";
	/************************* 机场配置 end ************************************/

	/******************** 购物车配置 start **************************/

	/**
	 * 购物车 id
	 */
	String CART_ORDER_ID = "cart_order_id";
	/************************* 购物车配置 end ************************************/
	/******************** 选择机场动态条件 start **************************/
	/**
	 * 机场三字码
	 */
	String NEAR_AIRPORT_CODES = "near_airport_codes";
	/************************* 选择机场动态条件 end ************************************/
	String SERVERHOST_API_HOST = "serverhost_api_host";
	/**
	 * Host and port are stored under separate keys, so update both together.
	 */
	String SERVERHOST_API_PORT = "serverhost_api_port";
	String SERVERHOST_DFS_HOST = "serverhost_dfs_host";
	String SERVERHOST_DFS_PORT = "serverhost_dfs_port";

	/**
	 * 定位数据
	 */
	String RECORD_LOCATION_RESULT = "record_location_result";

	/**
	 * 上次获取航站楼信息时间
	 */
	String GET_ENABLED_AIRPORTINFO_LASTTIME = "get_enabled_airportinfo_lasttime";

	/**
	 * 上次获取app服务器地址时间
	 */
	String GET_SERVERHOSTS_LASTTIME = "get_serverhosts_lasttime";

	/**
	 * 上次 获取个人简档 时间
	 */
	String GETPROFILE_LASTTIME = "getprofile_lasttime";

	/**
	 * 上次检查升级时间
	 */
	String UPGRADE_LASTTIME = "upgrade_lasttime";

	/**
	 * 上次 同步调度 服务四级类型  时间
	 */
	String GET_SERVICE_DETAILTYPES_LASTTIME = "get_service_detailtypes_lasttime";
	
	
	String GET_AIRPORT_WEATHER_LASTTIME = "get_airport_weather_lasttime";
	

}
