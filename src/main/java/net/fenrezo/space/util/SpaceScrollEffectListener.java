/*
 * Posts a ScrollEvent on the RxBus for each RecyclerView scroll step larger than 3 pixels; the
 * event carries true when dy is negative, which is when the list is scrolled toward its start.
 */
package net.fenrezo.space.util;

import android.support.v7.widget.RecyclerView;

import net.fenrezo.android.common.event.ScrollEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;

public class SpaceScrollEffectListener extends RecyclerView.OnScrollListener {

    public SpaceScrollEffectListener() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: dy = -5 posts true, dy = 8 posts false, and dy = 2 posts nothing, so small
        // jitter is ignored.
        if (Math.abs(dy) > 3) {
            RxBusManager.getInstance().post(new ScrollEvent(dy < 0));
        }
    }
}
