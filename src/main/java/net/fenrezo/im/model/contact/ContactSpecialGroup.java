/*
 * Builds the group-chat section of the contact list. getChatGroup loads class group chats
 * (teachers and parents only) and the other group chats on a background executor. It rebuilds
 * mUsers as ContactGroupChatUser rows and hands a copy to the listener on the UI thread. The whole
 * load holds the instance lock, so two loads cannot interleave their clear-and-fill of mUsers. The
 * shown count comes from ContactManger, not from mUsers.
 */
package net.fenrezo.im.model.contact;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.util.MapSet;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class ContactSpecialGroup extends ContactGroup {

    private MapSet<ContactUser> mParentGroupChats = new MapSet<>();

    public ContactSpecialGroup() {
        super(7);
    }

    /**
     * Posts to the UI thread. mUsers is copied before posting, and a null listener is
     * skipped there.
     */
    private void callBack(final OnDataPrepared mOnDataPrepared) {
        final List<ContactUser> users = mUsers.getArray();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnDataPrepared != null) {
                    mOnDataPrepared.onDataPrepared(users);
                }
            }
        });
    }

    private void tranGroupChatToLocal(List<ContactGroupChat> originItems, List<ContactParentGroupChat> parentGroups) {
        // Rebuilds from scratch, with class groups first and the other groups after them.
        mUsers.clear();

        //添加班群
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            if (!CommonUtil.isEmpty(parentGroups)) {
                for (ContactParentGroupChat parentGroup : parentGroups) {
                    ContactGroupChatUser contactUser = new ContactGroupChatUser(parentGroup);
                    contactUser.setType(ContactConstant.GROUP_CHAT);
                    // Only the first row of each section is flagged to show the section title.
                    contactUser.setShowTitle(parentGroups.indexOf(parentGroup) == 0);
                    mUsers.add(contactUser);
                }
            } else {
                // A teacher or parent with no class groups gets one row built with true in place
                // of the class-group section.
                mUsers.add(new ContactGroupChatUser(true));
            }
        }

        //添加新群
        if (!CommonUtil.isEmpty(originItems)) {
            for (ContactGroupChat item : originItems) {
                ContactGroupChatUser contactUser = new ContactGroupChatUser(item);
                contactUser.setShowTitle(originItems.indexOf(item) == 0);
                contactUser.setType(ContactConstant.GROUP_CHAT);
                mUsers.add(contactUser);
            }
        }

    }

    public void getChatGroup(final OnDataPrepared mOnDataPrepared) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // Locks the instance so a second load waits until the first has filled mUsers and
                // posted its copy.
                synchronized (ContactSpecialGroup.this) {
                    List<ContactParentGroupChat> parentGroupChats = null;
                    if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
                        parentGroupChats = ContactManger.getInstance().getParentGroupChatsSync(false);
                    }
                    // Other group chats are loaded for every role, after the class groups.
                    List<ContactGroupChat> originItems = ContactManger.getInstance().getGroupChatsSync();
                    tranGroupChatToLocal(originItems, parentGroupChats);
                    callBack(mOnDataPrepared);
                }
            }
        });
    }

    @Override
    protected void initGroupName() {
        mGroupName = "群聊";
    }

    public void setCount(int count) {
    }

    @Override
    public int getUserCount() {
        // The count comes from ContactManger, so it can differ from the number of rows in mUsers.
        return ContactManger.getInstance().getGroupChatCount();
    }

    public interface OnDataPrepared {
        void onDataPrepared(List<ContactUser> contactUsers);
    }
}
