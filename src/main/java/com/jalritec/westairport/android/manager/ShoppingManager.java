/*
 * Gives screens one shared entry point for shopping data, drawing on three sources: local static
 * lookup tables, the local shopping-cart table and a set of remote API calls. Each web method
 * works the same way. It fills a string parameter map, attaches an RKHttpCallback and passes the
 * request to AirportApp.kit.execute, so the method returns before any reply arrives. The callback
 * turns the reply into a handler message through sendHandlerMsg, using a fixed code per endpoint
 * from 40002 to 40013. On opCode 0 the message carries parsed beans, a raw JSON string or the
 * whole value map; on any other opCode it carries only the code. All callers share the single
 * instance from getInstance, and with it the two DAOs.
 */
package com.jalritec.westairport.android.manager;

import android.text.TextUtils;

import com.jalritec.westairport.android.bean.EvaluationInfoBean;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.PromotionInfoBean;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.db.dao.ShoppingCartDao;
import com.jalritec.westairport.android.db.dao.StaticDatasDao;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物的管理
 * 
 */
public class ShoppingManager extends BaseManager {
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static ShoppingManager instance = null;
    /**
     * Field initializers run after super() returns, so this DAO is built before the constructor
     * body runs. It uses the application-wide AirportApp.context, while the static-data DAO below
     * uses the inherited mContext.
     */
    private ShoppingCartDao        cartDao  = new ShoppingCartDao(AirportApp.context);
    private StaticDatasDao         staticDatasDao;

    private ShoppingManager() {
        super();
        staticDatasDao = new StaticDatasDao(mContext);

    }

    /**
     * Builds the manager on the first call and afterwards returns that same object. Cart reads and
     * writes and all request messages therefore go through one shared manager and its DAOs.
     */
    public static ShoppingManager getInstance() {
        if (instance == null) {
            instance = new ShoppingManager();
        }
        return instance;
    }

    /**
     * 获取各种服务类型下的各类商品类型
     * 
     * @param ServiceType
     *            第一级服务类型编号
     * @return
     */
    public List<ServiceDetailTypeBean> getServiceDetailTypes(int ServiceType) {
        // Passes straight through to the static-data DAO. Nothing is cached here, so each call
        // queries the database again.
        return staticDatasDao.getServiceDetailTypes(ServiceType);

    }

    /**
     * 获取航站楼信息
     * 
     * @param airportIATA
     *            机场IATA
     * @return
     */
    public Map<String, String> getAllTerminals(String airportIATA) {
        // Returns the DAO's terminal map for the given airport code as is. Its keys and values are
        // defined by StaticDatasDao.
        return staticDatasDao.getAllTerminals(airportIATA);
    }

    // --------------------购物车数据库操作---------------------------
    /**
     * 获取购物车中的所有商品
     * 
     * @return
     */

    public List<ShoppingCartBean> getCartGoodsNumber() {
        // Despite its name this returns the full list of cart entries, not a number. A caller that
        // needs a count must take the size of the list or sum the per-item counts itself.
        return cartDao.getAllGoods();
    }

    /**
     * 修改购物车中，某个商品的个数（单个商品的个数，不是总个数）
     * 
     * @param goodsId
     *            商品的id
     * @param count
     *            数量
     */
    public void updateGoodsCount(long goodsId, int count) {
        // The given count replaces the stored quantity for that one item rather than being added
        // to it. Passing 3 for an item that had 1 leaves 3, not 4.
        cartDao.updateGoodsCount(goodsId, count);
    }

    /**
     * 根据商品id删除购物车中的某个商品
     * 
     * @param goodsId
     */
    public long deleteGoods(long goodsId) {
        // Returns the DAO's long result unchanged; what that value means is decided by
        // ShoppingCartDao.
        return cartDao.deleteGoods(goodsId);
    }

    /**
     * 清空购物车
     */
    public void clearCart() {
        // Removes every cart entry at once; the per-item delete above is for single goods.
        cartDao.clearCart();
    }

    // --------------------购物车数据库操作完结---------------------------

    // --------------------WEB网络请求---------------------------

    public void getGoodsList(final String iata, final String serviceType, final String goodsName, final String goodsType,
            final String location, final int page, final String merchantId) {
        // Relative API path; the request joins it to the host configured under "SERVERHOST_API".
        final String method = "/1.0/QueryGoodsList";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.QUERY_GOODS_LIST,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        // iata and service_type go into every request from this method. The remaining keys depend
        // on the service type and on which arguments are non-empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iata", iata);
        params.put("service_type", serviceType);

        // Type "1" filters by goods_type and location, and type "2" filters by goods_name; any
        // other type gets neither filter here. For example, type "2" with goodsName "tea" and
        // location "T2" sends goods_name=tea and no location at all.
        if ("1".equals(serviceType)) {
            if (!TextUtils.isEmpty(goodsType)) {
                params.put("goods_type", goodsType);
            }
            if (!TextUtils.isEmpty(location)) {
                params.put("location", location);
            }
        } else if ("2".equals(serviceType)) {
            if (!TextUtils.isEmpty(goodsName)) {
                params.put("goods_name", goodsName);
            }
        }

        // page is sent as a decimal string, so page 3 becomes "3".
        params.put("page", page + "");

        // goods_type is added again whatever the service type. For "1" this writes the same value
        // twice; for "2" or any other type a non-empty goodsType is still sent even though the
        // branch above did not add it.
        if (!TextUtils.isEmpty(goodsType)) {
            params.put("goods_type", goodsType);
        }

        // Added only when non-empty, to narrow the list to one merchant's goods.
        if (!TextUtils.isEmpty(merchantId)) {
            params.put("merchant_id", merchantId);
        }

        // The map must be attached before execute, because the request reads its parameters from
        // this field.
        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                // opCode 0 is the only success path. Every other value is forwarded under the same
                // message code without any parsed data.
                if (result.opCode == 0) {
                    // The list is created before parsing, so a missing or empty "list" value still
                    // sends an empty list with opCode 0 rather than null.
                    List<GoodsBaseInfoBean> shoppingGoodsInfoArr = new ArrayList<GoodsBaseInfoBean>();
                    String value = result.values.get("list");
                    JSONArray goodsArr;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Each element is fetched as a string and parsed again as an object,
                            // so elements may arrive either as nested objects or as JSON text.
                            goodsArr = new JSONArray(value);
                            JSONObject goodsObj;
                            // A JSONException (for example a missing key) or a
                            // NumberFormatException (a price that is not a number) ends the loop.
                            // Items already added are kept, so if the third element lacks "sold",
                            // the first two are still sent with opCode 0.
                            for (int i = 0; i < goodsArr.length(); i++) {
                                goodsObj = new JSONObject(goodsArr.getString(i));
                                final GoodsBaseInfoBean shoppingGoodsInfoBean = new GoodsBaseInfoBean();
                                shoppingGoodsInfoBean.mShoppingId = goodsObj.getString("id");
                                shoppingGoodsInfoBean.mShoppingName = goodsObj.getString("name");
                                // The price is parsed only when the string is non-empty; otherwise
                                // the bean keeps its default. A price key that is missing entirely
                                // still throws, because getString requires the key to exist.
                                if (!TextUtils.isEmpty(goodsObj.getString("price"))) {
                                    shoppingGoodsInfoBean.mShoppingPrice = Double.valueOf(goodsObj.getString("price"));
                                }
                                // For service type "5" the promotion price, stock count and star
                                // rating are never read. Elements of that type may therefore omit
                                // "price_p", "num" and "star" without stopping the parse.
                                if (!"5".equals(serviceType)) {
                                    if (!TextUtils.isEmpty(goodsObj.getString("price_p"))) {
                                        shoppingGoodsInfoBean.mShoppingPromotionPrice = Double.valueOf(goodsObj
                                                .getString("price_p"));
                                    }
                                    shoppingGoodsInfoBean.mShoppingInventory = goodsObj.getString("num");
                                    if (!TextUtils.isEmpty(goodsObj.getString("star"))) {
                                        // The star value is stored only after conversion by
                                        // RegularCheckTools.getGrade, and only when it is
                                        // non-empty.
                                        shoppingGoodsInfoBean.mShoppingEvaluationScore = RegularCheckTools
                                                .getGrade(goodsObj.getString("star"));
                                    }
                                }
                                shoppingGoodsInfoBean.mShoppingSold = goodsObj.getString("sold");
                                // The thumbnail path is stored exactly as the server sent it.
                                shoppingGoodsInfoBean.mShoppingThumImgPath = goodsObj.getString("logo");// 缩放图

                                shoppingGoodsInfoArr.add(shoppingGoodsInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    // Message 40002 carries the goods list. The failure branch below sends the
                    // same code with no object, so receivers must check the opCode before reading
                    // the payload.
                    sendHandlerMsg(40002, result.opCode, shoppingGoodsInfoArr);
                } else {
                    sendHandlerMsg(40002, result.opCode);
                }
            }

            // Progress updates are ignored; only the final response matters here.
            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 获取商户列表
     * 
     * @param iata
     *            机场三字码
     * @param serviceType
     *            服务类型(第二级)
     * @param goodsType
     *            商品类型
     * @param location
     *            商户位置
     * @param page
     *            页码
     */
    public void getSellerList(final String iata, final String serviceType, final String goodsType,
            final String location, final int page) {
        // Merchant list endpoint; its results are posted under message code 40003.
        final String method = "/1.0/GetMerchantList";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_MERCHANT_LIST,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iata", iata);
        params.put("service_type", serviceType);
        // goods_type and location are both optional filters and are left out when empty. iata,
        // service_type and page are always sent.
        if (!TextUtils.isEmpty(goodsType)) {
            params.put("goods_type", goodsType);
        }
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }

        params.put("page", page + "");
        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    List<SellerInfoBean> sellerInfoArr = new ArrayList<SellerInfoBean>();
                    // Reads the same "list" key as the goods query but builds SellerInfoBean
                    // objects from it.
                    String value = result.values.get("list");
                    JSONArray sellerInfoJsonArr;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            sellerInfoJsonArr = new JSONArray(value);
                            JSONObject sellerObj;
                            for (int i = 0; i < sellerInfoJsonArr.length(); i++) {
                                sellerObj = new JSONObject(sellerInfoJsonArr.getString(i));
                                SellerInfoBean sellerInfoBean = new SellerInfoBean();
                                sellerInfoBean.mSellerId = sellerObj.getString("id");
                                sellerInfoBean.mName = sellerObj.getString("name");
                                // Unlike the goods list, star is read as an int. org.json accepts
                                // a number or a numeric string, and anything else throws, which
                                // ends the loop with the sellers parsed so far.
                                sellerInfoBean.mSellerScore = sellerObj.getInt("star");
                                sellerInfoBean.mLogoDfsUrl = sellerObj.getString("logo");
                                sellerInfoArr.add(sellerInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Sends the possibly partial seller list under 40003, even when parsing
                    // stopped early.
                    sendHandlerMsg(40003, result.opCode, sellerInfoArr);
                } else {
                    sendHandlerMsg(40003, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);

    }

    /**
     * 获取最新促销列表
     */
    public void getPromotionList() {
        // Promotion list endpoint; it takes no arguments from the caller.
        final String method = "/1.0/GetPromotionList";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_PROMOTIONLIST_LIST,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // The airport code comes from OtherManager's current selection rather than from a
        // parameter, so this list follows whichever airport is selected at the moment of the call.
        // type is always "0".
        params.put("iata", OtherManager.getInstance().getCurrAirportIata());
        params.put("type", "0");

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    List<PromotionInfoBean> promotionInfoArr = new ArrayList<PromotionInfoBean>();
                    String value = result.values.get("list");
                    JSONArray promotionInfoJsonArr;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            promotionInfoJsonArr = new JSONArray(value);
                            JSONObject promotionObj;
                            for (int i = 0; i < promotionInfoJsonArr.length(); i++) {
                                promotionObj = new JSONObject(promotionInfoJsonArr.getString(i));
                                PromotionInfoBean promotionInfoBean = new PromotionInfoBean();
                                // Only the id and logo of each promotion are kept; detail is
                                // fetched separately by id through getPromotionInfo.
                                promotionInfoBean.mPromotionId = promotionObj.getString("id");
                                promotionInfoBean.mLogoDfsUrl = promotionObj.getString("logo");
                                promotionInfoArr.add(promotionInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Message 40008 carries the list of promotions that were parsed before any
                    // error.
                    sendHandlerMsg(40008, result.opCode, promotionInfoArr);
                } else {
                    sendHandlerMsg(40008, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 获取最新促销详情
     * 
     * @param promotionId
     *            促销ID
     */
    public void getPromotionInfo(final String promotionId) {
        final String method = "/1.0/GetPromotionInfo";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_PROMOTION_INFO,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // The promotion id is the only parameter.
        params.put("id", promotionId);

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    // The "result" value is forwarded as an unparsed JSON string; it is null if
                    // the key is absent, and the receiver of 40009 must parse it.
                    String promotionInfoBeanJson = result.values.get("result");
                    sendHandlerMsg(40009, result.opCode, promotionInfoBeanJson);
                } else {
                    sendHandlerMsg(40009, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 根据goodsId获取商品详情
     * 
     * @param goodsId
     *            商品ID
     */

    public void getGoodsDetailInfo(final String goodsId) {
        final String method = "/1.0/GetGoodsInfo";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_GOODS_INFO,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // Single goods lookup by id; the reply is not parsed here.
        params.put("id", goodsId);

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {

                    String shoppingGoodsInfoBeanJson = result.values.get("result");

                    // Message 40004 carries the raw JSON text for the goods detail rather than a
                    // bean.
                    sendHandlerMsg(40004, result.opCode, shoppingGoodsInfoBeanJson);
                } else {
                    sendHandlerMsg(40004, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 获取商户详情
     * 
     * @param merchantId
     *            商户ID
     * @param serviceType
     *            服务类型
     * @param goodsType
     *            商品类型(选)
     * @param page
     *            页码
     */
    public void getSellerDetailInfo(final String merchantId, final String serviceType, final String goodsType,
            final int page) {
        final String method = "/1.0/GetMerchantInfo";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_MERCHANT_INFO,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // merchant_id, page and service_type are always sent; goods_type is added only when
        // non-empty.
        params.put("merchant_id", merchantId);
        params.put("page", page + "");
        params.put("service_type", serviceType);
        if (!TextUtils.isEmpty(goodsType)) {
            params.put("goods_type", goodsType);
        }

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {

                    String sellerInfoJson = result.values.get("result");

                    // Message 40005 carries the merchant detail as raw JSON text taken from
                    // "result".
                    sendHandlerMsg(40005, result.opCode, sellerInfoJson);
                } else {
                    sendHandlerMsg(40005, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 获取最新推荐列表
     * 
     * @param iata
     *            机场三字码
     * @param page
     *            页码
     */
    public void getPurchaseList(final String iata, final int page) {

        final String method = "/1.0/GetPurchaseList";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_PURCHASE_LIST,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the airport code and page are sent; there is no service-type filter for this list.
        params.put("iata", iata);
        params.put("page", page + "");

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    List<GoodsBaseInfoBean> hotGoodsInfoArr = new ArrayList<GoodsBaseInfoBean>();
                    String value = result.values.get("list");
                    JSONArray hotGoodsInfoJsonArr;
                    // Parses in the same way as the goods list but reads only id, name, price,
                    // sold and logo. There is no service-type branch, so no promotion price, stock
                    // or star is read.
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            hotGoodsInfoJsonArr = new JSONArray(value);
                            JSONObject hotGoodsObj;
                            for (int i = 0; i < hotGoodsInfoJsonArr.length(); i++) {
                                hotGoodsObj = new JSONObject(hotGoodsInfoJsonArr.getString(i));
                                final GoodsBaseInfoBean hotGoodsInfoBean = new GoodsBaseInfoBean();
                                hotGoodsInfoBean.mShoppingId = hotGoodsObj.getString("id");

                                hotGoodsInfoBean.mShoppingName = hotGoodsObj.getString("name");

                                if (!TextUtils.isEmpty(hotGoodsObj.getString("price"))) {
                                    hotGoodsInfoBean.mShoppingPrice = Double.valueOf(hotGoodsObj.getString("price"));
                                }
                                hotGoodsInfoBean.mShoppingSold = hotGoodsObj.getString("sold");
                                hotGoodsInfoBean.mShoppingThumImgPath = hotGoodsObj.getString("logo");// 缩放图

                                hotGoodsInfoArr.add(hotGoodsInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    // Message 40006 carries the recommended goods list, which may be empty or
                    // partial.
                    sendHandlerMsg(40006, result.opCode, hotGoodsInfoArr);
                } else {
                    sendHandlerMsg(40006, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);

    }

    /**
     * 获取推荐详情
     * 
     * @param shoppingPurchaseId
     *            推荐ID
     */
    public void getPurchaseInfo(final String shoppingPurchaseId) {
        final String method = "/1.0/GetPurchaseInfo";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_PURCHASE_INFO,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // Recommendation detail is fetched by id alone.
        params.put("id", shoppingPurchaseId);

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    String shoppingPurchaseInfoBeanJson = result.values.get("result");
                    // Message 40007 carries the raw "result" JSON string for the receiver to
                    // parse.
                    sendHandlerMsg(40007, result.opCode, shoppingPurchaseInfoBeanJson);
                } else {
                    sendHandlerMsg(40007, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * shoppingCar购物车更新商品信息
     * 
     * @param goodsIDs
     *            多个商品ID使用逗号分割
     */
    public void syncGoodsInfo(final String goodsIDs) {
        final String method = "/1.0/SyncGoodsInfo";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.SYNC_GOODS_INFO_URL,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // The ids string goes out unchanged. Per the parameter doc it holds comma-separated goods
        // ids, for example "15,22".
        params.put("ids", goodsIDs);

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    String goodsInfoJson = result.values.get("list");

                    // Unlike the other list calls, "list" is forwarded as raw JSON text under
                    // 40010, without being parsed into beans.
                    sendHandlerMsg(40010, result.opCode, goodsInfoJson);
                } else {
                    sendHandlerMsg(40010, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);

    }

    /**
     * shoppingDetailEvaluationList获取商品评论接口
     * 
     * @param idS
     *            IDS
     * @param page
     *            页码
     */

    public void getEvaluationList(final String idS, final int page) {
        final String method = "/1.0/GetEvaluateList";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_EVALUATE_LIST,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // The id argument is sent under the key "id", together with a decimal page number.
        params.put("id", idS);
        params.put("page", page + "");

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    String value = result.values.get("list");
                    JSONArray evaluationArr;
                    List<EvaluationInfoBean> evaluationInfoBeans = new ArrayList<EvaluationInfoBean>();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            evaluationArr = new JSONArray(value);
                            for (int i = 0; i < evaluationArr.length(); i++) {
                                // Each review keeps its three star values as strings, exactly as
                                // sent, mapped in order from "star1", "star2" and "star3".
                                JSONObject evaluationObj = new JSONObject(evaluationArr.getString(i));
                                EvaluationInfoBean evaluationInfoBean = new EvaluationInfoBean();
                                evaluationInfoBean.mEvaluationId = evaluationObj.getString("id");
                                evaluationInfoBean.mEvaluationUserName = evaluationObj.getString("name");
                                evaluationInfoBean.mEvaluationTime = evaluationObj.getString("time");
                                evaluationInfoBean.mEvaluationTaste = evaluationObj.getString("star1");
                                evaluationInfoBean.mEvaluationEnvironment = evaluationObj.getString("star2");
                                evaluationInfoBean.mEvaluationService = evaluationObj.getString("star3");
                                evaluationInfoBean.mEvaluationContent = evaluationObj.getString("text");
                                evaluationInfoBeans.add(evaluationInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Message 40011 carries the reviews parsed before any JSONException, and an
                    // empty list when "list" is missing.
                    sendHandlerMsg(40011, result.opCode, evaluationInfoBeans);
                } else {
                    sendHandlerMsg(40011, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 提交购物车订单
     * 
     * @param payType
     *            支付方式
     * @param goodsJson
     *            支付列表:{"15":1}，ID为商品ID，数量为购买的数量
     * @param originOrderId
     *            可选，原订单号，为空时不传
     */
    public void commitShoppingCart(final String payType, final String goodsJson, final String originOrderId) {
        // The order needs a login session. When the session is empty the method returns before
        // building a request, so no 40012 message is ever sent for that call.
        final String session = AccountManager.getInstance().getSession();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        final String method = "/1.0/CommitShoppingCart";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.COMMIT_SHOPPING_CART,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // The session goes under the key "ss", alongside the pay type and the goods JSON, whose
        // format is shown in the doc as {"15":1}.
        params.put("ss", session);
        params.put("pay_type", payType);
        params.put("goods_list", goodsJson);
        // The original order id is sent only when non-empty, under the key exactly as written
        // here.
        if (!TextUtils.isEmpty(originOrderId)) {
            params.put("orign_order_id", originOrderId);
        }

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    // On success the whole reply map is forwarded rather than a single key, so the
                    // receiver of 40012 picks out the fields it needs.
                    HashMap<String, String> values = result.values;

                    sendHandlerMsg(40012, result.opCode, values);
                } else {
                    sendHandlerMsg(40012, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    /**
     * 获取商户位置信息
     * 
     * @param serviceType
     *            服务类型
     * @param goodsID
     *            商品编号
     */
    public void getMerchantPlaces(final String serviceType, final String goodsID) {
        final String method = "/1.0/GetMerchantPlaces";

        // 创建请求消息
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.GET_MERCHANT_PLACES,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), method);
        HashMap<String, String> params = new HashMap<String, String>();
        // Both parameters are always sent, even when empty.
        params.put("service_type", serviceType);
        params.put("goods_id", goodsID);

        request.params = params;

        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult result) {
                if (result.opCode == 0) {
                    HashMap<String, String> values = result.values;

                    // Message 40013 carries the full reply map, as the order commit does, leaving
                    // the receiver to extract the merchant places.
                    sendHandlerMsg(40013, result.opCode, values);
                } else {
                    sendHandlerMsg(40013, result.opCode);
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {

            }
        };

        // 执行请求
        AirportApp.kit.execute(request);
    }

    // --------------------WEB网络请求完结---------------------------

}
