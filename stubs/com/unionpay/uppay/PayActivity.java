/*
 * Stand-in for the UnionPay payment SDK's payment screen (com.unionpay.uppay.PayActivity): a
 * billing service that takes no money. It finishes at once with RESULT_OK and the "pay_result"
 * extra "fail" (unpaid), unless a test has called setNextPaidForTest() ("success") or
 * setNextCancelledForTest() ("cancel"); such a setting is used up by the next payment screen.
 * An empty order serial number (tn) always answers "fail".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    private static final String PAY_RESULT = "pay_result";
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAIL = "fail";
    private static final String RESULT_CANCEL = "cancel";

    /** Answer set by a test for the next payment screen; null means unpaid. */
    private static String nextResult;

    /**
     * For tests only: the next payment screen answers "success".
     */
    public static synchronized void setNextPaidForTest() {
        nextResult = RESULT_SUCCESS;
    }

    /**
     * For tests only: the next payment screen answers "cancel".
     */
    public static synchronized void setNextCancelledForTest() {
        nextResult = RESULT_CANCEL;
    }

    private static synchronized String takeNextResult() {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : RESULT_FAIL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = takeNextResult();
        if (TextUtils.isEmpty(getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN))) {
            result = RESULT_FAIL;
        }
        Intent data = new Intent();
        data.putExtra(PAY_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
