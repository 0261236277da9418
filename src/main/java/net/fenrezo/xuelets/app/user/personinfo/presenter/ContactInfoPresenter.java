/*
 * Drives the contact-info screen's edits of address, name, QQ and signature. Each edit shows a
 * loading dialog and sends one field through the model. On either outcome it dismisses the dialog
 * before reporting back, so no dialog stays open after a reply. Failures always show a fixed
 * message and drop the server's text. Success hands back the value that was submitted, not
 * anything from the response.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class ContactInfoPresenter implements PersonInfoContract.ContactInfoPresenter {

    private final PersonInfoContract.ContactInfoView mContactInfoView;
    private final UserInfoModel mUserInfoModel;

    /**
     * Because the presenter registers with the view inside the constructor, the view must already
     * accept setPresenter calls when this object is built.
     */
    public ContactInfoPresenter(@NonNull PersonInfoContract.ContactInfoView contactInfoView) {
        mUserInfoModel = new UserInfoModel();
        mContactInfoView = contactInfoView;
        mContactInfoView.setPresenter(this);
    }

    /**
     * This screen needs no initial loading, so start() does nothing.
     */
    @Override
    public void start() {

    }

    /**
     * address is final so the success callback can echo it back to the view.
     */
    @Override
    public void modifyAddr(@NonNull final String address) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifyAddr(address, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                // errorMsg is ignored here; the view always shows the same generic failure text.
                mContactInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyAddrSuccess(address);
            }

        });
    }

    @Override
    public void modifyName(@NonNull final String name) {
        mContactInfoView.displayLoadDialog();
        // By the time this success callback runs, the model has already updated the cached login
        // name and posted the name-change event.
        mUserInfoModel.modifyName(name, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyNameSuccess(name);
            }

        });
    }

    @Override
    public void modifyQQ(@NonNull final String qq) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifyQQ(qq, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyQQSuccess(qq);
            }

        });
    }

    @Override
    public void modifySign(@NonNull final String sign) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifySign(sign, new ReqCallBack<RE_UpdateUserContactInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }

            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo response) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifySignSuccess(sign);
            }

        });
    }

}
