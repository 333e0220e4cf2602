package com.calvodor.sdkbase;

/**
 * Account, session and LPS connection data kept while the SDK is initialised.
 */
class InitData {
    String account;
    String session;
    String lpsIp;
    String lpsPort;
    String clientId;
    String lpsPwd;
}
