/*
 * Drives a member-removal page for one chat group: the group is fetched by id, not passed in, and
 * arrives later as a ContactDataEvent. onResume subscribes to that event and onPause drops the
 * subscription, so the request started in initData only lands while the page is resumed. When the
 * group arrives, its enable and check state is reset and the listener is told the data is ready.
 * Confirming then requires at least one checked member.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SelectContactDeletePresent extends SelectContactSingleGroupPresenter {

    /**
     * Id used to request the group; mContactGroup stays null until the detail event arrives.
     */
    private String groupId;
    private Observable<ContactDataEvent> mDataEventObservable;

    public SelectContactDeletePresent(String groupId, Context context) {
        // Passes a null group, so the inherited getters take their null branches until operate
        // fills mContactGroup.
        super(null, context);
        this.groupId = groupId;
    }

    @Override
    public void initData() {
        // Only starts the lookup; the result comes back through the event bus to operate, so it is
        // seen only if registerDataEvent has already run.
        ContactManger.getInstance().getChatGroupById(groupId);
    }

    @Override
    public void onPause() {
        // Pairs with registerDataEvent: each resume registers a new observable, and the field
        // holds the one to drop here.
        RxBusManager.getInstance().unregister(ContactDataEvent.class,mDataEventObservable);
    }

    @Override
    public void onResume() {
        registerDataEvent();
    }

    @Override
    public String getTitle() {
        return "删除成员";
    }

    @Override
    public int getResultCode() {
        return ContactConstant.RESULT_MEMBER_DELETE;
    }

    @Override
    public int getTitleColor() {
        return 0xFFFF5722;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        // Lists the members without the current user; before the group arrives, an empty list
        // keeps the adapter usable.
        return mContactGroup == null ? new ArrayList<>() : ((ContactGroupChat) mContactGroup).getAllUserWithoutSelf();
    }

    @Override
    public boolean onConfirm(Intent data) {
        // Blocks confirming with nothing selected, shows a toast and returns false without writing
        // any result.
        if (getCheckCount() < 1) {
            ToastUtil.shortShow(mContext, "你还未选择需要删除的成员");
            return false;
        }
        return super.onConfirm(data);
    }

    @Override
    public String getTitleRightText() {
        int checkCount = getCheckCount();
        // For example, 3 checked members give "删除(3)", and none gives the bare label.
        return checkCount == 0 ? "删除" : String.format("删除(%d)", checkCount);
    }

    @Override
    public String getCheckedIds() {
        StringBuilder buffer = new StringBuilder();
        // Unlike the parent, the current user is not prepended and every id gets a trailing comma:
        // users a and b give "a,b,". This needs mContactGroup to be loaded.
        List<ContactUser> contactUsers = mContactGroup.getCheckedUsers();
        for (ContactUser contactUser : contactUsers) {
            buffer.append(contactUser.getUserId())
                    .append(",");
        }
        return buffer.toString();
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        // Uses the list from getContactUsers as it is, without the first-character sort the parent
        // applies.
        mContactUserAdapter = new ContactUserAdapter(getContactUsers(), -1);
        mContactUserAdapter.setShowParentFlag(false);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        // The fast scroller is built once, so later calls do not attach a second one.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    private void registerDataEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        // Events are handled on the main thread because operate notifies the UI listener.
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactDataEvent>() {
                    @Override
                    public void call(ContactDataEvent event) {
                        operate(event);
                    }
                });
    }

    // 1000: group data loaded, 2000: loading failed
    private void operate(ContactDataEvent event) {
        if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL) {
            // The event data must be a ContactGroupChat, since the cast and getContactUsers both
            // depend on it.
            mContactGroup = (ContactGroupChat) event.getData();

            // Resets the fetched group's enable and check state before it is shown, so no earlier
            // selection carries over.
            mContactGroup.clearEnable();
            mContactGroup.clearCheck();

            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onPrepared();
                // isDataCompleted is set only when a listener exists, so isDataInitCompleted stays
                // false if the event arrives before setOnDataStatusListener.
                isDataCompleted = true;
            }
        } else if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL) {
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onError();
            }
        }
    }

}
