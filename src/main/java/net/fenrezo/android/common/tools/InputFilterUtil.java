/*
 * Makes an EditText drop typed or pasted CJK ideographs and tabs, plain spaces, or both. The
 * public methods choose which through two flags passed to a single filter builder.
 */
package net.fenrezo.android.common.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class InputFilterUtil {

    public static void filterChinese(EditText editText) {
        filterSpaceAndChinese(editText, false, true);
    }

    public static void filterSpace(EditText editText) {
        filterSpaceAndChinese(editText, true, false);
    }

    public static void filterSpaceAndChinese(EditText editText) {
        filterSpaceAndChinese(editText, true, true);
    }

    private static void filterSpaceAndChinese(EditText editText, final boolean isFilterSpace, final boolean isFilterChinese) {
        // setFilters replaces the whole array, so any filters already on the view, such as a
        // length limit, are removed.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, and returning null lets it through unchanged.
                if (source.length() < 1) {
                    return null;
                }
                String filtered = new String(source.toString());

                if (isFilterChinese) {
                    // Tabs are removed together with the ideograph range U+4E00 to U+9FA5, so tabs
                    // go only when the Chinese flag is set.
                    filtered = filtered.replaceAll("[\u4e00-\u9fa5]|\t", "");
                }
                if (isFilterSpace) {
                    filtered = filtered.replaceAll(" ", "");
                }

                // Returning null keeps the original input and its spans. A different string
                // replaces the insertion, and that string carries no spans.
                if (filtered.equals(source.toString())) {
                    return null;
                }
                return filtered;
            }
        }});
    }
}
