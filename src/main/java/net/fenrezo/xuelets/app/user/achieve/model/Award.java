/*
 * Award model built from one of three server models. awardType is fixed at 1 for an achievement
 * and at 2 for an accumulated award, and is copied as-is from a ServerAward. Fields a source
 * doesn't supply keep Java defaults: 0 for ints and null for strings.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

public class Award {

    private String id;
    private int awardType;
    private String awardName;
    private int awardCount;
    private int awardFrom;
    private String awardIcon;

    /**
     * Leaves every field at its default, to be filled through setters.
     */
    public Award() {

    }

    /**
     * The achievement's summary, not its title, becomes the name; count and source stay 0.
     */
    public Award(ServerAchieve serverAchieve) {
        this.id = serverAchieve.getId();
        this.awardType = 1;
        this.awardName = serverAchieve.getSummary();
        this.awardIcon = serverAchieve.getBigIcon();
    }

    /**
     * Only id and count are taken. Name and icon stay null, and monthsubject isn't copied.
     */
    public Award(ServerAccAward serverAccAward) {
        this.id = serverAccAward.getId();
        this.awardType = 2;
        this.awardCount = serverAccAward.getAwardCount();
    }

    public Award(ServerAward award) {
        this.id = award.getId();
        this.awardCount = award.getAwardCount();
        this.awardFrom = award.getAwardFrom();
        this.awardIcon = award.getAwardIcon();
        this.awardType = award.getAwardType();
        this.awardName = award.getAwardName();
    }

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
