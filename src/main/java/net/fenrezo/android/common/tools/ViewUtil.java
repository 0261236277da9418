package net.fenrezo.android.common.tools;

import android.graphics.Paint;
import android.view.View;

import net.fenrezo.android.common.R;

/**
 * View state kept in view tags, and text fitting.
 */
public class ViewUtil {

    /**
     * False only after setCanClick(view, false); a view never marked can be clicked.
     */
    public static boolean canClick(View view) {
        return view != null && !Boolean.FALSE.equals(view.getTag(R.id.xl_view_can_click));
    }

    public static void setCanClick(View view, boolean canClick) {
        if (view != null) {
            view.setTag(R.id.xl_view_can_click, canClick);
        }
    }

    /**
     * The text followed by the suffix when both fit into width pixels; else the text is cut and
     * the ellipsis put between it and the suffix, so that the whole fits.
     */
    public static String refreshText(Paint paint, int width, String text, String suffix, String ellipsis) {
        text = text == null ? "" : text;
        suffix = suffix == null ? "" : suffix;
        ellipsis = ellipsis == null ? "" : ellipsis;
        if (paint.measureText(text + suffix) <= width) {
            return text + suffix;
        }
        int end = text.length();
        while (end > 0 && paint.measureText(text.substring(0, end) + ellipsis + suffix) > width) {
            end--;
        }
        return text.substring(0, end) + ellipsis + suffix;
    }
}
