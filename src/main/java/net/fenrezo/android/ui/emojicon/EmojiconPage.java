package net.fenrezo.android.ui.emojicon;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

/**
 * The cells of one page of the emoji keyboard, in grid order.
 */
public class EmojiconPage {
    private final Emojicon[] mData;

    public EmojiconPage(Emojicon[] data) {
        mData = data;
    }

    public Emojicon[] getData() {
        return mData;
    }
}
