/*
 * Student entry for a class roster, built either from a student who has joined or from a pending
 * join request. Each adapter constructor fills only the fields its source carries and leaves the
 * rest null or zero. The inherited id, name, photo, role and last time go through SpaceUser
 * setters.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class SpaceStudent extends SpaceUser implements Serializable {

    /**
     * 防止序列化 版本出现问题
     */
    private static final long serialVersionUID = 6298577178057305382L;


    /**
     * 审核Id
     */
    private String applyId;
    /**
     * 申请理由
     */
    private String applyLeaveMessage;
    //审核状态
    private int applyStatus;
    /**
     * classId, spaceType and the parent list are set only through setters, never by the
     * constructors here.
     */
    private String classId;
    private String isUpdateData;
    private String isUpdatePwd;
    private String parentCount;
    private List<SpaceParent> mSpaceParents;
    private String spaceType;

    public SpaceStudent() {
    }

    /**
     * 数据适配
     * 已加入的学生
     */
    public SpaceStudent(ServerClassStudent student) {
        setLastTime(student.getLastTime());
        setName(student.getUserName());
        setPhoto(student.getIcon());
        // Joined students get a fixed role label. The parent count becomes empty when it is zero;
        // otherwise it is a fixed prefix followed by the number, so 2 parents gives the prefix and
        // then "2".
        setRole("学生");

        setParentCount(student.getParentCount() == 0 ? "" : "家长" + student.getParentCount());
        setId(student.getUserId());
        setIsUpdateData(student.getIsUpdateData());
        setIsUpdatePwd(student.getIsUpdatePwd());
    }


    /**
     * 申请学生 数据 适配
     */

    public SpaceStudent(ServerJoinClassRecord record) {
        // The user id becomes id and the record's own id becomes applyId, so both are needed to
        // act on a request. The creation time fills the last-time slot, and the role and parent
        // count stay unset.
        setId(record.getUserId());
        setApplyId(record.getId());
        setLastTime(record.getCreateTime());
        setPhoto(record.getUserIcon());
        setApplyLeaveMessage(record.getIntroduce());
        setName(record.getUserName());
        setApplyStatus(record.getStatus());
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyLeaveMessage() {
        return applyLeaveMessage;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getClassId() {
        return classId;
    }

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public String getParentCount() {
        return parentCount;
    }

    public List<SpaceParent> getSpaceParents() {
        return mSpaceParents;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyLeaveMessage(String applyLeaveMessage) {
        this.applyLeaveMessage = applyLeaveMessage;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setIsUpdateData(String isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    public void setParentCount(String parentCount) {
        this.parentCount = parentCount;
    }

    public void setSpaceParents(List<SpaceParent> spaceParents) {
        mSpaceParents = spaceParents;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }
}
