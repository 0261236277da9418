/*
 * Holds one class's id, name and student list, a plain holder with a getter and setter for each
 * field.
 */
package net.fenrezo.im.model;

import java.util.List;

/**
 * A class the teacher teaches, with its students, as notify2/getTeacherClass lists it.
 */
public class ServerClassGroup {

    private String classId;
    private String className;
    /**
     * The students of this class. Nothing here fills it, so it is null until it is set.
     */
    private List<ServerClassStudent> studentList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ServerClassStudent> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<ServerClassStudent> studentList) {
        this.studentList = studentList;
    }
}
