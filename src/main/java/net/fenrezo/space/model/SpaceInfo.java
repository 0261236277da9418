/*
 * Builds the display model for one space from four server shapes and keeps its follow state as the
 * user toggles it. Each constructor copies identifiers and images, turns the fan count into a
 * labelled string with a zero label for null, and turns the certification value into a boolean
 * through CommonUtil.isZero. The ServerSpaceInfo path also resolves fallbacks between paired
 * fields and decides whether the space shows class-style teacher and member labels. changeFocus
 * records each toggle in a two-slot boolean array that callers read back, and setSearchKey
 * prepares a highlighted copy of the name for search results.
 */
package net.fenrezo.space.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.util.MapSet;

public class SpaceInfo implements MapSet.MapSetModel {

    private String id;
    private String name;
    private String banner;
    private String icon;
    private String dcount;
    private String foucnt;
    private String weightcount;
    private String subjectName;
    private boolean isCert;
    private String smallIcon;
    private String type;
    private String attentionStatus;
    private String dutyName;
    private String unit;
    private boolean isDefault;
    private boolean canCreateFamous;
    private int source;

    /**
     * Public, and no constructor here assigns it, so it starts false unless a caller sets it.
     */
    public boolean isEmpty;
    private String classTeacherName;
    private String classMemberCount;
    private boolean isClass;
    private boolean isHistory;

    /**
     * Created with capacity 2 by every constructor, including the one that delegates. Only
     * changeFocus appends to it.
     */
    private FixedSizeArray<Boolean> mBooleanFixedSizeArray;

    /**
     * Null until setSearchKey runs. getSpannableName returns it as is.
     */
    private SpannableString mSpannableName;

    public SpaceInfo() {
        mBooleanFixedSizeArray = new FixedSizeArray<>(2);
        this.isClass = false;
    }

    /**
     * Unlike the ServerSpaceInfo path, dcount is copied raw without conversion or label.
     * attentionStatus, dutyName and unit stay null, so getAttentionStatus reports 0.
     */
    public SpaceInfo(ServerEducationSpace serverEducationSpace) {
        mBooleanFixedSizeArray = new FixedSizeArray<>(2);
        this.isClass = false;
        this.id = serverEducationSpace.getId();
        this.name = serverEducationSpace.getName();
        this.banner = serverEducationSpace.getBanner();
        this.icon = serverEducationSpace.getIcon();
        this.dcount = serverEducationSpace.getDcount();
        // A null fan count gives the zero label. Any other value goes through
        // ConvertUtil.toMillionCount and gets the fan label appended.
        this.foucnt = serverEducationSpace.getFcount() == null ? "0 粉丝" : ConvertUtil.toMillionCount(serverEducationSpace.getFcount()) + " 粉丝";
        this.weightcount = serverEducationSpace.getWeightcount();
        this.subjectName = serverEducationSpace.getSubjectName();
        this.isCert = !(CommonUtil.isZero(serverEducationSpace.getIsCert()));
        this.smallIcon = serverEducationSpace.getSmallIcon();
        this.type = serverEducationSpace.getType();
    }

    public SpaceInfo(ServerSpaceInfo spaceInfo) {
        // Uses a parent context with famous-space creation off, so here a school space gets
        // class-style labels only when it is the default space.
        this(spaceInfo, true, false);
    }

    public SpaceInfo(ServerSpaceInfo spaceInfo, boolean isParent, boolean canFamous) {
        mBooleanFixedSizeArray = new FixedSizeArray<>(2);
        this.isClass = false;
        this.id = spaceInfo.getId();
        this.attentionStatus = spaceInfo.getAttentionStatus();
        this.name = spaceInfo.getName();
        this.banner = spaceInfo.getBanner1();
        this.icon = spaceInfo.getIcon();
        // dcount is converted even when it is null, whereas the fan count below is null-checked
        // first.
        this.dcount = ConvertUtil.toMillionCount(spaceInfo.getDcount()) + " 动态";
        this.foucnt = spaceInfo.getfCount() == null ? "0 粉丝" : ConvertUtil.toMillionCount(spaceInfo.getfCount()) + " 粉丝";
        this.weightcount = spaceInfo.getWeightcount();
        // Resolves overlapping server fields: an empty duty name takes userDescribe, and an empty
        // unit takes orgName.
        if (TextUtils.isEmpty(spaceInfo.getDutyName())) {
            this.dutyName = spaceInfo.getUserDescribe();
        } else {
            this.dutyName = spaceInfo.getDutyName();
        }

        if (TextUtils.isEmpty(spaceInfo.getUnit())) {
            this.unit = spaceInfo.getOrgName();
        } else {
            this.unit = spaceInfo.getUnit();
        }
        this.smallIcon = spaceInfo.getSmallIcon();
        this.type = spaceInfo.getSpaceType();
        // spaceType wins, and the generic type is used only when spaceType is null or empty.
        if (TextUtils.isEmpty(this.type)) {
            this.type = spaceInfo.getType();
        }
        // Only the integer 1 marks the default space. Any other value, including 2, gives false.
        this.isDefault = (spaceInfo.getIsDefault() == 1);
        this.isCert = !(CommonUtil.isZero(spaceInfo.getIsCert()));
        this.canCreateFamous = canFamous;
        this.source = spaceInfo.getSource();
        // Class and WalkingClass spaces always get class-style labels. A missing head-teacher name
        // gives an empty string rather than a label with a blank name.
        if ("Class".equals(this.type) || "WalkingClass".equals(this.type)) {
            this.isClass = true;
            if (TextUtils.isEmpty(spaceInfo.getPersonName())) {
                this.classTeacherName = "";
            } else {
                this.classTeacherName = String.format("班主任：%s", spaceInfo.getPersonName());
            }
            // For example, teacherCount 3 and studentCount 40 give "3 教师 | 40学生". A null count
            // prints as null.
            this.classMemberCount = String.format("%s 教师 | %s学生", spaceInfo.getTeacherCount(), spaceInfo.getStudentCount());
        }

        // A school space gets class-style labels only when it is the default space or is built
        // outside a parent context. For example, isParent true with isDefault 0 leaves isClass
        // false, while isParent false gives true whatever isDefault is. No type can match both
        // this block and the one above.
        if ((this.isDefault || !isParent) && "SchoolSpace".equals(this.type)) {
            this.isClass = true;
            if (TextUtils.isEmpty(spaceInfo.getPersonName())) {
                this.classTeacherName = "";
            } else {
                this.classTeacherName = String.format("校  长：%s", spaceInfo.getPersonName());
            }
            this.classMemberCount = String.format("%s 教师 | %s学生", spaceInfo.getTeacherCount(), spaceInfo.getStudentCount());
        }
    }

    /**
     * Copies the interested-space fields directly. dcount stays raw, isDefault stays false and
     * unit stays null.
     */
    public SpaceInfo(RE_InterestedSpaces.InterestedSpace interestedSpace) {
        mBooleanFixedSizeArray = new FixedSizeArray<>(2);
        this.isClass = false;
        this.id = interestedSpace.id;
        this.name = interestedSpace.name;
        this.dutyName = interestedSpace.dutyName;
        this.banner = interestedSpace.banner;
        this.icon = interestedSpace.icon;
        this.dcount = interestedSpace.dcount;
        this.foucnt = interestedSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(interestedSpace.fcount) + " 粉丝";
        this.weightcount = interestedSpace.weightcount;
        this.isCert = !(CommonUtil.isZero(interestedSpace.isCert));
        this.smallIcon = interestedSpace.smallIcon;
        this.type = interestedSpace.type;
        this.attentionStatus = interestedSpace.attentionStatus;
    }

    /**
     * Same shape as the interested-space path, plus isDefault, which is true whenever
     * CommonUtil.isZero returns false for the server value.
     */
    public SpaceInfo(Re_FavoriteSpace.FavoriteSpace favoriteSpace) {
        mBooleanFixedSizeArray = new FixedSizeArray<>(2);
        this.isClass = false;
        this.id = favoriteSpace.id;
        this.name = favoriteSpace.name;
        this.dutyName = favoriteSpace.dutyName;
        this.banner = favoriteSpace.banner;
        this.icon = favoriteSpace.icon;
        this.dcount = favoriteSpace.dcount;
        this.foucnt = favoriteSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(favoriteSpace.fcount) + " 粉丝";
        this.weightcount = favoriteSpace.weightcount;
        this.isCert = !(CommonUtil.isZero(favoriteSpace.isCert));
        this.type = favoriteSpace.type;
        this.isDefault = !(CommonUtil.isZero(favoriteSpace.isDefault));
        this.attentionStatus = favoriteSpace.attentionStatus;
        this.smallIcon = favoriteSpace.smallIcon;
    }

    /**
     * Toggles following and records the new state. "0" and "3" become "1" and add true. "1" and
     * "2" become "0" and add false. Values outside "0" to "3" change nothing. A null or empty
     * attentionStatus is treated as "0", as getAttentionStatus reports it.
     */
    public void changeFocus() {
        // Switching on getAttentionStatus rather than the field means a null status cannot throw
        // here.
        switch (getAttentionStatus()) {
            case "0"://未关注
                this.attentionStatus = "1";
                // The value is recorded after the status changes, so the array's entries follow
                // the order of changeFocus calls.
                mBooleanFixedSizeArray.add(true);
                break;
            case "1"://已关注
                this.attentionStatus = "0";
                mBooleanFixedSizeArray.add(false);
                break;
            case "2"://互相关注
                this.attentionStatus = "0";
                mBooleanFixedSizeArray.add(false);
                break;
            case "3"://被关注
                this.attentionStatus = "1";
                mBooleanFixedSizeArray.add(true);
                break;
        }
    }

    /**
     * Local-only update that keeps the mutual states. Unfollowing turns "2" into "3", and
     * following turns "3" into "2". Nothing is added to mBooleanFixedSizeArray. attentionStatus
     * must be non-null, because a switch on a null String throws NullPointerException.
     */
    public void changeFocusWithoutServer(boolean isFocus) {
        // Reads the raw field, so an empty string matches no case and the status stays as it is.
        switch (this.attentionStatus) {
            case "0"://未关注
                if (isFocus) {
                    this.attentionStatus = "1";
                }
                break;
            case "1"://已关注
                if (!isFocus) {
                    this.attentionStatus = "0";
                }
                break;
            case "2"://互相关注
                if (!isFocus) {
                    this.attentionStatus = "3";
                }
                break;
            case "3"://被关注
                if (isFocus) {
                    this.attentionStatus = "2";
                }
                break;
        }
    }


    /**
     * Reports null or "" as "0", but the switch in changeFocusWithoutServer reads the raw field.
     */
    public String getAttentionStatus() {
        return TextUtils.isEmpty(attentionStatus) ? "0" : attentionStatus;
    }

    public boolean isCanCreateFamous() {
        return canCreateFamous;
    }

    public String getClassMemberCount() {
        return classMemberCount;
    }

    public String getClassTeacherName() {
        return classTeacherName;
    }

    public boolean isClass() {
        return isClass;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setCanCreateFamous(boolean canCreateFamous) {
        this.canCreateFamous = canCreateFamous;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setClassMemberCount(String classMemberCount) {
        this.classMemberCount = classMemberCount;
    }

    public void setClassTeacherName(String classTeacherName) {
        this.classTeacherName = classTeacherName;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public boolean isCert() {
        return isCert;
    }

    public void setCert(boolean cert) {
        isCert = cert;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }

    public String getFoucnt() {
        return foucnt;
    }

    public void setFoucnt(String foucnt) {
        this.foucnt = foucnt;
    }

    public String getDcount() {
        return dcount;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Satisfies MapSet.MapSetModel by returning the raw id, which is null for a
     * default-constructed instance until setId is called.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SpannableString getSpannableName() {
        return mSpannableName;
    }

    /**
     * Highlights only the first occurrence of key in name, using a fixed colour. For example, name
     * "Math Club" with key "Club" gives index 5 and a span from 5 to 9. A key not found leaves the
     * text plain, an empty key gives index 0 and an empty span, and a null key makes indexOf throw
     * NullPointerException.
     */
    public void setSearchKey(String key) {
        mSpannableName = new SpannableString(name);
        int index = name.indexOf(key);
        if (index != -1) {
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the
            // highlight, while text inserted at its end does not.
            mSpannableName.setSpan(new ForegroundColorSpan(0xFF4285F4), index, index + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the live array rather than a copy, so its contents change with every later
     * changeFocus call.
     */
    public FixedSizeArray<Boolean> getBooleanFixedSizeArray() {
        return mBooleanFixedSizeArray;
    }
}
