/*
 * Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx): starts the stand-in
 * payment screen com.unionpay.uppay.PayActivity for a result (request code 10). That screen
 * answers at once with the "pay_result" extra, which is "fail" (unpaid) unless a test has set
 * the next answer through PayActivity.setNextPaidForTest() / setNextCancelledForTest().
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen; the result comes back to onActivityResult with it. */
    public static final int REQUEST_CODE = 10;

    /** Extras handed to the payment screen. */
    public static final String EXTRA_SP_ID = "spId";
    public static final String EXTRA_SYS_PROVIDER = "sysProvider";
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    /**
     * @param activity    the screen that receives the "pay_result" in onActivityResult
     * @param payActivity the SDK payment screen (com.unionpay.uppay.PayActivity)
     * @param orderInfo   the order serial number (tn)
     * @param mode        "00" production, "01" test
     * @return 0 when the payment screen was started, -1 otherwise
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        if (activity == null || payActivity == null) {
            return -1;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_SP_ID, spId);
        intent.putExtra(EXTRA_SYS_PROVIDER, sysProvider);
        intent.putExtra(EXTRA_TN, orderInfo);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
