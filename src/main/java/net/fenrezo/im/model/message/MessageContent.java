package net.fenrezo.im.model.message;

import java.io.Serializable;

/**
 * One styled text segment of a message's title or content, as the server sends it: the text
 * (context), its colour, font size ("15" is normal), bold flag ("1") and background colour.
 */
public class MessageContent implements Serializable {

    private String context;
    private String color;
    private String fontSize;
    private String isBold;
    private String backgroundColor;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getIsBold() {
        return isBold;
    }

    public void setIsBold(String isBold) {
        this.isBold = isBold;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
