/*
 * Shows the detail of one learning group. The group id arrives as an intent extra, and bindDatas
 * asks Api for that group, then sets the action bar title to the group name and fills a vertical
 * RecyclerView with the group's child entries. LoadingIndicatorView switches between the loading,
 * error, empty and content states, and its retry callback runs the same request again. The back
 * arrow in the action bar closes the screen.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupDetailAdapter;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;

public class LearnGroupDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Group id read from the launching intent in initParams; it is null when the extra is absent
     * and is sent as is to the detail request.
     */
    private String mGroupId;

    private XLActionbarLayout mXlActionBarTitle;
    private RecyclerView mRecyclerView;

    private LoadingIndicatorView mLoadingIndicatorView;


    private static final String PARAM_GROUPID = "param_groupid";

    /**
     * Launches this screen for one group; the key written here is the one initParams reads back.
     */
    public static void showDetail(Activity context, String groupId) {
        Intent intent = new Intent(context, LearnGroupDetailActivity.class);
        intent.putExtra(PARAM_GROUPID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.space_activity_learn_group_detail);

        setStatusBarColor(0xFF3E87FF);
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUPID);
    }

    @Override
    protected void initViews() {

        mXlActionBarTitle = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
        // The activity itself listens on the back arrow, and onClick finishes the screen when the
        // clicked view's id is title_left_image.
        mXlActionBarTitle
                .getTitleLeftImageView()
                .setOnClickListener(LearnGroupDetailActivity.this);

        mRecyclerView = (RecyclerView) bindView(R.id.rv_groups);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //设置顶部
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the item at adapter position 0 gets extra space: its offsets are cleared
                // and a 10dp top gap is set. Every later item keeps whatever the base decoration
                // set.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.setEmpty(); //将边框设为0
                    outRect.top = DisplayUtil.dip2px(10);
                }
            }
        });

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Hands the list to the indicator, which the later loading, error, empty and success calls
        // act on.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);

    }

    @Override
    public void bindDatas() {
        // Needs initViews to have run, since the indicator and list are used here; it runs on the
        // first bind and again from onErrorReLoadData.
        mLoadingIndicatorView.loading();
        Api.ready
                .viewGroup(mGroupId)
                .request(new ReqCallBack<RE_GroupDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicatorView.error(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GroupDetail result) {
                        // A response with no wrapper counts as an error with no message. A wrapper
                        // with an empty child list still sets the title but shows the empty state.
                        if (result.wrapper == null) {
                            mLoadingIndicatorView.error();
                        } else {
                            mXlActionBarTitle.setTitle(result.wrapper.groupName);
                            if (!CommonUtil.isEmpty(result.wrapper.groupChilds)) {
                                mLoadingIndicatorView.success();
                                // A new adapter is created and attached on every successful load,
                                // so a reload replaces the previous list rather than appending to
                                // it.
                                LearnGroupDetailAdapter learnGroupDetailAdapter = new LearnGroupDetailAdapter();
                                mRecyclerView.setAdapter(learnGroupDetailAdapter);
                                learnGroupDetailAdapter.addAll(result.wrapper.groupChilds);
                            } else {
                                mLoadingIndicatorView.empty();
                            }
                        }
                    }
                });

    }


    @Override
    public void onErrorReLoadData() {
        // Retrying from the error state reruns the full request with the same group id.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        }
    }
}
