/*
 * Binds each SpaceStudent into a ClassSpaceView row and applies the one ItemType fixed at
 * construction to every row.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.view.ClassSpaceView;

public class ClassSpaceAdapter extends HeadFootRecyclerAdapter<SpaceStudent> {


    private ClassSpaceView.ItemType mItemType;

    public ClassSpaceAdapter(List<SpaceStudent> list, ClassSpaceView.ItemType itemType) {
        super(R.layout.adapter_class_space, ViewHolder.class, list);
        mItemType = itemType;
    }

    public class ViewHolder extends EfficientViewHolder<SpaceStudent> {
        private ClassSpaceView mClassSpaceView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, SpaceStudent spaceStudent) {
            if (mClassSpaceView == null) {
                // The cast needs adapter_class_space to have a ClassSpaceView as its root view.
                // The result is cached on the first bind, and later binds of this holder reuse it.
                mClassSpaceView = (ClassSpaceView) getView();
            }
            mClassSpaceView.bindData(mItemType, spaceStudent);

        }
    }
}
