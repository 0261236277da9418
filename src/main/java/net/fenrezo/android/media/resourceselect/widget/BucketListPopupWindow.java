/*
 * Shows a full-width, fixed-height popup listing the given media folders, each labelled with its
 * name and item count. A tap passes the bucket at the same position to the listener, if one is
 * set, and then closes the popup. showAtLocation(View) places the popup so its bottom edge meets
 * the anchor's top edge.
 */
package net.fenrezo.android.media.resourceselect.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

/**
 * Lists the media folders above the picker's bottom bar; choosing one hands it to the listener and
 * closes the list.
 */
public class BucketListPopupWindow extends PopupWindow {

    private BucketSelectedListener mBucketSelectedListener;

    public BucketListPopupWindow(Context context, int height, final List<ResourceBucket> bucketList, int fileType) {
        super(context);
        List<String> names = new ArrayList<>();
        String unit = fileType == 2 ? "个视频" : "张图片";
        for (ResourceBucket bucket : bucketList) {
            // Labels are built in list order, so a list position equals the bucketList index;
            // fileType 2 picks the video unit word and any other value picks the image one.
            names.add(bucket.bucketName + "（" + bucket.count + unit + "）");
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBucketSelectedListener != null) {
                    mBucketSelectedListener.onBucketSelected(bucketList.get(position));
                }
                // The popup closes even when no listener is set.
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        // Being focusable and outside-touchable with a non-null background lets a touch outside
        // the popup or the back key close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setBucketSelectedListener(BucketSelectedListener listener) {
        mBucketSelectedListener = listener;
    }

    /** Opens the list with its bottom on the anchor's top edge. */
    public void showAtLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getRootView().getHeight();
        // The y offset is measured up from the bottom: with a root height of 1920 and the anchor's
        // top at 1800, the popup's bottom sits 120 px up, on the anchor's top edge.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, screenHeight - location[1]);
    }

    public interface BucketSelectedListener {
        void onBucketSelected(ResourceBucket bucket);
    }
}
