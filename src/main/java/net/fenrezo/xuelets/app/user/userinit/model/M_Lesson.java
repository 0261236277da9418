/*
 * Plain lesson record with an id and a name, held in an M_Unit's lessons list.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

public class M_Lesson {
    private String lessonid;
    private String lessonname;

    public String getLessonid() {
        return lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }
}
