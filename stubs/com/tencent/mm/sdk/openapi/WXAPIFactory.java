/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk layout): makes the IWXAPI handle.
 * WeChat here is a billing service that takes no money. registerApp(appId) makes the app known to
 * WeChat under that id (isRegisteredForTest tells a test which ids it knows). sendReq(PayReq)
 * checks that every field of the request is filled and that its appId was registered (otherwise it
 * returns false and answers nothing) and then answers the
 * way WeChat does: it starts the app's own <packageName>.wxapi.WXPayEntryActivity with an
 * explicit Intent (FLAG_ACTIVITY_NEW_TASK) carrying the response in extras. handleIntent
 * rebuilds that response (getType() 5, pay) and hands it to the handler's onResp. The answer is
 * always UNPAID (errCode -1) unless a test has called setNextPaidForTest() (errCode 0) or
 * setNextCancelledForTest() (errCode -2); such a setting is used up by the next pay request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

    private static final int COMMAND_PAY_BY_WX = 5;

    private static final int ERR_OK = 0;
    private static final int ERR_COMM = -1;
    private static final int ERR_USER_CANCEL = -2;

    private static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";

    /** Answer set by a test for the next pay request; null means unpaid. */
    private static Integer nextErrCode;

    /** App ids registered with WeChat. */
    private static final Set<String> registered = new HashSet<String>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    /**
     * For tests only: the next pay request is answered paid (errCode 0).
     */
    public static synchronized void setNextPaidForTest() {
        nextErrCode = ERR_OK;
    }

    /**
     * For tests only: the next pay request is answered cancelled by the user (errCode -2).
     */
    public static synchronized void setNextCancelledForTest() {
        nextErrCode = ERR_USER_CANCEL;
    }

    /**
     * For tests only: whether an app has registered with WeChat under that id.
     */
    public static synchronized boolean isRegisteredForTest(String appId) {
        return registered.contains(appId);
    }

    private static synchronized boolean isRegistered(String appId) {
        return registered.contains(appId);
    }

    private static synchronized boolean register(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        registered.add(appId);
        return true;
    }

    private static synchronized int takeNextErrCode() {
        Integer errCode = nextErrCode;
        nextErrCode = null;
        return errCode != null ? errCode : ERR_COMM;
    }

    private static class WXApi implements IWXAPI {

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return register(appId);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            if (TextUtils.isEmpty(payReq.appId) || TextUtils.isEmpty(payReq.partnerId)
                    || TextUtils.isEmpty(payReq.prepayId) || TextUtils.isEmpty(payReq.nonceStr)
                    || TextUtils.isEmpty(payReq.timeStamp) || TextUtils.isEmpty(payReq.packageValue)
                    || TextUtils.isEmpty(payReq.sign) || !isRegistered(payReq.appId)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, takeNextErrCode());
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }

    private static class PayResp extends BaseResp {

        @Override
        public int getType() {
            return COMMAND_PAY_BY_WX;
        }
    }
}
