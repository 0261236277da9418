/*
 * Shows the user's per-subject score entries in a scrolling list, with a header of personal and
 * group scores for today and in total. initViews sets up the list, adapter and loading indicator,
 * and inflates the header once. bindDatas runs on first load, on refresh and on retry from the
 * error view. It shows the loading state and sends one request. A non-empty result fills the
 * header and replaces the list contents, and an empty result removes the header and empties the
 * list.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MyScoreAdapter;
import net.fenrezo.space.model.re.Re_MyTotalPraise;
import net.fenrezo.space.util.Api;

/**
 * 我的小组评分
 */
public class MyScoreFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener {

    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private MyScoreAdapter mMyScoreAdapter;
    /**
     * Inflated once in initHeadView, then attached to the list only when a response has entries
     * and removed when it has none.
     */
    private View mHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_score;
    }

    public static MyScoreFragment newInstance() {
        return new MyScoreFragment();
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {

    }

    private TextView mTvHeaderMyToday;
    private TextView mTvHeaderMyTotal;

    private TextView mTvHeaderGroupToday;
    private TextView mTvHeaderGroupTotal;

    private void initHeadView() {
        // The list is passed as parent with attachToRoot false, so the header gets list layout
        // params but stays detached until bindHeadView adds it.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_score, mXRecyclerView, false);
        mTvHeaderMyToday = (TextView) mHeadView.findViewById(R.id.tv_scoreTotal_today);
        mTvHeaderMyTotal = (TextView) mHeadView.findViewById(R.id.tv_scoreTotal_my);

        mTvHeaderGroupToday = (TextView) mHeadView.findViewById(R.id.tv_groupTotal_today);
        mTvHeaderGroupTotal = (TextView) mHeadView.findViewById(R.id.tv_scoreTotal_group);

    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.loading_score_my);

        mXRecyclerView = bindView(R.id.xrc_score_my);

        mMyScoreAdapter = new MyScoreAdapter(new ArrayList<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>());
        // With automatic notification off, the explicit notifyDataSetChanged after clear and
        // addAll is what redraws the list.
        mMyScoreAdapter.setNotifyOnChange(false);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mMyScoreAdapter);

        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        // Must run after mXRecyclerView is bound, because the list is used as the inflate parent.
        initHeadView();
    }

    @Override
    void refresh() {
        bindDatas();
    }

    @Override
    public void bindDatas() {
        // Each request, including retries, starts from the loading state.
        mLoadingIndicatorView.loading();
        Api.ready.getMyTotalPraise().request(new ReqCallBack<Re_MyTotalPraise>() {
            @Override
            public void onReqSuccess(Re_MyTotalPraise response) {
                mLoadingIndicatorView.success();
                refreshComplete();
                Re_MyTotalPraise.WrapperBean wrapper = response.wrapper;
                // 页面数据为空
                if (wrapper == null) {
                    // A missing wrapper goes down the failure path, so the indicator switches from
                    // success to the error view with this message.
                    onReqFailed("网络错误");
                    return;
                }
                if (CommonUtil.isEmpty(wrapper.subjectScore)) {
                    // Removing the header keeps stale scores from an earlier response from showing
                    // over an empty list.
                    mXRecyclerView.removeHeadView(mHeadView);
                    mMyScoreAdapter.emptyRecyclerView();
                    return;
                }
                bindHeadView(wrapper);
                mMyScoreAdapter.clear();
                mMyScoreAdapter.addAll(response.wrapper.subjectScore);
                mMyScoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                refreshComplete();
                mLoadingIndicatorView.error(errorMessage);
            }
        });
    }

    private void bindHeadView(Re_MyTotalPraise.WrapperBean res) {
        mXRecyclerView.addHeaderView(mHeadView);
        // For example, todayMyScore of 5 renders "+ 5", and a null value renders "+ null".
        mTvHeaderMyToday.setText(String.format("+ %s", res.todayMyScore));
        mTvHeaderMyTotal.setText(String.format("我的评分：%s", res.myScore));

        mTvHeaderGroupToday.setText(String.format("+ %s", res.todayGroupScore));
        mTvHeaderGroupTotal.setText(String.format("小组评分：%s", res.groupScore));
    }

    @Override
    public boolean doAction(String type, Object data) {
        // No actions are handled, so every type returns false.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
