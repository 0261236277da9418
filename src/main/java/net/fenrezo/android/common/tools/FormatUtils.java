/*
 * Small text helpers: URL-safe Base64 encode and decode, joining and whitespace stripping,
 * strikethrough spans, float formatting, a loose host-name pattern check, trimming leading
 * characters, and clamping numbers into a range. Each method stands alone, and none of them shares
 * state.
 */
package net.fenrezo.android.common.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
    /**
     * Encodes the platform-default bytes as URL-safe Base64 with no line wraps or padding. Null or
     * empty input gives "", and on an exception the input is returned unchanged.
     */
    public static String base64Str(String pStr) {
        if (TextUtils.isEmpty(pStr)) {
            pStr = "";
        } else {
            try {
                pStr = new String(Base64.encode(pStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return pStr;
    }

    public static String combineString(Iterable<String> list, String split) {
        String result = "";
        if (CommonUtil.isEmpty(list)) {
            return result;
        }

        StringBuilder builder = new StringBuilder();
        // A separator goes before each non-empty item and the leading one is cut off afterwards.
        // For example, ["a", "", "b"] with "," gives ",a,b" and then "a,b". Null and empty items
        // are skipped.
        for (String item : list) {
            if (!TextUtils.isEmpty(item)) {
                builder.append(split).append(item);
            }
        }

        if (builder.length() != 0) {
            result = builder.toString().substring(split.length());
        }

        return result;
    }

    public static String deBase64Str(String pStr) {
        if (TextUtils.isEmpty(pStr)) {
            pStr = "";
        } else {
            try {
                // Uses the same flags as base64Str so the two round-trip. A failed decode returns
                // the input unchanged.
                pStr = new String(Base64.decode(pStr, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pStr;
    }

    public static CharSequence drawLineOnText(String pStr) {
        return drawLineOnText(pStr, 0, pStr.length());
    }

    public static CharSequence drawLineOnText(String str, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        // The strike covers characters from start up to but not including end.
        spannableString.setSpan(new StrikethroughSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String filterBlank(String str) {

        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\\s");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } else {
            return str;
        }
    }

    public static String formatFloat(float pData) {
        String str = "";
        float score = ConvertUtil.toFloatWithPoint(pData, 1);
        // A whole value prints without a fraction, so 3.0 gives "3" and 2.5 stays "2.5".
        if (score == (int) score) {
            str = (int) score + "";
        } else {
            str = score + "";
        }
        return str;
    }

    public static String formatFloat(float pData, int fixLen) {
        float data = ConvertUtil.toFloatWithPoint(pData, fixLen);
        // String.format uses the default locale, so the decimal separator follows it.
        return String.format("%." + fixLen + "f", data);
    }

    public static boolean isWebUrl(String url) {
        // find() accepts a match anywhere in the text. Any "x.y"-like run of letters, digits or
        // hyphens makes it true, even inside other words.
        Pattern pattern = Pattern.compile("(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    public static String trimStart(String pStr, char pChar, int pMaxLen) {
        if (TextUtils.isEmpty(pStr)) {
            pStr = "";
        } else {
            // At most pMaxLen leading copies of pChar are removed. For example, "000123" with '0'
            // and 2 gives "0123".
            int maxLen = pMaxLen < pStr.length() ? pMaxLen : pStr.length();
            int iCount = 0;
            for (int i = 0; i < maxLen; i++) {
                if (pStr.charAt(i) == pChar) {
                    iCount++;
                } else {
                    break;
                }
            }
            pStr = iCount == 0 ? pStr : pStr.substring(iCount);
        }
        return pStr;
    }


    public static float validateRange(float value, float min, float max) {
        // Min is tested first, so if min exceeds max every value comes back as min or max.
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    public static int validateRange(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
