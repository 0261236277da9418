/*
 * Declares the HTTP endpoints for login, logout and fetching a parent's children, each returning
 * an XLCall that callers either execute or request.
 */
package net.fenrezo.android.common.login;

import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface LoginApi {

    /**
     * One shared implementation is built by XLApiManager when the interface is first loaded.
     */
    LoginApi ready = XLApiManager.ready().getApi(LoginApi.class);

    /**
     * sourceType is the device code, which ChildManger passes as "2".
     */
    @POST("system/login")
    XLCall<RE_Login> startLogin(@Param("userId") String userId, @Param("password") String password, @Param("sourceType") String loginDevice, @Param("sourceDesc") String loginSource);

    @POST("system/logout")
    XLCall<RE_Result> loginOut(@Param("identifyingCode") String identifyingCode);

    /**
     * Same endpoint as getChildByParentId, but it also sends the login token and user id, because
     * it is used before login state is stored.
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentIdLogin(@Param("token") String token, @Param("userId") String userId, @Param("parentId") String parentId);

    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentId(@Param("parentId") String parentId);

}
