package net.fenrezo.android.ui.tools;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an even gap of the given size between the items of a list or grid: every item gets half
 * of it on each side that faces another item, so two neighbours are the full gap apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        int half = mSpace / 2;
        outRect.left = column == 0 ? 0 : half;
        outRect.right = column == spanCount - 1 ? 0 : mSpace - half;
        outRect.top = position < spanCount ? 0 : half;
        outRect.bottom = position / spanCount == (state.getItemCount() - 1) / spanCount ? 0 : mSpace - half;
    }
}
