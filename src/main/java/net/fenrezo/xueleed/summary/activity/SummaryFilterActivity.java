/*
 * A screen that lets the user pick a time period and an area, then returns both to the caller
 * through setResult. start() packs the current time, area code and time list into the intent, and
 * initParams reads them back. initViews builds the time list and, when an area code is given,
 * loads the province's cities and districts through AreaHelper. Tapping the city or district label
 * opens a full-screen popup built from that data. The popup click listener rewrites mAreaCode, and
 * mIsFromCity tells it which level was picked. Confirming returns mAreaCode and mTime; going back
 * cancels.
 */
package net.fenrezo.xueleed.summary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.AreaHelper;
import net.fenrezo.xueleed.summary.adapter.NormalTextIconAdapter;
import net.fenrezo.xueleed.summary.model.Area;
import net.fenrezo.xueleed.summary.model.KeyValueModel;

public class SummaryFilterActivity extends XLBaseActivity {

    /**
     * PARAM_TIME and PARAM_AREA_CODE name extras both in the launching intent and in the RESULT_OK
     * intent.
     */
    public static final String PARAM_TIME = "PARAM_TIME";
    public static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";
    public static final String PARAM_TIME_LIST = "PARAM_TIME_LIST";


    private String mTime;
    /**
     * Current area selection at any level; AreaHelper decides whether it is a province, city or
     * district code.
     */
    private String mAreaCode;
    private List<KeyValueModel> mCityList;
    /**
     * City code to that city's districts, filled together with mCityList by one successful load.
     */
    private HashMap<String, List<KeyValueModel>> mAreaList;

    private List<KeyValueModel> mTimeList;

    @BindView(R.id.ll_summary_areaContainer)
    View mSummaryAreaContainer;
    @BindView(R.id.ll_summary_loadingContainer)
    View mLoadingContainer;
    @BindView(R.id.tv_summary_loading_text)
    TextView mLoadingTextView;
    private TextView mCityTextView;
    private TextView mAreaTextView;


    /**
     * Set when the popup loads and cleared after an item pick or a tap on the popup layout.
     */
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;

    /**
     * Set in onClick just before a popup opens. It chooses the popup title, the leading "all"
     * entry, and how a pick updates the labels.
     */
    private boolean mIsFromCity;
    private NormalTextIconAdapter mWindowListAdapter;

    @Override
    protected void initParams() {
        mTime = getIntent().getStringExtra(PARAM_TIME);
        mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);

        Serializable serializable = getIntent().getSerializableExtra(PARAM_TIME_LIST);
        // The instanceof check also excludes null. When no time was passed, the first entry of the
        // list becomes the default.
        if (serializable != null && serializable instanceof List) {
            mTimeList = (List<KeyValueModel>) serializable;

            if (TextUtils.isEmpty(mTime)) {
                mTime = mTimeList.get(0).getCode();
            }
        }
    }

    @Override
    protected void initViews() {
        // Clicks on the loading container reach onClick, which calls fetchLocalData again; that is
        // how the failure text's retry works.
        mLoadingContainer.setOnClickListener(this);
        mCityTextView = bindViewWithClick(R.id.tv_summary_city);
        mAreaTextView = bindViewWithClick(R.id.tv_summary_area);
        // Runs after both labels are bound, because it enables or disables them according to the
        // logged-in user's area code.
        initAreaPermission();
        mRecyclerView = bindView(R.id.rv_summary_time);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Picking a time changes only mTime and the highlight; nothing is returned until the
        // confirm click.
        final NormalTextIconAdapter timeSelectAdapter = new NormalTextIconAdapter(mTimeList);
        timeSelectAdapter.setSelectValue(mTime);
        timeSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<KeyValueModel>() {
            @Override
            public void onItemClick(EfficientAdapter<KeyValueModel> adapter, View view, KeyValueModel item, int position) {
                mTime = item.getCode();
                timeSelectAdapter.setSelectValue(mTime);
                timeSelectAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(timeSelectAdapter);
        // One adapter serves both popups; showBottomInWindow replaces its contents each time a
        // popup opens.
        mWindowListAdapter = new NormalTextIconAdapter(new ArrayList<KeyValueModel>());
        mWindowListAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<KeyValueModel>() {
            @Override
            public void onItemClick(EfficientAdapter<KeyValueModel> adapter, View view, KeyValueModel item, int position) {
                mWindowListAdapter.setSelectValue(item.getCode());
                mWindowListAdapter.notifyDataSetChanged();

                // Any pick, including the leading "all" entry, becomes the new selection. Choosing
                // "all cities" therefore resets mAreaCode to the province code.
                mAreaCode = item.getCode();

                if (mIsFromCity) {
                    mCityTextView.setText(item.getName());
                    // The "all cities" entry carries the province code, so it disables the
                    // district label. A real city enables it, and the district text returns to the
                    // all-districts label.
                    if (AreaHelper.isProvince(mAreaCode)) {
                        mAreaTextView.setEnabled(false);
                    } else {
                        mAreaTextView.setEnabled(true);
                    }
                    mAreaTextView.setText("所有区县");
                } else {
                    mAreaTextView.setText(item.getName());
                }

                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });

        // With no area code, both labels stay disabled and no area data is loaded.
        if (TextUtils.isEmpty(mAreaCode)) {
            mCityTextView.setEnabled(false);
            mAreaTextView.setEnabled(false);
        } else {
            fetchLocalData();
        }

    }

    /**
     * A user without an area code gets both labels disabled. Only province-level users may change
     * the city. District-level users cannot change the district.
     */
    void initAreaPermission() {
        String areaCode = LoginManager.getInstance().getLoginInfo().getUser().getAreaCode();
        if (TextUtils.isEmpty(areaCode)) {
            mCityTextView.setEnabled(false);
            mAreaTextView.setEnabled(false);
        } else {
            mCityTextView.setEnabled(AreaHelper.isProvince(areaCode));
            if (AreaHelper.isArea(areaCode)) {
                mAreaTextView.setEnabled(false);
            }
        }
    }

    void fetchLocalData() {
        startLoading();
        // Loads the whole province that contains mAreaCode, whatever the level of mAreaCode.
        AreaHelper.getAreaList(this, AreaHelper.getProvinceCode(mAreaCode), new AreaHelper.IAreaCallBack() {
            @Override
            public void onSuccess(List<Area> data) {
                loadingSuccess();

                // Both collections are rebuilt on each success, so a retry replaces rather than
                // appends. Each top-level Area becomes one city entry, and its children become
                // that city's district list.
                mCityList = new ArrayList<>(data.size());
                mAreaList = new HashMap<>(data.size());

                for (Area item : data) {
                    KeyValueModel model = new KeyValueModel();
                    model.setName(item.getName());
                    model.setCode(item.getCode());

                    mCityList.add(model);

                    mAreaList.put(item.getCode(), AreaHelper.convertArea(item.getChildren()));
                }

                // Runs only after the lists are filled, since it looks names up in them.
                bindAreaData();
            }

            @Override
            public void onFail() {
                loadingFail();
            }
        });
    }

    /**
     * Fills the labels for the incoming code. For a district code, the city code is derived first
     * to find the right district list.
     */
    void bindAreaData() {
        if (AreaHelper.isProvince(mAreaCode)) {
            mAreaTextView.setEnabled(false);
        }
        if (AreaHelper.isCity(mAreaCode)) {
            mCityTextView.setText(AreaHelper.getCityName(mCityList, mAreaCode));
        }
        if (AreaHelper.isArea(mAreaCode)) {
            String cityCode = AreaHelper.getCityCode(mAreaCode);
            List<KeyValueModel> list = mAreaList.get(cityCode);
            mAreaTextView.setText(AreaHelper.getAreaName(list, mAreaCode));
            mCityTextView.setText(AreaHelper.getCityName(mCityList, mAreaCode));
        }
    }

    void loadingSuccess() {
        mLoadingContainer.setVisibility(View.GONE);
        mSummaryAreaContainer.setVisibility(View.VISIBLE);
    }

    void startLoading() {
        mSummaryAreaContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("正在读取地区数据...");
    }

    /**
     * The loading container stays visible and clickable, so tapping this message starts another
     * fetch.
     */
    void loadingFail() {
        mSummaryAreaContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("地区读取失败，点击重试");
    }


    /**
     * Prepends an "all" entry whose code is the parent of the current selection. For example, with
     * a district selected, the district popup's first entry carries that district's city code, and
     * picking it moves the selection up to the whole city.
     */
    private void showBottomInWindow(List<KeyValueModel> dataList) {
        mWindowListAdapter.clear();
        KeyValueModel model = new KeyValueModel();
        if (mIsFromCity) {
            model.setName("所有地市");
            model.setCode(AreaHelper.getProvinceCode(mAreaCode));
        } else {
            model.setName("所有区县");
            model.setCode(AreaHelper.getCityCode(mAreaCode));
        }
        mWindowListAdapter.add(model);
        mWindowListAdapter.addAll(dataList);

        // The popup is anchored on mRecyclerView and shown full screen. onLoad stores it in
        // mPopupWindow so the item listener and the layout tap can dismiss it.
        new XLPopup.Builder(this, mRecyclerView)
                .setLayout(R.layout.window_text_icon_list)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View layout, PopupWindow popup) {
                        TextView tv_title = layout.findViewById(R.id.tv_window_title);
                        tv_title.setText(mIsFromCity ? "选择地市" : "选择区县");
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        });
                        RecyclerView rv = layout.findViewById(R.id.rv_window_list);
                        rv.setLayoutManager(new LinearLayoutManager(SummaryFilterActivity.this, LinearLayoutManager.VERTICAL, false));
                        rv.setAdapter(mWindowListAdapter);
                        mPopupWindow = popup;
                    }
                })
                .build().showFullScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_filter);
        setStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_summary_area:
                mIsFromCity = false;
                // Shows the districts of the city that contains the current selection.
                showBottomInWindow(mAreaList.get(AreaHelper.getCityCode(mAreaCode)));

                break;
            case R.id.tv_summary_city:
                mIsFromCity = true;
                showBottomInWindow(mCityList);
                break;
            case R.id.title_left_image:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // The confirm action hands back the current area code and time; the back image
                // hands back RESULT_CANCELED with no data.
                Intent intent = new Intent();
                intent.putExtra(PARAM_AREA_CODE, mAreaCode);
                intent.putExtra(PARAM_TIME, mTime);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_summary_loadingContainer:
                fetchLocalData();
                break;
            default:
                break;
        }
    }

    /**
     * The result is delivered to the fragment's onActivityResult under requestCode. timeList must
     * be Serializable, or the cast throws ClassCastException.
     */
    public static void start(Fragment fragment, String time, String areaCode, List<KeyValueModel> timeList, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SummaryFilterActivity.class);

        intent.putExtra(SummaryFilterActivity.PARAM_TIME, time);
        intent.putExtra(SummaryFilterActivity.PARAM_AREA_CODE, areaCode);
        intent.putExtra(SummaryFilterActivity.PARAM_TIME_LIST, (Serializable) timeList);

        fragment.startActivityForResult(intent, requestCode);
    }

}
