package net.fenrezo.android.ui.question.solution;

import java.io.Serializable;

/**
 * One solution entry of a question (M_Question.solutionList). Nothing reads its fields yet.
 */
public class SolutionBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
