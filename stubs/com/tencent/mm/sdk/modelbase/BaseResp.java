/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk layout): base type of a response
 * handed back by WeChat to IWXAPIEventHandler.onResp. errCode 0 = ok, -1 = failed,
 * -2 = cancelled by the user; getType() 5 = pay.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
