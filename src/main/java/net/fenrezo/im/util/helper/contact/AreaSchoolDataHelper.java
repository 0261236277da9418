/*
 * Builds the inherited group set from the areas returned by a synchronous querySchoolByName call,
 * one ContactGroup per Area. The request is skipped when groups are already held. callBackMain
 * runs on every path, even when the response is null or its area list is empty, which leaves the
 * set as it was.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.Area;
import net.fenrezo.im.model.RE_QuerySchoolByName;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class AreaSchoolDataHelper extends SelectContactGroupDataHelper {

    /**
     * An empty or null list returns before clearing, so earlier groups survive a fetch with no
     * areas.
     */
    private void tranServerToLocalData(List<Area> areas) {
        if (CommonUtil.isEmpty(areas)) {
            return;
        }
        mGroupMapSet.clear();
        for (Area area : areas) {
            mGroupMapSet.add(new ContactGroup(area));
        }
    }

    @Override
    protected void getDataSync() {
        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
            return;
        }

        RE_QuerySchoolByName re_areaSchool = Api.ready.querySchoolByName().execute().body();
        if (re_areaSchool != null) {
            tranServerToLocalData(re_areaSchool.areaList);
        }
        callBackMain();
    }
}
