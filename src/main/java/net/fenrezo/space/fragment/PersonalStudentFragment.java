/*
 * Personal space list for students. Creating a space reloads the full list from the server,
 * attention toggles and item taps go through the shared helper and the detail page, and the right
 * title button routes to another screen.
 */
package net.fenrezo.space.fragment;

import java.util.HashMap;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalStudentFragment extends PersonalSpaceBaseFragment {


    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static PersonalStudentFragment newInstance() {
        return new PersonalStudentFragment();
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
                // Routes to the page registered under key 405 with PARAM_TYPE set to 1, using the
                // hosting activity as the launch context.
                HashMap<String, String> map = new HashMap<>();
                map.put("PARAM_TYPE", "1");
                XLRouteHelper.want(XLRouteConfig.getPath("405"), map).by(getActivity()).go();
                break;
        }

    }


}
