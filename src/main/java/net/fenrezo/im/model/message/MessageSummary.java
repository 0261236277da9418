/*
 * Serializable styled text fragment of a message summary. Its getter turns a missing text, or the
 * literal text "null", into "".
 */
package net.fenrezo.im.model.message;

import android.text.TextUtils;

import java.io.Serializable;

public class MessageSummary implements Serializable {

    private String context;
    private String isTop;
    private String fileType;
    private String fontSize;
    private String color;

    public String getColor() {
        return color;
    }

    /**
     * null, "" and "null" all give "", so callers can show the value without null checks; "hi"
     * comes back as "hi".
     */
    public String getContext() {
        return TextUtils.isEmpty(context) ? ""
                : "null".equals(context) ? "" : context;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
