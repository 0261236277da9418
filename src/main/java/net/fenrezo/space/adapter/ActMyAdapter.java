/*
 * Shows a list of M_ActivityBean items through EmptyRecyclerViewAdapter, which swaps in a
 * placeholder row when there is no data. Every real row uses one layout and one view type, and
 * hands its bean to a CircleActivityContentView for drawing. The placeholder is a bean flagged as
 * empty, bound by its own holder, which shows a fixed image and message.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.view.circle.CircleActivityContentView;

public class ActMyAdapter extends EmptyRecyclerViewAdapter<M_ActivityBean> {
    public ActMyAdapter(List<M_ActivityBean> mData) {
        super(mData);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return R.layout.item_act_my;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getMyViewHolderClass(int viewType) {
        return ActMyViewHolder.class;
    }

    /**
     * Every real row is view type 0, so getMyLayoutResId and getMyViewHolderClass ignore the
     * viewType they receive.
     */
    @Override
    protected int getMyItemViewType(int position) {
        return 0;
    }

    @Override
    protected M_ActivityBean getEmptyItem() {
        // The empty row is a plain bean with only the empty flag set; ActMyEmptyViewHolder never
        // reads its fields.
        M_ActivityBean mActivityBean = new M_ActivityBean();
        mActivityBean.setIsDataEmpty(true);
        return mActivityBean;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_no_circle;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getEmptyViewHolderClass() {
        return ActMyEmptyViewHolder.class;
    }


    public static class ActMyEmptyViewHolder extends EfficientViewHolder<M_ActivityBean> {
        public ActMyEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_ActivityBean object) {
            // The bean is ignored here; the same no-activity image and message are shown whenever
            // the list is empty.
            setImageResource(R.id.iv_empty, R.mipmap.ic_no_activity);
            setText(R.id.tv_empty_desc, "空间里竟然没有活动");
        }

    }


    public static class ActMyViewHolder extends EfficientViewHolder<M_ActivityBean> {
        public ActMyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_ActivityBean object) {
            // All per-item drawing is delegated to the custom view; this holder only looks it up
            // and passes the bean on.
            final CircleActivityContentView cav_my = (CircleActivityContentView) findViewByIdEfficient(R.id.cav_my);
            cav_my.bindData(object);
        }
    }
}
