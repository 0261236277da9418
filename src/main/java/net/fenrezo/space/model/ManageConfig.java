/*
 * Describes a managed item: a permission object, display strings (icon, name, description, subject
 * and period), a creator id and two lists of M_Musers users. It is Serializable, so the permission
 * object and every list element must be Serializable as well; M_Musers is. The user lists are
 * declared as ArrayList rather than List, so setters accept only ArrayList instances.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ManageConfig implements Serializable {

    /**
     * The whole permission object goes into the serialized form, so M_Perm must implement
     * Serializable for writing to succeed.
     */
    private M_Perm permConfigDTO;
    private String icon;
    private String type;
    private String smallIcon;
    private String id;
    private String name;
    private String desc;
    private String subjectId;
    private String periodId;
    private String periodName;
    private String subjectName;
    /**
     * Kept apart from smallIcon; the two are stored and returned independently, and setting one
     * leaves the other unchanged.
     */
    private String smallIconInfo;
    /**
     * musersInfo and cusersInfo are separate lists of the same element type; neither setter
     * touches the other list.
     */
    private ArrayList<M_Musers> musersInfo;
    private ArrayList<M_Musers> cusersInfo;

    private String remark2;
    private String createUserId;

    public String getCreateUserId() {
        return createUserId;
    }

    /**
     * Returns the stored ArrayList itself, so changes made through the result alter this config.
     */
    public ArrayList<M_Musers> getCusersInfo() {
        return cusersInfo;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public ArrayList<M_Musers> getMusersInfo() {
        return musersInfo;
    }

    public String getName() {
        return name;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public M_Perm getPermConfigDTO() {
        return permConfigDTO;
    }

    public String getRemark2() {
        return remark2;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getSmallIconInfo() {
        return smallIconInfo;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getType() {
        return type;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Keeps the caller's list reference without copying it, and null is accepted.
     */
    public void setCusersInfo(ArrayList<M_Musers> cusersInfo) {
        this.cusersInfo = cusersInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMusersInfo(ArrayList<M_Musers> musersInfo) {
        this.musersInfo = musersInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setPermConfigDTO(M_Perm permConfigDTO) {
        this.permConfigDTO = permConfigDTO;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSmallIconInfo(String smallIconInfo) {
        this.smallIconInfo = smallIconInfo;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
