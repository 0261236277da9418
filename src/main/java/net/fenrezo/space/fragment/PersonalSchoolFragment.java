/*
 * Variant of the student space list for school accounts: it keeps the student handling but changes
 * what the right title button does, so that it shows an activation popup instead of routing to
 * another page. Creating a space reloads the whole list from the server. Attention toggles and
 * item taps go through the shared data helper and the detail page.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalSchoolFragment extends PersonalStudentFragment {
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    void initSearchViewAdapter() {
        mSearchViewBaseAdapter = new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent info) {
        if (mDataHelper != null)
            mDataHelper.getPersonalSpaceDataFromServer();
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent infoItemEvent) {
        switch (infoItemEvent.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                if (mDataHelper == null)
                    mDataHelper = new PersonalSpaceDataHelper();
                mDataHelper.changeAttention(infoItemEvent.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(infoItemEvent.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                // The popup helper is built on first use and kept, so later taps reuse the same
                // instance.
                if (mActivateEducationHelper == null) {
                    mActivateEducationHelper = new ActivateEducationHelper(getActivity());
                }
                mActivateEducationHelper.showPopup();
                break;
        }
    }

}
