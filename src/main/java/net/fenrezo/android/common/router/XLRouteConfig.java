/*
 * Central table of router paths and their codes. Module prefixes end in a slash, so prefix plus
 * page name forms a path such as main/splashPage. The tab constants build query-string routes onto
 * the main index page. getPath turns a string type code, as carried by notifications, into one of
 * these paths. It picks by the current login role for homework detail and returns an empty string
 * for codes it does not know.
 */
package net.fenrezo.android.common.router;

import net.fenrezo.android.common.login.LoginManager;

public class XLRouteConfig {
    /* Module */
    public static final String MODULE_PARENT = "parent/";
    /**
     * Every prefix keeps its trailing slash because routes are built by plain concatenation;
     * without it main plus splashPage would give mainsplashPage.
     */
    public static final String MODULE_MAIN = "main/";
    public static final String MODULE_CIRCLE = "circle/";
    public static final String MODULE_FAMILY = "family/";
    public static final String MODULE_USER = "user/";
    public static final String MODULE_HOMEWORK = "homeWork/";
    public static final String MODULE_SPACE = "space/";
    public static final String MODULE_IM = "im/";
    public static final String MODULE_HAND_WRITE = "handWrite/";
    public static final String MODULE_ENGLISH = "english/";
    public static final String MODULE_LEARN_RECORD = "learnRecord/";
    public static final String MODULE_CHALLENGE = "challenge/";
    public static final String MODULE_GROW_UP = "growUp/";

    /* activity path */
    public static final String ROUTE_FAMILY_INVITE = MODULE_FAMILY + "invite";
    /**
     * Resolves to family/ties.
     */
    public static final String ROUTE_FAMILY_TIES = MODULE_FAMILY + "ties";
    /**
     * Resolves to main/splashPage; handleMainRoute in XLBaseRouteDeliverActivity starts it when
     * the main page is not running.
     */
    public static final String ROUTE_MAIN_SPLASH_PAGE = MODULE_MAIN + "splashPage";
    public static final String ROUTE_MAIN_LOGIN_PAGE = MODULE_MAIN + "loginPage";
    /**
     * main/indexPage is also looked up through the route manager to test whether the main page
     * activity is alive.
     */
    public static final String ROUTE_MAIN_INDEX_PAGE = MODULE_MAIN + "indexPage";
    public static final String ROUTE_MAIN_USER_INIT_SUBJECT = MODULE_MAIN + "userInitSubject";
    public static final String ROUTE_ACHIEVE_LIST = MODULE_USER + "achieveList";
    /**
     * The segment keeps its capital H, giving homeWork/HomeWorkCommit.
     */
    public static final String ROUTE_HOMEWORK_COMMIT = MODULE_HOMEWORK + "HomeWorkCommit";
    public static final String ROUTE_STUDENT_HOMEWORK_DETAIL = MODULE_HOMEWORK + "studentHomeWorkDetail";
    public static final String ROUTE_TEACHER_HOMEWORK_DETAIL = MODULE_HOMEWORK + "teacherHomeWorkDetail";
    public static final String ROUTE_STUDENT_CORRECTED_DETAIL = MODULE_HOMEWORK + "studentAnswerDetailActivity";
    public static final String ROUTE_MAIN_DELIVER_PAGE = MODULE_MAIN + "deliverPage";
    public static final String ROUTE_TEACHER_PUBLISH_HOMEWORK = MODULE_HOMEWORK + "teacherHomeWorkPublish";
    public static final String ROUTE_TEACHER_ASSIGN_HOMEWORK = MODULE_HOMEWORK + "assignHomeworkActivity";
    public static final String ROUTE_TEACHER_HOMEWORK_UNIT = MODULE_HOMEWORK + "teacherUnitSelect";
    /**
     * Resolves to user/openRedMoney, reached from the code TYPE_OPEN_RED_MONEY in getPath.
     */
    public static final String ROUTE_MONEY_OPEN_RED = MODULE_USER + "openRedMoney";
    public static final String ROUTE_STUDENT_DO_HOMEWORK = MODULE_HOMEWORK + "doHomeWorkStudentActivity";
    public static final String ROUTE_SPACE_USER_DETAIL = MODULE_SPACE + "userDetail";
    public static final String ROUTE_SPACE_MANAGE_MAIN = MODULE_SPACE + "manageMain";
    public static final String ROUTE_CIRCLE_DETAIL = MODULE_CIRCLE + "circleDetail";
    public static final String ROUTE_ACTIVITY_CHECK = MODULE_CIRCLE + "activityCheck";
    public static final String ROUTE_ACTIVITY_DETAIL = MODULE_CIRCLE + "activityDetail";
    public static final String ROUTE_SPACE_JOIN_CLASS = MODULE_SPACE + "joinClass";
    public static final String ROUTE_MAIN_PARENT_INVITE_PARENT = MODULE_MAIN + "parentInviteParent";
    public static final String ROUTE_USER_INIT_CLASS = MODULE_USER + "userInitClass";
    /**
     * Built on the homework prefix, giving homeWork/englishEvaluation.
     */
    public static final String ROUTE_ENGLISH_EVALUATION = MODULE_HOMEWORK + "englishEvaluation";
    public static final String ROUTE_SELECT_CONTACT_USER = MODULE_IM + "selectContactUser";
    public static final String ROUTE_MSG_CONTACT = MODULE_IM + "contactList";
    public static final String ROUTE_MSG_SEND_NOTIFY = MODULE_IM + "sendNotify";
    /**
     * Module and page names coincide, giving handWrite/handWrite.
     */
    public static final String ROUTE_HAND_WRITE = MODULE_HAND_WRITE + "handWrite";
    public static final String ROUTE_LEARN_RECORD_SMART_QUESTION = MODULE_LEARN_RECORD + "smartQuestion";
    public static final String ROUTE_LEARN_RECORD_COACH_SMART_QUESTION = MODULE_LEARN_RECORD + "coachSmartQuestion";
    public static final String ROUTE_HOME_WORK_SYNC_WEB = MODULE_HOMEWORK + "syncWeb";
    public static final String ROUTE_ENGLISH_SPEAK = MODULE_ENGLISH + "speak";
    public static final String ROUTE_CIRCLE_SHARE_HOMEWORK = MODULE_CIRCLE + "shareHomework";
    public static final String ROUTE_SPACE_SHARE_ENGLISH = MODULE_SPACE + "shareEnglish";

    public static final String ROUTE_SPACE_SHARE_IMAGE = MODULE_SPACE + "shareImage";
    public static final String ROUTE_LEARN_RECORD_COACH_RESULT = MODULE_LEARN_RECORD + "coachResult";
    /**
     * Resolves to user/myWallet, opened when the red envelope snackbar is tapped.
     */
    public static final String ROUTE_MONEY_MY_WALLET = MODULE_USER + "myWallet";
    public static final String ROUTE_LEARN_RECORD_CHILD_INFO = MODULE_LEARN_RECORD + "childInfo";
    public static final String ROUTE_MAIN_BLACK_BOARD_PHOTO = MODULE_MAIN + "blackBoardPhoto";
    public static final String ROUTE_MAIN_HAND_WRITE_PLAN = MODULE_MAIN + "handWritePlan";
    /**
     * Resolves to parent/weekly; none of the parent-module paths is reached by any code in
     * getPath.
     */
    public static final String ROUTE_PARENT_WEEKLY = MODULE_PARENT + "weekly";
    public static final String ROUTE_PARENT_VIP_CENTER = MODULE_PARENT + "vipCenter";
    public static final String ROUTE_PARENT_CHALLENGE_RESULT = MODULE_PARENT + "challengeResult";
    public static final String ROUTE_CHALLENGE_STUDENT_RANK = MODULE_CHALLENGE + "studentRank";
    public static final String ROUTE_CHALLENGE_TEACHER_RANK = MODULE_CHALLENGE + "teacherRank";
    public static final String ROUTE_IM_MESSAGE = MODULE_IM + "messageMain";
    public static final String ROUTE_HOMEWORK_EXAM_REVIEW = MODULE_HOMEWORK + "examReview";
    public static final String ROUTE_PARENT_MAGIC_RESULT = MODULE_PARENT + "magicResult";

    /**
     * The grow-up paths follow the same prefix scheme, e.g. growUp/dynamicPublish, with
     * healthRecord as the page name of the health constant.
     */
    public static final String ROUTE_GROW_UP_DYNAMIC_PUBLISH = MODULE_GROW_UP + "dynamicPublish";
    public static final String ROUTE_GROW_UP_HEALTH_PUBLISH = MODULE_GROW_UP + "healthRecord";
    public static final String ROUTE_SPACE_PUBLISH_DYNAMIC = MODULE_SPACE + "publishCircle";

    /**
     * Values for the tab query parameter, appended to ROUTE_MAIN_PAGE_TAB.
     */
    public static final String MAIN_PAGE_PARAM_TEACH = "teach";
    public static final String MAIN_PAGE_PARAM_MY_SPACE_NEW_POST = "mySpaceNewPost";
    public static final String MAIN_PAGE_PARAM_MY_INFO = "myInfo";
    public static final String MAIN_PAGE_PARAM_HOMEWORK = "homework";
    public static final String MAIN_PAGE_PARAM_POINT_CENTER = "pointCenter";
    public static final String MAIN_PAGE_PARAM_LEARN_EVALUATE = "learnEvaluate";

    public static final String PARAM_TAB = "tab";
    /**
     * Ends with tab= and an empty value, so it is only a prefix: main/indexPage?tab= plus one of
     * the values above.
     */
    public static final String ROUTE_MAIN_PAGE_TAB = ROUTE_MAIN_INDEX_PAGE + "?" + PARAM_TAB + "=";
    /**
     * Full route main/indexPage?tab=mySpaceNewPost.
     */
    public static final String ROUTE_JUMP_MY_SPACE_NEW_POST = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_SPACE_NEW_POST;
    public static final String ROUTE_JUMP_MY_INFO = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_INFO;

    /* Url schema */
    public static final String SCHEMA = "xueleapp";

    /* Activity type */
    public static final String TYPE_LOGIN = "12";
    /**
     * Type codes are strings matched in getPath's switch, so "1011" and "101" are separate codes.
     */
    public static final String TYPE_MAIN = "10";
    public static final String TYPE_SPLASH = "11";
    public static final String TYPE_CIRCLE_DETAIL = "202";
    public static final String TYPE_HOMEWORK_DETAIL = "101";
    public static final String TYPE_HOMEWORK_CORRECT = "119";
    public static final String TYPE_HOMEWORK_COMMIT = "120";
    public static final String TYPE_HOMEWORK_CORRECTED = "1011";
    public static final String TYPE_HOMEWORK_DO_HOMEWORK = "1201";
    public static final String TYPE_FAMILY_INVITE = "301";
    public static final String TYPE_INVITE_PARENT = "302";
    public static final String TYPE_SPACE_MAIN = "252";
    public static final String TYPE_CUSER_INVITE = "251";
    public static final String TYPE_USER_INIT_SUBJECT = "505";
    public static final String TYPE_ACHIEVE_LIST = "400";
    public static final String TYPE_ACTIVITY_CHECK = "402";
    public static final String TYPE_ACTIVITY_DETAIL = "403";
    public static final String TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT = "405";
    public static final String TYPE_SPACE_MANAGE = "253";
    /**
     * Unlike the others it is not numeric. RedEnvelopeUtils passes it to getPath to reach the
     * open-envelope page.
     */
    public static final String TYPE_OPEN_RED_MONEY = "xl_3301";


    /**
     * A null notifyType throws NullPointerException, since a switch on a String calls hashCode on
     * it. A code not listed falls through every case and leaves the empty path.
     */
    public static String getPath(String notifyType) {
        // Default result for any unlisted code.
        String path = "";
        // String cases are matched with equals after a hash match, so a code must match exactly,
        // with no trimming or case folding.
        switch (notifyType) {
            case TYPE_LOGIN:
                path = ROUTE_MAIN_LOGIN_PAGE;
                break;
            case TYPE_MAIN:
                path = ROUTE_MAIN_INDEX_PAGE;
                break;
            // 11 gives main/splashPage.
            case TYPE_SPLASH:
                path = ROUTE_MAIN_SPLASH_PAGE;
                break;
            case TYPE_CIRCLE_DETAIL:
                path = ROUTE_CIRCLE_DETAIL;
                break;
            case TYPE_HOMEWORK_DETAIL:
                // Chosen on each call from the current login: a teacher gets
                // homeWork/teacherHomeWorkDetail and anyone else homeWork/studentHomeWorkDetail.
                // The same code 101 can therefore resolve differently before and after a role
                // change.
                path = LoginManager.getInstance().isTeacher() ? ROUTE_TEACHER_HOMEWORK_DETAIL : ROUTE_STUDENT_HOMEWORK_DETAIL;
                break;
            // Grouped cases: both 119 and 120 give homeWork/HomeWorkCommit.
            case TYPE_HOMEWORK_CORRECT:
            case TYPE_HOMEWORK_COMMIT:
                path = ROUTE_HOMEWORK_COMMIT;
                break;
            case TYPE_HOMEWORK_DO_HOMEWORK:
                path = ROUTE_STUDENT_DO_HOMEWORK;
                break;
            // 1011 gives homeWork/studentAnswerDetailActivity.
            case TYPE_HOMEWORK_CORRECTED:
                path = ROUTE_STUDENT_CORRECTED_DETAIL;
                break;
            // 301 and 251 both resolve to family/invite.
            case TYPE_FAMILY_INVITE:
            case TYPE_CUSER_INVITE:
                path = ROUTE_FAMILY_INVITE;
                break;
            case TYPE_INVITE_PARENT:
                path = ROUTE_MAIN_PARENT_INVITE_PARENT;
                break;
            // 252 resolves to space/userDetail.
            case TYPE_SPACE_MAIN:
                path = ROUTE_SPACE_USER_DETAIL;
                break;
            case TYPE_SPACE_MANAGE:
                path = ROUTE_SPACE_MANAGE_MAIN;
                break;
            case TYPE_USER_INIT_SUBJECT:
                path = ROUTE_MAIN_USER_INIT_SUBJECT;
                break;
            case TYPE_ACHIEVE_LIST:
                path = ROUTE_ACHIEVE_LIST;
                break;
            case TYPE_ACTIVITY_CHECK:
                path = ROUTE_ACTIVITY_CHECK;
                break;
            case TYPE_ACTIVITY_DETAIL:
                path = ROUTE_ACTIVITY_DETAIL;
                break;
            // 405 resolves to space/joinClass.
            case TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT:
                path = ROUTE_SPACE_JOIN_CLASS;
                break;
            // xl_3301 resolves to user/openRedMoney.
            case TYPE_OPEN_RED_MONEY:
                path = ROUTE_MONEY_OPEN_RED;
                break;
        }
        // Most route constants have no type code here and are reached only by their path.
        return path;
    }
}
