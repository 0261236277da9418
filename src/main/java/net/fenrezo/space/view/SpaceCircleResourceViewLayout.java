/*
 * Extends the resource grid so image previews and long-press menus know which user made the post.
 * bindData passes the resources to the base layout and keeps the user id, and both handlers
 * forward it to SpaceImagePreviewActivity.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;

public class SpaceCircleResourceViewLayout extends CircleResourceViewLayout {

    private String postUserId;

    public SpaceCircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the click handlers read the stored id, so it is in place before any preview or long
     * press can happen.
     */
    public void bindData(List<M_Resource> resources, String postUserId) {
        bindData(resources);
        this.postUserId = postUserId;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on a CircleResourceView always report consumed and open the space popup for
        // that resource; any other view uses the base handling.
        boolean consumed = true;
        if (v instanceof CircleResourceView) {
            M_Resource resource = ((CircleResourceView) v).getResource();
            SpaceImagePreviewActivity.showLongCirclePopWindow(v, getContext(), resource, postUserId);
        } else {
            consumed = super.onLongClick(v);
        }
        return consumed;
    }

    @Override
    protected void showImagePreview(View v, M_Resource model) {
        // Passes the whole bound list along with the tapped resource's url.
        SpaceImagePreviewActivity.start(getContext(), mDataList, model.getUrl(), postUserId);
    }
}
