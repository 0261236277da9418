/*
 * Works out a display state for each answer option, keyed by answerId. from() creates a builder
 * holding the server options, the optional setters add the user's picks and any known right and
 * wrong ids, and go() passes them all to getOptionState. With setOtherDisable true, options show
 * only selected or empty. With it false, the explicit right and wrong lists decide first, and the
 * server's isCorrect flag covers the remaining options.
 */
package net.fenrezo.android.ui.question;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class QuestionAnswerChecker {

    public static class CheckerCreator{
        private List<AnswersBean> mServerAnswerList;
        private List<String> mUserAnswerIdList;
        private List<String> mRightAnswerId;
        private List<String> mWrongAnswerIds;

        public CheckerCreator(List<AnswersBean> serverAnswerList) {
            mServerAnswerList = serverAnswerList;
        }

        /**
         * Setters that were never called pass null, which getOptionState treats as an empty list.
         */
        public HashMap<String, QuestionState.OptionStateEnum> go(boolean setOtherDisable) {
            return getOptionState(mServerAnswerList, mUserAnswerIdList, mRightAnswerId, mWrongAnswerIds, setOtherDisable);
        }

        public CheckerCreator setRightAnswerId(List<String> rightAnswerId) {
            mRightAnswerId = rightAnswerId;
            return this;
        }

        public CheckerCreator setUserAnswerIdList(List<String> userAnswerIdList) {
            mUserAnswerIdList = userAnswerIdList;
            return this;
        }

        public CheckerCreator setWrongAnswerIds(List<String> wrongAnswerIds) {
            mWrongAnswerIds = wrongAnswerIds;
            return this;
        }
    }

    public static CheckerCreator from(List<AnswersBean> serverAnswerList){
        return new CheckerCreator(serverAnswerList);
    }

    private static HashMap<String, QuestionState.OptionStateEnum> getOptionState(List<AnswersBean> serverAnswerList, List<String> userAnswerIdList, List<String> rightAnswerId, List<String> wrongAnswerIds, boolean setOtherDisable) {
        HashMap<String, QuestionState.OptionStateEnum> result;
        // When the server list is empty the result is null, not an empty map, so callers must
        // check for null.
        if (CommonUtil.isEmpty(serverAnswerList)) {
            result = null;
        }else{
            result = new HashMap<>(serverAnswerList.size());

            // If two options share an answerId, the later one overwrites the earlier entry.
            for (AnswersBean answer : serverAnswerList) {
                if (setOtherDisable) {
                    // Example: with options A and B and user picks ["A"], A is Selected and B is
                    // Empty. A null pick list leaves every option Empty.
                    result.put(answer.answerId, userAnswerIdList != null && userAnswerIdList.contains(answer.answerId) ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
                } else {
                    // The right list is checked before the wrong list, so an id found in both
                    // shows as Correct.
                    if (rightAnswerId != null && rightAnswerId.contains(answer.answerId)) {
                        result.put(answer.answerId, QuestionState.OptionStateEnum.Correct);
                    } else if (wrongAnswerIds != null && wrongAnswerIds.contains(answer.answerId)) {
                        result.put(answer.answerId, QuestionState.OptionStateEnum.Wrong);
                    } else {
                        // Example: with right = [B], wrong = [A] and C flagged correct, A is
                        // Wrong, B is Correct, C is Correct and any other option is Disable.
                        result.put(answer.answerId, CommonUtil.isOne(answer.isCorrect) ?
                                QuestionState.OptionStateEnum.Correct :
                                QuestionState.OptionStateEnum.Disable);
                    }
                }
            }
        }
        return result;
    }
}
