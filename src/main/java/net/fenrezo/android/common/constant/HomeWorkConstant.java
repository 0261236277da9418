/*
 * Gathers homework, exam, question and score constants as plain ints and strings, and turns
 * numeric question-type codes into Chinese display labels. Nothing here holds state. The only
 * method is a pure lookup that accepts any int.
 */
package net.fenrezo.android.common.constant;

public class HomeWorkConstant {

    public static final String BANK_TYPE_XL = "1";   //云提分

    //region 作业推送常量
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_ELSE = 2;
    public static final int SUGGEST_RESOURCE_SIZE = 9;
    public static final int EXAM_IN = 1;
    public static final int EXAM_HAS_START = 2;
    public static final int EXAM_BEFORE = 3;
    public static final int EXAM_FINISH_WITHOUT_ANSWER = 4;
    public static final int EXAM_FINISH_WITH_ANSWER = 5;
    public static final int EXAM_NOT_JOIN = 6;

    public static final String CHALLENGE_QUESTION_STATUS_COMPLETE = "1";

    public static final String QUESTION_TYPE_SUB = "1";
    public static final String QUESTION_TYPE_OBJ = "2";
    public static final String SERVER_INPUT_TAG = "[Space]";   //空格
    public static final String SERVER_INPUT_G_TAG = "[SpaceG]"; //大空格
    /**
     * These codes share values with the grade codes below: "1" equals HOME_WORK_SCORE_TYPE_A and
     * "8" equals HOME_WORK_SCORE_TYPE_H, so a code alone does not tell which group it belongs to.
     */
    public static final String HOME_WORK_SCORE_TYPE_CORRECT = "1";   //正确
    public static final String HOME_WORK_SCORE_TYPE_WRONG = "0";   //错误
    public static final String HOME_WORK_SCORE_TYPE_NOT_DO = "8";   //未做
    public static final String HOME_WORK_SCORE_TYPE_A = "1";
    public static final String HOME_WORK_SCORE_TYPE_B = "2";
    public static final String HOME_WORK_SCORE_TYPE_C = "3";
    public static final String HOME_WORK_SCORE_TYPE_D = "4";
    public static final String HOME_WORK_SCORE_TYPE_E = "5";
    public static final String HOME_WORK_SCORE_TYPE_F = "6";
    public static final String HOME_WORK_SCORE_TYPE_G = "7";
    public static final String HOME_WORK_SCORE_TYPE_H = "8";
    /**
     * The same string "0" as HOME_WORK_SCORE_TYPE_WRONG above.
     */
    public static final String HOME_WORK_SCORE_TYPE_NOT_CHECK= "0";   //未判
    /**
     * Display letters, then Chinese labels for wrong, right, not done and not marked.
     */
    public static final String SCORE_A = "A";
    public static final String SCORE_B = "B";
    public static final String SCORE_C = "C";
    public static final String SCORE_D = "D";
    public static final String SCORE_WRONG = "错误";
    public static final String SCORE_RIGHT = "正确";
    public static final String SCORE_UN_DO = "未做";
    public static final String SCORE_UN_CORRECT = "未改";
    //endregion

    public static final boolean IS_OPEN_LATEX=false;

    /**
     * Looks up the label through a switch over non-contiguous codes (2 to 6, 11 and 12). Any other
     * value, such as 1 or 7, matches no case and returns the initial empty string. For example, 11
     * gives the single-choice label and 12 the multiple-choice one.
     */
    public static String getCreateQuestionType(int type) {
        String typeStr = "";
        switch (type) {
            case 5:
                // The cases map 5 to English, 11 to single choice, 2 to true/false, 12 to multiple
                // choice, 3 to fill-in-the-blank, 4 to subjective, and 6 to flipped-classroom
                // discussion.
                typeStr = "英语题";
                break;
            case 11:
                typeStr = "单选题";
                break;
            case 2:
                typeStr = "判断题";
                break;
            case 12:
                typeStr = "多选题";
                break;
            case 3:
                typeStr = "填空题";
                break;
            case 4:
                typeStr = "主观题";
                break;
            case 6:
                typeStr = "翻转课堂讨论题";
                break;
        }
        return typeStr;
    }

    /**
     * 作业中心状态：
     * 0已过期
     * 1未完成
     * 2已完成
     * 3未开始
     **/
    public static final int STATUS_COACH_OVERDUE = 0;
    public static final int STATUS_COACH_UNFINISH = 1;
    public static final int STATUS_COACH_FINISH = 2;
    public static final int STATUS_COACH_UN_START = 3;

    /**
     * 答题情况：
     * 0未做
     * 1已做
     **/
    public static final int STATE_UNFINISHED = 0;
    public static final int STATE_FINISHED = 1;

    /**
     * 到期情况：
     * 1已到期
     * 0未到期
     **/
    public static final int STATE_OUT_DATE = 1;

    /**
     * 全部作业列表筛选
     **/
    public static final String ACTION_OPEN_EDIT_COMMENT_DIALOG = "ACTION_OPEN_EDIT_COMMENT_DIALOG";
    public static final String ACTION_ALERT_UNSUBMIT_STUDENT = "ACTION_ALERT_UNSUBMIT_STUDENT";

    //作业筛选类目
    public static final String CACHE_KEY_CLASS = "CACHE_KEY_CLASS";  //切换班级
    public static final String CACHE_KEY_SUBJECT = "CACHE_KEY_SUBJECT";  //切换科目
    public static final String CACHE_KEY_WORK_TYPE = "CACHE_KEY_WORK_TYPE";  //切换作业类型

    //permission tip type
    public static final int SUBMIT_WORK_IN_DATA = 1;
    public static final int SUBMIT_WORK_OUT_DATA = 2;

    //region 悟道作业类型常量
    public static final int HOME_WORK_TYPE_PREP = 1;              //备课
    public static final int HOME_WORK_TYPE_SYNC = 2;              //同步
    public static final int HOME_WORK_TYPE_SYNC_CLASS = 3;        //同步班课
    public static final int HOME_WORK_TYPE_GAME = 3;              //游戏
    public static final int HOME_WORK_TYPE_SPEAK = 4;             //口语
    public static final int HOME_WORK_TYPE_LISTEN = 5;            //听力
    public static final int HOME_WORK_TYPE_EXTRA_LESSON = 6;    //课外活动
    public static final int HOME_WORK_TYPE_REVERT_LESSON = 7;    //翻转课堂
    public static final int HOME_WORK_TYPE_IN_LESSON = 8;       //翻转课堂-课中活动
    public static final int HOME_WORK_TYPE_FAMIlY = 9;
    public static final int HOME_WORK_TYPE_COACH = 10;
    //endregion

    //region 考试类型
    public static final int EXAM_TYPE_WEEK = 1;         //周考
    public static final int EXAM_TYPE_UNIT = 2;         //单元考
    public static final int EXAM_TYPE_MONTH = 3;        //月考
    public static final int EXAM_TYPE_MID_TERM = 4;     //期中考试
    public static final int EXAM_TYPE_FINAL_TERM = 5;   //期末考试
    public static final int EXAM_TYPE_MOCK = 6;         //模考
    //endregion
}
