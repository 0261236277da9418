/*
 * Lists the evaluations of one post, hands each one to a CircleCommentItemView and shows a bottom
 * shadow only under the last one.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.view.circle.CircleCommentItemView;

public class EvaluationAdapter extends HeadFootRecyclerAdapter<M_Evaluation> {

    /**
     * Id of the post these evaluations belong to; it is set on every item as the item is bound.
     */
    public String postId;

    public EvaluationAdapter(List<M_Evaluation> list, String postId) {
        super(list);
        this.postId = postId;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_evaluation;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Evaluation>> getViewHolderClass(int viewType) {
        return EvaluationViewHolder.class;
    }

    public class EvaluationViewHolder extends EfficientViewHolder<M_Evaluation> {

        public EvaluationViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * With five evaluations, only the one whose indexOf is 4, equal to getRealCount() minus
         * one, shows the shadow; the others hide it with GONE.
         */
        @Override
        protected void updateView(Context context, M_Evaluation evaluation) {
            // Sets the host id on the model object itself before binding, so the comment view
            // receives the post id along with the evaluation.
            evaluation.setHostId(postId);
            ((CircleCommentItemView) findViewByIdEfficient(R.id.civ_item_detail)).bindData(evaluation, true);
            // 最后一条评论，添加分割线
            findViewByIdEfficient(R.id.bottom_shadow_evaluation).setVisibility(indexOf(evaluation) == getRealCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
