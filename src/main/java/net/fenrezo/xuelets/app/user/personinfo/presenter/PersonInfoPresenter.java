/*
 * Drives the personal-info screen: it loads the profile on start and edits gender, birthday and
 * avatar through the model. Every request is wrapped in the view's loading dialog, which is
 * dismissed on success or failure before the view is told the result. An avatar change is two
 * chained requests: an upload that returns a file key, then a profile update with that key. The
 * dialog stays up across both.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class PersonInfoPresenter implements PersonInfoContract.PersonPresenter {

    private final PersonInfoContract.PersonView mPersonInfoView;
    private final UserInfoModel mUserInfoModel;

    public PersonInfoPresenter(@NonNull PersonInfoContract.PersonView personInfoView) {
        mUserInfoModel = new UserInfoModel();
        mPersonInfoView = personInfoView;
        mPersonInfoView.setPresenter(this);
    }

    @Override
    public void start() {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.getUserInfo(new ReqCallBack<RE_UserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                // The server's own message is shown when present; an empty or null one falls back
                // to a generic text.
                String displayErrorMessage = TextUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg;
                mPersonInfoView.displayReqError(displayErrorMessage);
            }

            @Override
            public void onReqSuccess(RE_UserContactInfo response) {
                mPersonInfoView.dismissLoadDialog();
                // A reply with no wrapper is treated as a failure, so the view gets an error
                // instead of a null profile.
                if (response.wrapper == null) {
                    onReqFailed("获取个人资料失败");
                } else {
                    mPersonInfoView.onFetchedUserInfo(response.wrapper);
                }
            }

        });
    }

    @Override
    public void modifyGender(@UserInfoModel.Gender final String gender) {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.modifyGender(gender, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyGenderSuccess(gender);
            }

        });
    }

    @Override
    public void modifyBirthday(final long birthday) {
        mPersonInfoView.displayLoadDialog();
        // The long is sent as its decimal string, e.g. 946684800000 becomes "946684800000", while
        // the view's success callback gets the original long.
        mUserInfoModel.modifyBirthday(String.valueOf(birthday), new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyBirthdaySuccess(birthday);
            }

        });
    }

    @Override
    public void uploadAvatar(@NonNull File file) {
        // A missing file is reported at once with its absolute path, and no dialog is shown or
        // request made.
        if (!file.exists()) {
            mPersonInfoView.displayReqError("头像文件不存在："
                    + file.getAbsolutePath());
        } else {
            mPersonInfoView.displayLoadDialog();
            mUserInfoModel.uploadAvatar(file, new ReqUploadCallBack<ResultJson>() {

                @Override
                public void updateProgress(long readLength, long contentLength) {
                }

                @Override
                public void onReqSuccess(ResultJson result) {
                    // The upload's dialog is not dismissed here; modifyAvatar reopens it with its
                    // own message and dismisses it when the second request replies.
                    if (!TextUtils.isEmpty(result.getFileKey())) {
                        modifyAvatar(result.getFileKey());
                    } else {
                        // An empty file key is routed to the failure path, which shows the generic
                        // upload error whatever text is passed.
                        onReqFailed("");
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mPersonInfoView.dismissLoadDialog();
                    mPersonInfoView.displayReqError("上传头像失败");
                }

            });
        }
    }

    /**
     * avatarKey is the uploaded file key; the model updates local caches and posts avatar events
     * before this callback runs.
     */
    private void modifyAvatar(@NonNull final String avatarKey) {
        mPersonInfoView.displayLoadDialog(R.string.notify_Loading);
        mUserInfoModel.modifyAvatar(avatarKey, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mPersonInfoView.dismissLoadDialog();
                // userHead is non-empty here because the model turns an empty one into a failure.
                mPersonInfoView.onModifyAvatarSuccess(response.userHead);
            }

        });
    }

}
