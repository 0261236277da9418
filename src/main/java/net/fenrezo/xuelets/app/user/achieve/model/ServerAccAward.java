/*
 * Serializable holder for an accumulated award: an id, a monthsubject string and a count. Award's
 * constructor copies only the id and count, and sets type 2.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.io.Serializable;

public class ServerAccAward implements Serializable {

    private String id;
    private String monthsubject;
    private int awardCount;

    public int getAwardCount() {
        return awardCount;
    }

    public String getId() {
        return id;
    }

    public String getMonthsubject() {
        return monthsubject;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMonthsubject(String monthsubject) {
        this.monthsubject = monthsubject;
    }
}
