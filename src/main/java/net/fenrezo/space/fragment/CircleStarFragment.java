/*
 * Shows a ranked list for one space, fetched by month and by heat type, inside a loading indicator
 * that switches between loading, content, empty and error states. The factory method's arguments
 * pick the mode in onCreate, and initViews turns that into either a month-picker layout or a
 * heat-type-menu layout. bindDatas starts at the current month and loads the list. The month
 * picker, the heat-type menu and the indicator's retry each change the shared year, month or heat
 * type and then call getRankList. getRankList uses a sequence counter so that only the newest
 * response updates the list.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.DividerItemDecoration;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MonthPickerDialog;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleStarAdapter;
import net.fenrezo.space.model.M_CircleStar;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

public class CircleStarFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    /**
     * Labels for the score column; toString returns the display label, which the header TextView
     * shows and the adapter receives.
     */
    public enum ScoreType {
        HEAT("热度"), ACTIVATE("活跃");

        private String name;

        ScoreType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Means no heat type was passed; initViews replaces it with HEAT_TYPE_HEAT and switches to the
     * heat-type-menu layout.
     */
    public static final int HEAT_TYPE_NONE = -1;

    /**
     * HEAT_TYPE_ACTIVE and HEAT_TYPE_HEAT are sent as the heat-type request parameter, and as
     * strings they are also the menu keys in showHeatTypePop.
     */
    public static final int HEAT_TYPE_ACTIVE = 1;

    public static final int HEAT_TYPE_HEAT = 2;

    private static final String PARAM_HEAT_TYPE = "PARAM_HEAT_TYPE";
    private static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";
    private int mYear;
    private int mMonth;
    private int mHeatType;
    /**
     * True only in the layout without a month picker; showHint uses it to choose its title and
     * introduction.
     */
    private boolean isActiveStar = false;

    TextView mTvHeatTypeCircleStar;
    TextView mTvDatePicker;
    TextView mTvActiveHeader;
    XRecyclerView mRecyclerView;
    LoadingIndicatorView mLoadingIndicator;

    private CircleStarAdapter mAdapter;
    private List<M_CircleStar> mDataList = new ArrayList<>();
    private String mSpaceId;
    /**
     * Incremented for each request. A callback whose captured value no longer matches drops its
     * result, so a slow older response can't overwrite a newer month or heat type.
     */
    private int mRequestSeq;

    /**
     * Leaves PARAM_HEAT_TYPE out, so onCreate reads HEAT_TYPE_NONE and the fragment opens in the
     * heat-type-menu layout.
     */
    public static CircleStarFragment newInstance(String spaceId) {
        CircleStarFragment fragment = new CircleStarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_RANGE_ID, spaceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passing a heat type opens the month-picker layout, fixed to that type.
     */
    public static CircleStarFragment newInstance(int heatType, String spaceId) {
        CircleStarFragment fragment = new CircleStarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_HEAT_TYPE, heatType);
        bundle.putString(PARAM_RANGE_ID, spaceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the loading indicator's retry, which initViews registers; reloads with the current
     * month and heat type.
     */
    @Override
    public void onErrorReLoadData() {
        getRankList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments at all, mHeatType keeps its field default of 0, which is not
            // HEAT_TYPE_NONE, so initViews takes the month-picker branch and the ACTIVATE label is
            // used.
            mHeatType = bundle.getInt(PARAM_HEAT_TYPE, HEAT_TYPE_NONE);
            mSpaceId = bundle.getString(PARAM_RANGE_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_circle_star;
    }

    @Override
    protected void initViews() {
        mTvDatePicker = (TextView) bindViewWithClick(R.id.tv_date_picker_circle_star);
        mTvActiveHeader = (TextView) bindView(R.id.tv_heat_header_circle_star);
        mRecyclerView = (XRecyclerView) bindView(R.id.xrv_circle_star);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.liv_xrv_circle_star);
        mTvHeatTypeCircleStar = (TextView) bindViewWithClick(R.id.tv_heat_type_circle_star);
        bindViewWithClick(R.id.iv_question_circle_star);

        // Without a heat type the month picker is hidden and the type starts as heat, matching the
        // menu text set below. The month then stays at the one set in bindDatas.
        if (mHeatType == HEAT_TYPE_NONE) {
            mTvDatePicker.setVisibility(View.GONE);
            mTvHeatTypeCircleStar.setVisibility(View.VISIBLE);
            isActiveStar = true;
            mHeatType = HEAT_TYPE_HEAT;
            mTvHeatTypeCircleStar.setText("热度TOP10");
        } else {
            mTvDatePicker.setVisibility(View.VISIBLE);
            mTvHeatTypeCircleStar.setVisibility(View.GONE);
        }

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1)
                .setLeftMargin(false));
        // The first score type follows mHeatType; onReqSuccess sets it again on every load because
        // the menu can change the heat type later.
        mAdapter = new CircleStarAdapter(mDataList, mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
        mRecyclerView.setAdapter(mAdapter);
        mLoadingIndicator.addHookContentView(mRecyclerView);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    @Override
    public void bindDatas() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3; mMonth is kept in
        // the range 1–12 throughout this class.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());
        getRankList();
    }

    private void getRankList() {
        mLoadingIndicator.loading();
        final int seq = ++mRequestSeq;
        String schoolId = LoginManager.getInstance().getSchoolId();
        // For a space whose type id is "5", the range is the space's original id; for any other
        // type it is the logged-in user's school id.
        String rangeId = SpaceUtils.getSpaceTypeById(mSpaceId)
                .equals("5") ? SpaceUtils.getSpaceOriginalIdById(mSpaceId) : schoolId;
        // The month is sent as a four-digit year followed by a two-digit month, so month 3 adds
        // "03". Locale.ROOT keeps the digits ASCII whatever the device language, unlike the date
        // label, which uses the default locale.
        Api.ready.circleHeatRank(String.format(Locale.ROOT, "%4d%02d", mYear, mMonth), mSpaceId, rangeId, mHeatType)
                .request(new ReqCallBack<RE_CircleStar>() {
                    @Override
                    public void onReqSuccess(RE_CircleStar result) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // When CommonUtil.isEmpty judges the list empty, only the empty state is
                        // shown, and the adapter's previous rows are not cleared.
                        if (!CommonUtil.isEmpty(result.activityList)) {
                            mLoadingIndicator.success();
                            mAdapter.setType(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
                            mAdapter.getObjects().clear();
                            mAdapter.getObjects().addAll(result.activityList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLoadingIndicator.empty();
                        }

                        // The header is refreshed whether or not rows came back, so it matches the
                        // type just requested.
                        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // A failed request goes to the error state, whose retry calls
                        // onErrorReLoadData.
                        mLoadingIndicator.error(errorMsg);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }


    private void showHeatTypePop() {
        List<KeyValuePair> popList = new ArrayList<>(2);
        popList.clear();
        // The keys are the heat-type constants as strings; the listener below maps them back and
        // shows the chosen title on the selector.
        popList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_ACTIVE), "活跃TOP10"));
        popList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_HEAT), "热度TOP10"));
        new XLMenuPopup.Builder(getActivity(), mTvHeatTypeCircleStar).setOptionList(popList)
                .setMenuOptionListener((value, title) -> {
                    mTvHeatTypeCircleStar.setText(title);
                    // Any key other than the active one falls back to heat.
                    if (value.equals(String.valueOf(HEAT_TYPE_ACTIVE))) {
                        mHeatType = HEAT_TYPE_ACTIVE;
                    } else {
                        mHeatType = HEAT_TYPE_HEAT;
                    }

                    getRankList();
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_date_picker_circle_star) {
            showDatePicker();
        } else if (v.getId() == R.id.iv_question_circle_star) {
            showHint();
        } else if (v.getId() == R.id.tv_heat_type_circle_star) {
            showHeatTypePop();
        }
    }

    void showDatePicker() {
        // MonthPickerDialog works with zero-based months, so mMonth - 1 goes in and monthOfYear +
        // 1 comes out; choosing December arrives as 11 and is stored as 12.
        MonthPickerDialog dialog = new MonthPickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            mYear = year;
            mMonth = monthOfYear + 1;
            mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));

            getRankList();
        }, mYear, mMonth - 1);

        dialog.show();
    }


    void showHint() {
        // isActiveStar is fixed in initViews, so the hint follows the layout that was chosen, not
        // the current heat type.
        String title = isActiveStar ? "活动之星" : "如何获取热度？";
        String content = isActiveStar ? getResources().getString(R.string.circle_active_star_heat_rank_introduction)  : getResources().getString(R.string.circle_star_heat_rank_introduction);
        new XLAlertPopup.Builder(getActivity(), mRecyclerView)
                .setTitle(title)
                .setContent(content)
                .build()
                .show();
    }
}
