package net.fenrezo.im.util.helper;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.adapter.ContactUserAdapter;

/**
 * Ties the A-Z side bar of a contact list to the list: dragging on the bar scrolls the list, and its
 * bubble shows the letter the adapter gives for the row there.
 */
public class FastScrollerHelper {

    public FastScrollerHelper(Context context) {
    }

    /** The bar shows only while the list has rows. */
    public void init(XRecyclerView recyclerView, RecyclerViewFastScroller fastScroller, ContactUserAdapter adapter) {
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
