// Stand-in for the UMeng share SDK's platform constants (the SDK is not served on Maven Central):
// the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
