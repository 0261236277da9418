package net.fenrezo.xuelets.app.user.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps decimal input to at most PONTINT_LENGTH digits after the point.
 */
public class EditInputFilter implements InputFilter{
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String dValue = dest.toString();
        CharSequence outCs = null;
        System.out.println(dValue);
        // An empty source means characters were deleted. Leaving outCs null accepts the deletion
        // unchanged.
        if("".equals(source.toString())) {
            // 如源字符串为""的话就当成用户已经删除了该字符
        }else {
            Matcher dMatcher = digitPattern.matcher(source);
            // A "." is accepted only while dest has none, so there is at most one point.
            boolean matchResult = dValue.contains(".") ? dMatcher.matches() : (dMatcher.matches()|| (source.equals(".")));
            if(matchResult) {
                // Example: dest "12.34", cursor at end: dstart 5 minus point index 2 is 3, which
                // exceeds 2. Only the replaced range is returned, so the typed character is
                // dropped.
                if(dValue.contains(".") && ((dstart - dValue.indexOf(".")) > PONTINT_LENGTH)){
                    return dest.subSequence(dstart, dend);
                }else {
                    outCs = source.toString();
                }
            } else if (dValue.contains(".") && source.toString().contains(".")) {
                // A second point is dropped.
                outCs = "";
            }
        }
        // Returning null tells the framework to keep source as typed.
        return outCs;
    }

    Pattern digitPattern = Pattern.compile("[0-9]*");

    public static final int MAX_VALUE = Integer.MAX_VALUE;

    public static final int PONTINT_LENGTH = 2;
}
