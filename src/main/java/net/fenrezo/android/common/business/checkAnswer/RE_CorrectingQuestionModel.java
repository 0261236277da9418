/*
 * Correction response extending RE_Result, holding one detail per question with a result code, a
 * message, lists of wrong and right answer ids, and wrong codes.
 */
package net.fenrezo.android.common.business.checkAnswer;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CorrectingQuestionModel extends RE_Result {

    public List<CorrectingResultDetail> correctingQuestions;

    public static final int RESULT_CORRECT = 0;

    public static class CorrectingResultDetail {
        public String questionId;
        public int resultCode;
        public String resultMessage;
        public List<String> wrongAnswerIds;
        public List<Integer> wrongCodes;
        public List<String> rightAnswerIds;
    }

}
