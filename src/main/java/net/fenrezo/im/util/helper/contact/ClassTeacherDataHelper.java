/*
 * Fills the inherited group set with one ContactGroup per ServerClassGroup from a synchronous
 * getTeacherClass call, run on the calling thread. Groups already held short-circuit the request.
 * callBackMain is reached on every path, including a null response or an empty class list.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.ReGetTeacherClass;
import net.fenrezo.im.model.ServerClassGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class ClassTeacherDataHelper extends SelectContactGroupDataHelper {

    /**
     * Clears only after the list is known to be non-empty.
     */
    private void tranServerToLocalData(List<ServerClassGroup> classGroups) {
        if (CommonUtil.isEmpty(classGroups)) {
            return;
        }
        mGroupMapSet.clear();
        for (ServerClassGroup classGroup : classGroups) {
            mGroupMapSet.add(new ContactGroup(classGroup));
        }
    }

    @Override
    protected void getDataSync() {
        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
            return;
        }

        ReGetTeacherClass re_areaSchool = Api.ready.getTeacherClass().execute().body();
        if (re_areaSchool != null) {
            tranServerToLocalData(re_areaSchool.getClassList());
        }
        callBackMain();
    }

}
