/*
 * A touch listener for an XRecyclerView that turns its pull-to-refresh on or off based on the
 * offset reported by the given provider.
 */
package net.fenrezo.android.ui.tools;

import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

// 用来点中xrecyclerView 处理appbarlayout的状态
public class RecyclerCoordinateHelper implements View.OnTouchListener {
    private float mPreviousY = 0;

    private IAppbarOffsetProvider mProvider;
    private XRecyclerView mXRecyclerView;

    public RecyclerCoordinateHelper(IAppbarOffsetProvider appbarOffsetProvider, XRecyclerView xRecyclerView) {
        mProvider = appbarOffsetProvider;
        mXRecyclerView = xRecyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPreviousY = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Only a downward finger movement re-evaluates refresh: it is enabled when the
            // provider reports an offset of 0 and disabled otherwise. Upward moves leave the
            // setting as it was.
            boolean canRefresh = event.getY() > mPreviousY;
            mPreviousY = event.getY();
            if (canRefresh) {
                mXRecyclerView.setPullRefreshEnabled(mProvider.getOffset() == 0);
            }
        }
        // 不消费任何事件，让xrecyclerview执行自己的onTouchListener
        return false;
    }

    /**
     * start replaces any touch listener already on the recycler, and stop leaves the recycler with
     * none.
     */
    public void start() {
        mXRecyclerView.setOnTouchListener(this);
    }

    public void stop() {
        mXRecyclerView.setOnTouchListener(null);
    }
}
