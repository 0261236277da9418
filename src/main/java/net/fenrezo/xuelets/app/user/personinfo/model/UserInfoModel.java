/*
 * Sends profile edits to the server and masks contact details for display. Every modify method
 * goes through one update request that sends all seven profile fields, filling in only its own
 * field and passing null for the rest. The avatar and name changes wrap the caller's callback: on
 * success, they update the cached login data and post change events before the caller hears back.
 * The other edits pass the callback straight through. Changing an avatar takes two calls in order:
 * uploadAvatar sends the image and yields a file key, which is then passed to modifyAvatar.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInfoModel {

    /**
     * Restricts gender parameters to the two constants below. With SOURCE retention this is only a
     * lint-time check, so any string still compiles and is sent as-is.
     */
    @StringDef({GENDER_MALE, GENDER_FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    public static final String GENDER_MALE = "0";
    public static final String GENDER_FEMALE = "1";

    public static final String EMAIL_BIND = "2";
    public static final String EMAIL_INCHECK = "3";


    public static String hideEmail(String mail) {

        String hideMail = null;
        if (mail != null && mail.contains("@")) {
            String mailPre = mail.substring(0, mail.indexOf("@"));
            char[] mailHide = new char[mailPre.length()];
            for (int i = 0; i < mailPre.length(); i++) {
                if (i == 0) {
                    mailHide[i] = mailPre.charAt(i);
                } else if (i == mailPre.length() - 1) {
                    mailHide[i] = mailPre.charAt(i);
                } else {
                    mailHide[i] = '*';
                }
            }
            // The domain is appended from the first '@' onward, so any later '@' stays visible.
            hideMail = String.valueOf(mailHide) + mail.substring(mail.indexOf("@"), mail.length());

        }
        return hideMail;
    }

    /**
     * Replaces the characters at indices 3 to 6 with four stars, e.g. "13812345678" gives
     * "138****5678" and the seven-character "1234567" gives "123****". Null or anything shorter
     * than seven characters yields an empty string rather than null.
     */
    public static String hidePhone(String mobileNo) {
        String hideNo = "";
        if (mobileNo != null && mobileNo.length() >= 7) {
            hideNo = mobileNo.substring(0, 3) + "****" + mobileNo.substring(7);
        }
        return hideNo;
    }

    /**
     * Single entry point for every profile edit; the request carries all seven fields, and each
     * public caller sets only one of them.
     */
    private void updateUserInfo(String address,
                                String birthTime,
                                String fileKey,
                                String qq,
                                String userName,
                                String gender,
                                String sign,
                                ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        Api.ready.updateUserContactInfo(address, birthTime, fileKey, qq, userName, gender, sign)
                .request(callBack);
    }

    public void getUserInfo(ReqCallBack<RE_UserContactInfo> callBack) {
        Api.ready.getUserContactInfo().request(callBack);
    }

    public void modifyAddr(@NonNull String address, ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        updateUserInfo(address,
                null,
                null,
                null,
                null,
                null,
                null,
                callBack);
    }

    /**
     * avatar is the file key produced by uploadAvatar, not a local path. On success the wrapper
     * checks the response before touching local state, then forwards the same response to the
     * caller.
     */
    public void modifyAvatar(@NonNull String avatar, final ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null,
                null,
                avatar,
                null,
                null,
                null,
                null,
                new ReqCallBack<RE_UpdateUserContactInfo>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (reqCallBack != null) {
                            reqCallBack.onReqFailed(errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_UpdateUserContactInfo response) {
                        // A success response without userHead is downgraded to a failure, so
                        // callers can rely on a non-empty userHead in onReqSuccess.
                        if (TextUtils.isEmpty(response.userHead)) {
                            onReqFailed("修改头像失败 ");
                        } else {
                            String head = response.userHead;
                            LoginManager loginManager = LoginManager.getInstance();
                            RE_Login loginInfo = loginManager.getLoginInfo();
                            // The cached login head is set only when a logged-in user is present.
                            // The database update below runs whenever an app instance exists,
                            // keyed by getUserId().
                            if (loginInfo != null && loginInfo.getUser() != null) {
                                loginManager.setUserHead(head);
                            }
                            if (XLApp.get() != null) {
                                XLSqlLiteUtils.getInstance(XLApp.get()).updateLoginHead(loginManager.getUserId(), head);
                            }

                            //更新头像
                            HeadEvent headEvent = new HeadEvent(head);
                            RxBusManager.getInstance().post(headEvent);
                            EventBusManager.post(headEvent);

                            ChangeIconEvent changeIconEvent = new ChangeIconEvent();

                            RxBusManager.getInstance().post(changeIconEvent);
                            EventBusManager.post(changeIconEvent);

                            if (reqCallBack != null) {
                                reqCallBack.onReqSuccess(response);
                            }
                        }
                    }
                });
    }

    public void modifyBirthday(@NonNull String birthday, ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        updateUserInfo(null,
                birthday,
                null,
                null,
                null,
                null,
                null,
                callBack);
    }

    public void modifyGender(@Gender String gender, ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        updateUserInfo(null,
                null,
                null,
                null,
                null,
                gender,
                null,
                callBack);
    }

    public void modifyName(@NonNull final String name, final ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null,
                null,
                null,
                null,
                name,
                null,
                null,
                new ReqCallBack<RE_UpdateUserContactInfo>() {
                    @Override
                    public void onReqSuccess(RE_UpdateUserContactInfo response) {
                        // The local name and the change event are updated only after the server
                        // accepts the edit. Unlike the avatar events, this one goes only to
                        // EventBus.
                        LoginManager.getInstance().setUserName(name);
                        EventBusManager.post(new UserNameChangeEvent(name));
                        if (reqCallBack != null) {
                            reqCallBack.onReqSuccess(response);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (reqCallBack != null) {
                            reqCallBack.onReqFailed(errorMsg);
                        }
                    }
                });
    }

    public void modifyQQ(@NonNull String qq, ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        updateUserInfo(null,
                null,
                null,
                qq,
                null,
                null,
                null,
                callBack);
    }

    public void modifySign(@NonNull String sign, ReqCallBack<RE_UpdateUserContactInfo> callBack) {
        updateUserInfo(null,
                null,
                null,
                null,
                null,
                null,
                sign,
                callBack);
    }

    /**
     * Sends the image with its MD5, size and type computed from the file at call time, plus a
     * timestamp. The result's file key is what modifyAvatar expects.
     */
    public void uploadAvatar(@NonNull File file, ReqUploadCallBack<ResultJson> callBack) {
        CommonApi.ready.uploadHead(
                MD5.encode(file),
                file.length(),
                file,
                CacheFileUtils.getFileType(file),
                System.currentTimeMillis())
                .request(callBack);
    }

}
