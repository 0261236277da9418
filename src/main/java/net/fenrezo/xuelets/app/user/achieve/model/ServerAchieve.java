/*
 * Plain holder for one achievement, with a getter and setter per field and no logic or validation.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * An achievement as the server sends it. Times are milliseconds as strings; an end time of "0" or
 * "" means no deadline. The int flags are 1 for true.
 */
public class ServerAchieve {

    /**
     * Kept as a String, so the ids are compared as text, not as numbers.
     */
    private String id;
    private int level;
    private int score;
    /**
     * Both icon fields are stored as given; nothing here checks or loads them.
     */
    private String bigIcon;
    private String smallIcon;
    private String title;
    private String summary;
    /**
     * Both times stay Strings; parsing to a long and handling the "0" or "" case are left to
     * whoever reads them.
     */
    private String createTime;
    private String endTime;
    /**
     * Until a setter runs, each int flag holds 0, which reads as false under the 1-for-true rule.
     */
    private int showStatus;
    private int cumulate;
    private int getStatus;
    /**
     * Like the other int fields it has no range check, so any int the answer carries is kept.
     */
    private int backGround;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getCumulate() {
        return cumulate;
    }

    public void setCumulate(int cumulate) {
        this.cumulate = cumulate;
    }

    public int getGetStatus() {
        return getStatus;
    }

    public void setGetStatus(int getStatus) {
        this.getStatus = getStatus;
    }

    public int getBackGround() {
        return backGround;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
    }
}
