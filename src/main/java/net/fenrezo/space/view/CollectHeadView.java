/*
 * Builds a header strip with two links, one for comments and one for praise. Each link opens
 * CircleCollectActivity with its own type code: 2 for comments, 3 for praise. The view sets its
 * own padding, background and full-width layout params in init, so a caller can add it without
 * extra setup.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleCollectActivity;

public class CollectHeadView extends LinearLayout implements View.OnClickListener {
    TextView mComment;
    TextView mPraise;

    public CollectHeadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_head_collect, this);
        mComment = (TextView) findViewById(R.id.tv_circle_collect_comment);
        mPraise = (TextView) findViewById(R.id.tv_circle_collect_praise);

        mComment.setOnClickListener(this);
        mPraise.setOnClickListener(this);

        // dip2px turns the 15dp top and bottom padding into pixels for the current screen density.
        setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(15));
        setBackgroundColor(0xFFF6F6F6);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the two inflated text views.
        if (v == mComment) {
            CircleCollectActivity.start(getContext(), 2);
        } else if (v == mPraise) {
            CircleCollectActivity.start(getContext(), 3);
        }
    }
}
