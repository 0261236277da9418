/*
 * Builds a header with a horizontally scrolling list and a load-more text below it. init inflates
 * the layout, binds both children and asks for full width with wrapped height. The caller then
 * supplies the list's adapter through setAdapter and the click handler through
 * setLoadMoreOnClickListener.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceHotInfoAdapter;

public class PersonalHotSpaceHeaderView extends LinearLayout {
    RecyclerView mRecyclerViewPersonalSpace;

    TextView mTvLoadMore;

    /**
     * Every constructor calls init. setAdapter and setLoadMoreOnClickListener rely on the fields
     * that init binds.
     */
    public PersonalHotSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_hot_space, this);
        // VERTICAL stacks the inflated list above the load-more text.
        setOrientation(VERTICAL);

        mRecyclerViewPersonalSpace = (RecyclerView) findViewById(R.id.recycler_view_personal_space);
        mTvLoadMore = (TextView) findViewById(R.id.tv_load_more);

        // This replaces any layout params set earlier, giving full parent width and only as much
        // height as the content needs.
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // UIUtils applies the transparent-gray selector to the load-more text as its touch
        // background.
        UIUtils.trySetRippleBg(mTvLoadMore, R.drawable.transparent_gray_selector);
    }

    public void setAdapter(PersonalSpaceHotInfoAdapter adapter) {
        // A new horizontal, non-reversed LinearLayoutManager and a new animator are created on
        // each call, so calling setAdapter again also replaces the previous manager.
        mRecyclerViewPersonalSpace.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewPersonalSpace.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewPersonalSpace.setAdapter(adapter);
    }

    public void setLoadMoreOnClickListener(View.OnClickListener onClickListener) {
        mTvLoadMore.setOnClickListener(onClickListener);
    }
}
