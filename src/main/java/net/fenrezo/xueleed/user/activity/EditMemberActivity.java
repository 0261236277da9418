/*
 * Form screen for creating a group member or editing an existing one; which mode applies depends
 * on whether the launching intent carries a member. initParams reads that member, and initViews
 * fills the form and locks fields according to the member's status. Focus changes recolour the job
 * label and swap the input hints. The confirm tap checks the name and phone, then either sends an
 * update for the existing member or an add request that carries the logged-in user's relative id.
 * On success it returns a tip message to the caller, plus the edited member for updates. The job
 * is stored as a display name in the text and a duty id in the view's tag.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.user.model.M_Member;

public class EditMemberActivity extends XLBaseActivity implements View.OnFocusChangeListener {

    /**
     * Intent extra key that show uses for the whole serialized M_Member. When it is absent, the
     * screen runs in create mode.
     */
    private static final String M_MEMBER = "USER_ID";
    @BindView(R.id.et_member_name)
    EditText mEtMemberName;
    @BindView(R.id.et_member_phone)
    EditText mEtMemberPhone;
    @BindView(R.id.et_member_phone_tip)
    TextView mEtMemberPhoneTip;
    @BindView(R.id.tv_member_job)
    TextView mTvMemberJob;
    @BindView(R.id.al_member_info_title)
    XLActionbarLayout mAlMemberInfoTitle;
    @BindView(R.id.tv_member_phone_label)
    TextInputLayout mTvMemberPhoneLabel;
    @BindView(R.id.tv_member_job_label)
    TextView mTvMemberJobLabel;
    @BindView(R.id.tv_member_name_label)
    TextInputLayout mTvMemberNameLabel;
    /**
     * Null in create mode. In edit mode it is changed in place and sent back to the caller after a
     * successful update.
     */
    private M_Member mM_member;
    /**
     * Duty ids stored as the job view's tag; the visible text holds the matching display name.
     */
    private static final String TEACHING = "Teaching";
    private static final String STAFF = "Staff";

    /**
     * Member status values handled in initViews. Any other status leaves the fields as the layout
     * defines them.
     */
    private static final int LEAVE_JOB = 0;
    private static final int BIND_MOBILE = 1;
    private static final int NOT_BIND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // Yields null when show was called with a null member, which selects create mode.
        mM_member = (M_Member) getIntent().getSerializableExtra(M_MEMBER);
    }

    @Override
    protected void initViews() {
        // Create mode defaults the job to the staff role, so the tag is already set when AddMember
        // reads it.
        if (mM_member == null) {
            //新建成员
            mTvMemberJob.setText("成员");
            mTvMemberJob.setTag(STAFF);
            mAlMemberInfoTitle.setTitle("创建成员");
            mEtMemberPhoneTip.setVisibility(View.GONE);
            // Making the job field focusable in touch mode lets a tap give it focus, so
            // onFocusChange opens the role popup. In edit mode these calls are not made.
            mTvMemberJob.setFocusable(true);
            mTvMemberJob.setFocusableInTouchMode(true);
        } else {
            //修改资料
            mEtMemberName.setText(mM_member.realName);
            mTvMemberJob.setText(mM_member.dutyName);
            // The tag holds the duty id; uploadDateChange reads it back with a String cast.
            mTvMemberJob.setTag(mM_member.dutyId);
            mEtMemberPhone.setText(mM_member.mobile);
            mAlMemberInfoTitle.setTitle("更新资料");
            // Former members get both fields locked, and no tip is shown. Bound members keep their
            // verified phone locked but may be renamed. Unbound members may edit both fields.
            switch (mM_member.status) {
                case LEAVE_JOB:
                    mEtMemberPhone.setEnabled(false);
                    mEtMemberPhoneTip.setVisibility(View.GONE);
                    mEtMemberName.setEnabled(false);
                    break;
                case BIND_MOBILE:
                    mEtMemberPhone.setEnabled(false);
                    mEtMemberName.setEnabled(true);
                    mEtMemberPhoneTip.setVisibility(View.VISIBLE);
                    mEtMemberPhoneTip.setText("已验证,可登录");
                    break;
                case NOT_BIND:
                    mEtMemberPhone.setEnabled(true);
                    mEtMemberName.setEnabled(true);
                    mEtMemberPhoneTip.setVisibility(View.VISIBLE);
                    mEtMemberPhoneTip.setText("未验证，不可登录");
                    break;
                default:
                    break;
            }
        }
        mEtMemberName.setOnFocusChangeListener(this);
        mEtMemberPhone.setOnFocusChangeListener(this);
        mTvMemberJob.setOnFocusChangeListener(this);
        // Sets the starting hints as though no field had focus.
        onFocusChangeHint(null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus changes the label colour. Losing focus still falls through to the
        // hint refresh below.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.et_member_name:
                    mTvMemberJobLabel.setTextColor(getResources().getColor(R.color.color757575));
                    mTvMemberJobLabel.setTextColor(getResources().getColor(R.color.color757575));
                    break;
                case R.id.et_member_phone:
                    mTvMemberJobLabel.setTextColor(getResources().getColor(R.color.color757575));
                    break;
                // Highlights the job label and opens the role picker on focus, so the picker opens
                // when focus moves here and not only on a click.
                case R.id.tv_member_job:
                    mTvMemberJobLabel.setTextColor(getResources().getColor(R.color.color4285f4));
                    showSelectRolePop();
                    break;
                default:
                    break;
            }
        }
        // Runs on both gaining and losing focus, so each hint matches its field's current content.
        onFocusChangeHint(v);
    }

    /**
     * 确定点击
     */
    @OnClick(R.id.title_right_text)
    void addOrUpdateMember() {
        // The name is checked first: an empty trimmed name is reported before the phone is
        // checked. A request is sent only when PhoneUtil also accepts the trimmed phone number.
        if (TextUtils.isEmpty(mEtMemberName.getText().toString().trim())) {
            ToastUtil.toastBottom(this, "成员名称不能为空");
        } else if (!PhoneUtil.isMobileNum(mEtMemberPhone.getText().toString().trim())) {
            ToastUtil.toastBottom(this, "请输入正确的11位手机号");
        } else {
            // A member that already exists is updated, and only this path hides the keyboard
            // first. Otherwise a new member is added.
            if (mM_member != null) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                uploadDateChange();
            } else {
                AddMember();
            }
        }
    }

    /**
     * Leaves without calling setResult, so the caller gets the default cancelled result and no
     * tip.
     */
    @OnClick(R.id.title_left_image)
    void finishActivity() {
        finish();
    }

    private void uploadDateChange() {
        displayLoadingDlg("操作中...");
        // The form values are written into mM_member before the request, so this object carries
        // the edited values to the server and, on success, back to the caller. The values are
        // untrimmed, even though validation checked the trimmed text.
        mM_member.realName = mEtMemberName.getText().toString();
        mM_member.dutyId = (String) mTvMemberJob.getTag();
        mM_member.mobile = mEtMemberPhone.getText().toString();
        mM_member.dutyName = mTvMemberJob.getText().toString();
        Api.ready.changeMemberInfo(mM_member.userId, mM_member.realName, mM_member.dutyId, mM_member.mobile)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        finishActivity("成员信息修改成功", MemberListActivity.CODE_UPDATE);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        // An empty server message falls back to a generic failure toast; otherwise
                        // the server's own message is shown. AddMember handles failure the same
                        // way.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.toastBottom(EditMemberActivity.this, "操作失败");
                        } else {
                            ToastUtil.toastBottom(EditMemberActivity.this, errorMessage);
                        }
                    }
                });
    }

    private void AddMember() {
        displayLoadingDlg("操作中...");
        // The relative id of the logged-in user is sent as the new member's group id.
        String groupId = LoginManager.getInstance().getLoginInfo().getUser().getRelativeid();
        Api.ready.AddMember(mEtMemberName.getText().toString(), (String) mTvMemberJob.getTag(), mEtMemberPhone.getText().toString(), groupId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        finishActivity("成员创建成功", MemberListActivity.CODE_ADD);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.toastBottom(EditMemberActivity.this, "操作失败");
                        } else {
                            ToastUtil.toastBottom(EditMemberActivity.this, errorMessage);
                        }
                    }
                });
    }

    private void finishActivity(String msg, int result) {
        Intent intent = new Intent();
        intent.putExtra("tip_string", msg);
        // Only updates attach the edited member under "data". Both cases attach the tip under
        // "tip_string" and use the MemberListActivity code as the result code.
        if (result == MemberListActivity.CODE_UPDATE) {
            intent.putExtra("data", mM_member);
        }
        setResult(result, intent);
        finish();
    }

    private void onFocusChangeHint(View view) {
        // Each hint is the long prompt when its field is empty and the short label otherwise, but
        // the focused field always gets the short label. For example, with both fields empty and
        // focus on the name, the name shows its short label while the phone still shows its
        // prompt.
        String nameHint = TextUtils.isEmpty(mEtMemberName.getText().toString()) ? "请输入成员名称" : "成员名称";
        String phoneHint = TextUtils.isEmpty(mEtMemberPhone.getText().toString()) ? "请输入他的手机号码" : "手机号码";
        phoneHint = view == mEtMemberPhone ? "手机号码" : phoneHint;
        nameHint = view == mEtMemberName ? "成员名称" : nameHint;
        mTvMemberNameLabel.setHint(nameHint);
        mTvMemberPhoneLabel.setHint(phoneHint);
    }

    /**
     * 选择角色的弹出框
     */
    @OnClick(R.id.tv_member_job)
    void showSelectRolePop() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // Shows the role list as a drop-down under the job field, as wide as the field and shifted
        // 8 dp to the left.
        new XLPopup.Builder(this, mTvMemberJob)
                .setLayout(R.layout.pop_select_role_list)
                .setWidth(mTvMemberJob.getMeasuredWidth())
                .setShiftX(DisplayUtil.dip2px(-8f))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each choice sets the shown name and the duty id tag together so
                                // they stay in step. The popup closes after any tap in the list.
                                switch (v.getId()) {
                                    case R.id.tv_role_teacher:
                                        mTvMemberJob.setText("教研员");
                                        mTvMemberJob.setTag(TEACHING);
                                        break;
                                    case R.id.tv_role_staff:
                                        mTvMemberJob.setText("成员");
                                        mTvMemberJob.setTag(STAFF);
                                        break;
                                    default:
                                        break;
                                }
                                popupWindow.dismiss();
                            }
                        };
                        view.findViewById(R.id.tv_role_teacher).setOnClickListener(clickListener);
                        view.findViewById(R.id.tv_role_staff).setOnClickListener(clickListener);
                    }
                }).build().showAsDropDown();
    }

    public static void show(Activity activity, M_Member member) {
        Intent intent = new Intent();
        intent.setClass(activity, EditMemberActivity.class);
        intent.putExtra(M_MEMBER, member);
        // Uses request code 0. The caller tells the outcomes apart by the result code, either
        // CODE_ADD or CODE_UPDATE, which finishActivity sets.
        activity.startActivityForResult(intent, 0);
    }
}
