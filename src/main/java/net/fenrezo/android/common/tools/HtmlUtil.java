/*
 * Helpers for HTML text: turning markup into styled text for a TextView, collecting regex group
 * matches, pulling attribute values from tags, and wrapping text in a font-color tag.
 */
package net.fenrezo.android.common.tools;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    public static CharSequence fromHtml(String htmlText) {
        // Null or empty markup gives "" instead of being parsed.
        return TextUtils.isEmpty(htmlText) ? "" : Html.fromHtml(htmlText);
    }

    public static void fromHtml(TextView textview, String htmlText) {
        // Does nothing when the view is null.
        if (textview != null) {
            CharSequence str = fromHtml(htmlText);
            if (TextUtils.isEmpty(str)) {
                textview.setText("");
            } else {
                textview.setText(str);
            }
        }
    }

    /**
     * The text of group groupIndex in every match, in order.
     */
    public static List<String> getMatchValues(String targetStr, String pattern, int groupIndex) {
        List<String> valueList = new ArrayList<>(8);
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(targetStr);

        while (m.find()) {
            valueList.add(m.group(groupIndex));
        }
        return valueList;
    }


    public static List<String> matchAttr(String html, String tagName, String attrName) {
        List<String> values = new ArrayList<>();

        // The lazy [^<>]*? keeps the search inside one tag, and the attribute must follow
        // whitespace. The value may use either quote. For example, <img class="x" src='a.png'>
        // with "img" and "src" gives "a.png".
        String regex = "<" + tagName + "[^<>]*?\\s" + attrName + "=['\"](.*?)['\"](.*?)>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            values.add(matcher.group(1));
        }

        return values;
    }

    public static String wrapColor(String text, String color) {
        // If either argument is empty, text is returned without markup.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(color)) {
            return String.format("<font color='%s'>%s</font>", color, text);
        } else {
            return text;
        }
    }

}
