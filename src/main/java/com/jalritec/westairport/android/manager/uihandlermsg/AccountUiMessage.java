/*
 * Message what codes for account results posted to a UI Handler; the 1xxxx range keeps them apart
 * from the other code classes.
 */
package com.jalritec.westairport.android.manager.uihandlermsg;

public class AccountUiMessage {
    public static final int RESPONSE_REGISTER = 10001;
    public static final int RESPONSE_LOGIN = 10002;
    public static final int RESPONSE_RESET_PWD = 10003;
    public static final int SDK_INIT_FINISHED = 10004;
    public static final int RESPONSE_GET_PINCODE = 10005;
}
