/*
 * Fluent builder that collects a URL, a launch host and options, then hands them to the
 * XLRouteManager singleton in go. By default it uses REQUEST_CODE, shows a toast on unmatched
 * routes and Base64-decodes parameters.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

public class XLRouterCreator {
    private Activity mActivity;
    private Fragment mFragment;
    private Context mContext;
    private int mRequestCode = XLRouteManager.REQUEST_CODE;
    private boolean mIsToastNotFound = true;
    private boolean mIsNeedDebaseParam = true;
    private String mUrl;

    public XLRouterCreator(String url) {
        mUrl = url;
    }

    public XLRouterCreator by(Activity activity) {
        mActivity = activity;
        return this;
    }

    public XLRouterCreator by(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public XLRouterCreator by(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Host priority is Context, then Activity, then Fragment, whatever order the by calls were
     * made in. An empty URL does nothing, and with no host only an error is logged. With a Context
     * set, the request code is ignored and no result comes back.
     */
    public void go() {
        if (!TextUtils.isEmpty(mUrl)) {
            if (mContext != null) {
                XLRouteManager.getInstance().open(mContext, mUrl, mIsToastNotFound, mIsNeedDebaseParam);
            } else if (mActivity != null) {
                XLRouteManager.getInstance().open(mActivity, mUrl, mRequestCode, mIsToastNotFound, mIsNeedDebaseParam);
            } else if (mFragment != null) {
                XLRouteManager.getInstance().open(mFragment, mUrl, mRequestCode, mIsToastNotFound, mIsNeedDebaseParam);
            } else {
                Log.e("SampleApp", "XLRouterCreator找不到载体去启动路由" + mUrl);
            }
        }

    }

    public XLRouterCreator noToast() {
        mIsToastNotFound = false;
        return this;
    }

    public XLRouterCreator notDebaseParam() {
        mIsNeedDebaseParam = false;
        return this;
    }

    /**
     * Used only by Activity and Fragment hosts.
     */
    public XLRouterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

}
