package net.fenrezo.im.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * Item animator that runs no animations.
 */
public class ContactItemAnimator extends SimpleItemAnimator {
    /**
     * Nothing is ever queued, so there is nothing to run.
     */
    @Override
    public void runPendingAnimations() {

    }

    /**
     * Every animate method returns false and schedules nothing.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    /**
     * Always false, since no animation is ever started.
     */
    @Override
    public boolean isRunning() {
        return false;
    }
}
