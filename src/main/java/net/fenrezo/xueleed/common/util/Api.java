package net.fenrezo.xueleed.common.util;

import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.xueleed.common.model.re.RE_GetUserInfo;
import net.fenrezo.xueleed.common.model.re.RE_Update;
import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;
import net.fenrezo.xueleed.summary.model.ReGetEducationalStatistics;
import net.fenrezo.xueleed.user.model.re.RE_MemberList;

/**
 * The app's own OpenAPI calls.
 */
public interface Api {

    Api ready = XLApiManager.ready().getApi(Api.class);

    @POST("system/login")
    XLCall<RE_Login> startLogin(@Param("userId") String userId, @Param("password") String password, @Param("sourceType") String sourceType, @Param("sourceDesc") String sourceDesc);

    /**
     * Sends an SMS code to a mobile number that is bound to an account, for resetPasswordByMobile.
     */
    @POST("system/sendResetPasswordMessage")
    XLCall<RE_Result> sendResetPasswordMessage(@Param("mobile") String mobile);

    @POST("system/resetPasswordByMobile")
    XLCall<RE_Result> resetPasswordByMobile(@Param("mobile") String mobile, @Param("code") String code, @Param("newPassword") String newPassword);

    /**
     * The newest version of this app type; upDetail.upgrade is "1" when it is newer than the one sent.
     */
    @POST("system/checkUpdate")
    XLCall<RE_Update> checkUpdate(@Param("version") String version);

    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    /**
     * Only the non-null arguments are sent and changed.
     */
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> updateUserInfo(@Param("userName") String userName, @Param("birthday") String birthday, @Param("userHead") String userHead, @Param("sex") String sex, @Param("signature") String signature);

    /**
     * The tabs of the 信息化动态 page; a successful answer is cached under the path + userId.
     */
    @POST("educationStaff/largeScreenTabList")
    XLCall<LargeScreenTabList> largeScreenTabList(@Cache String userId);

    /**
     * The tabs and period types of the 教务统计 page; a successful answer is cached under the path + userId.
     */
    @POST("educationStaff/getEducationalStatistics")
    XLCall<ReGetEducationalStatistics> getEducationalStatistics(@Cache String userId);

    /** The members of an organisation still on the job. */
    @POST("educationStaff/getNormalStaff")
    XLCall<RE_MemberList> getNormalStaff(@Param("groupId") String groupId);

    /** The members of an organisation who have left. */
    @POST("educationStaff/getLeaveStaff")
    XLCall<RE_MemberList> getLeaveStaff(@Param("groupId") String groupId);

    /** dutyId: "Teaching" (教研员) or "Staff" (成员). */
    @POST("educationStaff/addMember")
    XLCall<RE_Result> AddMember(@Param("realName") String realName, @Param("dutyId") String dutyId, @Param("mobile") String mobile, @Param("groupId") String groupId);

    @POST("educationStaff/changeMemberInfo")
    XLCall<RE_Result> changeMemberInfo(@Param("memberId") String memberId, @Param("realName") String realName, @Param("dutyId") String dutyId, @Param("mobile") String mobile);

    /** status "0": the member leaves; "1": the member is restored. */
    @POST("educationStaff/changeMemberLeaveStatus")
    XLCall<RE_Result> changeMemberLeaveStatus(@Param("memberId") String memberId, @Param("status") String status);

    /** The one invitation message (251 or 301) of the inbox entry, as a message list. */
    @POST("message2/getInviteDetail")
    XLCall<GetMessageList> inviteDetail(@Param("functionType") String functionType, @Param("inboxId") String inboxId);

    /** Answers an invitation to be a chief member of a space; type "1" agrees, "0" denies. */
    @POST("space/addChief")
    XLCall<RE_Result> addChief(@Param("spaceId") String spaceId, @Param("type") String type, @Param("notifyId") String notifyId);

    /** Answers a parent's family invitation; type "1" agrees, "0" denies. */
    @POST("member/doFamilyInvite")
    XLCall<RE_Result> doFamilyInvite(@Param("notifyId") String notifyId, @Param("type") String type);

    @POST("system/resetPasswordByOldPassword")
    XLCall<RE_Result> changePassword(@Param("oldPassword") String oldPassword, @Param("newPassword") String newPassword);
}
