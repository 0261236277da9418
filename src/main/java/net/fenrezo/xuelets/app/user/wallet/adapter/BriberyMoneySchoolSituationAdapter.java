/*
 * Binds each M_BriberySchoolSituation to an item_bribery_school_situation row. The row shows the
 * avatar through ImageManager with the common circle option, the name, the time, the amount and
 * the best-luck mark. Each bind sets every view, so recycled rows carry nothing over.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_BriberySchoolSituation;

/**
 * The red envelopes opened in the school: who, when, how much, and the best luck mark.
 */
public class BriberyMoneySchoolSituationAdapter extends EfficientRecyclerAdapter<M_BriberySchoolSituation> {

    /**
     * The list is handed to the base adapter, which renders its entries in order.
     */
    public BriberyMoneySchoolSituationAdapter(List<M_BriberySchoolSituation> situations) {
        super(R.layout.item_bribery_school_situation, SituationViewHolder.class, situations);
    }

    public class SituationViewHolder extends EfficientViewHolder<M_BriberySchoolSituation> {

        public SituationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_BriberySchoolSituation situation) {
            // The time pattern has no year, so envelopes from different years can show the same
            // text; the amount uses %s, so it keeps the value's own text with no rounding, and 5.2
            // shows as "5.2元".
            ImageManager.bindImage(context, (ImageView) findViewByIdEfficient(R.id.iv_bribery_situation_head),
                    situation.userHeader, ImageManager.getCommonProvider().getCircleAvatarOption());
            ((TextView) findViewByIdEfficient(R.id.tv_bribery_situation_name)).setText(situation.userName);
            ((TextView) findViewByIdEfficient(R.id.tv_bribery_situation_time)).setText(DateTimeUtil.longToDateStr(situation.createTime, "MM-dd HH:mm"));
            ((TextView) findViewByIdEfficient(R.id.tv_bribery_situation_money)).setText(String.format("%s元", situation.money));
            // GONE collapses the mark's space on rows that are not the best luck.
            View best = findViewByIdEfficient(R.id.tv_bribery_situation_best);
            best.setVisibility(situation.isBestLuck ? View.VISIBLE : View.GONE);
        }
    }
}
