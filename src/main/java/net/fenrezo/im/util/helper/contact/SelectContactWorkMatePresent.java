/*
 * Selects work mates from one group, starting from a list of already checked ids, with a header
 * row that toggles check-all. The group arrives through a ContactDataEvent after initData asks
 * ContactManger for the work mates; each success replaces mContactGroup and reapplies the initial
 * ids. updateHeadUI sorts the check count into three states, and onClick uses that state to check
 * or clear everyone. onConfirm writes the checked user ids into the result intent.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SelectContactWorkMatePresent extends SelectContactSingleGroupPresenter implements View.OnClickListener {
    private static final int ALL = 0x1;
    private static final int NONE = 0x2;
    private static final int SOME = 0x3;
    private ImageView mIvAllCheck;
    private View headView;
    private TextView mTvAllCheck;
    private List<String> mCheckIds;
    private Observable<ContactDataEvent> mDataEventObservable;
    /**
     * Holds ALL, NONE or SOME once updateHeadUI has run. Before that it is 0, which onClick treats
     * like ALL and so clears checks.
     */
    private int status;

    public SelectContactWorkMatePresent(List<String> checkedIds, Context context) {
        super(null, context);
        // Copies the caller's list, so later changes to it are not seen. A null list throws here.
        mCheckIds = new ArrayList<>(checkedIds);
    }

    private int getAllCount() {
        return mContactGroup == null ? 0 : mContactGroup.getUserCount();
    }


    private void operateEvent(ContactDataEvent event) {
        switch (event.getType()) {
            case ContactDataEvent.GET_WORK_MATE_LIST:
                // A new event replaces the whole group. Its check and enable flags are reset and
                // only the constructor's ids are rechecked, so picks made since are dropped.
                mContactGroup = (ContactGroup) event.getData();
                mContactGroup.clearCheck();
                mContactGroup.clearEnable();
                mContactGroup.setCheckIds(mCheckIds);
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                    isDataCompleted = true;
                }
                break;
            case ContactDataEvent.GET_WORK_MATE_LIST_FAIL:
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onError();
                }
                break;
        }
    }

    private void registerDataEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactDataEvent>() {
                    @Override
                    public void call(ContactDataEvent contactDataEvent) {
                        operateEvent(contactDataEvent);
                    }
                });
    }

    @Override
    public int getResultCode() {
        return 100;
    }

    @Override
    public String getTitle() {
        return "选择同事";
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mContactUserAdapter.setShowFirstChar(true);
        // The header is inflated and wired only once, even if initAdapter runs again.
        if (headView == null) {
            headView = View.inflate(mContext, R.layout.view_check_work_mate, null);
            mIvAllCheck = (ImageView) headView.findViewById(R.id.iv_all_check);
            mTvAllCheck = (TextView) headView.findViewById(R.id.tv_all_check);
            mTvAllCheck.setOnClickListener(this);
            mIvAllCheck.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvAllCheck, R.drawable.selector_transparent_gray);
            mContactUserAdapter.setHeadView(headView);
            updateHeadUI();
        }

    }

    @Override
    public void initData() {
        ContactManger.getInstance().getWorkMate();
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rv, ContactStatusChangeEvent event) {
        updateHeadUI();
    }

    @Override
    public void onClick(View v) {
        // Any state short of ALL checks everyone. ALL clears everyone, so repeated clicks
        // alternate once all are checked.
        if (status == SOME || status == NONE) {
            if (mContactGroup != null) {
                mContactGroup.checkAll();
            }
        } else {
            if (mContactGroup != null) {
                mContactGroup.clearCheck();
            }
        }
        if (mContactUserAdapter != null) {
            mContactUserAdapter.notifyDataSetChanged();
        }
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.OnUpdateUI();
        }

        // Recomputes status after the change so the next click takes the opposite branch.
        updateHeadUI();
    }

    @Override
    public boolean onConfirm(Intent resultData) {
        // The cast requires getCheckUsers to return an ArrayList.
        List<ContactUser> checkUsers = (ArrayList<ContactUser>) getCheckUsers();
        ArrayList<String> checkIds = new ArrayList<>();
        if (!CommonUtil.isEmpty(checkUsers)) {
            ContactUser contactUser;
            for (int i = 0; i < checkUsers.size(); i++) {
                contactUser = checkUsers.get(i);
                checkIds.add(contactUser.getUserId());
            }

        }
        // With nothing checked, an empty list is still stored under the key.
        resultData.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", checkIds);
        return true;
    }

    @Override
    public void onPause() {
        RxBusManager.getInstance().unregister(ContactDataEvent.class, mDataEventObservable);
    }

    @Override
    public void onResume() {
        registerDataEvent();
    }

    public void updateHeadUI() {
        if (headView == null) {
            return;
        }
        int checkCount = getCheckCount();
        int allCount = getAllCount();
        // Zero is tested first, so an empty group with no checks counts as NONE rather than ALL.
        // For example, 5 of 5 gives ALL and 2 of 5 gives SOME.
        if (checkCount == 0) {
            status = NONE;
        } else if (checkCount == allCount) {
            status = ALL;
        } else {
            status = SOME;
        }
        switch (status) {
            case ALL:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_right);
                break;
            case NONE:
                mIvAllCheck.setImageResource(R.mipmap.check_white_square);
                break;
            case SOME:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_square);
                break;
        }
    }

}
