package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Number conversions of server values, which arrive as text. Text that is no number gives 0.
 */
public class ConvertUtil {

    public static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
    }

    /**
     * Like toInt; kept for values whose type code the server sends as text.
     */
    public static int toIntForServer(String value) {
        return toInt(value);
    }

    public static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
    }

    /**
     * Rounds half up to two decimals.
     */
    public static float toFloatWithPoint(float value) {
        return toFloatWithPoint(value, 2);
    }

    /**
     * Rounds half up to the given number of decimals: (3.456f, 1) gives 3.5f.
     */
    public static float toFloatWithPoint(float value, int decimals) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(Math.max(0, decimals), BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Counts from ten thousand on are shown in 万 with one decimal: 12345 gives "1.2万", 999 gives
     * "999".
     */
    public static String toMillionCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        float tenThousands = toFloatWithPoint(count / 10000f, 1);
        if (tenThousands == (int) tenThousands) {
            return (int) tenThousands + "万";
        }
        return tenThousands + "万";
    }

    public static String toMillionCount(String count) {
        return toMillionCount(toInt(count));
    }

    /**
     * Full-width characters to their half-width forms (full-width space to space), so answers typed
     * with either form compare equal.
     */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }
}
