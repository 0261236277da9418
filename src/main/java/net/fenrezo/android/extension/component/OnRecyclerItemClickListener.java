/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Touch events are fed to a
 * gesture detector. Its listener finds the child view under the touch point and reports that
 * view's holder and adapter position to onItemClick or onLongClick. Subclasses must implement
 * onItemClick and may override onLongClick, which does nothing by default. The instance has to be
 * added to the same RecyclerView that was passed to the constructor, because hit testing uses that
 * stored view.
 */
package net.fenrezo.android.extension.component;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        //长按事件监听
        @Override
        public void onLongPress(MotionEvent e) {
            // Touches that land between items find no child, so no callback runs.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                // The position can be RecyclerView.NO_POSITION (-1) when the view's adapter
                // position cannot be resolved, for instance while adapter updates are pending.
                int position = recyclerView.getChildAdapterPosition(childView);
                onLongClick(vh, position);
            }
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                int position = recyclerView.getChildAdapterPosition(childView);
                onItemClick(vh, position);
            }
            // Returns true whether or not an item was hit.
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false means the list never takes over the gesture, so scrolling and child
        // touches keep working while the detector only observes events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Called once for each single tap that lands on an item.
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    public void onLongClick(RecyclerView.ViewHolder vh, int position) {
    }
}
