/*
 * Renders KeyValueModel items as rows of name text plus an icon, showing the icon only on the row
 * whose code equals the value given to setSelectValue; every row uses one layout and one holder
 * type.
 */
package net.fenrezo.xueleed.summary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.summary.model.KeyValueModel;

public class NormalTextIconAdapter extends EfficientRecyclerAdapter<KeyValueModel> {

    /**
     * Compared with each model's code in updateView; while it is null no row shows the icon, since
     * equals(null) is false.
     */
    private String mSelectValue;

    public NormalTextIconAdapter(List<KeyValueModel> items) {
        super(items);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_summary_filter_time;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends KeyValueModel>> getViewHolderClass(int viewType) {
        return MemberViewHolder.class;
    }

    /**
     * Only stores the value; rows already on screen keep their icon state until they are bound
     * again.
     */
    public void setSelectValue(String selectValue) {
        mSelectValue = selectValue;
    }

    public class MemberViewHolder extends EfficientViewHolder<KeyValueModel> {

        TextView mTextView;
        View mIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);

            mTextView = findViewByIdEfficient(R.id.tv_summary_time_text);
            mIcon = findViewByIdEfficient(R.id.iv_summary_time_icon);
        }

        @Override
        protected void updateView(Context context, KeyValueModel model) {
            mTextView.setText(model.getName());
            mIcon.setVisibility(model.getCode().equals(mSelectValue) ? View.VISIBLE : View.GONE);
        }
    }

}
