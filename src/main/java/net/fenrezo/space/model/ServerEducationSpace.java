/*
 * Holds an education space record whose fields are all Strings with plain accessors, including
 * fcount, dcount and weightcount. Because those counts are text, any sorting or arithmetic must
 * parse them first and handle null or non-numeric values. The class has no equals or hashCode, so
 * two records with the same id are still different objects in collections.
 */
package net.fenrezo.space.model;

public class ServerEducationSpace {

    private String smallIcon;
    private String isCert;
    private String name;
    private String subjectName;
    private String fcount;
    private String banner;
    /**
     * Stored as text, so sorting by this field compares strings unless parsed: "10" sorts before
     * "9".
     */
    private String weightcount;
    private String dcount;
    private String icon;
    /**
     * The id is a plain field with no role in equality, so code that removes duplicate spaces must
     * compare ids explicitly.
     */
    private String id;
    private String type;

    public String getBanner() {
        return banner;
    }

    public String getDcount() {
        return dcount;
    }

    public String getFcount() {
        return fcount;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the certification flag as stored; null means it was never set.
     */
    public String getIsCert() {
        return isCert;
    }

    public String getName() {
        return name;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getType() {
        return type;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    public void setFcount(String fcount) {
        this.fcount = fcount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * No parsing or validation is done, so non-numeric text is stored as it is given.
     */
    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }
}
