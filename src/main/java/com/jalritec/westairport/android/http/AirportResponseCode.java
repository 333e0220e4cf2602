/*
 * Lists integer result codes, adding business and payment codes to the ones inherited from
 * RKHttpResponseCode. Codes 1001 to 1051 are business errors; the rest are payment results. As
 * interface fields they are compile-time constants, and a response's code can be matched against
 * them directly.
 */
package com.jalritec.westairport.android.http;

import com.zaldavia.sdkhttp.android.RKHttpResponseCode;

/**
 * Unlike the codes in AirportHttpType, these are constant expressions, so they can be used as
 * switch case labels.
 */
public interface AirportResponseCode extends RKHttpResponseCode {
	 //**************************************************************************
    /* 业务返回码以及支付宝返回码。
     * --------------------------------------------------------------------------
     * 1001 - 1051，是业务问题导致的错误码
     * 其余是支付宝返回的结果码
     */

    /* 业务错误码
     * --------------------------------------------------------------------------
     */
    
    int USERNAME_FORMAT = 1001;                   // 用户名格式错误
    int USERNAME_IS_EXIST = 1002;                 // 用户名已经存在。
    int USERNAME_IS_NOT_EXIST = 1003;             // 用户名不存在。
    int PINCODE_SEND_OVERTOP = 1004;              // 获取验证码超过限制
    int PINCODE_SEND_ERROR = 1005;                // 发验证码错误
    int PINCODE_CHECK_OVERTOP = 1006;             // 验证码输入出错超过限制
    int PINCODE_CHECK_ERROR = 1007;               // 验证码验证出错
    int PINCODE_CHECK_TIMEOUT = 1008;             // 验证码验证超时
    int USER_BANNED = 1009;                       // 用户被禁
    int OLD_PWD_ERROR = 1010;                     // 旧密码错误
    int ACCOUNT_OR_PASSWD = 1010;                     // 账号或密码错误   
    /**
     * 1011 has no name here; numbering jumps from 1010 to 1012.
     */
    int SERVER_ALLOCATE_ERROR = 1012;             // 分配服务器地址错误
    int AIRPORT_NOT_EXSIT = 1013;
    int GOOD_UN_GROUND = 1014;                    // 商品未上架
    int GOOD_ALREADY_UNCARRY = 1015;              // 商品已下架
    int GOOD_PRESELL_NOT_START = 1016;            // 预售还未开始 
    int GOOD_PRESELL_ENDED = 1017;                // 预售已结束 
    int GOOD_PRESELL_CANCELED = 1018;             // 预售已撤销      
    int OPERATE_TIMEOUT = 1019;                   // 操作超时
    int PROMOTION_TIMEOUT = 1020;                 // 促销时间已过期
    int ALREADY_EAVLUATED = 1021;                 // 订单已评价
    int ALREADY_COMPLAIN = 1022;                  // 订单已投诉
    int GOOD_ID_INVALID = 1023;                   // 商品ID无效
    int CONSUME_CODE_USED = 1024;                 // 该兑换码已被使用
    int CONSUME_CODE_INVALID = 1025;              // 兑换码无效
    int MERCHANT_ID_INVALID = 1026;               // 商家ID无效
    int ORDER_NUMBER_INVALID = 1027;              // 订单号非法
    int ORDER_GOODS_NOT_ENOUGH = 1028;            // 商品库存不足
    int ORDER_OTHER_ERROR = 1029;                 // 其他订单错误
    int ORDER_ID_ERROR = 1030;                 // 订单ID错误
    /**
     * Numbering jumps from 1030 to 1040, so codes 1031 to 1039 have no name in this interface.
     */
    int FLIGHT_DATE_OUTOFRANGE = 1040;          //航班日期超范围
    int FLIGHT_NOT_FOUND = 1041;                //航班不存在
    int FLIGHT_HAS_ATTENT = 1042;               //航班已关注
    int FLIGHT_ATTENT_EXCEED = 1043;            //航班关注超过限制
    int FLIGHT_ATTENT_TIMEOUT = 1044;           //航班状态不可关注
    /**
     * Another gap: 1045 to 1049 are unnamed before this code.
     */
    int FILE_TOO_LARGE = 1050;                  //上传文件超大
    int MMS_FILE_NO_EXSIT = 1051;               //彩信文件不存在 
    
    /* 支付宝返回码
     * --------------------------------------------------------------------------
     */
    
    int ALIPAY_PAY_SUCCESS = 9000;                // 支付成功
    /**
     * Payment codes are not ordered by outcome, so compare exact values: 8000 falls between the
     * failure code 4000 and the success code 9000.
     */
    int ALIPAY_PAY_DOING = 8000;                  // 支付中
    int ALIPAY_PAY_FAIL = 4000;                   // 支付失败
    /**
     * 6001 and 6002 each need their own check; a range test on 6000s would join a user cancel with
     * a network error.
     */
    int ALIPAY_PAY_USER_CANCLE = 6001;            // 用户取消了支付
    int ALIPAY_PAY_NETWORK_ERROR = 6002;          // 网络连接出错
}
