/*
 * Multi-group contact picker for adding members to an existing group chat. The ids passed in are
 * disabled in the list, and confirming posts the checked users in a GroupChatInfoChangeEvent of
 * type ADD. At most 200 minus unInContactCount users may be chosen.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;

public class SelectContactAddCommonGroupMemberPresent extends SelectContactMultiGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {

    /**
     * Holds the count that setUnEnableIds returns. It lowers the selection cap and is refreshed
     * whenever checks change.
     */
    private int unInContactCount;
    private String unEnableIds;

    public SelectContactAddCommonGroupMemberPresent(String unEnableIds, Context context) {
        super(context);
        this.unEnableIds = unEnableIds;
    }

    @Override
    public int getCheckCount() {
        if (mContactGroupDataHelper == null) {
            return 0;
        }
        List<ContactUser> checkUsers = getCheckUsers();
        int count = 0;
        if (!CommonUtil.isEmpty(checkUsers)) {
            for (ContactUser contactUser : checkUsers) {
                // Disabled users are not counted, even when checked.
                if (contactUser.isCheck() && contactUser.isEnable()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        if (mContactGroupDataHelper == null) {
            return new ArrayList<>();
        }
        return mContactGroupDataHelper.getCheckedUsersWithoutUnable();
    }

    @Override
    public int getMaxCheckCount() {
        // E.g. a count of 30 gives a cap of 170, and any count above 200 clamps to 0, so nothing
        // can be picked.
        int count = 200 - unInContactCount;
        return count >= 0 ? count : 0;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "添加群成员";
    }

    @Override
    public int getTitleColor() {
        return 0xFFFF5722;
    }

    @Override
    public void initAdapter() {
        // Earlier disabled and checked states are cleared first, so reopening the picker starts
        // fresh. Only then are the given ids disabled and the view bound with the current cap.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());
    }

    @Override
    protected void notifyCheckUser() {
        super.notifyCheckUser();
        // Re-applies the disabled ids after the parent's update and refreshes the count used by
        // the cap.
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
    }

    @Override
    public boolean onConfirm(Intent result) {
        RxBusManager.getInstance().post(new GroupChatInfoChangeEvent(getCheckUsers(), GroupChatInfoChangeEvent.ADD));

        return true;
    }


}
