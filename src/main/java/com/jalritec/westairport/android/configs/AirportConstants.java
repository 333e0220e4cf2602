package com.jalritec.westairport.android.configs;

import com.jalritec.westairport.android.tools.SDCardUtil;

public interface AirportConstants {

	/**
	 * Intervals are in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. The product
	 * still fits in int before it is widened to long.
	 */
	long GET_PROFILE_INTERVAL = 1000 * 60 * 60 * 24;
	
	/**
	 *1 天 检查升级
	 */
	long CHECK_UPGRADE_INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 * 24小时 获取可用机场列表
	 */
	long GET_ENABLED_AIRPORTINFO_INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 *24小时 获取四级服务类型
	 */
	long SYNC_SERVICE_DETAILTYPES_INTERVAL = 1000 * 60 * 60 * 24;
	
	/**
	 *24小时 获取app服务器地址
	 */
	long GET_SERVERHOSTS_INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 *5小时 获取机场天气
	 */
	long GET_AIRPORT_WEATHER_INTERVAL = 1000 * 60 * 60 * 5;
	
	String DOWNLOAD_APK_UNIQUE_IDENTIFIER = "download_apk";
	
	
	/**
	 * Codes are sent as strings, not ints, so compare them with equals().
	 */
	String SEND_PINCODE_REGISTER = "1";
	String SEND_PINCODE_FIND_PWD = "2";
	/**
	 * Computed once, when the interface is first loaded, from the storage path at that moment.
	 * ROOT_PATH ends in "/", so subpaths append with no separator. For example, "/sdcard" gives
	 * "/sdcard/airtravel/logs/".
	 */
	String ROOT_PATH = String.format("%s%s", SDCardUtil.getESDString(), "/airtravel/");
	String LOGS_PATH = String.format("%slogs/", ROOT_PATH);
	String CRASHS_PATH = String.format("%scrashs/", ROOT_PATH);
	String TEMP_PATH = String.format("%stemp/", ROOT_PATH);
	String CACHES_PATH = String.format("%scaches/", ROOT_PATH);
	String TYPE_PATH = String.format("%stype/", ROOT_PATH);
	
	/**
	 * 升级app存放路径
	 */
	String UPGRADE_APK_PATH = String.format("%s%s", ROOT_PATH, "airtravel.apk");
	
	/**
	 * 集团项目销售渠道编码
	 * Gps自动定位集团航站楼后，默认的机场编码
	 */
	String DEFAULT_SELECTED_AIRPORT_CODE = "XIY";
	
	int LOG_EXPIRED_TIME = 10;
	
	/**
	 * 获取查询四级服务类型参数
	 */
	String QUERY_GOODS_LIST_FOOD = "1";//餐饮
	String QUERY_GOODS_LIST_LOCAL_PRODUCT = "2";//地方特产
	String QUERY_GOODS_LIST_FREE_LOCAL_PRODUCT = "3";// 免税购物
	String QUERY_GOODS_LIST_SERVICE = "4";// 优享服务
	
	/**
	 * 查询指定商品参数
	 * 查询商品,起飞航班相关地方特产,落地航班相关地方特产
	 */
	String QUERY_GOODS_DIRECT_ORIGIN = "5";// 直邮当地
	
	String GET_GOODS_TYPE = "get_goods_type";
	
	/**
	 * Goods status codes run 1 to 4. Only 2 means the item is on shelves.
	 */
	int GOODS_STATUS_NOT_ON_SHELVES = 1;// 未上架
	int GOODS_STATUS_ON_SHELVES = 2;// 在架
	int GOODS_STATUS_UNDER_SHELVES = 3;// 下架
	int GOODS_STATUS_OUT_OF_STOCK = 4;// 售完
	
	/**
	 * 查询全部机场标识
	 */
	String AIRPORT_IATA_ALL = "000";
	
	/**
	 * 航班关注状态
	 */
	int FLIGHT_ATTENTION = 1;//关注
	int FLIGHT_ATTENTION_CANCLE = 2;//取消关注
	
	/**
	 * 航班换搜索航班方式
	 */
	int FLIGHT_SEARCH_TYPE_BY_NUMBER = 1;//按航班号搜索
	int FLIGHT_SEARCH_TYPE_BY_ADDRESS = 2;//按航程搜索
	
	/**
	 * 航班动态关注  短信接收广播Action
	 */
	String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	String SMS_CONTENT_MARKING = "【示例航旅】";
	
	/**
	 * 航班关注方式
 	 */
	int FLIGHT_DYNAMIC_ATTENTION_TYPE_PICKUP = 1;
	int FLIGHT_DYNAMIC_ATTENTION_TYPE_SEIZE = 2;
	int FLIGHT_DYNAMIC_ATTENTION_TYPE_DROPOFF = 3;
	
	String FLIGHT_STATUS_STARTED = "起飞";//状态描述
	String FLIGHT_STATUS_ARRIVED = "到达";//状态描述
	String FLIGHT_STATUS_CANCLE = "取消";//状态描述
	
	/**
	 * Message codes in the 1xx range are for flight attention and 2xx for shopping. Keep new codes
	 * inside their range.
	 */
	int MSG_FLIGHT_ATTENTION_REMIND = 101;//航班提醒
	int MSG_FLIGHT_ATTENTION_STATUSCHANGED = 102;//状态变更
	
	int MSG_FREEDOM_SHOPPING_ARRIVED = 201;//到达
	int MSG_FREEDMO_SHOPPING_CANCLE = 202;//取消
	
	/**
	 * 获取订单参数
	 */
	int ORDER_STATUS_ALL_API = 0;//全部
	int ORDER_STATUS_UNPAY_API = 1;//未付款
	int ORDER_STATUS_UNCONSUMPTION_API = 2;//未消费
	int ORDER_STATUS_UNEVALUATE_API = 3;//未评
	int ORDER_STATUS_REFUND_API = 4;//退款
	
	/**
	 * 售后退订审批状态
	 */
	int REFUND_STATUS_UNREFUND_DB = 1;//未退订
	int REFUND_STATUS_REFUNDING_DB = 2;//退订中
	int REFUND_STATUS_REFUND_DB = 3;//退订
	
	/**
	 * 是否已投诉
	 */
	int ORDER_COMPLAINT_STATUS_NO = 0;// 否
	int ORDER_COMPLAINT_STATUS_YES = 1;// 是
	
	/**
	 * 查询采购类订单状态
	 */
	int PUR_ORDER_STATUS_GROUPBY_API = 2;//按订单
	/**
	 * Purchase-order codes 2 and 3 have the same values in the _API and _DB sets below.
	 */
	int PUR_ORDER_STATUS_UNCONSUMPTION_API = 3;//未消费
	
	
	/**
	 * The DB codes are not the API codes. 4 means refund in the API but already evaluated here, so
	 * convert between them rather than reusing one set for the other.
	 */
	int ORDER_STATUS_UNPAY_DB = 1;//未付款
	int ORDER_STATUS_UNCONSUMPTION_DB = 2;//未消费
	int ORDER_STATUS_UNEVALUATE_DB = 3;//未评
	int ORDER_STATUS_ALREADYEVALUATE_DB = 4;//已评
	
	/**
	 * 查询采购类订单状态
	 */
	int PUR_ORDER_STATUS_GROUPBY_DB = 2;//按订单
	int PUR_ORDER_STATUS_UNCONSUMPTION_DB = 3;//未消费
	int PUR_ORDER_STATUS_ALREADYCONSUM_DB = 4;//已消费
	
	/**
	 * These pay-type keys are unrelated to PAY_TYPE_UNIONPAY, PAY_TYPE_ALIPAY and PAY_TYPE_WEXIN
	 * ("1" to "3") despite the shared prefix.
	 */
	String PAY_TYPE_UNPAY = "pay_type_unpay";
	String PAY_TYPE_ORDER = "pay_type_order";
	String PAY_TYPE_CART = "pay_type_cart";
	
	/**
	 * 服务类型
	 */
	int SERVICE_TYPE_CATERING = 1;// 餐饮
	int SERVICE_TYPE_GOODS = 2;// 商品
	int SERVICE_TYPE_FREEPURCHASE = 3;// 采购
	int SERVICE_TYPE_VIP = 4;// 贵宾
	
	/**
	 * 确认信息
	 */
	// 无消费
	String ORDER_CONFIRMATION_NO_CONSUM = "000";
	// 航站楼自取
	String ORDER_CONFIRMATION_AIRPORT_SELF = "001";
	// 航站楼配送
	String ORDER_CONFIRMATION_AIRPORT_DISTRIBUTION = "010";
	// 到店自取
	String ORDER_CONFIRMATION_TO_THE_SHOP = "100";
	
	/**
	 * 微信支付AppID
	 */
	String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 *  支付方式
	 */
	String PAY_TYPE_UNIONPAY = "1";
	String PAY_TYPE_ALIPAY = "2";
	String PAY_TYPE_WEXIN = "3";
	
	/**
	 * 服务类型
	 */
	int ORDER_TYPE_CATERING = 1;// 餐饮订单
	int ORDER_TYPE_SHOPPING = 2;// 商城，地方特产
	int ORDER_TYPE_FREEDOM_LOCAL = 3;// 自由行, 地方特产， 本地商品
	int ORDER_TYPE_SERVER = 4;// 服务类型，优享服务
	/**
	 * Order types 1 to 4 share values with SERVICE_TYPE_*. Type 5 is an int, while
	 * QUERY_GOODS_DIRECT_ORIGIN "5" is a string.
	 */
	int ORDER_TYPE_FREEDOM_DIRECT = 5;// 自由行, 地方特产，本地商品
}
