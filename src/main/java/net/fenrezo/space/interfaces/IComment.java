package net.fenrezo.space.interfaces;

import net.fenrezo.space.model.M_Evaluation;

/**
 * A post screen told of the outcome of the comment and delete helpers in CircleUtils.
 */
public interface IComment {

    void handleComment(M_Evaluation evaluation);

    void handleDeleteCircle();

    void handleDeleteComment(M_Evaluation evaluation);
}
