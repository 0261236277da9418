/*
 * Shows a list of resources as a grid of square tiles and opens the one that is tapped. bindData
 * replaces all child views with one tile per resource and keeps the list in mDataList. onMeasure
 * and onLayout both call getCellSize on the content width, so the measured tiles and the placed
 * tiles match. Each tap comes back to this layout, which picks the image preview, the video player
 * or a system app from the resource's file type. The preview walks mDataList again to collect
 * every image.
 */
package net.fenrezo.android.ui.widget.resource;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;

/**
 * The resources of a post as a grid of CircleResourceView tiles, three square tiles a row; a
 * single resource gets one larger tile. A tap on an image opens the preview over all the images,
 * a video plays, and any other file opens in a system app.
 */
public class CircleResourceViewLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    private static final int COLUMNS = 3;
    /**
     * Pixel gap between tiles, both across and down. Measure and layout both add it, so changing
     * it moves the tiles and the total height together.
     */
    private static final int GAP = DisplayUtil.dip2px(4);

    /**
     * bindData stores the list it is given here, not a copy. showImagePreview walks it to find the
     * images, and it follows the order in which the tiles were added.
     */
    protected List<M_Resource> mDataList = new ArrayList<>();
    /**
     * Zero until setContainerWidth is called. Any value of zero or less makes onMeasure take the
     * width from the measure spec.
     */
    private int mContainerWidth;

    public CircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width of the content, used when the parent does not give an exact width.
     */
    public void setContainerWidth(int containerWidth) {
        mContainerWidth = containerWidth;
        requestLayout();
    }

    public void bindData(List<M_Resource> resources) {
        // A null list binds as empty, which leaves no tiles and a measured height of only the
        // padding.
        mDataList = resources == null ? new ArrayList<M_Resource>() : resources;
        removeAllViews();
        for (M_Resource resource : mDataList) {
            CircleResourceView view = new CircleResourceView(getContext());
            view.setShowBigIcon(true);
            // Each tile is also told how many resources there are in all.
            view.bindData(resource, mDataList.size());
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            addView(view);
        }
        requestLayout();
    }

    private int getCellSize(int contentWidth) {
        // With one child the tile is two thirds of the content width; otherwise three tiles and
        // two gaps fill it. For 300 px of content and a 12 px gap, one child gives 200 and more
        // children give (300 - 24) / 3 = 92.
        return getChildCount() == 1 ? contentWidth * 2 / 3 : (contentWidth - GAP * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width from the parent wins. Otherwise the container width plus horizontal
        // padding is used when one was set, else the spec size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || mContainerWidth <= 0
                ? MeasureSpec.getSize(widthMeasureSpec) : mContainerWidth + getPaddingLeft() + getPaddingRight();
        int cell = getCellSize(width - getPaddingLeft() - getPaddingRight());
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up: 4 tiles give (4 + 2) / 3 = 2 rows, so the height is 2 cells plus one gap.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * GAP;
        // resolveSize keeps the wanted height within what the height spec allows.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the final bounds, so it equals the measured cell when the parent kept
        // the measured width.
        int cell = getCellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            // Tiles fill row by row, so index 4 goes to column 1 of row 1.
            int x = getPaddingLeft() + (i % COLUMNS) * (cell + GAP);
            int y = getPaddingTop() + (i / COLUMNS) * (cell + GAP);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof CircleResourceView)) {
            return;
        }
        M_Resource resource = ((CircleResourceView) v).getResource();
        // The type comes from the declared file type and the local path or URL; "6" takes the
        // preview branch, "4" the player, and anything else the system app.
        String type = XLFileExtension.getFileType(resource.getFiletype(), resource.getAvailablePathOrUrl());
        if ("6".equals(type)) {
            showImagePreview(v, resource);
        } else if ("4".equals(type)) {
            XLVideoActivity.configPlayer(getContext()).play(resource.getAvailablePathOrUrl());
        } else {
            DoAction.openFileBySys(getContext(), resource.getUrl(), resource.getPath());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long press is not consumed.
        return false;
    }

    /**
     * Opens the image preview over all images of the list, at the tapped one.
     */
    protected void showImagePreview(View v, M_Resource model) {
        // The preview is started from an Activity, so with any other context the tap does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        List<String> urls = new ArrayList<>();
        int index = 0;
        for (M_Resource resource : mDataList) {
            if ("6".equals(XLFileExtension.getFileType(resource.getFiletype(), resource.getAvailablePathOrUrl()))) {
                // Compared by identity, and index counts only images: in [video, A, B] a tap on B
                // gives index 1. If the tapped resource is not found, the preview opens at the
                // first image.
                if (resource == model) {
                    index = urls.size();
                }
                urls.add(resource.getAvailablePathOrUrl());
            }
        }
        XLImagePreviewActivity.start((Activity) getContext(), urls, index);
    }
}
