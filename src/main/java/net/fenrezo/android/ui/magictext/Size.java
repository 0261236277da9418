/*
 * An immutable width and height, returned by MagicTextMeasure.measureText and by image span
 * lookups.
 */
package net.fenrezo.android.ui.magictext;

/**
 * A width and height in px.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
