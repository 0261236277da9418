/*
 * Holds one child or student record (identity, avatar, school, grade, class, contact details,
 * status, member name and a rights number) as plain fields behind getters and setters. Two records
 * are equal when their twelve string fields match, and hashCode reads the same twelve fields in
 * the same order. That keeps equal objects with equal hashes, so records can be used safely as set
 * elements or map keys. memberName and mLimitRights take no part in either method.
 */
package net.fenrezo.android.common.login.model;

public class M_Child {
    private String  studentId;
    private String  studentName;
    private String  studentHead;
    private String  schoolId;
    private String  schoolName;
    private String  gradeNum;
    private String  gradeName;
    private String  classId;
    private String  className;
    private String  mobile;
    private String  email;
    private String  status;
    /**
     * Left out of equals and hashCode, so two records that differ only in memberName compare
     * equal.
     */
    private String memberName;

    /**
     * Also outside equality. It is a primitive, so it reads 0 until setLimitRights is called.
     */
    private int mLimitRights;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getEmail() {
        return email;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentHead() {
        return studentHead;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudentHead(String studentHead) {
        this.studentHead = studentHead;
    }

    /**
     * Writes the same studentHead field as setStudentHead, so whichever of the two is called last
     * sets the value that getStudentHead returns.
     */
    public void setUserHead(String head) {
        this.studentHead = head;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getLimitRights() {
        return mLimitRights;
    }

    public void setLimitRights(int limitRights) {
        mLimitRights = limitRights;
    }

    @Override
    public boolean equals(Object o) {
        // Returns at once when both references are the same object, before any field comparison.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false here. Subclasses of M_Child
        // pass this check.
        if (!(o instanceof M_Child)) return false;

        M_Child m_child = (M_Child) o;

        // Each field check treats two nulls as equal and null against non-null as unequal. The
        // first field that differs ends the comparison with false.
        if (getStudentId() != null ? !getStudentId().equals(m_child.getStudentId()) : m_child.getStudentId() != null)
            return false;
        if (getStudentName() != null ? !getStudentName().equals(m_child.getStudentName()) : m_child.getStudentName() != null)
            return false;
        if (getStudentHead() != null ? !getStudentHead().equals(m_child.getStudentHead()) : m_child.getStudentHead() != null)
            return false;
        if (getSchoolId() != null ? !getSchoolId().equals(m_child.getSchoolId()) : m_child.getSchoolId() != null)
            return false;
        if (getSchoolName() != null ? !getSchoolName().equals(m_child.getSchoolName()) : m_child.getSchoolName() != null)
            return false;
        if (getGradeNum() != null ? !getGradeNum().equals(m_child.getGradeNum()) : m_child.getGradeNum() != null)
            return false;
        if (getGradeName() != null ? !getGradeName().equals(m_child.getGradeName()) : m_child.getGradeName() != null)
            return false;
        if (getClassId() != null ? !getClassId().equals(m_child.getClassId()) : m_child.getClassId() != null)
            return false;
        if (getClassName() != null ? !getClassName().equals(m_child.getClassName()) : m_child.getClassName() != null)
            return false;
        if (getMobile() != null ? !getMobile().equals(m_child.getMobile()) : m_child.getMobile() != null)
            return false;
        if (getEmail() != null ? !getEmail().equals(m_child.getEmail()) : m_child.getEmail() != null)
            return false;
        // The last field's result is returned directly instead of through another if.
        return getStatus() != null ? getStatus().equals(m_child.getStatus()) : m_child.getStatus() == null;

    }

    @Override
    public int hashCode() {
        int result = getStudentId() != null ? getStudentId().hashCode() : 0;
        result = 31 * result + (getStudentName() != null ? getStudentName().hashCode() : 0);
        result = 31 * result + (getStudentHead() != null ? getStudentHead().hashCode() : 0);
        result = 31 * result + (getSchoolId() != null ? getSchoolId().hashCode() : 0);
        result = 31 * result + (getSchoolName() != null ? getSchoolName().hashCode() : 0);
        result = 31 * result + (getGradeNum() != null ? getGradeNum().hashCode() : 0);
        result = 31 * result + (getGradeName() != null ? getGradeName().hashCode() : 0);
        result = 31 * result + (getClassId() != null ? getClassId().hashCode() : 0);
        result = 31 * result + (getClassName() != null ? getClassName().hashCode() : 0);
        result = 31 * result + (getMobile() != null ? getMobile().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        return result;
    }
}
