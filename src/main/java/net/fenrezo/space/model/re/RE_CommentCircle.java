/*
 * Response carrying the created comment as one M_Evaluation, reached through getComment(); it is
 * null until set.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Evaluation;

/**
 * circle/comment: the comment made.
 */
public class RE_CommentCircle extends RE_Result {

    private M_Evaluation comment;

    public M_Evaluation getComment() {
        return comment;
    }

    public void setComment(M_Evaluation comment) {
        this.comment = comment;
    }
}
