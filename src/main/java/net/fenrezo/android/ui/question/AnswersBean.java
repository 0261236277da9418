/*
 * Serializable answer option holding its id, content, sort key and correctness flag as strings.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

public class AnswersBean implements Serializable{
    public String answerId;
    public String answerContent;
    public String sort;
    public String isCorrect;
}
