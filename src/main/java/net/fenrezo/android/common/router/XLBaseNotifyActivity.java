/*
 * Base activity that reads the query parameters the router attached to its launching intent and
 * exposes them by key. A non-empty parameter map is treated as a launch from a notification.
 */
package net.fenrezo.android.common.router;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public abstract class XLBaseNotifyActivity extends XLBaseActivity {

    private Map<String, String> mAttachQueryParams = new HashMap<>(4);
    protected boolean mIsFromNotification;
    public static final String XL_PARAM_SCHOOL_ID = "schoolId";
    public static final String XL_PARAM_WORK_TYPE = "workType";

    @Override
    protected void initParams() {
        mAttachQueryParams = XLRouteHelper.getParam(getIntent());
        mIsFromNotification = !CommonUtil.isEmpty(mAttachQueryParams);
    }

    protected <T> T getJsonNotifyParam(String key, Class<T> clazz) {
        // getNotifyParam may yield "" or, for an absent key, null. TextUtils.isEmpty covers both
        // and returns null instead of parsing.
        String jsonString = getNotifyParam(key);
        return TextUtils.isEmpty(jsonString) ? null : JsonUtil.jsonToObject(jsonString, clazz);
    }

    protected String getNotifyId() {
        return getNotifyParam("notifyId");
    }

    protected String getNotifyParam(String key) {
        // Gives "" when the map is empty, but null when the map has entries and lacks the key,
        // since Map.get returns null.
        return CommonUtil.isEmpty(mAttachQueryParams) ? "" : mAttachQueryParams.get(key);
    }

    protected String getNotifySchoolId() {
        return getNotifyParam(XL_PARAM_SCHOOL_ID);
    }


    protected String getNotifyType() {
        return getNotifyParam("notifyType");
    }

}
