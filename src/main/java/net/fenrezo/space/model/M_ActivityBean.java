/*
 * Serializable data holder for an activity record, built on M_EmptyHolderFeature, with plain
 * getters and setters and no logic of its own. Almost every field is a String kept exactly as set,
 * including times, counts and flag-like values such as isCheck, isJoin, joinStatus, addVideo,
 * addPicture, addPost and stale. Callers must compare or parse those strings themselves and treat
 * unset ones as null. Only isAdmin is a real boolean. The picture path and its pictureId are
 * separate fields, so setting one does not update the other.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.extension.adapter.M_EmptyHolderFeature;

public class M_ActivityBean extends M_EmptyHolderFeature implements Serializable {

    private String schoolId;
    private String createTime;
    private String startTime;
    private String topic;
    private String endTime;
    private String content;
    private String kid;
    private String address;
    /**
     * A count held as a string; it is not parsed here and may be null.
     */
    private String userCount;
    private String postId;
    private String status;
    private String userId;
    private String kidSchoolId;
    private String pictureId;
    private String identityDescription;
    private String userDescription;
    private String isCheck;

    /**
     * isJoin and joinStatus are separate raw strings; nothing here keeps them consistent with each
     * other.
     */
    private String isJoin;
    private String joinStatus;
    private String addVideo;
    private String addPicture;
    private String addPost;
    private String appActivityUrl;
    private String stale;

    /**
     * Defaults to false and is read through isIsAdmin.
     */
    private boolean isAdmin;        //是活动管理员


    /**
     * Stored separately from pictureId; setPicture does not change pictureId.
     */
    private String picture;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKidSchoolId() {
        return kidSchoolId;
    }

    public void setKidSchoolId(String kidSchoolId) {
        this.kidSchoolId = kidSchoolId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIdentityDescription() {
        return identityDescription;
    }

    public void setIdentityDescription(String identityDescription) {
        this.identityDescription = identityDescription;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getAddVideo() {
        return addVideo;
    }

    public void setAddVideo(String addVideo) {
        this.addVideo = addVideo;
    }

    public String getAddPicture() {
        return addPicture;
    }

    public void setAddPicture(String addPicture) {
        this.addPicture = addPicture;
    }

    public String getAddPost() {
        return addPost;
    }

    public void setAddPost(String addPost) {
        this.addPost = addPost;
    }

    public String getAppActivityUrl() {
        return appActivityUrl;
    }

    public void setAppActivityUrl(String appActivityUrl) {
        this.appActivityUrl = appActivityUrl;
    }

    public String getStale() {
        return stale;
    }

    public void setStale(String stale) {
        this.stale = stale;
    }

    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
