// Stand-in for the old WeChat SDK's BaseResp (not served on Maven Central): WeChat's answer to a
// request. errCode 0 success, -1 error, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
