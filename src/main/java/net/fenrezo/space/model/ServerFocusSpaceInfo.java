/*
 * Carries a followed space's record as a subclass of ServerSpaceInfo and turns it into a
 * FansUserInfo. id, desc, orgName, createUserId, attentionStatus, attentionTime and isCert have
 * accessors with the same signatures as the parent's. Those overrides read and write this class's
 * own fields, so the parent's private copies stay untouched. Other fields use accessor names
 * spelled differently from the parent's, so they form separate properties.
 */
package net.fenrezo.space.model;

public class ServerFocusSpaceInfo extends ServerSpaceInfo{

    /**
     * Read by getWeightCount, which is a different accessor from the parent's getWeightcount, so
     * setting one leaves the other's value unchanged.
     */
    private String weightCount;
    /**
     * Also separate from the parent's fCount: getfCount, the accessor SpaceInfo reads, does not
     * see a value set through setFcount.
     */
    private String fcount;
    private String subjectName;
    private String attentionStatus;
    private String orgName;
    private String desc;
    private String schoolName;
    private String orgId;
    private String schoolId;
    private String classId;
    private String activityId;
    private String subjectId;
    private String isCert;
    private String id;
    private String createUserId;
    private String attentionTime;

    public String getActivityId() {
        return activityId;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public String getAttentionTime() {
        return attentionTime;
    }

    public String getClassId() {
        return classId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getDesc() {
        return desc;
    }

    public String getFcount() {
        return fcount;
    }

    public String getId() {
        return id;
    }

    public String getIsCert() {
        return isCert;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getWeightCount() {
        return weightCount;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFcount(String fcount) {
        this.fcount = fcount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setWeightCount(String weightCount) {
        this.weightCount = weightCount;
    }

    /**
     * Overrides the parent's mapping. Name, user description and icon come from the parent's
     * accessors, while attention status, attention time and id come from this class's fields.
     * Unlike the parent's version, it does not set the small icon, the default flag or the
     * certification flag on the result.
     */
    public FansUserInfo toFansUserInfo(){
        FansUserInfo userInfo = new FansUserInfo();
        userInfo.setUserName(getName());
        userInfo.setDutyName(getUserDescribe());
        userInfo.setAttentionStatus(attentionStatus);
        userInfo.setIcon(getIcon());
        userInfo.setAttendTime(attentionTime);
        userInfo.setId(id);
        return userInfo;
    }
}
