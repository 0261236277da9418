package net.fenrezo.android.common.tools;

import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.ref.Reference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small checks on the values the server and the screens pass around. Server flags are strings,
 * "0" and "1".
 */
public class CommonUtil {

    private static final Charset GBK = Charset.forName("GBK");

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Iterable<?> iterable) {
        return iterable == null || !iterable.iterator().hasNext();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(LongSparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isRefNotNull(Reference<?> reference) {
        return reference != null && reference.get() != null;
    }

    public static boolean isZero(String value) {
        return "0".equals(value);
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

    public static boolean isOne(String value) {
        return "1".equals(value);
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    /**
     * True for a number other than 0; false for "0", an empty value or text that is no number.
     */
    public static boolean isNotZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Double.parseDouble(value.trim()) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean moreThanZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Double.parseDouble(value.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A paging cursor that is empty or "0" means the first page, so the newest data is asked for.
     */
    public static boolean isNewTime(String time) {
        return TextUtils.isEmpty(time) || isZero(time);
    }

    /**
     * Equal non-empty texts only: two null or empty values are not equal.
     */
    public static boolean equals(String first, String second) {
        return !TextUtils.isEmpty(first) && first.equals(second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return !TextUtils.isEmpty(first) && first.equalsIgnoreCase(second);
    }

    public static boolean containStr(String[] array, String value) {
        if (isEmpty(array) || value == null) {
            return false;
        }
        for (String item : array) {
            if (value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when index is a valid position in the list.
     */
    public static boolean isContain(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * The first value that is not empty, else the second one as it is.
     */
    public static String getAvailableStr(String first, String second) {
        return !TextUtils.isEmpty(first) ? first : second;
    }

    /**
     * Splits around the regular expression; an empty text gives an empty list.
     */
    public static List<String> getSplitStr(String text, String regex) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(regex)));
    }

    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FFFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    /**
     * Line breaks become html line breaks.
     */
    public static String transToBR(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Replaces the last count characters with c, so a cut text ends in "...".
     */
    public static String replaceEnd(String text, char c, int count) {
        if (text == null) {
            return null;
        }
        int keep = Math.max(0, text.length() - count);
        StringBuilder builder = new StringBuilder(text.substring(0, keep));
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Cuts the text so that it takes at most byteLimit bytes, a Chinese character counting as two,
     * and marks a cut with "...".
     */
    public static String getStringByteLimit(String text, int byteLimit) {
        if (text == null || text.getBytes(GBK).length <= byteLimit) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        int bytes = 0;
        int limit = Math.max(0, byteLimit - 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int size = String.valueOf(c).getBytes(GBK).length;
            if (bytes + size > limit) {
                break;
            }
            bytes += size;
            builder.append(c);
        }
        return builder.append("...").toString();
    }

    /**
     * The icon as a path on its host, without scheme and host: "http://h/a/b.jpg" gives "a/b.jpg".
     */
    public static String getShortIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }
        Uri uri = Uri.parse(iconUrl);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return iconUrl;
        }
        String path = uri.getEncodedPath();
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * The snapshot picture stored beside a video: the same url with the extension ".jpg".
     */
    public static String getJpgUrlFormVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        int query = videoUrl.indexOf('?');
        String base = query >= 0 ? videoUrl.substring(0, query) : videoUrl;
        int dot = base.lastIndexOf('.');
        if (dot > base.lastIndexOf('/')) {
            base = base.substring(0, dot);
        }
        return base + ".jpg";
    }

    /**
     * Rows needed to lay out count items in the given number of columns.
     */
    public static int getRowNumber(int count, int columns) {
        if (count <= 0 || columns <= 0) {
            return 0;
        }
        return (count + columns - 1) / columns;
    }
}
