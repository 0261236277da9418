/*
 * Teacher entry for a class roster, adapted from a joined teacher record onto SpaceUser fields
 * plus a charge flag kept as the server's string.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

public class SpaceTeacher extends SpaceUser {

    private String isCharge;

    public SpaceTeacher() {
    }

    /**
     * 数据适配
     * 已加入的老师
     */
    public SpaceTeacher(ServerClassTeacher teacher) {
        setId(teacher.getUserId());
        String subjectName = teacher.getSubjectName();
        // The role is the subject name followed by a fixed suffix, or empty when there is no
        // subject name.
        setRole(TextUtils.isEmpty(subjectName) ? "" : subjectName + "老师");
        setName(teacher.getUserName());
        setPhoto(teacher.getIcon());
        setIsCharge(teacher.getIsCharge());

    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }
}
