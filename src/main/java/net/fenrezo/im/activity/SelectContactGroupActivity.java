/*
 * Lets the user tick whole class groups or area groups and hands the ticked ids back to the
 * caller. initParams reads the type extra, picks one of two data helpers from ContactManger,
 * registers itself as that helper's listener and clears its checks. getData shows the loading view
 * and starts the helper's async load, which ends in onPrepared building the list. Tapping a row
 * opens SelectContactUserActivity for that group; a returned result code of 1000 pushes the chosen
 * members back into the helper. Confirming stores the checks in XLGlobalManager temp variables and
 * finishes with ContactConstant.TEACHER_CLASS_SELECT_RESULT.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactGroupAdapter;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.helper.contact.SelectContactGroupDataHelper;

/**
 * 联系人-选择群组（班级群、区县群）
 */

public class SelectContactGroupActivity extends XLBaseActivity implements LoadingIndicatorView.IListener,
        EfficientAdapter.OnItemClickListener<ContactGroup>, ContactGroupAdapter.OnCheckedChangeListener, SelectContactGroupDataHelper.OnDataPrepared {

    /**
     * Key of the int extra holding TYPE_CLASS (0) or TYPE_AREA (1); show writes it and initParams
     * reads it.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    public static final int TYPE_CLASS = 0;
    public static final int TYPE_AREA = 1;

    /**
     * The caller gets its answer in onActivityResult with the given requestCode. The result code
     * is ContactConstant.TEACHER_CLASS_SELECT_RESULT, and the ids come through XLGlobalManager,
     * not the intent.
     */
    public static void show(Activity activity, int type, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, type);
        intent.setClass(activity, SelectContactGroupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    XLActionbarLayout mContactGroupActionBar;
    ImageView mIvAllCheck;
    XRecyclerView mRvContactGroup;
    TextView mTvAllCheck;
    TextView mTvAllUnCheck;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Stays 0 (TYPE_CLASS) when there is no intent or the extra is missing.
     */
    private int mType; //  0：班级群、1：区县群

    ContactGroupAdapter mContactGroupAdapter;
    /**
     * Taken from ContactManger.getInstance() rather than created here, which is why initParams
     * resets its checks and onDestroy detaches this activity as its listener.
     */
    SelectContactGroupDataHelper mContactGroupDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_select_contact_group);
        setStatusBarColor(-12417548);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 updates the checks: the checked member ids and the group id come
        // back as serializable extras cast to String. Any other code leaves the check state
        // unchanged.
        if (resultCode == 1000) {
            String checkedIds = (String) data.getSerializableExtra("CONTACT_GROUP");
            String groupId = (String) data.getSerializableExtra("CONTACT_GROUP_IDS");
            mContactGroupDataHelper.changeGroupDataCheckStatus(checkedIds, groupId);
            mContactGroupAdapter.notifyDataSetChanged();
        }
    }

    private void bindView() {
        mContactGroupActionBar = bindView(R.id.contact_group_action_bar);
        mIvAllCheck = bindView(R.id.iv_all_check);
        mRvContactGroup = bindView(R.id.rv_contact_group);
        mTvAllCheck = bindView(R.id.tv_all_check);
        mTvAllUnCheck = bindView(R.id.tv_all_un_check);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        // All three views go to onClick, where the icon and its label share the toggle branch.
        mIvAllCheck.setOnClickListener(this);
        mTvAllCheck.setOnClickListener(this);
        mTvAllUnCheck.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvAllCheck, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mTvAllUnCheck, R.drawable.selector_transparent_gray);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(PARAM_TYPE, TYPE_CLASS);
        }

        // Any value other than TYPE_AREA, including unknown ones, gets the teacher-class helper.
        if (mType == TYPE_AREA) {
            mContactGroupDataHelper = ContactManger.getInstance().getAreaSchoolDataHelper();
        } else {
            mContactGroupDataHelper = ContactManger.getInstance().getTeacherClassDataHelper();
        }

        // The listener must be set before getData calls getDataAsync, or onPrepared would never
        // run. unCheckAll drops checks left in the helper from an earlier visit.
        mContactGroupDataHelper.setOnDataPrepared(this);
        mContactGroupDataHelper.unCheckAll();
        // 这里要清除限制的区，因为首先要让老师能够选择学校
        mContactGroupDataHelper.clearUnEnable();
    }

    @Override
    protected void initViews() {
        bindView();
        // Passing this as IListener makes the error view's retry call onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRvContactGroup, mTvAllCheck, mTvAllUnCheck, mIvAllCheck);
        mLoadingIndicatorView.setLoadingText("正在获取数据...");
        mLoadingIndicatorView.setEmptyText("暂无数据");
        getData();
    }

    /**
     * The result arrives through onPrepared. The first load and the retry both go through this
     * path.
     */
    private void getData() {
        mLoadingIndicatorView.loading();
        mContactGroupDataHelper.getDataAsync();

    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_all_check || vId == R.id.tv_all_check) {
            // 3：全部选中
            if (mContactGroupDataHelper.getCheckStatus() == ContactGroup.CHECK_ALL) {
                mContactGroupDataHelper.unCheckAll();
            } else {
                mContactGroupDataHelper.checkAll();
            }
        } else if (vId == R.id.tv_all_un_check) {
            mContactGroupDataHelper.unCheckAll();
        } else if (vId == R.id.title_right_text) {
            finishResult();
        } else if (vId == R.id.title_left_image) {
            finish();
        }
        // Runs after every click, including back and confirm. The adapter is null until onPrepared
        // has received a non-empty list, hence the guard.
        updateUI();
        if (mContactGroupAdapter != null) {
            mContactGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(EfficientAdapter adapter, View view, ContactGroup item, int position) {
        // Opens the member picker for this group with requestCode 0, and hides user icons when in
        // area mode.
        SelectContactUserActivity.show(this, item, mType == TYPE_AREA);
    }

    @Override
    public void onPrepared(List<ContactGroup> dataList) {
        // A null or empty list shows the empty state and creates no adapter. Each non-empty
        // callback builds a new adapter and layout manager, replacing any earlier ones.
        if (CommonUtil.isEmpty(dataList)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            mContactGroupAdapter = new ContactGroupAdapter(dataList);
            mRvContactGroup.setLayoutManager(new LinearLayoutManager(SelectContactGroupActivity.this));
            mRvContactGroup.setAdapter(mContactGroupAdapter);
            mRvContactGroup.setItemAnimator(new DefaultItemAnimator());
            mContactGroupAdapter.setOnItemClickListener(this);
            mContactGroupAdapter.setOnCheckedChangeListener(this);
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        if (mContactGroupDataHelper != null) {
            // Detaches the listener so a load that finishes later does not call onPrepared on a
            // destroyed activity.
            mContactGroupDataHelper.setOnDataPrepared(null);
        }
        super.onDestroy();
    }

    @Override
    public void OnCheckedChange() {
        updateUI();
    }

    /**
     * Maps the helper's three-way check status to the all-check icon. Any other status leaves the
     * icon as it was.
     */
    private void updateUI() {
        int checkStatus = mContactGroupDataHelper.getCheckStatus();
        switch (checkStatus) {
            case ContactGroup.CHECK_ALL:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_right);
                break;

            case ContactGroup.CHECK_NOTHING:
                mIvAllCheck.setImageResource(R.mipmap.check_white_square);
                break;

            case ContactGroup.CHECK_SOMETHING:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_square);
                break;

            default:
                break;
        }
    }

    /**
     * Area mode stores school ids under the same "TEACHER_CLASS_CHECK_IDS" key that class mode
     * uses; class mode also stores the checked groups. With a null helper nothing is stored, but
     * the result code is still set.
     */
    private void finishResult() {
        if (mContactGroupDataHelper != null) {
            if (mType == TYPE_AREA) {
                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_CHECK_IDS", mContactGroupDataHelper.getCheckSchoolIds());
            } else {
                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_CHECK_IDS", mContactGroupDataHelper.getCheckIds());
                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_GROUPS", mContactGroupDataHelper.getCheckGroups());
            }
        }
        setResult(ContactConstant.TEACHER_CLASS_SELECT_RESULT);
        finish();
    }

}
