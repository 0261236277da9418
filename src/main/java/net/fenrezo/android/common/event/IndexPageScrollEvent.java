package net.fenrezo.android.common.event;

import android.text.TextUtils;

/**
 * Asks the main page fragment at the given tab position to scroll back to its top.
 */
public class IndexPageScrollEvent {

    private final String mIndexPosition;

    public IndexPageScrollEvent(String indexPosition) {
        mIndexPosition = indexPosition;
    }

    public boolean ruleEquals(String indexPosition) {
        return TextUtils.equals(mIndexPosition, indexPosition);
    }
}
