/*
 * Holds one space record from the server and maps it to a FansUserInfo, and SpaceInfo's
 * constructor reads it to build its display model. The fields cover general, class and school
 * spaces together, so a record may leave many of them unset, with strings null and numbers 0.
 * Several values overlap, and SpaceInfo uses one of each pair and falls back to the other when the
 * first is empty.
 */
package net.fenrezo.space.model;

public class ServerSpaceInfo {

    private int source;
    private String name;
    private String type;
    /**
     * Integer flag. SpaceInfo treats only the value 1 as the default space, so 0, 2 or any other
     * number reads as not default.
     */
    private int isDefault;
    private String icon;
    /**
     * SpaceInfo uses this when it is non-empty and falls back to userDescribe otherwise.
     */
    private String dutyName;
    /**
     * SpaceInfo prefers this over orgName and falls back to orgName when unit is null or empty.
     */
    private String unit;

    //返回参数
    private String id;
    private String banner1;
    private String desc;
    private String orgName;
    private String createUserId;
    private String attentionStatus;
    private String attentionTime;
    /**
     * Counts are strings, and SpaceInfo passes them through ConvertUtil.toMillionCount before
     * appending a label.
     */
    private String dcount;
    /**
     * Accessed as getfCount and setfCount. SpaceInfo substitutes a zero-follower label when this
     * is null.
     */
    private String fCount;
    private int pageIndex;

    private String weightcount;

    private String smallIcon;
    /**
     * SpaceInfo takes spaceType first and uses type only when spaceType is null or empty. The
     * result decides whether the space gets class or school labels.
     */
    private String spaceType;
    private String isCert;

    //班级空间
    private String userIcon;
    private String userName;
    private String userDescribe;
    /**
     * Both counts are put into SpaceInfo's member-count label with %s, so a null count appears
     * there as the text null.
     */
    private String teacherCount;
    private String studentCount;

    //学校空间
    private String personName;

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public String getAttentionTime() {
        return attentionTime;
    }

    public String getBanner1() {
        return banner1;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getDcount() {
        return dcount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsCert() {
        return isCert;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPersonName() {
        return personName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getSource() {
        return source;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public String getfCount() {
        return fCount;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setTeacherCount(String teacherCount) {
        this.teacherCount = teacherCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    /**
     * Copies display fields into a new FansUserInfo. The duty name comes from userDescribe, not
     * from dutyName. attentionTime goes to setAttendTime, and isDefault is passed on as the raw
     * int.
     */
    public FansUserInfo toFansUserInfo() {
        FansUserInfo userInfo = new FansUserInfo();
        userInfo.setUserName(getName());
        userInfo.setDutyName(getUserDescribe());
        userInfo.setAttentionStatus(attentionStatus);
        userInfo.setIcon(getIcon());
        userInfo.setAttendTime(attentionTime);
        userInfo.setId(id);
        userInfo.setSmallIcon(smallIcon);
        userInfo.setIsDefault(isDefault);
        userInfo.setIsCert(isCert);
        return userInfo;
    }
}
