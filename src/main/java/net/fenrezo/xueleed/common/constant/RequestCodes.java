/*
 * Declares int constants, one per name, with no behavior, and none of the code here reads them.
 * Every value is distinct, which keeps a switch over several of them free of duplicate case
 * labels, a compile error in Java. Values run from 1 through 0x49 with two gaps, and the
 * declaration order is not the numeric order.
 */
package net.fenrezo.xueleed.common.constant;

public class RequestCodes {
    /**
     * LOGIN, OPEN_MAIN and OPEN_LOGIN take 1, 2 and 3 but are declared in the order 1, 3, 2, so
     * check values rather than positions when looking for a clash.
     */
    public static final int LOGIN = 1;
    public static final int OPEN_LOGIN = 3;
    public static final int OPEN_MAIN = 2;
    public static final int OPEN_FORGOT_PASSWORD = 4;
    public static final int OPEN_NAVIGATION = 5;
    public static final int OPEN_NOTIFICATION_BOX = 6;
    public static final int OPEN_SEND_TYPE_SELECTION = 7;
    public static final int OPEN_FORGOT_MOBILE = 8;
    public static final int OPEN_MYCLASS = 9;
    /**
     * From here the values are written in hex but continue the same sequence, so 0xA follows 9
     * directly.
     */
    public static final int OPEN_EDIT_MATERIAL = 0xA;
    public static final int OPEN_MYMATERIAL = 0xB;
    public static final int OPEN_SELECT_COURSE = 0xC;
    public static final int OPEN_SELECT_MATERIAL = 0xD;
    public static final int OPEN_ADD_CLASS = 0xE;
    public static final int OPEN_YUNPAN = 0xF;
    public static final int OPEN_CLASSANDOTHER = 0x10;
    public static final int OPEN_DIALOG_FORDELETE = 0x11;
    public static final int OPEN_IMAGE_SELECT = 0x12;
    public static final int OPEN_IMAGE_PREVIEW = 0x13;
    public static final int OPEN_TAKE_PHOTO = 0x14;
    public static final int OPEN_SELECT_CLASSES = 0x15;
    public static final int OPEN_SELECT_AUDIO = 0x16;
    public static final int OPEN_RECORD_AUDIO = 0x17;
    public static final int OPEN_VIDEO_SELECT = 0x18;
    public static final int OPEN_VIDEO_PREVIEW = 0x19;
    public static final int OPEN_UPLOAD = 0x1A;
    public static final int OPEN_NEW_YUN = 0x1B;
    public static final int OPEN_DELETE_YUN = 0x1C;
    public static final int OPEN_QUICKCHECK = 0x1D;
    public static final int OPEN_HOMEWORKDETAIL = 0x1E;
    public static final int OPEN_COURSE_AND_CLASS = 0x1F;
    public static final int OPEN_QUICKALLCHECK = 0x20;
    public static final int OPEN_ANSWER = 0x21;
    public static final int OPEN_FILETYPE = 0x22;
    public static final int OPEN_SUBMIT_HOMEWORK = 0x23;
    public static final int OPEN_MOBILEAPPMAGIC = 0x24;
    public static final int OPEN_RECORD_VIDEO = 0x25;
    public static final int OPEN_SUBMIT_HOMEWORK_QUESTION = 0x26;
    public static final int CHIRDREN = 0x27;
    public static final int OPEN_INFORMATIONMANAGER = 0x28;
    public static final int OPEN_DIALOG_FOR_DOWNLOAD = 0x29;
    public static final int SUBJECTFORCLASSID = 0x2A;
    public static final int OPEN_BINDEMAIL = 0x2B;
    public static final int OPEN_BINDMOBILE = 0x2C;
    public static final int OPEN_UPDATE = 0x2D;
    public static final int OPEN_SEX = 0x2E;
    public static final int OPEN_CLEAR = 0x2F;
    public static final int OPEN_UPDATE_KD = 0x30;
    public static final int OPEN_SHARE = 0x31;
    public static final int OPEN_IM = 0x32;
    public static final int OPEN_ASK_SUBMIT = 0x33;
    public static final int OPEN_RECORD_AUDIO_FOR_DT = 0x34;
    /**
     * Numbering jumps from 0x34 to 0x37 here; 0x35 and 0x36 are not taken by any constant in this
     * class.
     */
    public static final int OPEN_TASK_POINT_LIST = 0x37;
    public static final int OPEN_INVITE = 0x38;
    public static final int OPEN_INVITE_USER = 0x39;
    public static final int OPEN_FAMILYTIES = 0x3A;
    public static final int OPEN_CANCEL_INVITE = 0x3B;
    public static final int RELIEVE_RELATION = 0x3C;
    public static final int OPEN_QUITE_FAMILY = 0x3D;
    /**
     * CROP_RESULT_CODE shares the same numbering space as the others, so it must also stay
     * distinct from them.
     */
    public static final int CROP_RESULT_CODE = 0x3E;
    public static final int OPEN_INIT = 0x3F;

    public static final int OPEN_SELECT_CLASS = 0x40;
    public static final int OPEN_GROUPS = 0x41;
    public static final int OPEN_HOME_WORK = 0x42;
    public static final int OPEN_LESSON_SYNC = 0x43;
    public static final int OPEN_LESSON_SYNC_LESSON = 0x44;

    public static final int OPEN_STUDENT_HOMEWORK = 0x45;
    public static final int OPEN_SELECT_RESOURCE = 0x46;

    public static final int OPEN_CREATE_HOMEWORK_QUESTION = 0x47;

    /**
     * This is declared before 0x48 below, so the last line is not the highest value; the next free
     * value above the whole block is 0x4A.
     */
    public static final int OPEN_MAGIC_QUESTION = 0x49;

    public static final int REQUEST_CODE_SYNC_CLASS_GAME = 0x48;
}
