package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseReq (not served on Maven Central): a request sent to the
 * WeChat app.
 */
public abstract class BaseReq {
}
