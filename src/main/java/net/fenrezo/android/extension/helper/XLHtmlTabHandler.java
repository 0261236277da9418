/*
 * Adds strikethrough to text parsed by Html.fromHtml: on an opening strike tag it records the
 * output length, and on the closing tag it spans from there to the current length.
 */
package net.fenrezo.android.extension.helper;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

public class XLHtmlTabHandler implements Html.TagHandler {

    int startIndex = 0;
    int endIndex = 0;

    public XLHtmlTabHandler() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("strike")) {
            if (opening) {
                startStrike(output);
            } else {
                endStrike(output);
            }
        }
    }

    public void endStrike(Editable text) {
        endIndex = text.length();
        // For "ab<strike>cd</strike>" the span runs from 2 to 4, covering "cd".
        text.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void startStrike(Editable text) {
        startIndex = text.length();
    }

}
