/*
 * Shows a section of suggested spaces with a more link. Both bindData versions set the link's
 * click handler and then call bindItems. bindItems reuses MayInterestedSpaceItemView children from
 * one bind to the next: it adds rows only when the list grows and hides any extra rows.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;

public class MayInterestedSpaceView extends LinearLayout {
    private TextView mTvMore;
    private LinearLayout mLlContainer;
    /**
     * Given to rows only when they are created. It must be set before the first bind for all rows
     * to share it, because existing rows are not updated.
     */
    private MayInterestedSpaceItemView.AttentionHelper mAttentionHelper;

    public MayInterestedSpaceView(Context context) {
        this(context, null);
    }

    public MayInterestedSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MayInterestedSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void bindItems(List<SpaceInfo> data) {
        // A null or empty list hides the whole container and leaves the existing rows as they are.
        int count = data == null ? 0 : data.size();
        if (count == 0) {
            mLlContainer.setVisibility(GONE);
            return;
        }

        mLlContainer.setVisibility(VISIBLE);
        int existedChildCount = mLlContainer.getChildCount();
        // With 3 items and 5 existing rows, no rows are added and rows 3 and 4 are hidden. With 5
        // items and 3 rows, 2 are added.
        for (int i = 0; i < count - existedChildCount; i++) {
            MayInterestedSpaceItemView view = new MayInterestedSpaceItemView(getContext());
            view.setAttentionHelper(mAttentionHelper);
            mLlContainer.addView(view);
        }

        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            MayInterestedSpaceItemView view = (MayInterestedSpaceItemView) mLlContainer.getChildAt(i);
            if (i < count) {
                view.setVisibility(VISIBLE);
                view.bindData(data.get(i));
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_interests, this);
        mTvMore = (TextView) findViewById(R.id.tv_more_space_interests);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_interests);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void bindData(List<SpaceInfo> data) {
        // The default handler opens the suggested-spaces screen; each bind replaces the listener.
        mTvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotSpaceActivity.showMayInterestedSpace(getContext());
            }
        });
        bindItems(data);
    }

    /**
     * Version with a custom label and handler that replace the default more action.
     */
    public void bindData(List<SpaceInfo> data, final OnClickListener listener, String descText) {
        TextView descView = (TextView) findViewById(R.id.tv_interest_label);
        descView.setText(descText);
        mTvMore.setOnClickListener(listener);
        bindItems(data);
    }

    public void setAttentionHelper(MayInterestedSpaceItemView.AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }
}
