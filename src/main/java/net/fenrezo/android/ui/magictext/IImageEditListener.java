package net.fenrezo.android.ui.magictext;

/**
 * Told the drawn size of a latex answer once its image has loaded, so the input box that shows it
 * can be resized.
 */
public interface IImageEditListener {
    void imageSizeChanged(String id, int width, int height);
}
