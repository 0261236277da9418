/*
 * Edits one of the two member lists held in a ManageConfig, either the Musers or the Cusers team,
 * chosen by which start method launched the screen. initParams takes the list and the config's id
 * from the intent extras. initViews shows the list in an adapter and sets the title and empty text
 * to match the type. The remark and invite views open ManageContactActivity. Users returned from a
 * search are appended to the adapter, and both kinds of result set RESULT_OK so the caller knows
 * something changed. updateUI switches the empty and success states and shows the invite view only
 * for the Cusers type.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddMemberAdapter;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.UserInfo;

public class AddMemberActivity extends XLBaseActivity {
    private XLActionbarLayout mXLActionbarLayout;
    private XRecyclerView mXRecyclerView;
    private TextView mTextView;
    private TextView mAddWorkMate;
    private LoadingIndicatorView mLoadingIndicatorView;
    private AddMemberAdapter mAdapter;
    private String mType;
    /**
     * Type codes stored under PARAM_DELETE_TYPE. Only "1" selects the Musers list; any other
     * value, including null, selects the Cusers list.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    public static final String PARAM_TYPE_CUSERS = "2";
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_INVITE = 2;
    private ArrayList<M_Musers> mArrayList;

    private String spaceId;

    private static final String PARAM_CREATE_ID = "PARAM_CREATE_ID";
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    private static final String PARAM_DELETE_TYPE = "PARAM_DELETE_TYPE";
    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    private static final String PARAM_MUSERS = "PARAM_MUSERS";


    /**
     * The caller receives this screen's result in its own onActivityResult under requestCode;
     * startByMusers differs only in the type code it stores.
     */
    public static void startByCusers(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_CUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startByMusers(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_MUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        Intent intentData = getIntent();
        if (intentData != null) {
            Bundle bundleData = intentData.getExtras();
            if (bundleData != null) {
                // If the intent or its extras or the config are missing, mArrayList and spaceId
                // stay null and the screen opens empty.
                ManageConfig mManageConfig = (ManageConfig) bundleData.getSerializable(PARAM_MANAGE_CONFIG);
                mType = bundleData.getString(PARAM_DELETE_TYPE);
                if (mManageConfig != null) {
                    if (PARAM_TYPE_MUSERS.equals(mType)) {
                        mArrayList = mManageConfig.getMusersInfo();
                    } else {
                        mArrayList = mManageConfig.getCusersInfo();
                    }
                    spaceId = mManageConfig.getId();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_space_add_member);
        // The title and, further down, the empty text both depend on the type, so both must be
        // updated if a new type is added.
        mXLActionbarLayout.setTitle(PARAM_TYPE_MUSERS.equals(mType) ? "编辑管理团队" : "编辑主创团队");
        mXRecyclerView = (XRecyclerView) bindView(R.id.rl_manage_member);
        mTextView = (TextView) bindView(R.id.tv_title_remark);
        mAddWorkMate = (TextView) bindViewWithClick(R.id.tv_title_add_workmate);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // This view is bound without the click helper, so its listener is set here by hand.
        mTextView.setOnClickListener(this);
        // The adapter is given mArrayList, but updateUI checks mArrayList for emptiness while
        // search results are added through mAdapter.getObjects().
        mAdapter = new AddMemberAdapter(mArrayList, this, spaceId, mType);
        // No retry listener is passed, since this screen makes no network call of its own to
        // repeat.
        mLoadingIndicatorView.readyForWork(null, mXRecyclerView);
        mLoadingIndicatorView.setEmptyText(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? "暂未添加主创人员" : "暂未添加管理人员");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_menber);
        mXRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        UIUtils.trySetRippleBg(mAddWorkMate);
        UIUtils.trySetRippleBg(mTextView);
        // Sets the starting empty or success state and the invite view's visibility once all views
        // are bound.
        updateUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Worked out before the id is checked, for example 4 for a four-member list or 0 when the
        // list is null, and used by both picker launches.
        int selectedCount = CommonUtil.isEmpty(mArrayList) ? 0 : mArrayList.size();
        if (id == R.id.tv_title_remark) {
            // A search passes the current type, while an invite passes a null type; both pass the
            // same space id and count.
            ManageContactActivity.start(this, spaceId, mType, REQUEST_SEARCH, selectedCount);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (v == mAddWorkMate) {
            ManageContactActivity.start(this, spaceId, null, REQUEST_INVITE, selectedCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INVITE:
                // An invite changes nothing locally and only passes the OK result on to the
                // caller.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                break;
            case REQUEST_SEARCH:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing or empty result list still reaches setResult and updateUI below,
                    // and it adds nothing.
                    List<UserInfo> result = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
                    List<M_Musers> recivedlist = new ArrayList<>();
                    if (!CommonUtil.isEmpty(result)) {
                        for (UserInfo model : result) {
                            M_Musers musers = M_Musers.toMusers(model);
                            recivedlist.add(musers);
                        }
                    }
                    mAdapter.getObjects().addAll(recivedlist);
                    mAdapter.notifyDataSetChanged();
                    // Marks the screen as changed for the caller but does not close it, so further
                    // edits are still possible.
                    setResult(RESULT_OK);
                    updateUI();
                }
                break;
        }
    }

    public void updateUI() {
        if (CommonUtil.isEmpty(mArrayList)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        // The invite view appears only for the Cusers type and is hidden for every other type.
        mAddWorkMate.setVisibility(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? View.VISIBLE : View.GONE);
    }
}
