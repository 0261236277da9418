/*
 * Groups two enums, one for a choice option's display state and one for a text input box's state.
 */
package net.fenrezo.android.ui.question;

/**
 * 这里存储一些关于题目在各个状态下对应的值
 */

public class QuestionState {

    public enum OptionStateEnum {
        Empty, // 空
        Selected,  // 被选中
        Selected_Gray,
        Correct,
        Wrong,
        Disable
    }


    //输入框状态枚举
    public enum InputStateEnum {
        NoText,
        HasText,
        Correct,
        Wrong
    }
}
