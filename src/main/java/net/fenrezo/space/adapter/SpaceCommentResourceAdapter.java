/*
 * Shows a comment's attached resources as square tiles and opens each one on tap. Every holder
 * wraps its item view as a CircleResourceView, binds the resource to it and routes taps by file
 * type to an image preview over the whole list, a video player or a generic file opener; long
 * presses show a pop-up for that resource. postUserId, set from outside, is passed to both the
 * preview and the pop-up. mResourceViewWidth is shared by all holders: while it is unset, a holder
 * measures its width asynchronously, and once it is cached, new holders set their height from it
 * right away.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;

public class SpaceCommentResourceAdapter extends EfficientRecyclerAdapter<M_Resource> {
    private String postUserId;

    public SpaceCommentResourceAdapter(List<M_Resource> objects) {
        super(objects);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int i) {
        return ViewHolder.class;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_circle_comment_resource;
    }

    @Override
    public int size() {
        // A null backing list counts as zero items instead of reaching the base size.
        return getObjects() == null ? 0 : super.size();
    }

    public void setPostUserId(String userId) {
        this.postUserId = userId;
    }

    /**
     * Cached tile width shared by every holder; zero until the first measurement arrives.
     */
    private int mResourceViewWidth;

    public class ViewHolder extends EfficientViewHolder<M_Resource> implements View.OnClickListener, View.OnLongClickListener {
        CircleResourceView mCircleResourceView;

        public ViewHolder(View itemView) {
            super(itemView);
            mCircleResourceView = (CircleResourceView) itemView;
            mCircleResourceView.setOnClickListener(this);
            mCircleResourceView.setOnLongClickListener(this);
            // While no width is cached, each new holder requests a measurement and sets its height
            // when the size arrives; after that, holders reuse the cached width at once.
            if (mResourceViewWidth <= 0) {
                UIUtils.getViewSize(itemView, new UIUtils.IViewSizeListener() {
                    @Override
                    public void getSize(int width, int height) {
                        mResourceViewWidth = width;
                        refreshHeight();
                    }
                });
            } else {
                refreshHeight();
            }
        }

        private void refreshHeight() {
            ViewGroup.LayoutParams lp = mCircleResourceView.getLayoutParams();
            if (lp != null) {
                // Height equals width, which makes the tile square.
                lp.height = mResourceViewWidth;
            }
            mCircleResourceView.setLayoutParams(lp);
        }

        @Override
        protected void updateView(Context context, M_Resource m_resource) {
            mCircleResourceView.bindData(m_resource, 3);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof CircleResourceView) {
                M_Resource resource = ((CircleResourceView) v).getResource();
                String path = ResourceSelectUtils.getAvailablePath(resource);
                String fileType = XLFileExtension.getFileType(resource.getFiletype(), path);
                // The type string from XLFileExtension, derived from the stored file type and the
                // usable path, picks the branch; anything unmatched goes to the generic file
                // opener.
                if ("6".equals(fileType)) {
                    //图片
                    SpaceImagePreviewActivity.start(getContext(), getObjects(), resource.getUrl(), postUserId);
                } else if ("4".equals(fileType)) {
                    //视频
                    XLVideoActivity.configPlayer(getContext()).play(resource.getAvailablePathOrUrl());
                } else {
                    FileIntentUtils.showFile(getContext(), resource, v);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses on the tile are consumed, so no click follows; any other view returns
            // false and lets the press pass on.
            boolean isConsume = true;
            if (v instanceof CircleResourceView) {
                M_Resource resource = ((CircleResourceView) v).getResource();
                SpaceImagePreviewActivity.showLongCirclePopWindow(v, getContext(), resource, postUserId);
            } else {
                isConsume = false;
            }
            return isConsume;
        }

    }
}
