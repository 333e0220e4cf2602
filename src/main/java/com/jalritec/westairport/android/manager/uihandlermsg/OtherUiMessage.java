/*
 * What codes in the 8xxxx range for miscellaneous results such as image downloads and airport
 * data.
 */
package com.jalritec.westairport.android.manager.uihandlermsg;

public class OtherUiMessage {
    public static final int RESPONSE_SERVICE_DETAILTYPES =80001;
    public static final int RESPONSE_DOWNLOAD_IMAGE =80003;
    public static final int RESPONSE_GET_USED_AIRPORTINFO =80004;
    public static final int RESPONSE_GET_AIRPORT_POSITION =80005;

}
