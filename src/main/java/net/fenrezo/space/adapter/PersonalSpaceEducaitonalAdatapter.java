package net.fenrezo.space.adapter;

import android.content.Context;

import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

/**
 * The space list of an education user: the research and education spaces of the institution
 * (circle/space/researchSpace) in place of the personal, school and followed spaces.
 */
public class PersonalSpaceEducaitonalAdatapter extends PersonalSpaceSearchViewAdapter {

    public PersonalSpaceEducaitonalAdatapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener listener, PersonalSpaceDataHelper dataHelper) {
        super(context, listener, dataHelper);
    }

    @Override
    public void initData() {
        dataHelper.setCallBack(this);
        dataHelper.getEducationalSpace();
    }
}
