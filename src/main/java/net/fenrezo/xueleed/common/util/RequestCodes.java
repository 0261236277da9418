/*
 * Holds int constants named for the screen or action each belongs to. Values run from 1 to 52 and
 * from 55 to 73, with no value repeated. If passed to startActivityForResult, every value fits
 * within the lower 16 bits that method accepts.
 */
package net.fenrezo.xueleed.common.util;

public class RequestCodes {
    /**
     * LOGIN takes 1 and the OPEN_ series continues from 2. A new constant needs a value not
     * already used here; otherwise code comparing against the two constants could not tell them
     * apart.
     */
    public static final int LOGIN = 1;

    public static final int OPEN_MAIN = 2;
    public static final int OPEN_LOGIN = 3;
    public static final int OPEN_FORGOT_PASSWORD = 4;
    public static final int OPEN_NAVIGATION = 5;
    public static final int OPEN_NOTIFICATION_BOX = 6;
    public static final int OPEN_SEND_TYPE_SELECTION = 7;
    public static final int OPEN_FORGOT_MOBILE = 8;
    public static final int OPEN_MYCLASS = 9;
    public static final int OPEN_EDIT_MATERIAL = 10;
    public static final int OPEN_MYMATERIAL = 11;
    public static final int OPEN_SELECT_COURSE = 12;
    public static final int OPEN_SELECT_MATERIAL = 13;
    public static final int OPEN_ADD_CLASS = 14;
    public static final int OPEN_YUNPAN = 15;
    public static final int OPEN_CLASSANDOTHER = 16;
    public static final int OPEN_DIALOG_FORDELETE = 17;
    public static final int OPEN_IMAGE_SELECT = 18;
    public static final int OPEN_IMAGE_PREVIEW = 19;
    public static final int OPEN_TAKE_PHOTO = 20;
    public static final int OPEN_SELECT_CLASSES = 21;
    public static final int OPEN_SELECT_AUDIO = 22;
    public static final int OPEN_RECORD_AUDIO = 23;
    public static final int OPEN_VIDEO_SELECT = 24;
    public static final int OPEN_VIDEO_PREVIEW = 25;
    public static final int OPEN_UPLOAD = 26;
    public static final int OPEN_NEW_YUN = 27;
    public static final int OPEN_DELETE_YUN = 28;
    public static final int OPEN_QUICKCHECK = 29;
    public static final int OPEN_HOMEWORKDETAIL = 30;
    public static final int OPEN_COURSE_AND_CLASS = 31;
    public static final int OPEN_QUICKALLCHECK = 32;
    public static final int OPEN_ANSWER = 33;
    public static final int OPEN_FILETYPE = 34;
    public static final int OPEN_SUBMIT_HOMEWORK = 35;
    public static final int OPEN_MOBILEAPPMAGIC = 36;
    public static final int OPEN_RECORD_VIDEO = 37;
    public static final int OPEN_SUBMIT_HOMEWORK_QUESTION = 38;
    /**
     * Lacks the OPEN_ prefix but is numbered in the same sequence as its neighbours.
     */
    public static final int CHIRDREN = 39;
    public static final int OPEN_INFORMATIONMANAGER = 40;
    public static final int OPEN_DIALOG_FOR_DOWNLOAD = 41;
    public static final int SUBJECTFORCLASSID = 42;
    public static final int OPEN_BINDEMAIL = 43;  //绑定邮箱
    public static final int OPEN_BINDMOBILE = 44;  //绑定手机
    public static final int OPEN_UPDATE = 45; //修改
    public static final int OPEN_SEX = 46;  //性别
    public static final int OPEN_CLEAR = 47;  //清除
    public static final int OPEN_UPDATE_KD = 48;  //更新

    public static final int OPEN_SHARE = 49; //分享

    public static final int OPEN_IM = 50; //收到消息

    public static final int OPEN_ASK_SUBMIT = 51; //在线答疑提交页面

    public static final int OPEN_RECORD_AUDIO_FOR_DT = 52;

    /**
     * The values jump from 52 to 55 here, leaving 53 and 54 free for a new constant.
     */
    public static final int OPEN_TASK_POINT_LIST = 55;

    public static final int OPEN_INVITE = 56; //邀请好友
    /**
     * Shares its comment with OPEN_INVITE but has its own value, 57, so the two stay
     * distinguishable.
     */
    public static final int OPEN_INVITE_USER = 57; //邀请好友
    public static final int OPEN_FAMILYTIES = 58; //家庭关系
    public static final int OPEN_CANCEL_INVITE = 59;
    public static final int RELIEVE_RELATION = 60; //解除关联

    public static final int OPEN_QUITE_FAMILY = 61; //退出家庭关系

    public static final int CROP_RESULT_CODE = 62;  //裁剪图片

    public static final int OPEN_INIT = 63; //初始化密码

    public static final int OPEN_SELECT_CLASS = 64; //选择班级

    public static final int OPEN_GROUPS = 65; //班群聊

    public static final int OPEN_HOME_WORK = 66;

    public static final int OPEN_LESSON_SYNC = 67; //课程同步课堂

    /**
     * Carries the same comment as OPEN_LESSON_SYNC but a separate value, 68.
     */
    public static final int OPEN_LESSON_SYNC_LESSON = 68; //课程同步课堂

    public static final int OPEN_STUDENT_HOMEWORK = 69; //学生作业

    public static final int OPEN_SELECT_RESOURCE = 70; //选择资源

    public static final int OPEN_CREATE_HOMEWORK_QUESTION = 71; //作业题目选择

    /**
     * Breaks the OPEN_ prefix but continues the count at 72. The next value after the last
     * constant is 74.
     */
    public static final int REQUEST_CODE_SYNC_CLASS_GAME = 72; //课堂互动

    public static final int OPEN_MAGIC_QUESTION = 73; //快速测试
}
