/*
 * Plain holder for one row of the VERSION table, read and written by VersionDao.
 */
package net.fenrezo.greendao.entity;

/**
 * Entity mapped to table "VERSION".
 */
public class Version {

    /**
     * A null id makes VersionDao leave the key for SQLite to assign on insert;
     * updateKeyAfterInsert then sets it.
     */
    private Long id;
    private long updateContactTime;
    private int groupChatCount;

    public Version() {
    }

    /**
     * Parameter order is the column order that VersionDao.readEntity relies on.
     */
    public Version(Long id, long updateContactTime, int groupChatCount) {
        this.id = id;
        this.updateContactTime = updateContactTime;
        this.groupChatCount = groupChatCount;
    }

    public int getGroupChatCount() {
        return groupChatCount;
    }

    public Long getId() {
        return id;
    }

    public long getUpdateContactTime() {
        return updateContactTime;
    }

    public void setGroupChatCount(int groupChatCount) {
        this.groupChatCount = groupChatCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUpdateContactTime(long updateContactTime) {
        this.updateContactTime = updateContactTime;
    }
}
