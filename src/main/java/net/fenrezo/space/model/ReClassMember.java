/*
 * Response holding two separate lists, students and teachers, each read by its own getter; neither
 * list is merged or checked here.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/classmember: the students and teachers of a class.
 */
public class ReClassMember extends RE_Result {

    private List<ServerClassStudent> studentList;
    /**
     * Either list may be null when not set, so check it before iterating.
     */
    private List<ServerClassTeacher> teacherList;

    public List<ServerClassStudent> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<ServerClassStudent> studentList) {
        this.studentList = studentList;
    }

    public List<ServerClassTeacher> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<ServerClassTeacher> teacherList) {
        this.teacherList = teacherList;
    }
}
