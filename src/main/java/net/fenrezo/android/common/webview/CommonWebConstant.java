/*
 * Shared keys and integer codes that the web view's script bridge puts into route parameters:
 * extra names, notification recipient kinds, upload kinds, contact-list kinds and main-tab
 * indexes.
 */
package net.fenrezo.android.common.webview;

public class CommonWebConstant {
    public static final String CONTACT_TYPE = "CONTACT_TYPE";
    public static final String PARAM_SPACE_USER_ID = "PARAM_SPACE_USER_ID";
    public static final String PARAM_UPLOAD_TYPE = "PARAM_UPLOAD_TYPE";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Recipient kinds, sent as decimal strings under PARAM_TYPE to the notify route. Of these, the
     * bridge sends 1, 4 and 5.
     */
    public static final int TYPE_STUDENT = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_STUDENT_PARENT = 3;
    public static final int TYPE_COLLEAGUE = 4;
    public static final int TYPE_SCHOOL = 5;
    public static final int BLACKBOARD_PHOTO = 1;
    public static final int SOURCE_MATERIAL = 2;
    public static final int TYPE_CONTACT_LIST = 322;
    public static final int TYPE_CONTACT_CHAT_GROUP = 325;
    public static final int TYPE_TARGET_NONE = 0;
    public static final int MAIN_TAB_WORK_INDEX = 0;
    public static final int MAIN_TAB_MAGIC_WORK = 2;
    public static final int MAIN_TAB_CIRCLE = 3;
    public static final int MAIN_TAB_MSG = 4;
}
