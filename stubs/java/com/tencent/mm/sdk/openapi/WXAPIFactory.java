package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (not served on Maven Central). WeChat counts as
 * installed when the package com.tencent.mm is on the device. A request is kept, but no WeChat app
 * ever answers it, so a payment sent this way never completes: it stays unpaid.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final List<BaseReq> sSentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String mRegisteredAppId;

            @Override
            public boolean registerApp(String id) {
                mRegisteredAppId = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (mRegisteredAppId == null || !isWXAppInstalled()) {
                    return false;
                }
                sSentRequests.add(req);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }
        };
    }

    /** The requests handed to WeChat so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        return new ArrayList<>(sSentRequests);
    }
}
