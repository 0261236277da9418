/*
 * Personal space list for teachers. Unlike the student and school lists, it also reloads on update
 * events, and a create event may rename one entry in place instead of reloading. The right title
 * button opens the teacher edit page.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import net.fenrezo.space.activity.FamousTeacherEditActivity;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.CreateTeacherPopWindow;

public class PersonalTeacherFragment extends PersonalSpaceBaseFragment {


    private CreateTeacherPopWindow mCreateTeacherPopWindow;

    public static PersonalTeacherFragment newInstance() {
        return new PersonalTeacherFragment();
    }


    /**
     * Only defers to the base, which subscribes to the bus; this override and onDestroy must keep
     * their super calls, or the events would never be registered or would stay registered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent info) {
        // A create event carrying a space id is treated as a rename: only that name is patched
        // locally and the list redrawn. Without an id the whole list reloads. Before initViews
        // has built the helper and the adapter, the rename is skipped.
        if (!TextUtils.isEmpty(info.getSpaceId())) {
            if (mDataHelper != null && mSearchViewBaseAdapter != null) {
                mDataHelper.changeNameById(info.getSpaceId(), info.getSpaceName());
                mSearchViewBaseAdapter.notifyDataSetChanged();
            }
        } else if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    /**
     * Any update event reloads the full list from the server, whatever it carries.
     */
    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent updateSpaceEvent) {
        if (mDataHelper != null)
            mDataHelper.getPersonalSpaceDataFromServer();
    }


    @Override
    void operateEvent(PersonalSpaceInfoItemEvent infoItemEvent) {
        switch (infoItemEvent.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                // If no helper exists yet, one is created here; initViews, when it runs, replaces
                // it with its own.
                if (mDataHelper == null)
                    mDataHelper = new PersonalSpaceDataHelper();
                mDataHelper.changeAttention(infoItemEvent.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(infoItemEvent.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                FamousTeacherEditActivity.start(getActivity());
                break;
        }

    }



}
