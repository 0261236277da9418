/*
 * Adds parents to a class parent group. The existing group is reused as the data source, and its
 * current member ids are kept aside. initData fetches the candidates for the group's class and
 * school. On success the candidates are stored into the group together with the kept ids and the
 * listener is told the data is ready; on failure the listener gets onError.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class SelectContactParentAddPresent extends SelectContactUserAddPresent {

    /**
     * Member ids taken at construction; they are passed to setUsers with each fetched candidate
     * list.
     */
    private String unEnableIds;
    private ContactParentGroupChat contactGroup;

    public SelectContactParentAddPresent(ContactParentGroupChat group, Context context) {
        super(group.getUserIds(), group.getGroupId(), group.getName(), context);
        this.contactGroup = group;
        this.unEnableIds = group.getUserIds();
        // Also assigned to the inherited mContactGroup, so the inherited getters read the same
        // group.
        this.mContactGroup = group;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        // Returns the group's full list as it is, without sorting and with no null fallback.
        return contactGroup.getContactAllUser();
    }

    @Override
    public void initData() {
        Api.ready.getParentGroupCandidate(contactGroup.getClassId(), contactGroup.getSchoolId())
                .request(new ReqCallBack<ReGetParentGroupCandidate>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (mOnDataStatusListener != null) {
                            mOnDataStatusListener.onError();
                        }
                    }

                    @Override
                    public void onReqSuccess(ReGetParentGroupCandidate result) {
                        // Replaces the group's users with the fetched contacts before the listener
                        // is told the data is ready.
                        contactGroup.setUsers(result.getContacts(), unEnableIds);
                        if (mOnDataStatusListener != null) {
                            mOnDataStatusListener.onPrepared();
                        }
                    }
                });
    }
}
