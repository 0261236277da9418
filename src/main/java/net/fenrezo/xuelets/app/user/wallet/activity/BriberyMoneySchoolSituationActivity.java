/*
 * Lists a school's red-envelope records and offers the user's next unopened envelope through a
 * coin button. On start, two requests run side by side. One fills the count of unopened envelopes
 * and keeps the first as mRedEnvelope; the other fills the record list and the share URL behind a
 * loading indicator. Tapping the coin first asks the server for that envelope's remaining time and
 * copies it into createTime, then opens BriberyMoneyActivity whether or not that request worked.
 * When that screen returns, both lists reload and the back button reports RESULT_OK to this
 * screen's own caller.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;
import net.fenrezo.xuelets.app.user.wallet.adapter.BriberyMoneySchoolSituationAdapter;
import net.fenrezo.xuelets.app.user.wallet.adapter.DividerItemDecoration;
import net.fenrezo.xuelets.app.user.wallet.model.M_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;

/*
* 发红包，抢红包，领取红包记录
* */
public class BriberyMoneySchoolSituationActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private XRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Backs the adapter; it is refilled in place on each load, so the adapter keeps the same list
     * instance.
     */
    private List<M_BriberySchoolSituation> mDataList;
    private BriberyMoneySchoolSituationAdapter mAdapter;
    private TextView tvNoOpenRedNum;
    private ImageView ivCoinOpen;
    private AnimatorSet mAnimatorSet;
    private M_RedEnvelope mRedEnvelope;
    private String shareUrl;
    /**
     * Set once an envelope screen has returned; back then reports RESULT_OK.
     */
    private boolean isBriberyOpened;

    @Override
    protected void initParams() {
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initViews() {

        setStatusBarColor(Color.parseColor("#E05449"));
        mRecyclerView = (XRecyclerView) bindView(R.id.rv_bribery_money_list);
        tvNoOpenRedNum = (TextView) bindView(R.id.tv_no_open_red_num);
        ivCoinOpen = (ImageView) bindViewWithClick(R.id.iv_ico_open);
        bindViewWithClick(R.id.bt_share);

        mAdapter = new BriberyMoneySchoolSituationAdapter(mDataList);
        // Vertical dividers with the left margin turned off.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL).setLeftMargin(false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loadingIndicator_bribery_money_school_situation);
        // Ties the indicator to the recycler view and to this activity's onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
        getNoOpenRedList();
        getSchoolSituation();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both lists reload whatever the result code is, because the user may have opened the
            // envelope.
            case BriberyMoneyActivity.REQUEST_BRIBERY_MONEY:
                //抢到红包进行刷新
                getNoOpenRedList();
                getSchoolSituation();
                isBriberyOpened = true;
                break;
        }
    }

    private void getNoOpenRedList() {
        Api.ready.getNotOpenList().request(new ReqCallBack<RE_NoOpenRedList>() {
            @Override
            public void onReqSuccess(RE_NoOpenRedList re_noRedOpenList) {
                // A null reply or null list leaves the coin and the count as they were.
                if (re_noRedOpenList != null && re_noRedOpenList.redList != null) {
                    if (re_noRedOpenList.redList.size() > 0) {
                        ivCoinOpen.setVisibility(View.VISIBLE);
                        // With three unopened envelopes the label reads "X3", and the first one
                        // becomes the envelope the coin opens.
                        tvNoOpenRedNum.setText("X" + re_noRedOpenList.redList.size());
                        mRedEnvelope = re_noRedOpenList.redList.get(0);
                    } else {
                        // With none left the coin is hidden and its count cleared.
                        ivCoinOpen.setVisibility(View.GONE);
                        tvNoOpenRedNum.setText("");
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }
        });
    }

    private void getSchoolSituation() {
        mLoadingIndicatorView.loading();
        Api.ready.getSchoolSituation().request(new ReqCallBack<RE_BriberySchoolSituation>() {
            @Override
            public void onReqSuccess(RE_BriberySchoolSituation re_briberySchoolSituation) {
                if (re_briberySchoolSituation != null && re_briberySchoolSituation.redList != null) {

                    // The share URL is stored only from a usable reply; until then the share
                    // button shows a wait message.
                    shareUrl = re_briberySchoolSituation.shareUrl;
                    mLoadingIndicatorView.success();
                    // The list is cleared before adding, so each load replaces the records rather
                    // than appending to them.
                    mDataList.clear();
                    mDataList.addAll(re_briberySchoolSituation.redList);
                    mAdapter.notifyDataSetChanged();
                    if (mDataList.size() == 0) {
                        mLoadingIndicatorView.empty();
                    } else {
                        // The first record is marked as the best-luck entry.
                        mDataList.get(0).isBestLuck = true;
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the indicator shows its error state, from which onErrorReLoadData
                // retries.
                mLoadingIndicatorView.error();
                if (TextUtils.isEmpty(errorMsg)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_share) {
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.shortShow(this, "正在加载数据，请稍后");
            } else {
                // Shares with the fixed arguments 1 and true, unlike the envelope screen, which
                // passes the envelope's actionType and false.
                ShareRedEnvelopUtils.share(this, 1, shareUrl, true);
            }
        } else if (id == R.id.title_left_image) {
            // RESULT_OK is set only if an envelope screen has come back during this visit.
            if (isBriberyOpened) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (id == R.id.iv_ico_open) {
            openRedEnvelope();
        }

    }

    private void openRedEnvelope() {
        // The scale animation is built once; later taps cancel and restart it, so each tap plays
        // it from the start.
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(ivCoinOpen);
        } else {
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();


        displayLoadingDlg(R.string.notify_Loading);

        // Fetches the current remaining time for the stored envelope.
        Api.ready.getRedEnvelopeRemainTime(mRedEnvelope.redEnvelopeId).request(new ReqCallBack<RE_OpenRedEnvelope>() {
            @Override
            public void onReqSuccess(RE_OpenRedEnvelope re_openRedEnvelope) {
                dismissLoadingDlg();
                // createTime is replaced only when the reply has both an envelope id and a
                // createTime; the envelope screen then counts down from that value.
                if (re_openRedEnvelope != null
                        && re_openRedEnvelope.bonusDTO != null
                        && !TextUtils.isEmpty(re_openRedEnvelope.bonusDTO.redEnvelopeId)
                        && !TextUtils.isEmpty(re_openRedEnvelope.bonusDTO.createTime)) {
                    mRedEnvelope.createTime = re_openRedEnvelope.bonusDTO.createTime;
                }

                // Opened with fromAction false, so closing it unopened posts no RedEnvelopeEvent.
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
            }


            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A failed time request still opens the envelope screen, with the createTime
                // already held.
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money_school_situation);

    }


    /**
     * A retry from the error state reloads only the record list, not the unopened count.
     */
    @Override
    public void onErrorReLoadData() {
        getSchoolSituation();
    }

}
