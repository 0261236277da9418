/*
 * Request model for answer correction: one question's id, its type code and the user's answers,
 * each paired with its answer id.
 */
package net.fenrezo.android.common.business.checkAnswer;

import java.util.List;

public class CorrectingQuestionModel {
    /***
     * questionId	题目id
     * questionType	1.选择题,2.填空题,3.阅读理解,4.完形填空,5.问答,6.口语(仅做纠错,不提交)
     * answerId	答案id
     * userAnswer	用户答案
     * */


    public String questionId;
    public int questionType;
    public List<UserAnswerModel> userAnswers;

    public static class UserAnswerModel {
        public String answerId;
        public String userAnswer;
    }

}
