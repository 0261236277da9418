/*
 * Row model for a class list during user setup: either a title row made from a title type, or a
 * class row wrapping an M_Grade and an M_Class. The class-row constructor derives manager status,
 * the walk type and a copied subject list from the M_Class, and marks the row as uploaded.
 * setClassModel copies another row's data and clears that mark. Getters return empty strings when
 * the grade or class is absent, and the subject getters join names or ids with commas.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class InitClassModel implements Serializable {
    private M_Grade mGrade;
    private M_Class mClass;
    private String classPhoto;
    private int mIsWalk;
    private boolean isMain,isUpload;
    /**
     * TITLE_NONE (the default 0) marks a normal class row; the other two constants mark header
     * rows.
     */
    private int titleType;
    public static final int TITLE_NONE = 0;
    public static final int TITLE_VIRTUAL_CLASS = 1;
    public static final int TITLE_NORMAL_CLASS = 2;

    private List<M_Subject> classSubject;

    public InitClassModel() {
    }

    /**
     * Title-row constructor; grade, class and subjects stay null.
     */
    public InitClassModel(int i) {
        titleType = i;
    }

    public InitClassModel(M_Grade grade, M_Class mClass) {
        mGrade = grade;
        this.mClass = mClass;
        // Any non-zero manager value counts as main.
        isMain = !CommonUtil.isZero(mClass.getIsManager());
        mIsWalk = mClass.getClassType();
        if (!CommonUtil.isEmpty(mClass.getMySubjects())) {
            // Copies the list so later changes to this row don't alter the M_Class.
            classSubject = new ArrayList<>(mClass.getMySubjects());
        } else {
            classSubject = new ArrayList<>();
        }
        isUpload = true;
    }

    public String getClassId() {
        return mClass != null ? mClass.getClassid() : "";
    }

    public String getClassName() {
        return mClass != null ? mClass.getClassname() : "";
    }

    public String getClassPhoto() {
        return classPhoto;
    }

    public List<M_Subject> getClassSubject() {
        return classSubject;
    }

    public M_Class getClasses() {
        return mClass;
    }

    public M_Grade getGrade() {
        return mGrade;
    }

    public String getGradeId() {
        return mGrade != null ? mGrade.getGradeId() : "";
    }

    public String getGradeName() {
        return mGrade != null ? mGrade.getGradeName() : "";
    }

    public int getIsWalk() {
        return mIsWalk;
    }

    /**
     * classSubject must be non-null here, which the int and no-argument constructors don't ensure.
     * A comma goes before each item whose indexOf is not 0, so [Math, English] gives
     * "Math,English".
     */
    public String getSubjectAllName() {
        StringBuilder subjects = new StringBuilder();
        for (M_Subject item : classSubject) {
            if (classSubject.indexOf(item) != 0) {
                subjects.append(",");
            }
            subjects.append(item.getSubjectName());
        }
        return subjects.toString();
    }

    /**
     * 以逗号拼接的科目id
     */
    public String getSubjectIds() {
        // Returns "" for a null or empty list.
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.isEmpty(classSubject)) {
            for (M_Subject item : classSubject) {
                if (classSubject.indexOf(item) != 0) {
                    sb.append(",");
                }
                sb.append(item.getSubjectId());
            }
        }
        return sb.toString();
    }

    public String getWalkClassName() {
        if (mClass != null) {
            // Adds the walk-class prefix for any non-zero mIsWalk, while isWalk is true only for
            // the value one.
            return CommonUtil.isZero(mIsWalk) ? mClass.getClassname() : "(走班制班级)" + mClass.getClassname();
        }
        return "";
    }

    public boolean isMain() {
        return isMain;
    }

    public boolean isTitleModel() {
        return titleType == TITLE_NORMAL_CLASS || titleType == TITLE_VIRTUAL_CLASS;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public boolean isVirtualTitleModel() {
        return titleType == TITLE_VIRTUAL_CLASS;
    }

    public boolean isWalk() {
        return CommonUtil.isOne(mIsWalk);
    }

    public void setClass(M_Class mClass) {
        this.mClass = mClass;
    }

    /**
     * Takes over the grade, photo, main flag and class, plus the same subject list object rather
     * than a copy. mIsWalk and titleType keep their own values, and isUpload becomes false.
     */
    public void setClassModel(InitClassModel classModel) {
        setGrade(classModel.getGrade());
        setClassPhoto(classModel.getClassPhoto());
        setMain(classModel.isMain());
        setClassSubject(classModel.getClassSubject());
        setClass(classModel.getClasses());
        isUpload = false;
    }

    public void setClassPhoto(String classPhoto) {
        this.classPhoto = classPhoto;
    }

    public void setClassSubject(List<M_Subject> classSubject) {
        this.classSubject = classSubject;
    }

    public void setGrade(M_Grade grade) {
        mGrade = grade;
    }

    public void setIsWalk(int isWalk) {
        mIsWalk = isWalk;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
