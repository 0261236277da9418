// Stand-in for the UMeng share SDK's PlatformConfig (the SDK is not served on Maven Central).
// Keeps the app keys of each platform; the stand-in shares nothing with them.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        String[] keys = {appId, appSecret};
        CONFIGS.put(SHARE_MEDIA.WEIXIN, keys);
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, keys);
    }

    public static void setQQZone(String appId, String appKey) {
        String[] keys = {appId, appKey};
        CONFIGS.put(SHARE_MEDIA.QQ, keys);
        CONFIGS.put(SHARE_MEDIA.QZONE, keys);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        String[] keys = CONFIGS.get(platform);
        return keys != null && keys[0] != null && !keys[0].isEmpty();
    }
}
