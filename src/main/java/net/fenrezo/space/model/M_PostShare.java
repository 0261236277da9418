/*
 * Holds a share record with six String fields and plain accessors, and is Serializable so it can
 * be written out inside a post.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_PostShare implements Serializable {

    private String shareSchoolId;
    private String content;
    /**
     * The accessors for this field are named getPId and setPId, so tools that derive property
     * names from accessors under JavaBeans rules see "PId", while field-based mapping sees "pId".
     */
    private String pId;
    private String icon;
    private String sourceLoad;
    private String type;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getPId() {
        return pId;
    }

    public String getShareSchoolId() {
        return shareSchoolId;
    }

    public String getSourceLoad() {
        return sourceLoad;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public void setShareSchoolId(String shareSchoolId) {
        this.shareSchoolId = shareSchoolId;
    }

    public void setSourceLoad(String sourceLoad) {
        this.sourceLoad = sourceLoad;
    }

    public void setType(String type) {
        this.type = type;
    }
}
