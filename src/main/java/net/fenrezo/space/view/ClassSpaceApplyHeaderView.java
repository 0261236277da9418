/*
 * The header of a class's join-request list, showing the class code, a checkbox for whether
 * joining needs approval, and the pending count with a bulk agree/refuse menu. Each click opens a
 * confirmation popup, and confirmed actions go to a `ClassSpaceDataHelper`. That helper must be
 * set with `setClassSpaceDataHelper` before the user confirms anything. `bindData` fills the
 * header from supplied values, and `updateUI` rewrites the explanatory texts from the checkbox
 * state. Users who are educational or education staff don't see the code-update link or the
 * checkbox.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.ClassSpaceDataHelper;

public class ClassSpaceApplyHeaderView extends LinearLayout implements View.OnClickListener,
        XLMenuPopup.IMenuOptionListener {

    /**
     * Menu keys passed to `XLMenuPopup` and matched in `onMenuClick`.
     */
    public static final String ALL_AGREE = "ALL_AGREE";
    public static final String ALL_REFUSE = "ALL_REFUSE";

    TextView mTvClassSpaceCode;
    TextView mTvClassSpaceCodeUpdate;

    TextView mTvClassSpaceApplyTip;
    TextView mTvClassSpaceApplyExplain;
    CheckBox mCbIsApply;

    TextView mTvClassSpaceApplyCount;
    ImageView mIvAllOperation;

    TextView mTvNoneApply;

    private List<KeyValuePair> mKeyValuePairs;
    private ClassSpaceDataHelper mClassSpaceDataHelper;

    public ClassSpaceApplyHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_class_space_student_apply, this);
        mTvClassSpaceCode = (TextView) findViewById(R.id.tv_class_space_code);
        mTvClassSpaceCodeUpdate = (TextView) findViewById(R.id.tv_class_space_code_update);
        mTvClassSpaceApplyTip = (TextView) findViewById(R.id.tv_class_space_apply_tip);
        mTvClassSpaceApplyExplain = (TextView) findViewById(R.id.tv_class_space_apply_explain);
        mCbIsApply = (CheckBox) findViewById(R.id.cb_is_apply);
        mTvClassSpaceApplyCount = (TextView) findViewById(R.id.tv_class_space_apply_count);
        mIvAllOperation = (ImageView) findViewById(R.id.iv_all_operation);
        mTvNoneApply = (TextView) findViewById(R.id.tv_none_apply);

        mIvAllOperation.setOnClickListener(this);
        mCbIsApply.setOnClickListener(this);
        mTvClassSpaceCodeUpdate.setOnClickListener(this);

        //教育和教辅初始化不显示 班级码更新
        if (LoginManager.getInstance().isEducational() || LoginManager.getInstance().isEducationStaff()) {
            mTvClassSpaceCodeUpdate.setVisibility(GONE);
            mCbIsApply.setVisibility(GONE);
        }

        UIUtils.trySetRippleBg(mIvAllOperation, R.drawable.transparent_gray_selector);

        // Each pair's key comes back as `id` in `onMenuClick`, and its value is the label shown.
        mKeyValuePairs = new ArrayList<>();
        mKeyValuePairs.add(new KeyValuePair(ALL_AGREE, "全部同意"));
        mKeyValuePairs.add(new KeyValuePair(ALL_REFUSE, "全部拒绝"));
    }


    //打开或者关闭申请弹窗
    private void showChangeApplyDialog(final boolean isOpen) {
        // `isOpen` is the state before the tap: an unchecked box that is tapped becomes checked
        // and passes `isOpen` false, so the title reads "打开申请".
        String dialogTitle = !isOpen ? "打开申请" : "关闭申请";
        String dialogTip = !isOpen ? "学生申请加入班级，学校管理员或班主任审核后即可加入班级"
                : "所有学生都可以直接加入班级，无需审核";
        new XLAlertPopup.Builder(getContext(), mCbIsApply).setTitle(dialogTitle).setContent(dialogTip)
                .setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isConfirmed) {

                if (!isConfirmed) {
                    // Cancelling puts the checkbox back to its earlier state; confirming sends the
                    // new checked state to the helper. The texts are refreshed in both cases.
                    mCbIsApply.setChecked(isOpen);
                } else {
                    mClassSpaceDataHelper.modifyClassCheck(mCbIsApply.isChecked());
                }
                updateUI();
            }
        }).build().show();
    }

    //显示全部同意或者拒绝弹窗
    private void showOperationDialog(final boolean isAgreeAll) {

        String dialogTitle = isAgreeAll ? "全部同意" : "全部拒绝";
        String dialogTip = isAgreeAll ? "你确定要全部同意学生申请吗？" : "你确定要全部拒绝学生申请吗？";

        new XLAlertPopup.Builder(getContext(), mCbIsApply).setTitle(dialogTitle).setContent(dialogTip)
                .setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isConfirmed) {
                if (isConfirmed) {
                    // `true` approves every pending request and `false` refuses them all.
                    mClassSpaceDataHelper.checkAllJoinClass(isAgreeAll);
                }
            }
        }).build().show();

    }

    private void showUpdateClassCodeDialog() {
        String dialogTitle = "更新班级码";
        String dialogTip = "所有学生只能通过班级码加入班级，是否确认？";
        new XLAlertPopup.Builder(getContext(), mCbIsApply).setTitle(dialogTitle).setContent(dialogTip)
                .setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isConfirmed) {
                if (isConfirmed) {
                    mClassSpaceDataHelper.modifyClassCode();
                }
            }
        }).build().show();
    }

    /**
     * The texts follow the checkbox: unchecked means no approval is needed, checked means requests
     * are reviewed.
     */
    private void updateUI() {
        if (!mCbIsApply.isChecked()) {
            mTvClassSpaceApplyTip.setText("无需申请");
            mTvClassSpaceApplyExplain.setText("学生申请后就可以加入班级");
        } else {
            mTvClassSpaceApplyTip.setText("申请加入");
            mTvClassSpaceApplyExplain.setText("学生输入班级码，学校管理员或班主任审核后即可加入班级");
        }
    }


    public void bindData(String classCode, int applySize, boolean isNeedApply) {
        mTvClassSpaceCode.setText(classCode);
        // With `applySize` 3 the label reads "学生申请(3)".
        mTvClassSpaceApplyCount.setText(String.format("学生申请(%d)", applySize));
        mCbIsApply.setChecked(isNeedApply);
        // With no requests the empty notice is shown and the bulk-operation button is hidden, so
        // an empty list offers no bulk action.
        if (applySize == 0) {
            mTvNoneApply.setVisibility(VISIBLE);
            mIvAllOperation.setVisibility(GONE);
        } else {
            mTvNoneApply.setVisibility(GONE);
            mIvAllOperation.setVisibility(VISIBLE);
        }
        updateUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_all_operation) {
            new XLMenuPopup.Builder(getContext(), v).setOptionList(mKeyValuePairs).setMenuOptionListener(this).build().show();

        } else if (id == R.id.cb_is_apply) {
            // A `CheckBox` has already flipped its checked state when the click listener runs, so
            // negating it gives the state before the tap.
            showChangeApplyDialog(!mCbIsApply.isChecked());

        } else if (id == R.id.tv_class_space_code_update) {
            showUpdateClassCodeDialog();

        }
    }

    @Override
    public void onMenuClick(String id, String value) {
        // `id` is a key from `mKeyValuePairs`; unknown keys are ignored.
        switch (id) {
            case ALL_AGREE:
                showOperationDialog(true);
                break;

            case ALL_REFUSE:
                showOperationDialog(false);
                break;

            default:
                break;

        }
    }

    /**
     * Must be set before the user confirms any popup, because the confirm callbacks call this
     * helper without a null check.
     */
    public void setClassSpaceDataHelper(ClassSpaceDataHelper classSpaceDataHelper) {
        mClassSpaceDataHelper = classSpaceDataHelper;
    }
}
