/*
 * Single what code in the 5xxxx range for payment results.
 */
package com.jalritec.westairport.android.manager.uihandlermsg;

public class PayUiMessage {
    public static final int RESPONSE_COMMIT_ORDER_INFO = 50001;
}
