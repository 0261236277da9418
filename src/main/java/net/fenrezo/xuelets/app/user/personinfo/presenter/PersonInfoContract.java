/*
 * Groups the view and presenter interfaces for the two profile screens: personal details (gender,
 * birthday, avatar, initial load) and contact info (address, name, QQ, signature).
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.io.File;

import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public interface PersonInfoContract {

    interface PersonView extends DisplayView<PersonPresenter> {

        void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo response);

        void onModifyGenderSuccess(@UserInfoModel.Gender String gender);

        /**
         * Receives the same long that was passed to modifyBirthday, not a value parsed from the
         * server.
         */
        void onModifyBirthdaySuccess(long birthday);

        /**
         * avatar is the userHead returned by the server after the avatar change.
         */
        void onModifyAvatarSuccess(@NonNull final String avatar);

    }

    interface PersonPresenter extends BasePresenter {

        void modifyGender(@UserInfoModel.Gender String gender);

        /**
         * The presenter sends this number as its decimal string.
         */
        void modifyBirthday(long birthday);

        void uploadAvatar(@NonNull File file);

    }

    interface ContactInfoView extends DisplayView<ContactInfoPresenter> {

        void onModifyAddrSuccess(@NonNull final String address);

        void onModifyNameSuccess(@NonNull final String name);

        void onModifyQQSuccess(@NonNull final String qq);

        void onModifySignSuccess(@NonNull final String sign);

    }

    interface ContactInfoPresenter extends BasePresenter {

        void modifyAddr(@NonNull String address);

        void modifyName(@NonNull final String name);

        void modifyQQ(@NonNull final String qq);

        void modifySign(@NonNull final String sign);

    }

    /**
     * Shared by both views: presenters show a loading dialog before each request and dismiss it on
     * every reply.
     */
    interface DisplayView<T> extends BaseView<T> {

        void displayLoadDialog();

        void displayLoadDialog(@StringRes int messageId);

        void dismissLoadDialog();

        void displayReqError(String errorMsg);

    }

}
