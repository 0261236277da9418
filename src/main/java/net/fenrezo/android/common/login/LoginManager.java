/*
 * Keeps the signed-in user's session in one process-wide instance. Login data is cached in memory,
 * stored in settings both as JSON and as separate fields, and loaded back lazily on first use.
 * Role checks read the duty id from settings, and most getters branch on it: for a parent they
 * answer from the current child held by ChildManger, and for anyone else from the user's own
 * record. Ids, role and token only reflect a login once setLoginInfo or saveUser has stored them.
 * logout resets the memory cache, the child state and the stored fields together.
 */
package net.fenrezo.android.common.login;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;

/**
 * 功能描述：管理 登陆 和 孩子 相关信息 --- 简化管理
 */
public class LoginManager {

    /**
     * Grade numbers that isHighSchool counts as senior high school; any grade outside "10" to "12"
     * is not counted.
     */
    public static final String GRADE_HIGH_ONE = "10";
    public static final String GRADE_HIGH_TWO = "11";
    public static final String GRADE_HIGH_THREE = "12";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static volatile LoginManager mInstance = new LoginManager();

    public static LoginManager getInstance() {
        return mInstance;
    }

    /**
     * Static check that needs no instance; a null dutyId matches neither literal, so it gives
     * false.
     */
    public static boolean isEducation(String dutyId) {
        return TextUtils.equals(dutyId, "EDUCATION_MANAGER") || TextUtils.equals(dutyId, "EDUCATION_STAFF");
    }

    // 登陆信息
    private RE_Login mLogin;
    // 孩子管理
    private ChildManger mChildManger = new ChildManger();

    /**
     * Exact string match, so "10" passes while "010" or null does not.
     */
    private boolean isHighSchool(String gradeNum) {
        return GRADE_HIGH_ONE.equals(gradeNum) || GRADE_HIGH_TWO.equals(gradeNum) || GRADE_HIGH_THREE.equals(gradeNum);
    }

    /**
     * Compares the new icon with the current child's icon for a parent, or with the user's own
     * icon otherwise. ChangeIconEvent is posted only when the icon is non-empty and differs. Only
     * for a parent is the stored child icon then replaced; the user's own icon is not changed
     * here.
     */
    public void changeChildIconPostEvent(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl) &&
                !CommonUtil.equals(iconUrl, isParent() ? getChildrenStudentIcon() : getUserIcon())) {
            RxBusManager.getInstance().post(new ChangeIconEvent());
            if (isParent()) {
                changeCurChildIcon(iconUrl);
            }
        }
    }

    public void changeCurChildIcon(String iconUrl) {
        mChildManger.changeCurChildIcon(iconUrl);
    }

    /**
     * 清除当前孩子信息
     */
    public void clearCurChild() {
        mChildManger.clearCurChild();
    }

    /**
     * 根据孩子id返回对应孩子data
     */
    public M_Child getChildById(String studentId) {
        return mChildManger.getChildById(studentId);
    }

    /**
     * 获取孩子数目
     */
    public int getChildCount() {
        return mChildManger.getChildCount();
    }

    /**
     * 获取孩子列表
     */
    public List<M_Child> getChildList() {
        return mChildManger.getChildList();
    }

    /**
     * 使用OPENAPI获取家长的孩子
     */
    public void getChildListByOpenApi(Context context) {
        // Only parents fetch; passing null picks the callback overload, so no callback is given
        // and the school id becomes "-1".
        if (isParent()) {
            getChildListByOpenApi(context, null);
        }
    }

    /**
     * 使用OPENAPI获取家长的孩子
     */
    public void getChildListByOpenApi(Context context, String publishSchoolId, OnGetChildrenCallBack callBack) {
        // Non-parents get no request, so a supplied callback is never invoked for them.
        if (isParent()) {
            mChildManger.getChildrenByOpenApi(getUserId(), publishSchoolId, callBack);
        }
    }

    /**
     * 使用OPENAPI获取家长的孩子 // 为了其他没有publishSchoolId的地方调用
     */
    public void getChildListByOpenApi(Context context, OnGetChildrenCallBack callBack) {
        // "-1" is passed in place of a school id for callers that have none.
        getChildListByOpenApi(context, "-1", callBack);
    }

    /**
     * 获取孩子头像
     */
    public String getChildrenStudentIcon() {
        return mChildManger.getChildIcon();
    }

    /**
     * 获取孩子ID
     * （只有家长才能使用）
     */
    public String getChildrenStudentId() {
        // Other roles get an empty string rather than null, so callers can test the result with
        // TextUtils.isEmpty.
        if (isParent()) {
            return mChildManger.getCurChildId();
        } else {
            return "";
        }
    }

    /**
     * 获取孩子或者用户
     */
    public String getChildrenStudentIdOrUserId() {
        if (isParent()) {
            // A parent with no current child yet falls back to the parent's own user id.
            return TextUtils.isEmpty(getChildrenStudentId()) ? getUserId() : getChildrenStudentId();
        } else {
            return getUserId();
        }
    }

    /**
     * 获取孩子姓名
     */
    public String getChildrenStudentName() {
        return mChildManger.getChildName();
    }

    /**
     * 获取孩子学校id
     */
    public String getChildrenStudentSchoolId() {
        return mChildManger.getSchoolId();
    }

    /**
     * 获取班级ID
     */
    public String getClassId() {
        if (isParent()) {
            return mChildManger.getClassId();
        } else {
            // A missing user object yields an empty string; getLoginInfo itself is never null
            // because it substitutes an empty RE_Login.
            return getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getClassId();
        }
    }

    /**
     * 获取班级名
     */
    public String getClassName() {
        if (isParent()) {
            return mChildManger.getClassName();
        } else {
            return getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getClassName();
        }
    }

    /**
     * 获取当前孩子
     */
    public M_Child getCurChild() {
        return mChildManger.getCurChild();
    }

    /**
     * 获取用户角色
     */
    public String getDutyId() {
        // Read from settings on every call rather than from mLogin, so role checks follow whatever
        // setLoginInfo or logout last stored.
        return SettingUtil.getUserDutyId();
    }

    /**
     * 如果是家长, 那么获取的是当前孩子的ID, 否则, 获取的就是用户自身的ID
     */
    public String getIdByRole() {
        // Unlike getChildrenStudentIdOrUserId, a parent without a current child gets an empty
        // string here.
        return isParent() ? getChildrenStudentId() : getUserId();
    }

    /**
     * 获取登陆信息
     */
    public RE_Login getLoginInfo() {
        // Lazy load: the stored JSON is parsed once and cached. Empty JSON or a failed parse
        // yields an empty RE_Login, so the result is never null. Later calls reuse the same object
        // until setLoginInfo or logout replaces it.
        if (mLogin == null) {
            String json = SettingUtil.getUserInfo();
            if (!TextUtils.isEmpty(json)) {
                mLogin = JsonUtil.jsonToObject(json, RE_Login.class);
                if (mLogin == null) {
                    mLogin = new RE_Login();
                }
            } else {
                mLogin = new RE_Login();
            }
        }
        return mLogin;
    }

    /**
     * 获取当前登录用户的 relativename
     */
    public String getRelativeName() {
        return getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getRelativename();
    }

    /**
     * 获取学校ID
     */
    public String getSchoolId() {
        if (isParent()) {
            return mChildManger.getSchoolId();
        } else {
            return getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getSchoolId();
        }
    }

    /**
     * 获取学校名
     */
    public String getSchoolName() {
        if (isParent()) {
            return mChildManger.getSchoolName();
        } else {
            return getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getSchoolName();
        }
    }

    /**
     * 获取Token
     */
    public String getToken() {
        return SettingUtil.getToken();
    }

    /**
     * 获取用户头像
     */
    public String getUserIcon() {
        return SettingUtil.getUserIcon();
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        return SettingUtil.getUserId();
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return SettingUtil.getUserName();
    }

    /**
     * 家长是否需要管控
     */
    public boolean hasChildLimitRights() {
        // Child-level control is flagged by the value 1; any other value means no control.
        return mChildManger != null && mChildManger.getHasChildLimitRights() == 1;
    }

    /**
     * 当前孩子是否是高中生
     */
    public boolean isCurChildHighSchool() {
        // Only a parent's current child is considered; for other roles this is false whatever the
        // grade.
        return isParent() && isHighSchool(mChildManger.getCurGradeNum());
    }

    /**
     * 是否是教育局管理人员
     */
    public boolean isEducationManager() {
        return "EDUCATION_MANAGER".equals(getDutyId());
    }

    /**
     * 是否是教育局工作人员
     */
    public boolean isEducationStaff() {
        return "EDUCATION_STAFF".equals(getDutyId());
    }

    /**
     * 是否是教务人员
     */
    public boolean isEducational() {
        return isEducationManager() || isSchoolManager();
    }

    /**
     * 是否已经登陆
     *
     * @return 当且仅当登陆成功为true
     */
    public boolean isLogin() {
        return SettingUtil.isLogin();
    }

    /**
     * 是否是家长
     */
    public boolean isParent() {
        return "PARENT".equals(getDutyId());
    }

    public boolean isParent(String dutyId) {
        return "PARENT".equals(dutyId);
    }

    /**
     * 是否是校方
     */
    public boolean isSchoolManager() {
        return "SCHOOL_MANAGER".equals(getDutyId());
    }

    /**
     * 是否是校方 教职工
     */
    public boolean isSchoolTeacherManager() {
        return "SCHOOL_TEACHER_MANAGER".equals(getDutyId());
    }

    /**
     * 传入ID是否是自身ID
     */
    public boolean isSelf(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(getUserId());
    }

    /**
     * 自己是否是高中生
     */
    public boolean isSelfHighSchool() {
        if (getLoginInfo() == null || getLoginInfo().getUser() == null) {
            return false;
        }
        String gradeNum = getLoginInfo().getUser().getGradeNum();
        // Only a student's own grade counts; a teacher whose record holds grade "10" still gets
        // false.
        return isStudent() && isHighSchool(gradeNum);
    }

    /**
     * 是否是学生
     */
    public boolean isStudent() {
        return "STUDENT".equals(getDutyId());
    }

    public boolean isStudent(String dutyId) {
        return "STUDENT".equals(dutyId);
    }

    /**
     * 是否是老师
     */
    public boolean isTeacher() {
        return "TEACHER".equals(getDutyId());
    }

    public boolean isTeacher(String dutyId) {
        return "TEACHER".equals(dutyId);
    }

    /**
     * 用户限制模式
     *
     * @return LimitRights==1 时为true, 家长在孩子需要管控时也为true
     */
    public boolean isUserLimit() {
        // Worked case: a parent with LimitRights 0 whose child flag is 1 is limited. The same
        // values for a teacher give false, because the child flag is ignored for non-parents.
        boolean result = false;
        if (getLoginInfo() != null) {
            if (isParent()) {
                result = getLoginInfo().getLimitRights() == 1 || hasChildLimitRights();
            } else {
                result = getLoginInfo().getLimitRights() == 1;
            }
        }
        return result;
    }


    /**
     * 登出
     */
    public void logout() {
        logout(null);
    }

    /**
     * 登出 -- 登出api并清除登陆信息
     */
    public void logout(String password) {
        // The logout request is issued with a null callback before anything is cleared, and the
        // reset below does not depend on its outcome.
        logoutApi(password);
        // 重置
        mLogin = null;
        clearCurChild();
        mChildManger.clearAll();
        SettingUtil.setEiVIPResult("");
        SettingUtil.setIsLogin(false);
        SettingUtil.setIsFromSystemSetting(false);
        // Also empties the stored user-info JSON; the setUserInfo call below repeats that.
        setLoginInfo(null);
        SettingUtil.setUserDutyId("");
        SettingUtil.setToken("");
        SettingUtil.setUserId("");
        SettingUtil.setUserInfo("");
    }

    /**
     * 登出api
     *
     * @param password
     */
    public void logoutApi(String password) {
        LoginApi.ready.loginOut(password).request(null);
    }

    public void parentLogin(String userName, String password, String loginSource, ReqCallBack<RE_Login> onCallBack) {
        // The whole parent login is delegated to ChildManger, and its result arrives through
        // onCallBack.
        mChildManger.LoginWithChild(userName, password, loginSource, onCallBack);
    }

    /**
     * 从setting中恢复所有的Children到当前内存
     *
     * @return 当且仅当恢复成功时
     */
    public boolean recoverChildrenFromSetting() {
        return mChildManger.recoverChildrenFromSetting();
    }

    /**
     * 从家庭中移除当前子女
     */
    public void removeChildForFamily() {
        mChildManger.removeCurChild();
    }

    /**
     * 重置当前的孩子为第一个, 失败时标记没有有效孩子并存入磁盘
     */
    public boolean resetToFirstChild() {
        // When no child can become current, the user record is marked as having no valid child
        // ("0") and written back, so the flag survives a restart.
        boolean reSet = mChildManger.resetToFirst();
        if (!reSet) {
            if (getLoginInfo().getUser() != null) {
                getLoginInfo().getUser().setIsHaveValidChild("0");
                saveLoginInfoToDisk();
            }
        }
        return reSet;
    }

    /**
     * 保存登陆信息到磁盘
     */
    public void saveLoginInfoToDisk() {
        // Writes the cached object. If nothing is cached, mLogin is null and setLoginInfo clears
        // the stored user info instead.
        setLoginInfo(mLogin);
    }

    /**
     * 保存用户信息
     *
     * @param userId
     * @param token
     * @param userName
     * @param userIcon
     * @param classId
     */
    public void saveUser(String userId, String token, String userName, String userIcon, String classId) {
        // Each field is stored separately in settings, and the login flag is set to true here, so
        // this alone marks the session as logged in for isLogin.
        SettingUtil.setUserId(userId);
        SettingUtil.setToken(token);
        SettingUtil.setUserName(userName);
        SettingUtil.setIsLogin(true);
        SettingUtil.setUserIcon(userIcon);
        SettingUtil.setClassId(classId);
    }

    /**
     * 设置当前孩子
     *
     * @param child
     */
    public void setCurChild(M_Child child) {
        mChildManger.changeCurChild(child);
    }

    /**
     * 根据id同步设置当前孩子
     *
     * @param childId
     */
    public boolean setCurChild(String childId) {
        return mChildManger.changeCurChild(childId);
    }

    /**
     * 设置登陆信息
     *
     * @param loginInfo
     */
    public void setLoginInfo(RE_Login loginInfo) {
        // A non-null object is saved in three places: user fields and duty id go to settings, the
        // whole object goes in as JSON, and a non-empty head image goes to the SQLite login table.
        // Null clears only the cache and the JSON, leaving the separate fields untouched.
        if (loginInfo != null) {
            M_User user = loginInfo.getUser();
            if (user != null) {
                saveUser(user.getUserid(), loginInfo.getToken(), user.getUsername(), user.getUserhead(), user.getClassId());
                SettingUtil.setUserDutyId(user.getDutyId());
            }
            SettingUtil.setUserInfo(JsonUtil.objectToJson(loginInfo));
            if (loginInfo.getUser() != null && !TextUtils.isEmpty(loginInfo.getUser().getUserhead())) {
                // updateLoginHead only changes an existing row, so a user never saved to the login
                // table gets no row here.
                XLSqlLiteUtils.getInstance(XLApp.get()).updateLoginHead(loginInfo.getUser().getUserid(), loginInfo.getUser().getUserhead());
            }
            mLogin = loginInfo;
        } else {
            mLogin = null;
            SettingUtil.setUserInfo("");
        }
    }

    /**
     * 需要离校的孩子
     *
     * @param need
     */
    public void setNeedLeftSchoolChild(boolean need) {
        mChildManger.setNeedLeftSchoolChild(need);
    }

    public void setUserHead(String userHead) {
        // Edits the cached object in place, then setLoginInfo re-saves it and refreshes the SQLite
        // head.
        RE_Login info = getLoginInfo();
        if (info != null && info.getUser() != null) {
            info.getUser().setUserhead(userHead);
            setLoginInfo(info);
        }
    }

    public void setUserName(String userName) {
        RE_Login loginInfo = getLoginInfo();
        if (loginInfo == null || loginInfo.getUser() == null) return;
        loginInfo.getUser().setUsername(userName);
        setLoginInfo(loginInfo);
    }

    /**
     * Reports a children fetch as a success flag, a message and a child id.
     */
    public interface OnGetChildrenCallBack {
        void onGetChildren(boolean success, String message, String childId);
    }
}
