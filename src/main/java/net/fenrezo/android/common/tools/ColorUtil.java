package net.fenrezo.android.common.tools;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtil {

    /**
     * The colour's red, green and blue with the alpha of a fraction from 0 (clear) to 1 (opaque).
     */
    public static int calcColorWithAlpha(float alphaFraction, int color) {
        int alpha = (int) (Math.max(0f, Math.min(1f, alphaFraction)) * 255 + 0.5f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
