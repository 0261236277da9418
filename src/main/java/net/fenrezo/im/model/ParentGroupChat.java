/*
 * Describes one group chat in a parent-group listing: its id, name and icon, the school and class
 * it belongs to, whether the user has joined, and an integer status.
 */
package net.fenrezo.im.model;

public class ParentGroupChat {

    private String groupChatIcon;

    private String groupChatId;

    private String groupChatName;

    private boolean isJoin;

    private String schoolId;

    private String classId;

    private int status;


    public String getClassId() {
        return classId;
    }

    public String getGroupChatIcon() {
        return groupChatIcon;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Uses the accessor pair isJoin and setJoin, following bean naming for a boolean field that is
     * itself named isJoin.
     */
    public boolean isJoin() {
        return isJoin;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGroupChatIcon(String groupChatIcon) {
        this.groupChatIcon = groupChatIcon;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
