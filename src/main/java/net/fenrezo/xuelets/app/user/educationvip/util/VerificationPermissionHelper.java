/*
 * Checks whether the selected child of the logged-in account has VIP status, caches the reply and
 * opens the VIP page when the child is not VIP. start() builds a RequestHolder that reads the
 * student, school and user ids at that moment, then sends the request, but only for parents. The
 * constructor's ChangeChildEvent subscription rebuilds the holder and sends the request again.
 * Each holder allows one call in flight, and it drops a reply that arrives after the login user
 * changed. A successful reply is saved to settings as JSON, announced with EiVipResultEvent, and
 * read back by the static helpers.
 */
package net.fenrezo.xuelets.app.user.educationvip.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipActivity;
import net.fenrezo.xuelets.app.user.educationvip.event.EiVipResultEvent;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.util.Api;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * 家长端打开app 验证vip
 */

public class VerificationPermissionHelper {

    /**
     * Values for the reply's isVIP flag; the checks in this class compare only against IS_VIP.
     */
    public static final int NOT_VIP = 0;
    public static final int IS_VIP = 1;
    public static final int VIP_UN_INIT = 2;
    /**
     * A separate scale for the reply's usable value, which success() converts with
     * ConvertUtil.toInt; only PERMISSION_FREE is tested here, and it exempts parents from the VIP
     * redirect.
     */
    public static final int PERMISSION_OUT = 1;
    public static final int PERMISSION_USABLE = 2;
    public static final int PERMISSION_FREE = 3;
    //最长检测时间
    private static final int MAX_TIME_MILLIS = 5000;
    /**
     * Current check. onRefreshCheck replaces it with a holder built from the current login ids,
     * and request(), start() and startCheck() act on whichever holder is current.
     */
    private RequestHolder mRequestHolder = new RequestHolder();
    private Observable<ChangeChildEvent> mChangeChildObservable;

    public VerificationPermissionHelper() {
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Each ChangeChildEvent is handled on the main thread: the running check is stopped, a
        // holder with the new child's ids is built and a request is sent, with no parent test,
        // unlike start().
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                onRefreshCheck();
                mRequestHolder.request();
            }
        });
    }

    public static ReIsEiVIP getReEiVIP() {
        String result = SettingUtil.getEiVIPResult();
        // Returns null when no reply has been saved yet, otherwise the last saved reply parsed
        // from JSON.
        return TextUtils.isEmpty(result) ? null : JsonUtil.jsonToObject(result, ReIsEiVIP.class);
    }

    public static void saveReIsEiVIP(ReIsEiVIP reIsEiVIP) {
        // Each successful check overwrites the previously saved reply.
        String result = JsonUtil.objectToJson(reIsEiVIP);
        SettingUtil.setEiVIPResult(result);
    }

    public static boolean isNeedShowPayHint() {
        // Each getReEiVIP call reads and parses the saved JSON again, so this condition parses it
        // up to three times.
        return getReEiVIP() != null && getReEiVIP().getIsVIP() != IS_VIP && !TextUtils.isEmpty(getReEiVIP().getOnTryContent());
    }

    private void onRefreshCheck() {
        // Stops the old holder before replacing it; the new holder reads the student, school and
        // user ids as they are now.
        stopCheck();
        mRequestHolder = new RequestHolder();
    }

    private void startActivity(Context context, int activeType) {
        // Marks the current holder complete, so later startCheck calls return at once instead of
        // opening the VIP page again.
        mRequestHolder.isComplete = true;
        EducationVipActivity.start(context, activeType);
    }


    private void stopCheck() {
        if (mRequestHolder != null) {
            mRequestHolder.stop();
        }
    }

    public void request() {
        if (mRequestHolder != null) {
            mRequestHolder.request();
        }
    }

    /**
     * 在进入App时请求校验
     */
    public void start() {
        onRefreshCheck();
        // Non-parent logins get a fresh holder but no request from here.
        if (LoginManager.getInstance().isParent()) {
            mRequestHolder.request();
        }
    }

    /**
     * 规则
     * 1.  可以直接跳转到ViP页面
     * 2.  重新请求校验
     *
     * @param activeType 跳转类型
     */
    public void startCheck(String activeType) {
        // Returns early when the check already finished or the login is a parent, so the switch
        // runs only for non-parent logins whose check is unfinished.
        if (mRequestHolder.isComplete
                || LoginManager.getInstance().isParent()) {
            return;
        }
        // Example: "1" closes every activity and opens the VIP page with type 1, "2" sends the
        // request again, and any other value converts to something else and does nothing.
        int type = ConvertUtil.toInt(activeType);
        switch (type) {
            case 1:
                Activity topActivity = ActivityCollector.getTopActivity();
                //关闭所有页面后直接跳转到ViP页面
                ActivityCollector.finishAll();
                startActivity(topActivity, 1);
                break;
            case 2:
                request();
                break;
            default:

                break;
        }
    }

    /**
     * One check tied to the ids read in its constructor; comparing its userId with the current
     * login detects replies that arrive after a user switch.
     */
    private class RequestHolder {
        String studentId;

        String schoolId;

        String userId;

        boolean isComplete = false;

        private XLCall mXLCall;


        private Runnable mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                request();
            }
        };

        RequestHolder() {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            schoolId = LoginManager.getInstance().getSchoolId();
            userId = LoginManager.getInstance().getUserId();
        }

        private boolean checkUserIdChange() {
            // On a user switch it swaps in a fresh holder and returns true; the caller then drops
            // the reply and no new request is sent.
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                onRefreshCheck();
                return true;
            }
            return false;
        }

        private void request() {
            // At most one call per holder is in flight; request() calls made while waiting are
            // ignored.
            if (mXLCall != null) {
                return;
            }
            mXLCall = Api.ready.isEiVIP(schoolId, studentId).request(new ReqCallBack<ReIsEiVIP>() {
                @Override
                public void onReqSuccess(ReIsEiVIP reisEiVIP) {
                    // Cleared first, so this holder can send a new request after any reply,
                    // whether success or failure.
                    mXLCall = null;
                    if (checkUserIdChange()) {
                        return;
                    }
                    success(reisEiVIP);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mXLCall = null;
                    if (checkUserIdChange()) {
                        return;
                    }
                    failed();
                }
            });
        }

        private void success(ReIsEiVIP reisEiVIP) {
            // Set before the event is posted, so startCheck stops acting once a reply has arrived.
            isComplete = true;
            saveReIsEiVIP(reisEiVIP);
            //发送完成事件
            RxBusManager.getInstance().post(new EiVipResultEvent());
            //空闲用户不验证权限
            if (LoginManager.getInstance().isParent() && ConvertUtil.toInt(reisEiVIP.getUsable()) == PERMISSION_FREE) {
                return;
            }
            //非会员状态启动页面
            if (reisEiVIP.getIsVIP() != IS_VIP) {
                startActivity(ActivityCollector.getTopActivity(), 2);
            }
        }

        private void failed() {

        }

        public void stop() {
            // Removes any pending run of the delayed re-request and cancels the call in flight.
            // mXLCall is not reset here, so request() on this holder does nothing until a callback
            // clears it.
            if (mDelayRunnable != null) {
                XLExecutor.removeCallback(mDelayRunnable);
            }
            if (mXLCall != null) {
                mXLCall.cancel();
            }
        }
    }
}
