/*
 * Serializable model of one grade that holds its classes and a checked flag, which toggle flips or
 * setChecked sets; the flag is not transient, so it is serialized along with the data.
 */
package net.fenrezo.xueleed.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * <p>
 * 注意：id为gradeId
 */

public class M_Grade implements Serializable {
    private String gradeId;
    private String gradeName;
    private List<M_Class> classes;

    private boolean isChecked = false;

    public List<M_Class> getClasses() {
        return classes;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Returns a new ArrayList holding the same M_Class objects, not copies, so edits to an element
     * show through both lists but adding or removing does not; a list that CommonUtil.isEmpty
     * rejects gives an empty result, never null.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClasses = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class mClass : classes) {
                mClasses.add(mClass);
            }
        }

        return mClasses;
    }

    public void toggle() {
        isChecked = !isChecked;
    }
}
