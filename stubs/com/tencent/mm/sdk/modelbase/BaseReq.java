/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk layout): base type of a request
 * sent to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
