/*
 * Shows a list of learn groups as rows with the group's name, its child-group count and a
 * background color taken from the item. Taps on the row's "more" icon go to the listener given at
 * construction. The base adapter builds each LearnGroupViewHolder from the item layout, and every
 * holder reads the outer adapter's listener field.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;

import java.util.List;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_LearnGroupList.WrapperBean.LearnGroupInfo;

public class LearnGroupAdapter extends EfficientRecyclerAdapter<LearnGroupInfo> {

    public interface OnMoreClickListener {
        void onMoreClick(View view, LearnGroupInfo info, int position);
    }

    private OnMoreClickListener mOnMoreClickListener;

    public LearnGroupAdapter(List<LearnGroupInfo> learnGroupInfos, OnMoreClickListener onMoreClickListener) {
        super(R.layout.item_learn_group, LearnGroupViewHolder.class, learnGroupInfos);
        mOnMoreClickListener = onMoreClickListener;
    }

    public class LearnGroupViewHolder extends EfficientViewHolder<LearnGroupInfo> {

        public LearnGroupViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Any exception from Color.parseColor, for example on a null or malformed value, is
         * logged, and the fixed fallback color is returned instead, so binding a row never fails
         * on a bad color.
         */
        @ColorInt
        private int parseColor(String color) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                LogManager.e("ParseColor", e);
            }
            return Color.parseColor("#0fd7d5");
        }

        @Override
        protected void updateView(Context context, final LearnGroupInfo learnGroupInfo) {
            setText(R.id.tv_name_learn_group, learnGroupInfo.groupName);
            // The count is formatted as a decimal, so groupChildNum 3 gives "3个小组".
            setText(R.id.tv_count_learn_group, String.format("%d个小组", learnGroupInfo.groupChildNum));
            setBackgroundColor(R.id.tv_name_learn_group, parseColor(learnGroupInfo.groupColor));
            // With a null listener no click handler is attached at all. The position is read
            // through getLastBindPosition when the tap happens, not captured at bind time.
            if (mOnMoreClickListener != null) {
                setOnClickListener(R.id.iv_more_learn_group, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMoreClickListener.onMoreClick(v, learnGroupInfo, getLastBindPosition());
                    }
                });
            }
        }

    }

}
