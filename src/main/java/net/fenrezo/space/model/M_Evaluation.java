/*
 * Carries one evaluation record on a post as a Serializable bean made of private fields with
 * matching getter and setter pairs. The flags (isEvaPraise, canDelete, isNeedStyle, isCert) and
 * the count praiseCount are kept as Strings, so callers compare or parse text rather than test
 * booleans or do arithmetic, and each field stays null until set. Attached files are kept as a
 * list of M_Resource entries.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * No serialVersionUID is declared, so the stream identifier is computed from the class shape, and
 * adding or removing a field makes previously serialized instances fail to deserialize.
 */
public class M_Evaluation implements Serializable {

    private String createTime;
    private String commentId;
    private String content;
    private String postId;
    private String userName;
    private String identityId;
    private String userId;
    private String isEvaPraise;
    /**
     * Kept as text, so a count such as "3" must be parsed before it can be incremented, and it may
     * be null or non-numeric when the source omits it.
     */
    private String praiseCount;
    private String canDelete;
    private String isNeedStyle;
    private String schoolId;
    private String userHead;
    private String userDesc;
    private String hostId;
    private String evadName;
    private String smallIcon;
    private String isCert;
    private String userPosition;
    /**
     * Serializing this object also serializes each element of this list, so every element must
     * itself be Serializable or writing fails with NotSerializableException.
     */
    private List<M_Resource> files;

    public String getCanDelete() {
        return canDelete;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEvadName() {
        return evadName;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this evaluation's files.
     */
    public List<M_Resource> getFiles() {
        return files;
    }

    public String getHostId() {
        return hostId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getIsCert() {
        return isCert;
    }

    /**
     * Returns the flag exactly as stored; a null result means it was never set, which callers must
     * tell apart from an explicit value.
     */
    public String getIsEvaPraise() {
        return isEvaPraise;
    }

    public String getIsNeedStyle() {
        return isNeedStyle;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * Returns the raw text; callers that show or update the count must parse it and handle null
     * themselves.
     */
    public String getPraiseCount() {
        return praiseCount;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEvadName(String evadName) {
        this.evadName = evadName;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setIsEvaPraise(String isEvaPraise) {
        this.isEvaPraise = isEvaPraise;
    }

    public void setIsNeedStyle(String isNeedStyle) {
        this.isNeedStyle = isNeedStyle;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * No validation is done, so any text, including null, is stored as it is given.
     */
    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }
}
