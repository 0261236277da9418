package net.fenrezo.android.common.event;

/**
 * Posted by scrolling lists: true asks the header to expand, false to collapse.
 */
public class ScrollEvent {

    private final boolean mIsExpand;

    public ScrollEvent(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean isExpand() {
        return mIsExpand;
    }
}
