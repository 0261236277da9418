/*
 * Student-picking step for one contact group. On confirm, the group is wrapped in a ClassModel,
 * serialized to JSON and stored as a global temp variable under TYPE_STUDENT_LIST, and the screen
 * reports RESULT_OK.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.contact.ContactGroup;

public class SelectAssignStudentAddPresent extends SelectContactSingleGroupPresenter {


    private static final String TYPE_STUDENT_LIST = "TYPE_STUDENT_LIST";

    public SelectAssignStudentAddPresent(ContactGroup contactGroup, Context context, boolean canCheck) {
        super(contactGroup, context, canCheck);
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    @Override
    public boolean onConfirm(Intent result) {
        ClassModel classModel = new ClassModel(mContactGroup);

        XLGlobalManager.getInstance().putTempVariable(TYPE_STUDENT_LIST, JsonUtil.objectToJson(classModel));
        return true;
    }

}
