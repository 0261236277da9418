/*
 * Plugs a cover for the user's own space into SpaceCoverView's factory and holder scheme. create()
 * builds a holder and keeps it, so getXLTabLayout can later reach the tab layout inside the cover.
 * Each holder callback hands its work to a MySpaceCoverView that initContent builds and adds to
 * the parent.
 */
package net.fenrezo.space.view.circle.cover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.view.circle.SpaceCoverView;

public class MySpaceCoverFactory extends SpaceCoverView.Factory<Re_ShortSpace.SpaceBean> {

    private MySpaceCoverHolder mCoverHolder;

    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_ShortSpace.SpaceBean> create() {
        // The holder is kept as a field because getXLTabLayout needs to reach the cover view that
        // it creates.
        mCoverHolder = new MySpaceCoverHolder();
        return mCoverHolder;
    }

    @Nullable
    public XLTabLayout getXLTabLayout() {
        // Returns null until both create() and the holder's initContent have run.
        if (mCoverHolder == null || mCoverHolder.mMySpaceCoverView == null) {
            return null;
        }
        return mCoverHolder.mMySpaceCoverView.getXLTabLayout();
    }

    private static final class MySpaceCoverHolder extends SpaceCoverView.ContentHolder<Re_ShortSpace.SpaceBean> {

        private MySpaceCoverView mMySpaceCoverView;

        @Override
        protected int getBannerIvMesauredHeight() {
            // A fixed 0 is reported as the banner height for this cover.
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return mMySpaceCoverView.getLoadMoreImageViewId();
        }

        @Override
        protected void initContent(SpaceCoverView parent) {
            // This must run before the other holder methods, because each of them uses
            // mMySpaceCoverView directly.
            MySpaceCoverView spaceCoverView = new MySpaceCoverView(parent.getContext());
            parent.addView(spaceCoverView);
            mMySpaceCoverView = spaceCoverView;
        }

        @Override
        protected void bindData(Re_ShortSpace.SpaceBean spaceBean) {
            mMySpaceCoverView.bindData(spaceBean);
        }

        @Override
        protected void setCoverListener(final SpaceCoverView.CoverListener coverListener) {
            // When the listener is null, no click handler is set on the avatar; otherwise an
            // avatar click is forwarded as onHeadClick.
            if (coverListener == null) {
                return;
            }
            mMySpaceCoverView.getIvSpaceHeader().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverListener.onHeadClick();
                }
            });
        }

        @Override
        protected void refreshBanner(Re_ShortSpace.SpaceBean data) {
            mMySpaceCoverView.refreshBanner(data);
        }
    }
}
