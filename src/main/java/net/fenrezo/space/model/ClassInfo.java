/*
 * Getter and setter holder for a class record: its id, name, icon, space id, grade, person in
 * charge and member counts. Every field is a String and stays null until set, including the grade
 * and the counts.
 */
package net.fenrezo.space.model;

public class ClassInfo {

    private String chargeName;
    private String classId;
    private String gradeNum;
    private String icon;
    private String name;
    private String spaceId;
    /**
     * Counts are kept as strings, so callers must parse them and handle null or non-numeric
     * values.
     */
    private String studentNumber;
    private String teacherNumber;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getTeacherNumber() {
        return teacherNumber;
    }

    public void setTeacherNumber(String teacherNumber) {
        this.teacherNumber = teacherNumber;
    }
}
