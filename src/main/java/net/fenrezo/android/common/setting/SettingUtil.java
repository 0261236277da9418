/*
 * Keeps the app's saved settings in one SharedPreferences instance, fetched lazily from
 * SettingProperties, with a static getter and setter pair for each setting. Most keys go through
 * MD5Util.md5 before use. Several keys are also joined with the stored user id, so each logged-in
 * user gets separate values; a getter and its setter must build the key the same way or the value
 * is not found. Reads go through getSp(). Setters write either through the cached editor from
 * getEditor() or through a fresh editor, and each setter ends with apply(). A few public static
 * booleans hold flags that live only in memory and are never stored.
 */
package net.fenrezo.android.common.setting;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import net.fenrezo.android.common.security.MD5Util;

public class SettingUtil {
    
    /**
     * Key for the intro version; getAppIntroVersion and setAppIntroVersion pass it through
     * MD5Util.md5 before use.
     */
    public static final String ARG_APPINTRO_VERSION = "ARG_APPINTRO_VERSION";
    /**
     * The four DISPLAY_* keys are used unhashed: setDisplaySetting writes them, and getDensity,
     * getFontScale, getScreenHeight and getScreenWidth read them.
     */
    public static final String DISPLAY_DENSITY = "DISPLAY_DENSITY";
    public static final String DISPLAY_FONT_SCALE = "DISPLAY_FONT_SCALE";
    public static final String DISPLAY_HEIGHT = "DISPLAY_HEIGHT";
    public static final String DISPLAY_WIDTH = "DISPLAY_WIDTH";
    public static final String SETTING_ALERT = "setting_alert";
    public static final String SETTING_ALERT_VOICE = "setting_alert_voice"; // 语音
    public static final String SETTING_ALERT_SHOCK = "setting_alert_shock";
    // 判断当前用户是否开启了，上传或下载文件的账户流量使用
    public static boolean SETTING_ALERT_LOAD = true, SETTING_ALERT_UPLOAD = true;
    //存储页面是否展示过大文件上传引导页
    public static boolean SETTING_ALERT_BIG_FILE_UPLOAD = true;
    /**
     * Private key names. Renaming a constant changes the key derived from it, so values saved
     * under the old name can no longer be reached.
     */
    private static final String ACCESSTOKEN = "AccessToken", APP_TYPE = "APP_TYPE", USER_ICON = "user_icon", IS_READ_CLASS_FEED_BACK = "IS_READ_CLASS_FEED_BACK";
    /**
     * USER_ID is the key for the current user id, and that id is appended to many other keys, so
     * changing this string moves every per-user value.
     */
    private static final String CLASS_ID = "class_id", IS_PAY_CONTRACT_READ = "IS_PAY_CONTRACT_READ", USER_ID = "loginInfo";  // 付款合同是否已读, true为已读
    private static final String dutyid = "dutyid", IS_FROM_SYSTEM_SETTING = "IS_FROM_SYSTEM_SETTING", user_info = "user_info";  // user_info 用户信息的json串
    private static final String USER_NAME = "user_name", USER_PWD = "user_pwd", USER_AVATAR = "user_avatar";
    private static final String LESSON_SYNC = "LESSON_SYNC", CHILDREN = "children", CHILD_SCHOOL_NAME = "school_child_name";
    private static final String CHILD_NAME = "child_name";
    public static final String ASSIGN_HOMEWORK_NOTE = "ASSIGN_HOMEWORK_NOTE"; // 布置作业产品说明
    public static final String EN_SENT_GUIDE_QUESTION = "EN_SENT_GUIDE_QUESTION"; // 句子记忆引导页问题
    public static final String EN_SENT_GUIDE_LESSON = "EN_SENT_GUIDE_LESSON";   // 课文朗读类型的 句子记忆
    private static final String OPERATE_STUDENT_ID = "OPERATE_STUDENT_ID", PHONE_VERIFY_CODE = "PHONE_VERIFY_CODE", CHILDREN_STUDENT_ID = "childrenStudentId";
    private static final String RECEIVE_HOMEWORK_COMMENT = "RECEIVE_HOMEWORK_COMMENT"; // 老师布置的作业详情 回执消息
    private static final String RECEIVE_SUBJECTIVE_COMMENT = "RECEIVE_SUBJECTIVE_COMMENT";
    private static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID", USER_OPEN_API_URL = "USER_OPEN_API_URL";
    private static final String EI_VIP = "EI_VIP";
    private static final String CHILDREN_STUDENT_NAME = "childrenStudentName", CHILDREN_STUDENT_SCHOOL_ID = "childrenStudentSchoolId";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID", IS_READ_CHALLENGE_INTRO_VIDEO = "IS_READ_CHALLENGE_INTRO_VIDEO",
            IS_READ_CHALLENGE_INTRO_WINDOW = "IS_READ_CHALLENGE_INTRO_WINDOW";
    private static final String IS_CHALLENGE_VOICE_ON = "IS_CHALLENGE_VOICE_ON", HASNEW_VERSION = "hasnew_version", TEMPDVD = "temp_deviceid";
    private static final String IS_SHOW_CHALLENGE_ASSIST = "IS_SHOW_CHALLENGE_ASSIST", LESSON_UNIT = "LESSON_UNIT", DEVICE_MODEL = "DEVICE_MODEL";
    private static final String GAME_URL = "GAME_URL", IS_READ_SWIPE_GESTURE = "IS_READ_SWIPE_GESTURE", HOMEWORK_COMMENT_FIRST_TIP = "HOMEWORK_COMMENT_FIRST_TIP";
    /**
     * Filled on the first getSp() call and reused for every later read and write.
     */
    private static SharedPreferences sharePre = null;
    /**
     * One Editor shared by every setter that calls getEditor(); each such setter stages its value
     * on it and then calls apply().
     */
    private static SharedPreferences.Editor settingEditor = null;

    /*引导页显示过的版本号*/
    public static int getAppIntroVersion() {
        int defaultValue = 0;
        // Returns 0 until setAppIntroVersion has stored a version code.
        return getSp().getInt(MD5Util.md5(ARG_APPINTRO_VERSION), defaultValue);
    }

    public static String getAppType() {
        // Raw, unhashed key read through getSpAsString; "1" is returned until setAppType stores a
        // value.
        return getSpAsString(APP_TYPE, "1");

    }

    public static String getAppVersion() {
        // Uses a plain literal key rather than a hashed constant; "1.0.0" is returned until
        // setAppVersion runs.
        return getSp().getString("appVersion", "1.0.0");

    }

    public static String getChildName() {
        // The key is the constant plus the current user id, hashed; for user id "42" the input to
        // MD5Util.md5 is "child_name42". It returns null when nothing is stored for that user.
        return getSp().getString(MD5Util.md5(CHILD_NAME + getUserId()), null);

    }
    
    
    public static String getChildSchoolName() {
        return getSp().getString(MD5Util.md5(CHILD_SCHOOL_NAME + getUserId()), null);

    }
    
    public static String getChildren() {
        // Not scoped per user: saveChildren writes this same hashed key for whoever is logged in.
        return getSp().getString(MD5Util.md5(CHILDREN), "");

    }
    
    public static String getChildrenStudentId() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), null);

    }
    
    public static String getChildrenStudentName() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), null);

    }
    
    public static String getChildrenStudentSchoolId() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_SCHOOL_ID + getUserId()), null);

    }
    
    public static String getClassId() {
        return getSp().getString(MD5Util.md5(CLASS_ID), "");

    }

    /**
     * 屏幕像素密度
     */
    public static float getDensity() {
        // Returns 0 until setDisplaySetting has stored the metrics.
        return getSp().getFloat(DISPLAY_DENSITY, 0);
    }


    public static String getDeviceModel() {
        return getSp().getString(MD5Util.md5(DEVICE_MODEL), "");
    }

    /**
     * Lazily creates one editor from getSp() and returns that same instance on every later call.
     */
    private static SharedPreferences.Editor getEditor() {
        if (settingEditor == null) {
            settingEditor = getSp().edit();
        }
        return settingEditor;
    }
    
    public static String getEiVIPResult() {
        // Unhashed key with the user id first; for user id "42" the key is "42EI_VIP".
        // setEiVIPResult builds the identical string.
        return getSp().getString(getUserId() + EI_VIP, "");
    }

    public static float getFontScale() {
        //文字缩放比例系数
        return getSp().getFloat(DISPLAY_FONT_SCALE, -1);
    }

    public static String getGameUrl(){
        // Returns a built-in default address until setGameUrl stores one under the same hashed
        // key.
        return getSp().getString(MD5Util.md5(GAME_URL), "http://h5work.example/work/");
    }

    public static boolean getHasNewVersion() {
        return getSp().getBoolean(MD5Util.md5(HASNEW_VERSION), false);
    }

    public static String getHomeWorkComment() {
        // Unhashed key with the user id appended; returns null when nothing is stored for this
        // user.
        return getSp().getString(RECEIVE_HOMEWORK_COMMENT + getUserId(), null);
    }

    public static boolean getHomeworkCommentFirstTip() {
        // Defaults to true per user until setHomeworkCommentFirstTip stores a value.
        return getSp().getBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), true);
    }

    public static long getInviteTime(String tag) {
        // Reads the caller's tag exactly as given and returns 0 if setInviteTime never ran for it.
        // For example, a stored 1,000,000 read at now 1,060,000 gives 60,000 ms elapsed.
        return getSp().getLong(tag, 0);
    }

    public static boolean getIsChallengeVoiceOn() {
        // Defaults to true until setIsChallengeVoiceOn stores false.
        return getSp().getBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), true /* 默认为开启 */);
    }

    public static boolean getIsFirstRedHomeWork() {
        // Plain literal key, not hashed; setIsFirstRedHomeWork writes the same literal.
        return getSp().getBoolean("IS_FIRST_READ_HOME_WORK", false);
    }
    
    public static boolean getIsReadChallengeIntroWindow() {
        
        // Unhashed key, unlike IS_SHOW_CHALLENGE_ASSIST, which is hashed. The matching setter must
        // keep using the raw constant.
        return getSp().getBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, false);
    }
    
    public static boolean getIsReadChallengeVideo() {
        
        return getSp().getBoolean(IS_READ_CHALLENGE_INTRO_VIDEO, false);
    }

    public static boolean getIsShowChallengeAssist() {
        return getSp().getBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), false);
    }

    public static String getLastLoginUserId() {
        return getSp().getString(MD5Util.md5(LAST_LOGIN_USER_ID), "");
    }

    public static String getLessonSyncBookId() {
        // Per-user hashed key; returns null if this user never saved a book id.
        return getSp().getString(MD5Util.md5(LESSON_SYNC + getUserId()), null);

    }
    
    public static String getLessonUnit() {
        // Unhashed, user id first, the same order setLessonUnit uses.
        return getSp().getString(getUserId() + LESSON_UNIT, "");
    }

    /**
     * The caller supplies the fallback, which is returned until setOpenApiUrl stores a URL.
     */
    public static String getOpenApiUrl(String defaultUrl){
        return getSp().getString(MD5Util.md5(USER_OPEN_API_URL), defaultUrl);
    }

    public static String getOperateStudentId() {
        return getSp().getString(MD5Util.md5(OPERATE_STUDENT_ID), "");
    }

    /**
     * Literal key; a built-in package name is returned until setPackageName stores one.
     */
    public static String getPackageName() {
        return getSp().getString("packageName", "net.fenrezo.xuelets");
    }
    
    public static String getPhoneVerifyCode() {
        return getSp().getString(MD5Util.md5(PHONE_VERIFY_CODE), "");
    }
    
    public static String getSchoolId() {
        return getSp().getString("SCHOOL_ID", "");
    }

    /**
     * 屏幕高度
     */
    public static float getScreenHeight() {
        // widthPixels and heightPixels are ints but are stored as floats, so 1920 comes back as
        // 1920.0f; 0 means nothing has been saved yet.
        return getSp().getFloat(DISPLAY_HEIGHT, 0);
    }

    /**
     * 屏幕宽度
     */
    public static float getScreenWidth() {
        return getSp().getFloat(DISPLAY_WIDTH, 0);
    }

    /**
     * Lazy init: the first caller stores whatever SettingProperties.getInstance() returns, and
     * every later getSp() returns that same instance.
     */
    private static SharedPreferences getSp() {
        if (sharePre == null) {
            sharePre = SettingProperties.getInstance();
        }
        return sharePre;
    }
    
    /**
     * The generic accessors use the caller's key exactly as given, with no hashing, so they only
     * reach values written under the identical raw key, for example through setSpAsBoolean.
     */
    public static boolean getSpAsBoolean(String key,
                                         boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }
    
    public static int getSpAsInt(String tag, int defaultValue) {
        return getSp().getInt(tag, defaultValue);
    }
    
    public static long getSpAsLong(String tag, long defaultValue) {
        return getSp().getLong(tag, defaultValue);
    }
    
    public static String getSpAsString(String tag, String defaultValue) {
        return getSp().getString(tag, defaultValue);
    }
    
    public static String getSubjectiveComment() {
        return getSp().getString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), null);
    }

    public static String getTempDeviceId() {
        return getSp().getString(MD5Util.md5(TEMPDVD), "");
    }

    public static String getToken() {
        return getSp().getString(MD5Util.md5(ACCESSTOKEN), "");
    }

    public static boolean getUnRead() {
        // Reads the raw "is_read" key through getSpAsBoolean; setUnRead writes the same key.
        return getSpAsBoolean("is_read", false);
    }

    public static String getUserAvatar() {
        return getSp().getString(MD5Util.md5(USER_AVATAR), "");
    }

    public static String getUserDutyId() {
        return getSp().getString(MD5Util.md5(dutyid), "");
    }

    public static String getUserIcon() {
        return getSp().getString(MD5Util.md5(USER_ICON), "");

    }

    public static String getUserId() {
        // Returns "" before setUserId runs. Every per-user key then reduces to its constant alone,
        // for example "child_name".
        return getSp().getString(MD5Util.md5(USER_ID), "");
    }

    public static String getUserInfo() {
        return getSp().getString(MD5Util.md5(user_info), "");
    }

    public static String getUserName() {
        return getSp().getString(MD5Util.md5(USER_NAME), "");
    }

    public static String getUserPwd() {
        return getSp().getString(MD5Util.md5(USER_PWD), "");
    }

    public static boolean isFromSystemSetting() {
        return getSp().getBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), false);
    }

    public static boolean isLogin() {
        // The literal "is_login" is hashed here and in setIsLogin, so both reach the same entry.
        return getSp().getBoolean(MD5Util.md5("is_login"), false);

    }

    public static boolean isPayContractRead() {
        // Defaults to true until setIsPayContractRead stores a value.
        return getSp().getBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), true);
    }

    public static boolean isReadClassFeedBack(){
        return getSp().getBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), false);
    }

    public static boolean isReadSwipeGesture() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), false);
    }

    /**
     * Uses the caller's key without hashing, so callers must pass the exact stored key.
     */
    public static void removeByKey(String key) {
        SharedPreferences sharePre = getSp();
        // Does nothing unless the cached instance is a SettingProperties, and also does nothing
        // when the key is absent.
        if (sharePre instanceof SettingProperties) {
            if (((SettingProperties) sharePre).containsKey(key)) {
                sharePre.edit().remove(key);
                sharePre.edit().apply();
            }
        }
    }
    
    /**
     * 重置判断当前用户是否开启了，上传或下载文件的账户流量使用
     */
    public static void resetUploadOrLoad() {
        //判断当前用户是否开启了，上传或下载文件的账户流量使用 default 为 true 即开启
        SettingUtil.SETTING_ALERT_LOAD = true;
        // The big-file flag is reset together with the two traffic flags, and all three return to
        // true. This touches memory only; nothing is stored.
        SettingUtil.SETTING_ALERT_UPLOAD = true;
        SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD = true;
    }

    public static void saveChildren(String childrenJson) {
        // Writes through the shared editor under the non-per-user CHILDREN key that getChildren
        // reads.
        getEditor().putString(MD5Util.md5(CHILDREN), childrenJson)
                .apply();
    }

    public static void setAppIntroVersion(int versionCode) {
        getEditor().putInt(MD5Util.md5(ARG_APPINTRO_VERSION), versionCode).apply();
    }

    public static void setAppType(String appType) {
        setSpAsString(APP_TYPE, appType);
    }
    
    public static void setAppVersion(String appVersion) {
        getSp().edit().putString("appVersion", appVersion).apply();
    }

    public static void setChildName(String childName) {
        // getUserId() is read at call time, so the value lands under whichever user is current at
        // that moment; it must match the key that getChildName builds.
        getSp().edit().putString(MD5Util.md5(CHILD_NAME + getUserId()), childName).apply();
    }
    
    public static void setChildSchoolName(String schoolName) {
        getSp().edit().putString(MD5Util.md5(CHILD_SCHOOL_NAME + getUserId()), schoolName).apply();
    }

    public static void setChildrenStudentId(String studentId) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), studentId).apply();
    }

    public static void setChildrenStudentName(String studentName) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), studentName).apply();
    }

    public static void setChildrenStudentSchoolId(String schoolId) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_SCHOOL_ID + getUserId()), schoolId).apply();
    }

    public static void setClassId(String classId) {
        getEditor().putString(MD5Util.md5(CLASS_ID), classId)
                .apply();
    }
    
    public static void setDeviceModel(String phoneModel){
        getSp().edit().putString(MD5Util.md5(DEVICE_MODEL), phoneModel).apply();
    }
    
    public static void setDisplaySetting(DisplayMetrics metrics) {
        // Each of the four values uses its own editor and apply(). scaledDensity is saved as the
        // font scale; for example, widthPixels 1080 is stored as 1080.0f.
        getSp().edit().putFloat(DISPLAY_FONT_SCALE, metrics.scaledDensity).apply();
        getSp().edit().putFloat(DISPLAY_WIDTH, metrics.widthPixels).apply();
        getSp().edit().putFloat(DISPLAY_HEIGHT, metrics.heightPixels).apply();
        getSp().edit().putFloat(DISPLAY_DENSITY, metrics.density).apply();
    }
    
    public static void setEiVIPResult(String isEIVip) {
        // Builds the same "<userId>EI_VIP" key that getEiVIPResult reads.
        getSp().edit().putString(getUserId() + EI_VIP, isEIVip).apply();
    }

    public static void setGameUrl(String gameUrl){
        getEditor().putString(MD5Util.md5(GAME_URL), gameUrl).apply();
    }
    
    public static void setHasNewVersion(boolean hasVersion) {
        getEditor().putBoolean(MD5Util.md5(HASNEW_VERSION), hasVersion)
                   .apply();
    }

    public static void setHomeWorkComment(String receipt) {
        getSp().edit().putString(RECEIVE_HOMEWORK_COMMENT + getUserId(), receipt).apply();
    }

    public static void setHomeworkCommentFirstTip(boolean isOn) {
        getSp().edit().putBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), isOn).apply();
    }

    /* 界面operateKey的邀请时间time */
    public static void setInviteTime(String operateKey) {
        // Stores the moment of the call in milliseconds under the raw operateKey; getInviteTime
        // reads it back.
        getEditor().putLong(operateKey, System.currentTimeMillis())
                   .apply();
    }

    public static void setIsChallengeVoiceOn(boolean isOn) {
        getSp().edit().putBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), isOn).apply();
    }
    
    public static void setIsFirstRedHomeWork(boolean isFirst) {
        getSp().edit().putBoolean("IS_FIRST_READ_HOME_WORK", isFirst).apply();
    }
    
    public static void setIsFromSystemSetting(boolean isFromSystemSetting) {
        getSp().edit().putBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), isFromSystemSetting).apply();
    }

    public static void setIsLogin(boolean isLogin) {
        getEditor().putBoolean(MD5Util.md5("is_login"), isLogin)
                   .apply();
    }

    public static void setIsPayContractRead(boolean isPayContractRead) {
        getSp().edit().putBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), isPayContractRead).apply();
    }
    
    public static void setIsReadChallengeIntroWindow(boolean isReadIntroWindow) {
        
        getSp().edit().putBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, isReadIntroWindow).apply();
    }
    
    public static void setIsReadChallengeVideo(boolean isReadIntroVideo) {
        
        getSp().edit().putBoolean(IS_READ_CHALLENGE_INTRO_VIDEO, isReadIntroVideo).apply();
    }

    public static void setIsReadClassFeedBack(boolean isReadClassFeedBack){
        getSp().edit().putBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), isReadClassFeedBack).apply();
    }

    public static void setIsReadSwipeGesture(boolean isReadSwipeGesture) {
        getEditor().putBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), isReadSwipeGesture).apply();
    }

    public static void setIsShowChallengeAssist(boolean isShow) {
        getSp().edit().putBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), isShow).apply();
    }

    public static void setLastLoginUserId(String userId) {
        getEditor().putString(MD5Util.md5(LAST_LOGIN_USER_ID), userId)
                .apply();
    }

    public static void setLessonSyncBookId(String bookId) {
        getSp().edit().putString(MD5Util.md5(LESSON_SYNC + getUserId()), bookId).apply();
    }
    
    public static void setLessonUnit(String lessonUnit) {
        getSp().edit().putString(getUserId() + LESSON_UNIT, lessonUnit).apply();
    }
    
    public static void setOpenApiUrl(String url) {
        getSp().edit().putString(MD5Util.md5(USER_OPEN_API_URL), url).apply();
    }
    
    public static void setOperateStudentId(String operateStudentId) {
        getEditor().putString(MD5Util.md5(OPERATE_STUDENT_ID), operateStudentId)
                   .apply();
    }

    public static void setPackageName(String packageName) {
        getSp().edit().putString("packageName", packageName).apply();
    }
    
    public static void setPhoneVerifyCode(String verifyCode) {
        getSp().edit().putString(MD5Util.md5(PHONE_VERIFY_CODE), verifyCode).apply();
    }
    
    public static void setSchoolId(String schoolId) {
        getSp().edit().putString("SCHOOL_ID", schoolId).apply();
    }
    
    public static void setSpAsBoolean(String tag, boolean value) {
        // Unlike getEditor(), each generic setter takes a fresh editor and applies it at once.
        SharedPreferences.Editor edit = getSp().edit();
        edit.putBoolean(tag, value);
        edit.apply();
    }
    
    public static void setSpAsInt(String tag, int value) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt(tag, value);
        edit.apply();
    }
    
    public static void setSpAsLong(String tag, long value) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putLong(tag, value);
        edit.apply();
    }
    
    public static void setSpAsString(String tag, String value) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(tag, value);
        edit.apply();
    }
    
    public static void setSubjectiveComment(String subjectiveComment) {
        getSp().edit().putString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), subjectiveComment).apply();
    }
    
    public static void setTempDeviceId(String tempDeviceId) {
        getEditor().putString(MD5Util.md5(TEMPDVD), tempDeviceId).apply();
    }
    
    public static void setToken(String token) {
        getEditor().putString(MD5Util.md5(ACCESSTOKEN), token)
                   .apply();
    }

    public static void setUnRead(boolean unRead) {
        // Writes the raw "is_read" key that getUnRead reads.
        setSpAsBoolean("is_read", unRead);
    }

    public static void setUserDutyId(String dutyId) {
        getEditor().putString(MD5Util.md5(dutyid), dutyId)
                   .apply();
    }

    public static void setUserIcon(String userIcon) {
        getEditor().putString(MD5Util.md5(USER_ICON), userIcon)
                .apply();

    }

    public static void setUserId(String userId) {
        // Changing the stored id moves every per-user key built afterwards. Values saved under the
        // previous id stay stored but can only be reached again once that id is set back.
        getEditor().putString(MD5Util.md5(USER_ID), userId)
                   .apply();
    }

    public static void setUserInfo(String userInfoJson) {
        getEditor().putString(MD5Util.md5(user_info), userInfoJson).apply();
    }

    public static void setUserName(String userName) {
        getEditor().putString(MD5Util.md5(USER_NAME), userName)
                .apply();
    }

    public static void setUserPwd(String userPwd) {
        getEditor().putString(MD5Util.md5(USER_PWD), userPwd)
                .apply();
    }

}
