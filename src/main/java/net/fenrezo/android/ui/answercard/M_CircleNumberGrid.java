package net.fenrezo.android.ui.answercard;

import net.fenrezo.android.ui.question.QuestionState;

/**
 * One circle of the answer card: its label (usually the question number) and the answer state
 * that colours it.
 */
public class M_CircleNumberGrid {
    private String mText;
    private QuestionState.OptionStateEnum mOptionStateEnum;

    public M_CircleNumberGrid(String text, QuestionState.OptionStateEnum optionStateEnum) {
        mText = text;
        mOptionStateEnum = optionStateEnum;
    }

    public String getText() {
        return mText;
    }

    public QuestionState.OptionStateEnum getOptionStateEnum() {
        return mOptionStateEnum;
    }
}
