/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, old one-argument pay): a billing
 * service that takes no money. pay(orderInfo) blocks and answers in the SDK's
 * resultStatus={..};memo={..};result={..} form. It always answers UNPAID
 * (resultStatus 4000, "order payment failed"), unless a test has called setNextPaidForTest()
 * (answer 9000, paid) or setNextCancelledForTest() (answer 6001, cancelled by the user); such a
 * setting is used up by the next pay() call. An empty order also answers 4000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String STATUS_PAID = "9000";
    private static final String STATUS_UNPAID = "4000";
    private static final String STATUS_CANCELLED = "6001";

    /** Answer set by a test for the next pay() call; null means unpaid. */
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next pay() call answers paid (resultStatus 9000).
     */
    public static synchronized void setNextPaidForTest() {
        nextStatus = STATUS_PAID;
    }

    /**
     * For tests only: the next pay() call answers cancelled by the user (resultStatus 6001).
     */
    public static synchronized void setNextCancelledForTest() {
        nextStatus = STATUS_CANCELLED;
    }

    private static synchronized String takeNextStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status != null ? status : STATUS_UNPAID;
    }

    /**
     * Blocks until the payment is answered; call it off the UI thread.
     */
    public String pay(String orderInfo) {
        String status = takeNextStatus();
        if (orderInfo == null || orderInfo.length() == 0) {
            status = STATUS_UNPAID;
        }
        String memo;
        String result;
        if (STATUS_PAID.equals(status)) {
            memo = "";
            result = orderInfo + "&success=\"true\"";
        } else if (STATUS_CANCELLED.equals(status)) {
            memo = "user cancelled";
            result = "";
        } else {
            memo = "order payment failed";
            result = "";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
