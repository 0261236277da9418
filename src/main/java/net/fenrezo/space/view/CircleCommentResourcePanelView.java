/*
 * A three-column grid of media chosen for a comment, working in either photo mode or video mode.
 * `setSelectType` builds a new adapter, capped at three photos or one video, and installs it.
 * `init` starts it in photo mode, and the hosting context must be an `Activity` because of the
 * cast there. A picker result replaces the grid's content. Any change, whether a replacement, a
 * clear or a delete inside the adapter, reports the adapter's real count to the listener.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;

public class CircleCommentResourcePanelView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private MediaSelectAdapter mAdapter;
    /**
     * Chooses whether picker results are parsed as images or videos.
     */
    private boolean mIsPhoto;

    private ResourceChangeListener mResourceChangeListener;

    public CircleCommentResourcePanelView(Context context) {
        super(context);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_circle_photo_comment_panel, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_resource_photo_comment);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        setSelectType(true);
    }

    /**
     * Reports `getRealCount()` rather than the adapter's item count; without a listener this does
     * nothing.
     */
    private void onResourceChanged() {
        if (mResourceChangeListener != null) {
            mResourceChangeListener.onResourceChanged(mAdapter.getRealCount());
        }
    }

    public void clearSelectedResources() {
        mAdapter.clearAndResetAddView();
        onResourceChanged();
    }

    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    /**
     * The picker result replaces the current selection rather than adding to it: 2 photos followed
     * by a result of 3 leaves 3. A null result keeps the old selection, and the listener is
     * notified either way.
     */
    public void processResourceSelect(Intent data) {
        ArrayList<M_Resource> resourceArrayList = ResourceSelectUtils.processResourceSelect(data, mIsPhoto ? XLFileExtension.TYPE_IMAGE : XLFileExtension.TYPE_VIDEO);
        if (resourceArrayList != null) {
            mAdapter.clear();
            mAdapter.addAll(resourceArrayList);
            mAdapter.notifyDataSetChanged();
        }
        onResourceChanged();
    }

    public void setResourceChangeListener(ResourceChangeListener resourceChangeListener) {
        mResourceChangeListener = resourceChangeListener;
    }

    /**
     * Replaces the adapter, so any current selection is dropped; the cap is 3 for photos and 1 for
     * video, and the context must be an `Activity`.
     */
    public void setSelectType(boolean isPhoto) {
        mIsPhoto = isPhoto;
        int maxCount = isPhoto ? 3 : 1;
        mAdapter = new MediaSelectAdapter((Activity) getContext(), new ArrayList<M_Resource>(), isPhoto, maxCount);
        // Deleting an item inside the grid must also update the counts outside it.
        mAdapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int commentPosition) {
                onResourceChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * `size` is the adapter's real count of selected media.
     */
    public interface ResourceChangeListener {
        void onResourceChanged(int size);
    }
}
