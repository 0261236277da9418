/*
 * Server response for one activity post, extending RE_Result with the poster, topic and content,
 * timing, place, join state and attached resources. Every field except isAdmin and resources is
 * kept as the raw string the server sends, so callers parse flags, counts and times, not this
 * class. Because it is Serializable, it can be passed whole as long as every field it holds,
 * including those of RE_Result, is serializable too.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ActivityDetail extends RE_Result implements Serializable {

    /**
     * The poster's identity and the description shown with them.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String userDescription;
    /**
     * Identifies the post this detail belongs to.
     */
    private String postId;
    private String topic;
    private String content;
    private String picture;
    private String identityDescription;
    private String address;
    /**
     * The only boolean field; its accessors are isAdmin and setAdmin, the usual naming for a
     * boolean field with an is prefix.
     */
    private boolean isAdmin;
    /**
     * status, isCheck and joinStatus are strings, so checks against them compare string values,
     * not numbers.
     */
    private String status;
    private String isCheck;
    /**
     * The start and end times stay unparsed strings in whatever format the server sends.
     */
    private String startTime;
    private String endTime;
    private String joinStatus;
    /**
     * A count held as a string, which must be converted before any arithmetic.
     */
    private String userCount;
    /**
     * schoolId, kidSchoolId and kid are plain string ids copied as given.
     */
    private String schoolId;
    private String kidSchoolId;
    private String kid;
    /**
     * addVideo and addPicture are string values stored next to picture and are not interpreted
     * here.
     */
    private String addVideo;
    private String addPicture;
    /**
     * Attached resources; null unless the response or setResources supplies them, so callers check
     * before iterating.
     */
    private List<M_Resource> resources;

    public String getAddPicture() {
        return addPicture;
    }

    public String getAddVideo() {
        return addVideo;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIdentityDescription() {
        return identityDescription;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public String getKid() {
        return kid;
    }

    public String getKidSchoolId() {
        return kidSchoolId;
    }

    public String getPicture() {
        return picture;
    }

    public String getPostId() {
        return postId;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAddPicture(String addPicture) {
        this.addPicture = addPicture;
    }

    public void setAddVideo(String addVideo) {
        this.addVideo = addVideo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIdentityDescription(String identityDescription) {
        this.identityDescription = identityDescription;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setKidSchoolId(String kidSchoolId) {
        this.kidSchoolId = kidSchoolId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
