/*
 * An ImageSpan over a bitmap that also carries a string value. getImgTag writes that value and the
 * span's source as attributes of an HTML img tag.
 */
package net.fenrezo.android.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class LatexImageSpan extends ImageSpan {

    private String value;
    private boolean isLatex = false;

    public LatexImageSpan(Context context, Bitmap b, String value) {
        super(context, b);
        this.value = value;
        isLatex = true;
    }

    public String getImgTag() {
        return String.format("<img src=\"%s\" XLLatex=\"%s\"/>", getSource(), value);
    }

}
