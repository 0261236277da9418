/*
 * Response carrying one further page of comments as a list of M_Evaluation. No paging cursor or
 * count is held here, and the list stays null until set.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Evaluation;

/**
 * circle/moreEvaluation: a further page of a post's comments.
 */
public class RE_GetMoreEvaluation extends RE_Result {

    private List<M_Evaluation> evaluationList;

    public List<M_Evaluation> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<M_Evaluation> evaluationList) {
        this.evaluationList = evaluationList;
    }
}
