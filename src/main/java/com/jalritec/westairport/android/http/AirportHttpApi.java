/*
 * Collects the network addresses the app uses: key names, host names and ports, static page
 * templates and endpoint paths. The page templates carry one %s slot and must be filled with
 * String.format. The endpoint paths are complete strings that already start with the version
 * segment. Nothing in this interface joins a host, port and path; that is left to the code that
 * sends requests.
 */
package com.jalritec.westairport.android.http;

public interface AirportHttpApi {
	
	/**
	 * Both keys are plain strings equal to their own names, not host addresses.
	 */
	public final static String SERVERHOST_API = "SERVERHOST_API";
	public final static String SERVERHOST_FDFS = "SERVERHOST_FDFS";
	
	/**
	 * The page constants below spell out this same prefix in full instead of building on it, so
	 * changing STATIC_HOST alone does not move them.
	 */
	public final static String STATIC_HOST = "http://static.airportapp.example/";
	
	//图文页面URL
	public final static String AIRPORT_DUTYFREE_URL = "http://static.airportapp.example/%s/freeshop.html";                   //免税店URL(根据当前机场)
	/**
	 * Each %s template takes exactly one argument: String.format(TRAFFIC_URL, code) puts code as
	 * the path segment before traffic.html. Calling format with no argument throws
	 * MissingFormatArgumentException, and extra arguments are ignored.
	 */
	public final static String TRAFFIC_URL = "http://static.airportapp.example/%s/traffic.html";                             //交通URL(根据当前机场)
	public final static String HOTEL_URL = "http://static.airportapp.example/%s/hotel.html";                                 //酒店URL(根据当前机场)
	public final static String GUIDE_URL = "http://static.airportapp.example/%s/guide.html";                                 //导览URL(根据当前机场)
	/**
	 * Has no placeholder, so it is the same page whatever airport is selected.
	 */
	public final static String REGISTER_AGREEMENT_URL = "http://static.airportapp.example/zcxy.html"; 
	//---------------------------------------------------------------------------------------
	public final static String ROOT_HOST_NAME = "api.airportapp.example";
    /**
     * Same port as API_HOST_PORT, but they are separate constants and must be changed separately.
     */
    public final static int ROOT_HOST_PORT = 8080;
   
    /**
     * Same host name as the root entry; API calls can be pointed elsewhere by changing only this
     * pair.
     */
    public final static String API_HOST_NAME = "api.airportapp.example";
    public final static int API_HOST_PORT = 8080;
    
    /**
     * Every endpoint path below already begins with this text, so appending one of them to
     * API_PATH would repeat the version segment.
     */
    public final static String API_PATH = "/1.0/";
    
    /**
     * File host name, paired with port 81 below rather than the API port.
     */
    public final static String FDFS_HOST_NAME = "f.airportapp.example";
    public final static int FDFS_HOST_PORT = 81;
    
    //---------------------------------------------------------------------------------------
    public final static String YSHDSDK_HOST_NAME = "ysapi.airportapp.example";
    /**
     * Port for the ysapi host, separate from both the API and file ports.
     */
    public final static int YSHDSDK_HOST_PORT = 8000;
    
    /**
     * Holds the same path as GET_SERVER_ADDR_URL, so both names reach one endpoint.
     */
    public final static String GET_SERVER_ALL_HOSTS_URL = "/1.0/GetServerAddr";                                 //获取所有主机地址
    
    //---------------------------------------------------------------------------------------
    //***************************SDK服务接口 开始**************************************
    
    public final static String UP_PERSON_INFO_URL = "/1.0/UpdatePersonalInfo";                                  //修改个人资料接口
    public final static String GET_PROFILE_URL = "/1.0/GetProfile";                                             //获取Profile接口
    public final static String GET_SERVICES_INFO_URL = "/1.0/GetServiceInfo";                                   //获取合作商服务信息接口
    public final static String QUERY_GOODS_LIST_URL = "/1.0/QueryGoodsList";                                    //商品信息查询接口
    public final static String GET_GOODS_INFO_URL = "/1.0/GetGoodsInfo";                                        //获取商品详情接口
    public final static String GET_EVALUATE_LIST_URL = "/1.0/GetEvaluateList";                                  //获取评价信息接口
    public final static String GET_MERCHANT_INFO_URL = "/1.0/GetMerchantInfo";                                  //获取商家信息接口
    public final static String GET_MERCHANT_LIST_URL = "/1.0/GetMerchantList";                                  //获取商家列表接口
    public final static String GET_PURCHASE_LIST_URL = "/1.0/GetPurchaseList";                                  //获取采购列表接口
    public final static String GET_PURCHASE_INFO_URL = "/1.0/GetPurchaseInfo";                                  //获取采购详情信息接口
    public final static String GET_LOSTLIST_URL = "/1.0/GetLostList";                                           //获取失物列表接口
    public final static String GET_LOST_INFO_URL = "/1.0/GetLostInfo";                                          //获取失物详情信息接口
    public final static String GET_AIRPORTMESSAGE_URL = "/1.0/GetAirportMessage";                               //获取机场公告信息接口
    public final static String GET_PROMOTION_LIST_URL = "/1.0/GetPromotionList";                                //获取主题活动列表接口
    public final static String GET_PROMOTION_INFO_URL = "/1.0/GetPromotionInfo";                                //获取主题活动详情信息接口
    public final static String SEND_PINCODE_URL = "/1.0/SendPincode";                                           //发送短信验证码接口
    public final static String REGISTER_URL = "/1.0/Register";                                                  //注册接口
    public final static String LOGIN_URL = "/1.0/Login";                                                        //登录接口
    /**
     * The reset path is ReRegister, not a name containing Reset.
     */
    public final static String RESET_PWD_URL = "/1.0/ReRegister";                                               //重置密码接口
    public final static String GET_SERVER_ADDR_URL = "/1.0/GetServerAddr";                                      //获取地址信息接口
    public final static String GET_FLIGHT_DYNAMIC_LIST_URL = "/1.0/GetMyFlightList";                            //获取关注的航班信息接口
    public final static String ATTENTION_FLIGHT_URL = "/1.0/AttentFlight";                                      //关注航班动态接口
    public final static String GET_MY_ORDER_INFO_URL = "/1.0/GetMyOrderInfo";                                   //获取订单详情接口
    public final static String GET_MY_ORDER_URL = "/1.0/GetOrderList";                                          //获取我的订单列表接口
    public final static String GET_MY_ORDER_DETAIL_INFO_URL = "/1.0/GetOrderInfo";                              //获取订单详细信息接口
    public final static String APPLY_REFUND_URL = "/1.0/ApplyRefund";                                           //申请退款接口
    public final static String EVALUATE_ORDER_URL = "/1.0/EvaluateOrder";                                       //评价订单接口
    public final static String COMPLAIN_ORDER_URL = "/1.0/ComplainOrder";                                       //投诉订单接口
    public final static String GET_PURCHASE_ORDER_URL = "/1.0/GetPurchaseOrderList";                            //获取离港预定列表接口
    public final static String GET_PURCHASE_ORDER_DETAIL_INFO_URL = "/1.0/GetPurchaseOrderInfo";                //获取离港预定订单详细信息接口
    /**
     * Different path from COMMIT_ORDER_URL; each name maps to its own endpoint.
     */
    public final static String COMMIT_ORDER_BY_ID_URL = "/1.0/CommitOrderById";                                 //创建并提交订单接口
    public final static String SYNC_RECEIVEDADDRESS_URL = "/1.0/GetReceiverAddressList";                        //获取收货地址列表
    public final static String UPDATE_RECEIVEDADDRESS_URL = "/1.0/UpdateReceiverAddress";                       //更新收货地址
    /**
     * Separate path from RESET_PWD_URL, whose endpoint is ReRegister.
     */
    public final static String MODIFY_PWD_URL = "/1.0/ModPwd";                                                
    public final static String COMMIT_ORDER_URL = "/1.0/CommitOrder";                                           //创建并提交订单
    /**
     * The path says SyncGoodsInfo; the name keeps the _URL suffix like its neighbours.
     */
    public final static String SYNC_GOODS_INFO_URL = "/1.0/SyncGoodsInfo";                                      //获取购物车商品列表接口
    public final static String COMMIT_SHOPPING_CART_URL = "/1.0/CommitShoppingCart";                            //提交购物车的商品
    public final static String GET_MERCHANT_PLACES_URL = "/1.0/GetMerchantPlaces";                              //获取商家可配送的地点列表
    
    //***************************SDK服务接口 结束**************************************
    
	//---------------------------------------------------------------------------------------
	public final static String CHECK_UPDATE_URL = "/1.0/CheckUpdate";
	/**
	 * The constant name says service detail types, but the path it holds is SyncGoodsTypeList.
	 */
	public final static String SYNC_SERVICE_DETAILTYPES_URL = "/1.0/SyncGoodsTypeList";
	
	/**
	 * Paths in this block follow the same form as the ones above, one complete path per constant.
	 */
	public final static String GET_ENABLED_AIRPORTINFO_URL = "/1.0/GetEnabledAirport";
	public final static String GET_AIRPORT_POSITION_URL =  "/1.0/GetAirportPosition";
	public final static String SEARCH_FLIGHT_URL = "/1.0/GetFlightList";
	public final static String GET_FLIGHT_DETAIL_INFO_URL = "/1.0/GetFlightInfo";
	public final static String GET_AIRPORT_WEATHER_URL = "/1.0/GetWeather";
	public final static String ADD_FEED_BACK_URL = "/1.0/Feedback";
	/**
	 * Same path as GET_AIRPORTMESSAGE_URL, so both names reach one endpoint.
	 */
	public final static String GET_AIRPORT_DYNAMIC_LIST_URL = "/1.0/GetAirportMessage";
}
