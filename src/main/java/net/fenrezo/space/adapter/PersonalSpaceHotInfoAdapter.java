/*
 * Lists SpaceInfo entries, and each row's root view is a PersonalSpaceHotInfoView that renders its
 * entry itself through setSpaceInfo.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceHotInfoView;

public class PersonalSpaceHotInfoAdapter extends EfficientRecyclerAdapter<SpaceInfo> {

    public PersonalSpaceHotInfoAdapter(List<SpaceInfo> objects) {
        // The root of adapter_personal_space_hot must be a PersonalSpaceHotInfoView, because the
        // holder casts it.
        super(R.layout.adapter_personal_space_hot, SpaceInfoItemHolder.class, objects);
    }

    public class SpaceInfoItemHolder extends EfficientViewHolder<SpaceInfo> {


        private PersonalSpaceHotInfoView mSpaceHotInfoView;

        public SpaceInfoItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, SpaceInfo spaceInfo) {
            // The root view is cast again on every bind; any other root type would throw
            // ClassCastException.
            mSpaceHotInfoView = (PersonalSpaceHotInfoView) getView();
            mSpaceHotInfoView.setSpaceInfo(spaceInfo);
        }
    }


}
