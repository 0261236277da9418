/*
 * Picks contacts to add to an existing group chat, with the picks shown in a horizontal strip.
 * onResume subscribes to ContactDataEvent on the main thread and onPause unsubscribes; initData
 * asks ContactManger for the contact list, and the result event builds mContactGroup once. Check
 * changes reach the strip through notifyCheckedDataSetChanged, and clicking a strip entry unchecks
 * that user. onConfirm posts the checked users as a GroupChatInfoChangeEvent ADD.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SelectContactUserAddPresent extends SelectContactSingleGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {
    private Observable<ContactDataEvent> mDataEventObservable;


    /**
     * List backing the strip adapter, kept apart from mContactGroup. It is created in
     * initCheckView, which must run before notifyCheckedDataSetChanged or onItemClick dereference
     * it.
     */
    private List<ContactBaseUser> checkUsers;
    private RecyclerView mXRvSelectedUser;
    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    private String groupName;
    private String groupId;
    private String unEnableIds;


    public SelectContactUserAddPresent(String unEnableIds,String groupId, String groupName, Context context) {
        super(null, context);
        this.groupId = groupId;
        this.groupName = groupName;
        this.unEnableIds = unEnableIds;
    }




    private void operateEvent(ContactDataEvent event) {
        switch (event.getType()) {
            case ContactDataEvent.GET_CONTACT_LIST:
                ContactGroupDataHelper data = (ContactGroupDataHelper) event.getData();
                List<ContactUser> contactAllUser = data.getContactAllUser();
                if (mContactGroup == null) {
                    // Resets the shared helper's check and enable flags before its users are
                    // wrapped, so state from an earlier screen does not carry over. A later event
                    // keeps the group, and with it this screen's picks and disabled members.
                    data.unCheckAll();
                    data.clearUnEnable();
                    mContactGroup = new ContactGroup(contactAllUser, unEnableIds);
                    mContactGroup.setGroupId(groupId);
                    mContactGroup.setGroupName(groupName);
                }
                // isDataCompleted is only set when a listener is attached, so an event that
                // arrives with no listener leaves it unchanged.
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                    isDataCompleted = true;
                }
                break;
            case ContactDataEvent.GET_CONTACT_LIST_FAIL:
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onError();
                }
                break;
        }
    }


    private void registerDataEvent() {
        // Each onResume registers a new observable and overwrites this field, so onPause
        // unregisters only the latest subscription.
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        // Delivery on the main thread lets operateEvent call UI listeners directly.
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactDataEvent>() {
                    @Override
                    public void call(ContactDataEvent contactDataEvent) {
                        operateEvent(contactDataEvent);
                    }
                });
    }

    @Override
    public int getCheckCount() {
        if (mContactGroup != null) {
            if (!CommonUtil.isEmpty(getCheckUsers())) {
                int i = 0;
                for (ContactUser contactUser : getCheckUsers()) {
                    // getCheckUsers already drops disabled users, so this check and enable test
                    // counts the same set again.
                    if (contactUser.isCheck() && contactUser.isEnable())
                        i++;
                }
                return i;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        if(mContactGroup ==null)return new ArrayList<>();
        return mContactGroup.getCheckedUsersWithoutUnable();
    }


    @Override
    public String getCheckedIds() {
        if (mContactGroup == null) return "";
        // Uses getCheckedUsers rather than the variant without disabled users, so disabled but
        // checked members are included here.
        List<ContactUser> checkedUsers = mContactGroup.getCheckedUsers();
        StringBuilder checkIds = new StringBuilder();
        // The logged-in user's id always comes first. For example, login id u1 with u2 and u3
        // checked gives "u1,u2,u3". With no group yet the result is "" and holds no login id.
        checkIds.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser contactUser : checkedUsers) {
            checkIds.append(",").append(contactUser.getUserId());
        }

        return checkIds.toString();
    }

    @Override
    public int getMaxCheckCount() {
        // Subtracts the group's getUnInContactCount from 200 and floors the result at 0. For
        // example, 30 gives 170, and 230 gives -30, which becomes 0.
        int i = 200 - (mContactGroup != null ? mContactGroup.getUnInContactCount() : 0);
        return i >= 0 ? i : 0;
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
    public String getTitleRightText() {
        int checkCount = getCheckCount();
        // With 3 enabled picks the text becomes "确认(3)". With none it is the bare label.
        return checkCount == 0 ? "确认" : String.format("确认(%d)", checkCount);
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the limit as computed at this moment, so a later change in
        // mContactGroup does not update it.
        mContactUserAdapter = new ContactUserAdapter(getContactUsers(), getMaxCheckCount());
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mContactUserAdapter.setShowParent(true);
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);

        // The fast scroller is built only once, so later calls reuse the first helper and its
        // bindings.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    @Override
    public void initCheckView(RecyclerView rvSelectedUser) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectedUser.setLayoutManager(layoutManager);
        rvSelectedUser.setItemAnimator(new DefaultItemAnimator());
        // Only the first call builds the strip adapter and stores the view. Later calls restyle
        // and show or hide whatever view they are given, but updates still go to the first one.
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            checkUsers.addAll(getCheckUsers());
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(checkUsers);
            mXRvSelectedUser = rvSelectedUser;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);
        }
        rvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void initData() {
        ContactManger.getInstance().getContactList();
    }


    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rv, ContactStatusChangeEvent event) {
        // getCheckCount reads the group, not checkUsers, so visibility can be set before the list
        // below is changed.
        rv.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        switch (event.getStatus()) {
            case ContactStatusChangeEvent.ON_CHECK_CHANGE:
                checkUsers.add(event.getContactUser());
                break;
            case ContactStatusChangeEvent.ON_CHECK_CHANGE_DELETE:
                checkUsers.remove(event.getContactUser());
                break;
        }
        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last entry. An empty list or a single entry both give position 0.
        rv.smoothScrollToPosition(checkUsers.size() - 1 > 0 ? checkUsers.size() - 1 : 0);
    }

    @Override
    public boolean onConfirm(Intent resultData) {

        // The result intent is not touched. Callers learn of the added users only through this bus
        // event.
        RxBusManager.getInstance().post(new GroupChatInfoChangeEvent(getCheckUsers(), GroupChatInfoChangeEvent.ADD));

        return true;
    }

    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> adapter, View item, ContactBaseUser contactUser, int position) {
        if (contactUser != null) {
            // Flips the user's check flag and drops it from the strip. Both adapters are then
            // refreshed so the main list shows the same state.
            contactUser.setCheck(!contactUser.isCheck());
            checkUsers.remove(contactUser);

            mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);

            mContactUserSelectedAdapter.notifyDataSetChanged();
            mContactUserAdapter.notifyDataSetChanged();
            if (mOnDataStatusListener != null) {
                // Lets the host refresh, for example the count in getTitleRightText.
                mOnDataStatusListener.OnUpdateUI();
            }
        }
    }

    @Override
    public void onPause() {
        RxBusManager.getInstance().unregister(ContactDataEvent.class, mDataEventObservable);
    }

    @Override
    public void onResume() {
        registerDataEvent();
    }

}
