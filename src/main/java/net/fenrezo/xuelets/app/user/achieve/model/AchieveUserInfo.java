/*
 * Serializable holder for one student's achievement summary: id, class and school names, icon,
 * name, score, rank and achievement text. Every field is a String, score and rank included, so any
 * numeric comparison needs parsing by the caller. The class itself does no conversion or checks.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.io.Serializable;

public class AchieveUserInfo implements Serializable {

    private String id;
    private String className;
    private String studentIcon;
    private String studentName;
    private String schoolName;
    /**
     * Score and rank are stored exactly as given; null or empty values pass through unchanged.
     */
    private String score;
    private String rank;
    private String userAchieve;

    public String getClassName() {
        return className;
    }

    public String getId() {
        return id;
    }

    public String getRank() {
        return rank;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getScore() {
        return score;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getUserAchieve() {
        return userAchieve;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setUserAchieve(String userAchieve) {
        this.userAchieve = userAchieve;
    }
}
