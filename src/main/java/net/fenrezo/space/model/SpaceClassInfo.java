/*
 * Plain holder for one class record: identifiers, names, a school link, the creator and several
 * integer fields. It has no logic beyond getting and setting them, and nothing checks or defaults
 * values, so unset strings stay null and unset numbers stay 0.
 */
package net.fenrezo.space.model;

public class SpaceClassInfo {

    private String aliasName;
    private String chargeId;
    private String classId;
    private String code;
    /**
     * This class does not interpret the integer flags codeSharing, isCheck or status. When unset
     * they stay 0, which cannot be told apart from an explicit 0.
     */
    private int codeSharing;
    /**
     * Kept as a long, so values past the int range fit. No unit or conversion is applied here.
     */
    private long createTime;
    private String creatorId;
    private String creatorName;
    private int isCheck;
    /**
     * The accessors are named getMImage and setMImage, keeping the field's leading m in the
     * property name.
     */
    private String mImage;
    private String name;
    private String schoolId;
    /**
     * schoolName is stored independently of schoolId, and nothing here keeps the two consistent.
     */
    private String schoolName;
    private int status;
    private int years;

    public String getAliasName() {
        return aliasName;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCode() {
        return code;
    }

    public int getCodeSharing() {
        return codeSharing;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public String getMImage() {
        return mImage;
    }

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getStatus() {
        return status;
    }

    public int getYears() {
        return years;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeSharing(int codeSharing) {
        this.codeSharing = codeSharing;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setMImage(String mImage) {
        this.mImage = mImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Setters store values as given with no range check, so a zero or negative years value is
     * accepted.
     */
    public void setYears(int years) {
        this.years = years;
    }
}
