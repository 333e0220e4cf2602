/*
 * What codes in the 3xxxx range for airport service results, sent through
 * BaseManager.sendHandlerMsg to a UI Handler.
 */
package com.jalritec.westairport.android.manager.uihandlermsg;

public class AirportServiceUiMessage {
    public static final int Get_AIRPORT_MESSAGE = 30001;
    public static final int Get_LOSTLIST = 30002;
    public static final int RESPONSE_GET_SERVICE_LIST = 30003;
    public static final int RESPONSE_GET_SERVICE_DETAIL = 30004;
    public static final int RESPONSE_GET_LOSTLIST = 30005;
}
