/*
 * Wraps a list adapter so that an optional header view sits at adapter position 0 and an optional
 * footer view sits at the last position, with the data rows in between. getItemCount adds one slot
 * for each of these views that is set, and getItemViewType tags those slots with two reserved
 * types. onBindViewHolder maps the remaining positions back to data indices through
 * getRealPosition. The linear flags make a fixed view fill a whole row: through a span lookup in
 * grid layouts, and through full-span layout params in staggered grids.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeadFootRecyclerAdapter<T> extends EfficientRecyclerAdapter<T> {

    /**
     * Reserved view types returned for the header and footer slots; onCreateViewHolder and
     * onBindViewHolder test for them before handing off to the superclass.
     */
    private static final int HEAD_VIEW_TYPE = 3300;
    private static final int FOOT_VIEW_TYPE = 3301;

    private View mHeadView;
    private View mFootView;

    /**
     * When true, the matching fixed view fills a whole row; onAttachedToRecyclerView reads these
     * flags only at attach time, so for grids they need setting before the adapter is attached.
     */
    private boolean mIsHeadViewLinear = false;
    private boolean mIsFootViewLinear = false;

    public HeadFootRecyclerAdapter(int defLayout, Class<? extends EfficientViewHolder<? extends T>> viewHolderCls, List<T> list) {
        super(defLayout, viewHolderCls, list);
    }

    public HeadFootRecyclerAdapter(List<T> list) {
        super(list);
    }

    /**
     * 判断给定固定view是否在一整行显示
     */
    private boolean isFixedViewLinear(int position) {
        int type = getItemViewType(position);
        return (mIsHeadViewLinear && type == HEAD_VIEW_TYPE) || (mIsFootViewLinear && type == FOOT_VIEW_TYPE);
    }

    @Override
    public int getItemCount() {
        int realCount = super.getItemCount();
        if (mHeadView != null) {
            realCount++;
        }
        if (mFootView != null) {
            realCount++;
        }
        return realCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and three data items the count is 5: position 0 is the header,
        // position 4 is the footer, and positions 1 to 3 get the superclass's type.
        if (mHeadView != null && position == 0) {
            return HEAD_VIEW_TYPE;
        }
        // The header is checked first, so with an empty data list and both views set, position 0
        // is the header and position 1 is the footer.
        if (mFootView != null && position == getItemCount() - 1) {
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Number of data items only, without the header or footer slots.
     */
    public int getRealCount() {
        return super.getItemCount();
    }

    /**
     * 获取实际数据中对应的位置
     */
    public int getRealPosition(int position) {
        // Shifts past the header, so adapter position 1 maps to data index 0; the footer needs no
        // shift because it comes after every data item.
        if (hasHeadView()) {
            return position - 1;
        }
        return position;
    }

    public boolean hasFootView() {
        return mFootView != null;
    }

    public boolean hasHeadView() {
        return mHeadView != null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is a GridLayoutManager and a linear
        // flag is already set when the adapter is attached.
        if (manager instanceof GridLayoutManager && (mIsHeadViewLinear || mIsFootViewLinear)) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The previous lookup is kept so data rows keep their span sizes; only the fixed views
            // are widened to the full span count, and rows fall back to a span of 1 when there was
            // no earlier lookup.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewLinear(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer holders wrap ready-made views and get no data; other rows are bound
        // with the header offset removed.
        if (type != HEAD_VIEW_TYPE && type != FOOT_VIEW_TYPE) {
            super.onBindViewHolder(holder, getRealPosition(position));
        }
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder wraps the same header or footer view instance that was set, and its
        // updateView does nothing because that view has no data to bind.
        if (viewType == HEAD_VIEW_TYPE && mHeadView != null) {
            return new EfficientViewHolder(mHeadView) {
                @Override
                protected void updateView(Context context, Object data) {

                }
            };
        } else if (viewType == FOOT_VIEW_TYPE && mFootView != null) {
            return new EfficientViewHolder(mFootView) {
                @Override
                protected void updateView(Context context, Object data) {

                }
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(EfficientViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so the full row is set here on each attached
        // holder's layout params instead.
        int position = holder.getLayoutPosition();
        //瀑布流中让固定view占满整行
        if (isFixedViewLinear(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * 删除脚View
     */
    public void removeFootView() {
        // Notifies only when a view was present; each set or remove changes the item count and
        // shifts positions, so the whole data set is refreshed.
        if (hasFootView()) {
            mFootView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * 删除头View
     */
    public void removeHeadView() {
        if (hasHeadView()) {
            mHeadView = null;
            notifyDataSetChanged();
        }
    }

    public void setFootView(View footView) {
        mFootView = footView;
        notifyDataSetChanged();
    }

    public void setFootViewLinear(boolean footViewLinear) {
        mIsFootViewLinear = footViewLinear;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyDataSetChanged();
    }

    public void setHeadViewLinear(boolean headViewLinear) {
        mIsHeadViewLinear = headViewLinear;
    }
}
