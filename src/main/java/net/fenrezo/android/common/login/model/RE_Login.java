/*
 * Login response that adds, to the shared RE_Result fields, a login status, a password type, a
 * rights number, a session token and the user profile. Named int constants give meaning to some of
 * the status and password-type values.
 */
package net.fenrezo.android.common.login.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Login extends RE_Result {
    public static final int NOT_FINISH_REGISTER = 1;
    public static final int TEACHER_NOT_HAVE_ACCOUNT = 2;


    public static final  int PWD_TYPE_QUALIFIED = 1;// 合格密码


    /**
     * Defaults to 0, a value distinct from both status constants above.
     */
    private int loginStatus;
    /**
     * Also defaults to 0 when unset, which differs from PWD_TYPE_QUALIFIED.
     */
    private int passwordType;//密码类型
    private int mLimitRights;
    private String token;
    /**
     * Stays null unless setUser is called.
     */
    private M_User user;

    public int getLimitRights() {
        return mLimitRights;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public String getToken() {
        return token;
    }

    public M_User getUser() {
        return user;
    }

    public void setLimitRights(int limitRights) {
        mLimitRights = limitRights;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(M_User user) {
        this.user = user;
    }
}
