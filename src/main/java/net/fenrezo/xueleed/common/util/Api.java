package net.fenrezo.xueleed.common.util;

import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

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
}
