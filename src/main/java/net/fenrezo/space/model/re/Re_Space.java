/*
 * Holds the parsed space response as a plain data tree with no logic: Re_Space wraps one
 * WrapperBean, which inherits from Re_ShortSpace.SpaceBean and adds twenty-seven String fields
 * plus a PermBean. PermBean holds one nested SpaceBean, and that holds four lists (browse,
 * comment, praise and publish) whose element classes have the same four fields. Every member is a
 * plain getter or setter, so values go in and come out unchanged, with no checks, defaults or
 * conversion. The nested classes declare Serializable with fixed version ids, so their instances
 * can be written and read with Java serialization.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The wrapper is this response type's only own state; if it was never set, getWrapper returns
 * null, so callers must check it before reading any field.
 */
public class Re_Space extends RE_Result {

    /**
     * Single payload object for this response; null until setWrapper is called.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Adds space detail fields and permissions on top of the fields inherited from
     * Re_ShortSpace.SpaceBean. Numeric-looking values such as counts and ids are kept as Strings,
     * so any arithmetic or comparison needs a parse by the caller, and that caller must also
     * handle a null or non-numeric value.
     */
    public static class WrapperBean extends Re_ShortSpace.SpaceBean implements Serializable {
        /**
         * Java serialization checks this id when reading a WrapperBean back. Changing it makes
         * previously written instances fail to load with InvalidClassException, while keeping it
         * lets fields added later read as their default values.
         */
        private static final long serialVersionUID = 820232699146150824L;

        /**
         * Returns the stored permission tree as is, or null if none was set, so a chain such as
         * getPerm().getSpace() needs a null check first.
         */
        public PermBean getPerm() {
            return perm;
        }

        public void setPerm(PermBean perm) {
            this.perm = perm;
        }

        /**
         * Permission tree for the space; null when it has not been set.
         */
        private PermBean perm;

        /**
         * Returns the stored String as is; a count such as "12" stays text, and the value is null
         * if it was never set.
         */
        public String getAchievedCount() {
            return achievedCount;
        }

        public String getAchievedIcon() {
            return achievedIcon;
        }

        public String getArea() {
            return area;
        }

        public String getAttentionCount() {
            return attentionCount;
        }

        public String getAttentionStatus() {
            return attentionStatus;
        }

        public String getClassId() {
            return classId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDcount() {
            return dcount;
        }

        public String getDesc() {
            return desc;
        }

        public String getFcount() {
            return fcount;
        }

        public String getIdentityName() {
            return identityName;
        }

        /**
         * isCert, isDefault and isPublish are Strings, not booleans, so the class imposes no set
         * of allowed values; callers compare the text themselves.
         */
        public String getIsCert() {
            return isCert;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getIsPublish() {
            return isPublish;
        }

        public String getManageVisiable() {
            return manageVisiable;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getRecommendType() {
            return recommendType;
        }

        public String getRemark() {
            return remark;
        }

        public String getSmallIconInfo() {
            return smallIconInfo;
        }

        public String getStudentNumber() {
            return studentNumber;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherNumber() {
            return teacherNumber;
        }

        public String getWorkSpace() {
            return workSpace;
        }

        public String getWorkVisiable() {
            return workVisiable;
        }

        /**
         * Each field starts as null until its setter runs; none is final, so a bean can still be
         * changed after it has been handed to other code.
         */
        private String achievedCount;
        private String achievedIcon;
        private String area;
        private String attentionCount;
        private String attentionStatus;
        private String classId;
        private String createTime;
        private String dcount;
        private String desc;
        private String fcount;
        private String identityName;
        private String isCert;
        private String isDefault;
        private String isPublish;
        private String manageVisiable;
        private String orgId;
        private String periodId;
        private String periodName;
        private String recommendType;
        private String remark;

        /**
         * Groups the permission data; its one field is the nested SpaceBean declared below.
         */
        public static class PermBean implements Serializable {
            /**
             * Each nested class has its own id, so the version check applies class by class:
             * changing this id affects only serialized PermBean instances.
             */
            private static final long serialVersionUID = -4124212295045621993L;

            /**
             * Within PermBean the name SpaceBean resolves to the nested PermBean.SpaceBean, not to
             * the Re_ShortSpace.SpaceBean that WrapperBean extends.
             */
            public SpaceBean getSpace() {
                return space;
            }

            public void setSpace(SpaceBean space) {
                this.space = space;
            }

            private SpaceBean space;

            /**
             * Holds one list per action kind. The four element classes have identical fields but
             * are separate types, so a BrowseBean can't be put in the comment list without
             * conversion.
             */
            public static class SpaceBean implements Serializable {
                private static final long serialVersionUID = 6268516901314998612L;
                /**
                 * Each list is null until it is set, so an absent list and an empty list are
                 * different states for callers.
                 */
                private List<BrowseBean> browse;
                private List<CommentBean> comment;
                private List<PraiseBean> praise;
                private List<PublishBean> publish;

                /**
                 * Returns the stored list itself, so changes made through the returned list show
                 * up in this bean.
                 */
                public List<BrowseBean> getBrowse() {
                    return browse;
                }

                public List<CommentBean> getComment() {
                    return comment;
                }

                public List<PraiseBean> getPraise() {
                    return praise;
                }

                public List<PublishBean> getPublish() {
                    return publish;
                }

                /**
                 * Stores the given reference without copying it; later changes to the caller's
                 * list are visible here.
                 */
                public void setBrowse(List<BrowseBean> browse) {
                    this.browse = browse;
                }

                public void setComment(List<CommentBean> comment) {
                    this.comment = comment;
                }

                public void setPraise(List<PraiseBean> praise) {
                    this.praise = praise;
                }

                public void setPublish(List<PublishBean> publish) {
                    this.publish = publish;
                }

                /**
                 * One entry of the browse list: two int flags plus a role type and a role type
                 * name.
                 */
                public static class BrowseBean implements Serializable {
                    private static final long serialVersionUID = 7895474814459068576L;

                    /**
                     * Returns 0 when the value was never set, because int fields default to 0; a
                     * missing value and an explicit 0 therefore look the same.
                     */
                    public int getIsCancel() {
                        return isCancel;
                    }

                    public int getIsChecked() {
                        return isChecked;
                    }

                    public String getRoleType() {
                        return roleType;
                    }

                    public String getRoleTypeName() {
                        return roleTypeName;
                    }

                    public void setIsCancel(int isCancel) {
                        this.isCancel = isCancel;
                    }

                    public void setIsChecked(int isChecked) {
                        this.isChecked = isChecked;
                    }

                    public void setRoleType(String roleType) {
                        this.roleType = roleType;
                    }

                    public void setRoleTypeName(String roleTypeName) {
                        this.roleTypeName = roleTypeName;
                    }

                    /**
                     * These primitive ints can't be null, unlike the String fields of WrapperBean.
                     */
                    private int isCancel;
                    private int isChecked;
                    private String roleType;
                    private String roleTypeName;
                }

                /**
                 * Same shape and accessors as BrowseBean, used for the comment list.
                 */
                public static class CommentBean implements Serializable {
                    private static final long serialVersionUID = 1068173737290100514L;

                    public int getIsCancel() {
                        return isCancel;
                    }

                    public int getIsChecked() {
                        return isChecked;
                    }

                    public String getRoleType() {
                        return roleType;
                    }

                    public String getRoleTypeName() {
                        return roleTypeName;
                    }

                    public void setIsCancel(int isCancel) {
                        this.isCancel = isCancel;
                    }

                    public void setIsChecked(int isChecked) {
                        this.isChecked = isChecked;
                    }

                    public void setRoleType(String roleType) {
                        this.roleType = roleType;
                    }

                    public void setRoleTypeName(String roleTypeName) {
                        this.roleTypeName = roleTypeName;
                    }

                    private int isCancel;
                    private int isChecked;
                    private String roleType;
                    private String roleTypeName;
                }

                /**
                 * Same shape and accessors as BrowseBean, used for the praise list.
                 */
                public static class PraiseBean implements Serializable {
                    private static final long serialVersionUID = 2620576853581247237L;

                    public int getIsCancel() {
                        return isCancel;
                    }

                    public int getIsChecked() {
                        return isChecked;
                    }

                    public String getRoleType() {
                        return roleType;
                    }

                    public String getRoleTypeName() {
                        return roleTypeName;
                    }

                    public void setIsCancel(int isCancel) {
                        this.isCancel = isCancel;
                    }

                    public void setIsChecked(int isChecked) {
                        this.isChecked = isChecked;
                    }

                    public void setRoleType(String roleType) {
                        this.roleType = roleType;
                    }

                    public void setRoleTypeName(String roleTypeName) {
                        this.roleTypeName = roleTypeName;
                    }

                    private int isCancel;
                    private int isChecked;
                    private String roleType;
                    private String roleTypeName;
                }

                /**
                 * Same shape and accessors as BrowseBean, used for the publish list.
                 */
                public static class PublishBean implements Serializable {
                    private static final long serialVersionUID = -1519356402107002235L;

                    public int getIsCancel() {
                        return isCancel;
                    }

                    public int getIsChecked() {
                        return isChecked;
                    }

                    public String getRoleType() {
                        return roleType;
                    }

                    public String getRoleTypeName() {
                        return roleTypeName;
                    }

                    public void setIsCancel(int isCancel) {
                        this.isCancel = isCancel;
                    }

                    public void setIsChecked(int isChecked) {
                        this.isChecked = isChecked;
                    }

                    public void setRoleType(String roleType) {
                        this.roleType = roleType;
                    }

                    public void setRoleTypeName(String roleTypeName) {
                        this.roleTypeName = roleTypeName;
                    }

                    private int isCancel;
                    private int isChecked;
                    private String roleType;
                    private String roleTypeName;
                }
            }
        }

        /**
         * Remaining String fields of WrapperBean, declared after the nested classes; like the
         * fields above, each defaults to null.
         */
        private String smallIconInfo;
        private String studentNumber;
        private String subjectId;
        private String subjectName;
        private String teacherNumber;
        private String workSpace;
        private String workVisiable;

        /**
         * Setters assign the argument directly; null and empty strings are stored as given, and
         * nothing is trimmed or checked.
         */
        public void setAchievedCount(String achievedCount) {
            this.achievedCount = achievedCount;
        }

        public void setAchievedIcon(String achievedIcon) {
            this.achievedIcon = achievedIcon;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setAttentionStatus(String attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDcount(String dcount) {
            this.dcount = dcount;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFcount(String fcount) {
            this.fcount = fcount;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }

        public void setIsCert(String isCert) {
            this.isCert = isCert;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public void setManageVisiable(String manageVisiable) {
            this.manageVisiable = manageVisiable;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setPeriodId(String periodId) {
            this.periodId = periodId;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public void setRecommendType(String recommendType) {
            this.recommendType = recommendType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSmallIconInfo(String smallIconInfo) {
            this.smallIconInfo = smallIconInfo;
        }

        public void setStudentNumber(String studentNumber) {
            this.studentNumber = studentNumber;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setTeacherNumber(String teacherNumber) {
            this.teacherNumber = teacherNumber;
        }

        public void setWorkSpace(String workSpace) {
            this.workSpace = workSpace;
        }

        /**
         * Every WrapperBean field has one getter and one setter and nothing else, so any rule on
         * the values has to be enforced by the code that fills or reads the bean.
         */
        public void setWorkVisiable(String workVisiable) {
            this.workVisiable = workVisiable;
        }
    }
}
