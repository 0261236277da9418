/*
 * Models one class and its students, built either empty or from a contact group, and derives how
 * many students are selected and whether none, some or all are.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

public class ClassModel implements Serializable {
    public String classId;
    public int grade;
    public int classNum;
    public String className;
    public int classType;
    public List<StudentInfoModel> studentList;

    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;

    /**
     * Counts students whose isSelect is true, returning 0 when CommonUtil.isEmpty reports the list
     * empty.
     */
    private Integer getSelectCount() {
        if (CommonUtil.isEmpty(studentList)) {
            return 0;
        }
        int count = 0;
        for (StudentInfoModel m : studentList) {
            count = m.isSelect ? count + 1 : count;
        }
        return count;
    }

    /**
     * Maps the selected count to a state: 2 of 5 selected gives CHECK_SOMETHING, 5 of 5 gives
     * CHECK_ALL, 0 of 5 gives CHECK_NOTHING. The empty-list check must come first, because with no
     * students the count 0 equals size 0 and would otherwise give CHECK_ALL.
     */
    private Integer getSelectType() {
        if (CommonUtil.isEmpty(studentList)) {
            return CHECK_NOTHING;
        }
        if (getSelectCount() > 0 && getSelectCount() < studentList.size()) {
            return CHECK_SOMETHING;
        } else if (getSelectCount() == studentList.size()) {
            return CHECK_ALL;
        } else {
            return CHECK_NOTHING;
        }
    }

    public HashMap<String, Object> toJson() {
        // The gradeNum key carries classNum; grade, classType and the student list are not put in
        // the map.
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("classId", classId);
        map.put("gradeNum", classNum);
        map.put("className", className);
        return map;
    }

    /**
     * Wraps every contact user of the group as a StudentInfoModel, keeping each user's check
     * state. studentList is never null after this constructor, just empty when the group has no
     * users.
     */
    public ClassModel(ContactGroup classGroup) {
        classId = classGroup.getGroupId();
        className = classGroup.getName();
        studentList = new ArrayList<>();
        List<ContactUser> list = classGroup.getContactAllUser();
        if (!CommonUtil.isEmpty(list)) {
            for (ContactUser u : list) {
                studentList.add(new StudentInfoModel(u));
            }
        }
    }

    /**
     * Leaves every field unset, so studentList stays null until assigned.
     */
    public ClassModel() {

    }
}
