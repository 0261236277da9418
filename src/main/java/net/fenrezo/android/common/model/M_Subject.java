/*
 * Pairs a subject id with its name for a class's subject list. equals and hashCode both use the id
 * and the name with null-safe checks. Two subjects match only when both fields agree, with null
 * matching null.
 */
package net.fenrezo.android.common.model;

import java.io.Serializable;

/**
 * 班级关联的学科
 */
public class M_Subject implements Serializable {

    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public String toString() {
        // Returns the name, which is null when none has been set.
        return subjectName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_Subject subject = (M_Subject) o;

        if (subjectId != null ? !subjectId.equals(subject.subjectId) : subject.subjectId != null)
            return false;
        return subjectName != null ? subjectName.equals(subject.subjectName) : subject.subjectName == null;

    }

    @Override
    public int hashCode() {
        int result = subjectId != null ? subjectId.hashCode() : 0;
        // Uses the usual 31-multiplier combination, where a null field adds 0, so a subject with
        // neither field set hashes to 0.
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        return result;
    }
}
