/*
 * Plain serializable holder for five text fields describing shared content. Each field has a
 * matching getter and setter, and nothing is checked or converted, so the type codes stay strings
 * and must be compared as strings.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The shared content of a share post: type "1" a space, "3" an image; pId the shared object's id.
 */
public class M_Share implements Serializable {

    /**
     * Kept as a String, so a type check compares text such as "1" and not a number; a null value
     * fails any equals call made on it.
     */
    private String type;
    private String icon;
    private String content;
    private String sourceLoad;
    private String pId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceLoad() {
        return sourceLoad;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }

    /**
     * The accessors keep the field's spelling with a lower-case p, as getpId and setpId.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
