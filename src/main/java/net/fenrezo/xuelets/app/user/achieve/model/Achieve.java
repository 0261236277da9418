/*
 * Client-side achievement record built from a ServerAchieve plus a completion flag supplied
 * separately by the caller. Integer status values from the server become booleans, where 1 means
 * true and any other value means false. The adapter sorts, dims and titles items by isComplete.
 * Because equals is not overridden, the adapter's indexOf lookups match only the same instance.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

public class Achieve {

    private String id;
    private int level;
    private int score;
    private String bigIcon;
    private String title;
    private String summary;
    /**
     * Kept as the server's string; the adapter formats it as a date only for completed items.
     */
    private String createTime;
    private boolean showStatus;
    /**
     * Set from the constructor argument, not from the server object.
     */
    private boolean isComplete;
    private boolean isCumulate;
    /**
     * Filled from ServerAchieve.getGetStatus.
     */
    private boolean obainStatus;
    private int backGround;
    private String smallIcon;
    private String endTime;

    public Achieve(ServerAchieve serverAchieve, boolean complete) {
        this.id = serverAchieve.getId();
        this.level = serverAchieve.getLevel();
        this.score = serverAchieve.getScore();
        this.bigIcon = serverAchieve.getBigIcon();
        this.title = serverAchieve.getTitle();
        this.summary = serverAchieve.getSummary();
        this.createTime = serverAchieve.getCreateTime();
        // Only 1 maps to true; 0, 2 or any other value becomes false.
        this.showStatus = serverAchieve.getShowStatus() == 1 ? true : false;
        isComplete = complete;
        this.isCumulate = serverAchieve.getCumulate() == 1 ? true : false;
        this.obainStatus = serverAchieve.getGetStatus() == 1 ? true : false;
        this.backGround = serverAchieve.getBackGround();
        this.smallIcon = serverAchieve.getSmallIcon();
        this.endTime = serverAchieve.getEndTime();
    }

    public int getBackGround() {
        return backGround;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isCumulate() {
        return isCumulate;
    }

    public boolean isObainStatus() {
        return obainStatus;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    /**
     * Changing this after the adapter is built requires onAchievesChange to re-sort the list and
     * rebuild the titles.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCumulate(boolean cumulate) {
        isCumulate = cumulate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setObainStatus(boolean obainStatus) {
        this.obainStatus = obainStatus;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
