/*
 * List page for educational spaces: it supplies its own adapter to the base class and reacts to
 * space and item events. Create and update events both reload the educational spaces through the
 * data helper, while item events change attention, open the item or show the activation popup.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceEducaitonalAdatapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalEducationalFragment extends PersonalSpaceBaseFragment {
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    void initSearchViewAdapter() {
        // The adapter receives the activity, this fragment and the shared data helper.
        mSearchViewBaseAdapter = new PersonalSpaceEducaitonalAdatapter(getActivity(),this, mDataHelper);
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // Nothing is reloaded when the data helper has not been set.
        if (mDataHelper != null) {
            mDataHelper.getEducationalSpace();
        }
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        if (mDataHelper != null) {
            mDataHelper.getEducationalSpace();
        }
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // A focus change creates a data helper if none exists; the right-title click builds the
        // activation helper once and reuses it afterwards; other event types are ignored.
        switch (event.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                if (mActivateEducationHelper == null) {
                    mActivateEducationHelper = new ActivateEducationHelper(getActivity());
                }

                mActivateEducationHelper.showPopup();
                break;
        }

    }
}
