/*
 * Presents a multi-group contact picker: a MultiContactGroupView shows the contact data, and a
 * horizontal RecyclerView strip shows the users picked so far. The check state lives in
 * mContactGroupDataHelper. checkUsers is a copy that backs the strip; it is edited on check events
 * and rebuilt from the helper. onResume subscribes to ContactDataEvent and onPause unsubscribes,
 * so the resync after returning from a sub page runs only while this page is resumed. Confirm
 * writes the current user's id followed by every checked id.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.MultiContactGroupView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SelectContactMultiGroupPresenter implements SelectContactGroupPresenterImp, EfficientAdapter.OnItemClickListener<ContactBaseUser> {

    private boolean isDataCompleted = false;
    /**
     * Holds the check state; every count and checked list in this presenter is read from it.
     */
    protected ContactGroupDataHelper mContactGroupDataHelper = ContactManger.getInstance().getContactGroupDataHelper();
    protected MultiContactGroupView multiContactGroupView;
    private RecyclerView mXRvSelectedUser;
    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    private OnDataStatusListener mOnDataStatusListener;
    /**
     * Created in initCheckView; notifyCheckedDataSetChanged, onItemClick and notifyCheckUser all
     * use it, so initCheckView must run first.
     */
    private List<ContactBaseUser> checkUsers;

    private Context mContext;
    private Observable<ContactDataEvent> mDataEventObservable;

    public SelectContactMultiGroupPresenter(Context context) {
        this.mContext = context;
    }


    @Override
    public void onResume() {
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactDataEvent>() {
                    @Override
                    public void call(ContactDataEvent event) {
                        // 1007: returned from a sub page, resync the selection
                        if (event.getType() == ContactDataEvent.GET_NOTIFY_CONTACT_DATA) {
                            // Rebuilds the helper's check state from the strip first, then redraws
                            // every group from that state.
                            notifyCheckUser();
                            multiContactGroupView.notifyAllData();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        RxBusManager.getInstance().unregister(ContactDataEvent.class, mDataEventObservable);
    }

    @Override
    public View initContentView() {
        multiContactGroupView = new MultiContactGroupView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        multiContactGroupView.setLayoutParams(layoutParams);
        // Requests a fresh contact list as soon as the view exists.
        ContactManger.getInstance().refreshContactList();
        return multiContactGroupView;
    }

    @Override
    public void setOnDataStatusListener(OnDataStatusListener onDataStatusListener) {
        mOnDataStatusListener = onDataStatusListener;
    }

    @Override
    public void initData() {
        // Data is ready immediately, but completion is recorded only when a listener is set.
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onPrepared();
            isDataCompleted = true;
        }
    }

    @Override
    public boolean isDataInitCompleted() {
        return isDataCompleted;
    }

    @Override
    public int getResultCode() {
        return 1000;
    }

    @Override
    public int getMaxCheckCount() {
        return 199;
    }

    @Override
    public String getTitle() {
        return "选择联系人";
    }

    @Override
    public int getTitleColor() {
        return 0xFF4285F4;
    }

    @Override
    public String getTitleRightText() {
        int checkCount = getCheckCount();
        return checkCount == 0 ? "确认" : String.format("确认(%d)", checkCount);
    }

    @Override
    public void initAdapter() {
        // Clears the disabled flags and all checks in the helper, so each bind starts with nothing
        // selected.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        // The view receives the limit from getMaxCheckCount, which is 199 here.
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());
    }

    @Override
    public void initCheckView(RecyclerView mXRvSelectedUser) {
        LinearLayoutManager selectLinearLayoutManager = new LinearLayoutManager(mContext);
        selectLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mXRvSelectedUser.setLayoutManager(selectLinearLayoutManager);
        mXRvSelectedUser.setItemAnimator(new DefaultItemAnimator());
        // The adapter and checkUsers are created only once; later calls reapply only the layout
        // manager, animator and visibility.
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            checkUsers.addAll(getCheckUsers());
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(checkUsers);
            this.mXRvSelectedUser = mXRvSelectedUser;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);
        }
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {
        // Visibility comes from the helper's count, not from checkUsers, and is set before the
        // list below is edited.
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        switch (event.getStatus()) {
            case ContactStatusChangeEvent.ON_CHECK_CHANGE:
                // There is no duplicate check, so a repeated ON_CHECK_CHANGE for the same user
                // adds that user again.
                checkUsers.add(event.getContactUser());
                break;
            case ContactStatusChangeEvent.ON_CHECK_CHANGE_DELETE:
                checkUsers.remove(event.getContactUser());
                break;
        }
        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }
        // Scrolls to the newest entry: with 3 users the position is 2, and with none, -1 is
        // clamped to 0.
        int position = checkUsers.size() - 1;
        mXRvSelectedUser.smoothScrollToPosition(position > 0 ? position : 0);
    }

    @Override
    public void notifyDataSetChanged() {
        if (multiContactGroupView != null) {
            multiContactGroupView.notifyCurrentContactData();
        }
    }

    @Override
    public boolean onConfirm(Intent data) {
        // The joined ids go under CONTACT_GROUP and the group id under CONTACT_GROUP_IDS.
        data.putExtra("CONTACT_GROUP", getCheckedIds());
        data.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        return mContactGroupDataHelper == null ? new ArrayList<>() : mContactGroupDataHelper.getContactAllUser();
    }

    @Override
    public int getCheckCount() {
        return getCheckUsers().size();
    }

    @Override
    public String getCheckedIds() {
        StringBuilder buffer = new StringBuilder();
        List<ContactUser> contactUsers = getCheckUsers();
        // The current user's id always comes first: self "s" with checked "a" and "b" gives
        // "s,a,b", and with nothing checked the result is just "s".
        buffer.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser contactUser : contactUsers) {
            buffer.append(",").append(contactUser.getUserId());
        }
        return buffer.toString();
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        return mContactGroupDataHelper == null ? new ArrayList<>() : mContactGroupDataHelper.getCheckedUsersWithoutUnable();
    }

    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        // Reads getCheckedContactSchool from the helper rather than the checked users.
        return mContactGroupDataHelper == null ? new ArrayList<>() : mContactGroupDataHelper.getCheckedContactSchool();
    }

    @Override
    public int getCheckedCountWithUnable() {
        return mContactGroupDataHelper == null ? 0 : mContactGroupDataHelper.getCheckCount();
    }

    @Override
    public String getGroupId() {
        // No single group backs this picker, so an empty id is written under CONTACT_GROUP_IDS.
        return "";
    }

    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> efficientRecyclerAdapter, View view, ContactBaseUser contactBaseUser, int position) {
        if (contactBaseUser != null) {
            // A click on a strip entry flips that user's check flag and removes the user from the
            // strip.
            boolean check = !contactBaseUser.isCheck();
            contactBaseUser.setCheck(check);
            checkUsers.remove(contactBaseUser);
            mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
            mContactUserSelectedAdapter.notifyDataSetChanged();
            multiContactGroupView.notifyCurrentContactData();
            if (mOnDataStatusListener != null) {
                // Lets the page refresh the count shown in its title.
                mOnDataStatusListener.OnUpdateUI();
            }
        }
    }

    /**
     * Pushes the strip's ids into the helper, then rebuilds the strip from the helper so both
     * agree. The ids are joined with a leading comma: users a and b give ",a,b", and an empty
     * strip gives an empty string.
     */
    protected void notifyCheckUser() {
        StringBuilder buffer = new StringBuilder();
        for (ContactBaseUser checkUser : checkUsers) {
            buffer.append(",").append(checkUser.getUserId());
        }
        mContactGroupDataHelper.setCheckedIds(buffer.toString());
        checkUsers.clear();
        checkUsers.addAll(getCheckUsers());
    }
}
