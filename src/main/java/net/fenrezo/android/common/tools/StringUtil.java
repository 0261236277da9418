/*
 * String helpers: plain-text clipboard copy, truncation with an ellipsis, null-safe length, and
 * repeated stripping of a chosen character together with whitespace at both ends.
 */
package net.fenrezo.android.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class StringUtil {
    /**
     * Default clip label used by the two-argument copy.
     */
    public static final String CLIPBOARD_KEY = "fenrezo_clipboard_key";

    public static void copy(Context context, String string) {
        copy(context, CLIPBOARD_KEY, string);
    }

    /**
     * Replaces the primary clip with a plain-text clip that carries the given label.
     */
    public static void copy(Context context, String label, String string) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(label, string));
    }

    /**
     * 超过 totalSize 时截断并以 "..." 结尾
     */
    public static String ellipsize(String input, int totalSize) {
        if (!TextUtils.isEmpty(input)) {
            if (input.length() > totalSize) {
                // The result keeps exactly totalSize characters, so "abcdefghij" with totalSize 8
                // becomes "abcde...". Null and empty input come back unchanged.
                input = input.substring(0, totalSize - 3) + "...";
            }
        }
        return input;
    }

    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static String trimStr(String standard) {
        return trimStr(standard, ' ');
    }

    /**
     * Alternates between removing c and trimming whitespace at each end. For example, " , a , "
     * with ',' becomes "a". Null input throws at trim.
     */
    public static String trimStr(String standard, char c) {
        standard = standard.trim();
        while (!standard.isEmpty() && standard.charAt(0) == c) {
            standard = standard.substring(1, standard.length());
            standard = standard.trim();
        }
        while (!standard.isEmpty() && standard.charAt(standard.length() - 1) == c) {
            standard = standard.substring(0, standard.length() - 1);
            standard = standard.trim();
        }
        return standard;
    }
}
