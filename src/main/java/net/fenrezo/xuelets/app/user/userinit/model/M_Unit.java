/*
 * Unit of a textbook with its id, name and lesson list; M_Book holds these in its units list. The
 * lesson list stays null until it is set.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

public class M_Unit {
    private String unitid;
    private String unitname;
    private List<M_Lesson> lessons;

    public List<M_Lesson> getLessons() {
        return lessons;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setLessons(List<M_Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
