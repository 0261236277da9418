/*
 * Base presenter for picking members of a group that is already known. The page inflates a list
 * with a fast scroller, shows the group's users sorted by first character, and reads checks back
 * from the group. No selected-user strip is shown, and data is reported ready as soon as initData
 * runs. Subclasses in this package reuse its package-private fields and override the data and text
 * methods.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

public class SelectContactSingleGroupPresenter implements SelectContactGroupPresenterImp {

    /**
     * These fields are package-private so same-package subclasses can read and set them directly.
     */
    boolean isDataCompleted = false;
    protected ContactUserAdapter mContactUserAdapter;
    protected ContactGroup mContactGroup;
    OnDataStatusListener mOnDataStatusListener;

    RecyclerViewFastScroller recyclerViewFastScroller;
    protected XRecyclerView mRecyclerViewUserList;
    Context mContext;
    protected FastScrollerHelper mFastScrollerHelper;
    /**
     * Forwarded to the adapter in initAdapter; it stays false with the two-argument constructor.
     */
    private boolean mHideUserIcon;

    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context) {
        this.mContactGroup = contactGroup;
        this.mContext = context;
    }

    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context, boolean hideUserIcon) {
        this.mContactGroup = contactGroup;
        this.mContext = context;
        this.mHideUserIcon = hideUserIcon;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public View initContentView() {
        // Must run before initAdapter, which uses the list and the scroller found here.
        View view = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
        mRecyclerViewUserList = view.findViewById(R.id.recycler_view_contact);
        recyclerViewFastScroller = view.findViewById(R.id.fs_scrollbar);
        return view;
    }

    @Override
    public void setOnDataStatusListener(OnDataStatusListener onDataStatusListener) {
        this.mOnDataStatusListener = onDataStatusListener;
    }

    @Override
    public void initData() {
        // Completion is recorded only if a listener is set, so setOnDataStatusListener must be
        // called first.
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
        return -1;
    }

    @Override
    public String getTitle() {
        // Falls back to the default title when there is no group or the group's name is empty.
        return mContactGroup == null || TextUtils.isEmpty(mContactGroup.getName()) ? "选择联系人" : mContactGroup.getName();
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
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ContactUser> contactUsers = getContactUsers();
        // getContactUsers has already sorted this list, and it is passed through sortByFirstChar
        // once more here.
        mContactUserAdapter = new ContactUserAdapter(ContactGroup.sortByFirstChar(contactUsers), -1);
        mContactUserAdapter.setHideUserIcon(mHideUserIcon);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        // Created once, so repeated calls do not attach a second scroller.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    @Override
    public void initCheckView(RecyclerView view) {
        // This picker hides the selected-user strip.
        view.setVisibility(View.GONE);
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {

    }

    @Override
    public void notifyDataSetChanged() {
        if (mContactUserAdapter != null) {
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onConfirm(Intent data) {
        data.putExtra("CONTACT_GROUP", getCheckedIds());
        data.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        // Returns null, not an empty list, when there is no group; initAdapter passes that value
        // on unchanged.
        return mContactGroup == null ? null : ContactGroup.sortByFirstChar(mContactGroup.getContactAllUser());
    }

    @Override
    public int getCheckCount() {
        return mContactGroup == null ? 0 : mContactGroup.getCheckedCount();
    }

    @Override
    public String getCheckedIds() {
        StringBuilder buffer = new StringBuilder();
        List<ContactUser> contactUsers = getCheckUsers();
        // The current user's id comes first, then each checked id: self "s" with checked "a" and
        // "b" gives "s,a,b".
        buffer.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser contactUser : contactUsers) {
            buffer.append(",").append(contactUser.getUserId());
        }
        return buffer.toString();
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        return mContactGroup == null ? new ArrayList<>() : mContactGroup.getCheckedUsers();
    }

    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        // Returns the same list as getCheckUsers here; subclasses can override the two separately.
        return mContactGroup == null ? new ArrayList<>() : mContactGroup.getCheckedUsers();
    }

    @Override
    public int getCheckedCountWithUnable() {
        return mContactGroup == null ? 0 : mContactGroup.getCheckedCount();
    }

    @Override
    public String getGroupId() {
        // Dereferences mContactGroup without a check, so a group must be set before this is
        // called.
        return mContactGroup.getGroupId();
    }
}
