/*
 * Plain holder for an award as sent by the server, with the same six fields as Award.
 * Award(ServerAward) copies each one directly, awardType included, whereas the other Award
 * constructors fix the type. Unlike ServerAccAward, it does not implement Serializable.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

public class ServerAward {

    private String id;
    private String awardName;
    private int awardCount;
    private int awardFrom;
    private String awardIcon;
    /**
     * Passed to Award unchanged; 1 and 2 are the values the other Award constructors assign.
     */
    private int awardType;

    public int getAwardCount() {
        return awardCount;
    }

    public int getAwardFrom() {
        return awardFrom;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public String getAwardName() {
        return awardName;
    }

    public int getAwardType() {
        return awardType;
    }

    public String getId() {
        return id;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public void setAwardFrom(int awardFrom) {
        this.awardFrom = awardFrom;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public void setId(String id) {
        this.id = id;
    }
}
