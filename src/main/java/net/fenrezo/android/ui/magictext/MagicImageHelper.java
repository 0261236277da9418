package net.fenrezo.android.ui.magictext;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Sizes shared by the magic text views, and the reading of input-box image sources.
 * <p>
 * An input box in question html is an img whose src holds "FENREZOAndroidInput_" followed by the
 * answer id and the box width in px, separated by "_", e.g. FENREZOAndroidInput_a12_180.
 */
public class MagicImageHelper {

    public static final String INPUT_TAG = "FENREZOAndroidInput_";

    public static final int PLACE_HOLDER_WIDTH_PX = DisplayUtil.dip2px(60);
    public static final int PLACE_HOLDER_HEIGHT_PX = DisplayUtil.dip2px(30);
    /**
     * Room added to a latex image's width for the box around it.
     */
    public static final int LATEX_INPUT_DEFAULT_EXTRA_WIDTH = DisplayUtil.dip2px(16);

    /**
     * The parts after the tag: answer id first, then width. Null when src holds no input tag.
     */
    public static String[] getXLInputInfo(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        int index = src.indexOf(INPUT_TAG);
        if (index < 0) {
            return null;
        }
        return src.substring(index + INPUT_TAG.length()).split("_");
    }

    public static String getInputAnswerId(String[] info) {
        return info == null || info.length == 0 ? "" : info[0];
    }

    public static String getInputAnswerId(String src) {
        return getInputAnswerId(getXLInputInfo(src));
    }

    /**
     * The width part, or the placeholder width when the source gives none.
     */
    public static String getInputWidth(String[] info) {
        return info == null || info.length < 2 || TextUtils.isEmpty(info[1]) ? String.valueOf(PLACE_HOLDER_WIDTH_PX) : info[1];
    }

    private MagicImageHelper() {
    }
}
