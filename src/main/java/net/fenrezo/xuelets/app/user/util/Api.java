/*
 * Declares the server endpoints the user module calls. Each one is a POST whose relative path sits
 * in its annotation, with arguments sent as named parameters. Every method returns an XLCall typed
 * with that endpoint's response model, and the implementation is built by XLApiManager from this
 * interface. The endpoints cover withdrawals and the pay password, red envelopes, mobile top-up,
 * email and phone binding, login passwords, profile and contact info, textbooks, classes and
 * subjects, education-edition membership, achievements and virtual classes. Instances come from
 * Creator.ready() or the ready constant.
 */
package net.fenrezo.xuelets.app.user.util;

import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetCurrentAchieve;
import net.fenrezo.xuelets.app.user.educationvip.model.EducationInfoMode;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.model.RE_CheckCode;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetUserInfo;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;
import net.fenrezo.xuelets.app.user.wallet.model.RE_SendMessage;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_VerifyPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

public interface Api {

    // 绑定邮箱
    @POST("system/sendBindEmailByEmail")
    XLCall<RE_Result> bindEmail(
            @Param("email") String email
    );

    // 获取提现历史账户
    @POST("drawMoney/getHistoryAccount")
    XLCall<RE_GetDrawHistoryAccount> getDrawHistoryAccount(
            @Param("payType") String payType
    );


    // 提现申请
    @POST("drawMoney/apply")
    XLCall<RE_ApplyDrawMoney> applyDrawMoney(
            @Param("payType") String payType,
            @Param("account") String account,
            @Param("accountName") String accountName,
            @Param("amount") float amount,
            @Param("fee") float fee,
            @Param("realAmount") float realAmount,
            @Param("password") String password
    );

    // 获取提现费率
    @POST("drawMoney/getFeeRate")
    XLCall<RE_DrawFeeRate> getDrawFeeRate(
            @Param("payType") String payType
    );

    // 提现详情
    @POST("drawMoney/getDetail")
    XLCall<RE_DrawMoneyDetail> drawMoneyDetail(
            @Param("drawId") String drawId
    );

    // 获取教师多科目信息
    @POST("member/GetCourses")
    XLCall<RE_GetCourses> getCoursesSync(
            @Param("isGetAllSubject") String isGetAllSubject
    );

    // 获取教师多班级信息
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClassesSync(
            @Param("isGetAllClass") String isGetAllClass
    );

    // 学生获取用户教材信息
    @POST("member/GetMaterialsByUserid")
    XLCall<RE_GetMaterialsByUserid> getMaterialsByUseridSync();

    // 获取科目和年级下的教材版本
    @POST("member/getEditionBySubjectGrade")
    XLCall<ReEdition> getEditionBySubjectGrade(
            @Param("subjectId") String subjectId,
            @Param("grade") String grade
    );

    // 获取Edition下所有同步教材
    @POST("member/getBooksBySubjectGradeEdition")
    XLCall<ReGetMaterials> getBooksBySubjectGradeEdition(
            @Param("subjectId") String subjectId,
            @Param("grade") String grade,
            @Param("editionId") String editionId
    );

    // 验证支付密码
    @POST("payPassword/isRightUserPassword")
    XLCall<RE_VerifyPayPassword> verifyPayPassword(
            @Param("password") String password
    );

    //获取未开通乐币列表
    @POST("redenvelope/getNotOpenList")
    XLCall<RE_NoOpenRedList> getNotOpenList();

    //乐红包-开红包
    @POST("redenvelope/openOne")
    XLCall<RE_OpenRedEnvelope> openRedEnvelope(
            @Param("redEnvelopeId") String redEnvelopeId
    );

    //乐币参与现状
    @POST("redenvelope/getSchoolSituation")
    XLCall<RE_BriberySchoolSituation> getSchoolSituation();

    //乐币剩余开通时间
    @POST("redenvelope/getNotOpenTime")
    XLCall<RE_OpenRedEnvelope> getRedEnvelopeRemainTime(
            @Param("redEnvelopeId") String redEnvelopeId
    );

    //充值进度回显
    @POST("mobileCharge/getChargeDetail")
    XLCall<RE_MobileCharge> mobileChargeDetail(
            @Param("orderId") String orderId
    );

    //钱包充值手机号
    @POST("mobileCharge/saveCharge")
    XLCall<RE_ChargePhone> chargePhone(
            @Param("number") String number,
            @Param("amount") String amount,
            @Param("password") String password
    );

    //乐币大钱包详情
    @POST("wallet/walletDetails")
    XLCall<RE_WalletDetail> walletDetails(
            @Param("time") String time
    );

    //发送短信验证码
    @POST("sendMessageAndCheck/sendMessage")
    XLCall<RE_SendMessage> sendMessage();

    //检测验证码
    @POST("sendMessageAndCheck/checkCode")
    XLCall<RE_CheckCode> checkCode(
            @Param("code") String code
    );

    //修改支付密码
    @POST("payPassword/saveUserPassword")
    XLCall<RE_ChangePayPassword> changePayPassword(
            @Param("oldPassword") String oldPassword,
            @Param("newPassword") String newPassword,
            @Param("code") String code
    );

    //判断用户是否已经绑定手机、设置支付密码
    @POST("payPassword/userHasPhoneAndPassword")
    XLCall<RE_UserHasPhoneAndPayPassword> userHasPhoneAndPayPassword();

    //修改密码
    @POST("system/resetPasswordByOldPassword")
    XLCall<RE_Result> changePassword(
            @Param("oldPassword") String oldPassword,
            @Param("newPassword") String newPassword
    );

    //通过手机验证码绑定手机
    @POST("system/userBindMobile")
    XLCall<RE_Result> bindMobileSuccessByVerification(
            @Param("mobile") String mobile,
            @Param("mobileCode") String mobileCode
    );

    //获取绑定手机验证码
    @POST("system/sendBindMobileMessage")
    XLCall<RE_Result> getBindMobileCode(
            @Param("mobile") String mobile
    );

    //初始密码
    @POST("system/initPassword")
    XLCall<RE_Result> initPassword(
            @Param("oldPassword") String oldPassword,
            @Param("newPassword") String newPassword
    );

    // 个人中心获取用户联系方式
    @POST("member/getUserContactInfo")
    XLCall<RE_UserContactInfo> getUserContactInfo();

    // 个人中心获取用户信息
    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    //删除教材
    @POST("member/DeleteMaterialForUser")
    XLCall<RE_Result> deleteMaterial(@Param("bookid") String id,
                                     @Param("ismain") String ismain);

    // 修改教材
    @POST("member/ModifyMaterialForUser")
    XLCall<RE_Result> modifyMainMaterial(
            @Param("bookid") String id,
            @Param("ismain") String ismain
    );

    // 删除老师班级
    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId,
                                         @Param("classType") String classType);


    // 老师编辑班级科目
    @POST("member/teacherAddClass")
    XLCall<RE_Result> teacherAddClassSync(
            @Param("classId") String classId,
            @Param("subjectIds") String subjectIds
    );

    //是否为教育版VIP
    @POST("memberService/isEiVIP")
    XLCall<ReIsEiVIP> isEiVIP(@Param("schoolId") String schoolId,
                                    @Param("studentId") String studentId);

    //获取教育版信息
    @POST("memberService/getEiInfo")
    XLCall<EducationInfoMode> getEiInfo(@Param("schoolId") String schoolId,
                                     @Param("studentId") String studentId);

    // 是否正在显示乐币图标
    @POST("redenvelope/isShowIcon")
    XLCall<RE_WalletIsShowIcon> isShowIcon();

    // 获取所有成就
    @POST("achievement/all")
    XLCall<ReGetAllAchieve> getAllAchievement(
            @Param("id") String id
    );

    /**
     * Uses the same id parameter and ReGetAllAchieve response model as getAllAchievement, so one
     * parsing path serves both results; only the server path differs.
     */
    @POST("achievement/getAchieved")
    XLCall<ReGetAllAchieve> getAchieved(
            @Param("id") String id
    );

    // 获取当前成就信息
    @POST("achievement/getCurrentAchieve")
    XLCall<ReGetCurrentAchieve> getCurrentAchieve(
            @Param("monthsubject") String monthsubject
    );

    // 显示成就
    @POST("achievement/showAchieve")
    XLCall<RE_Result> showAchieve(
            @Param("achieveId") String achieveId
    );

    // 修改个人中心用户信息
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> updateUserInfo(@Param("userName") String userName,
                                             @Param("birthday") String birthday,
                                             @Param("userHead") String userHead,
                                             @Param("sex") String sex,
                                             @Param("signature") String signature);
    //更新用户联系方式
    @POST("member/updateUserContactInfo")
    XLCall<RE_UpdateUserContactInfo> updateUserContactInfo(@Param("address") String address,
                                                           @Param("birthday") String birthday,
                                                           @Param("icon") String icon,
                                                           @Param("qq") String qq,
                                                           @Param("userName") String userName,
                                                           @Param("sex") String sex,
                                                           @Param("signature") String signature);
    //开始试用
    @POST("memberService/startTrial")
    XLCall<RE_Result> startTrial();

    //新建虚拟班级
    @POST("member/walkingclass/create")
    XLCall<RE_Result> createVirtualCalss(@Param("gradeId") String grade,
                                         @Param("subjects") String subjectId,
                                         @Param("walkingClassName") String walkingClassName);

    //编辑虚拟班级
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId,
                                         @Param("gradeId") String grade,
                                         @Param("subjects") String subjectId,
                                         @Param("walkingClassName") String walkingClassName);

    /**
     * A class nested in an interface is implicitly public and static, so callers reach it as
     * Api.Creator without an Api instance.
     */
    class Creator {

        /**
         * Asks XLApiManager for an implementation on every call, unlike the ready field, which is
         * fetched only once.
         */
        public static Api ready() {
            // Api.class tells XLApiManager which annotated interface to build, and the result
            // comes back typed as Api without a cast.
            return XLApiManager.ready().getApi(Api.class);
        }

    }

    /**
     * Interface fields are implicitly public static final, so this runs once, when the field is
     * first read, and every reader shares that one object. XLApiManager.ready() must already work
     * at that moment, because an exception thrown here surfaces as ExceptionInInitializerError.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

}
