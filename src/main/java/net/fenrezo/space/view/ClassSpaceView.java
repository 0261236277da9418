/*
 * Draws one student row of a class space in one of two modes. In APPLY mode it shows a pending
 * join request with its time, message, and agree and refuse buttons. In LIST mode it shows an
 * existing member with last-online time, parent count and a more menu. bindData must run before
 * updateUI or any click, since both read mSpaceStudent. Most actions are not carried out here:
 * they post a ClassSpaceEvent on RxBusManager with a code (1 refuse, 2 agree, 3 edit, 4 reset
 * password, 5 leave) and the student. Only the parent lookup makes its own request and shows its
 * own popup.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.M_CircleClassMemberParent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class ClassSpaceView extends LinearLayout implements View.OnClickListener {

    /**
     * Chooses which controls updateUI shows for the row.
     */
    public enum ItemType {
        APPLY,
        LIST
    }

    // region 更多菜单

    private static final String CMD_EDIT = "CMD_EDIT";
    /**
     * These keys tell showMoreOperation which option was tapped. The visible labels are passed
     * separately with each key.
     */
    private static final String CMD_PASSWORD = "CMD_PASSWORD";
    private static final String CMD_QUIT = "CMD_QUIT";

    // endregion

    ImageView mIvClassSpacePhoto;

    TextView mTvClassSpaceName;// 学生姓名

    TextView mIvClassSpaceApplyTime;// 申请时间

    TextView mTvClassSpaceLeaveMessage;// 留言

    LinearLayout mLlSpaceClassStudent;

    TextView mTvClassSpaceTime;// 在线时间

    TextView mTvClassSpaceParent;// 家长信息

    TextView mTvClassSpaceRefuse;// 拒绝

    TextView mTvClassSpaceAgree;// 同意

    View mIvClassSpaceMore;

    /**
     * Set by bindData and read by every click path and by updateUI.
     */
    private SpaceStudent mSpaceStudent;

    /**
     * Starts as APPLY until bindData sets the mode for the row.
     */
    private ItemType mItemType = ItemType.APPLY;

    public ClassSpaceView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row layout into this view, looks up the children, and registers this class once
     * as their click listener. The ripple backgrounds are applied to the tappable controls.
     */
    private void init() {
        inflate(getContext(), R.layout.view_class_space, this);

        mIvClassSpacePhoto = (ImageView) findViewById(R.id.iv_class_space_photo);
        mTvClassSpaceName = (TextView) findViewById(R.id.tv_class_space_name);
        mTvClassSpaceLeaveMessage = (TextView) findViewById(R.id.tv_class_space_leave_message);
        mLlSpaceClassStudent = (LinearLayout) findViewById(R.id.ll_space_class_student);
        mTvClassSpaceTime = (TextView) findViewById(R.id.tv_class_space_time);
        mTvClassSpaceParent = (TextView) findViewById(R.id.tv_class_space_parent);
        mIvClassSpaceApplyTime = (TextView) findViewById(R.id.iv_class_space_apply_time);
        mTvClassSpaceRefuse = (TextView) findViewById(R.id.tv_class_space_refuse);
        mTvClassSpaceAgree = (TextView) findViewById(R.id.tv_class_space_agree);
        mIvClassSpaceMore = findViewById(R.id.iv_class_space_more);

        mIvClassSpacePhoto.setOnClickListener(this);
        mTvClassSpaceAgree.setOnClickListener(this);
        mTvClassSpaceRefuse.setOnClickListener(this);
        mIvClassSpaceMore.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvClassSpaceRefuse, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTvClassSpaceAgree, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mIvClassSpaceMore, R.drawable.transparent_gray_selector);

        // Only parents and teachers get a clickable parent label. For other roles it has no
        // listener, and onClick checks the role again.
        if (LoginManager.getInstance().isParent()
                || LoginManager.getInstance().isTeacher()) {
            mTvClassSpaceParent.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvClassSpaceParent, R.drawable.transparent_gray_selector);
        }
    }

    /**
     * Asks for confirmation in a popup anchored on the more button. Code 5 is posted only if the
     * user confirms; cancelling posts nothing.
     */
    private void quitClass() {
        String content = String.format("用户%s将离开走班制班级，是否确认", mSpaceStudent.getName());

        new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                .setTitle("离开班级")
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirmClicked) {
                        if (confirmClicked) {
                            RxBusManager.getInstance().post(new ClassSpaceEvent(5, mSpaceStudent));
                        }
                    }
                })
                .build().show();
    }

    // region 菜单点击处理
    private void showMoreOperation() {
        // Each option is added only when its condition holds: the edit and password flags must
        // pass CommonUtil.isOne, and leaving needs space type "WalkingClass" and a teacher login.
        // These three conditions must stay the same as the ones updateUI uses to show the more
        // button.
        List<KeyValuePair> list = new ArrayList<>();
        if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData())) {
            list.add(new KeyValuePair(CMD_EDIT, "更改资料"));
        }
        if (CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())) {
            list.add(new KeyValuePair(CMD_PASSWORD, "重置密码"));
        }
        if (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass")
                && LoginManager.getInstance().isTeacher()) {
            list.add(new KeyValuePair(CMD_QUIT, "离开班级"));
        }
        new XLMenuPopup.Builder(getContext(), mIvClassSpaceMore)
                .setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String command, String menuOption) {

                        // The key decides the action. A key with no matching case does nothing.
                        switch (command) {
                            case CMD_EDIT:
                                // Editing posts code 3 at once, with no confirmation step.
                                RxBusManager.getInstance().post(new ClassSpaceEvent(3, mSpaceStudent));
                                break;
                            case CMD_PASSWORD:
                                // Resetting a password asks first. The prompt names the student
                                // and the password value, and code 4 is posted only on confirm.
                                String content = String.format("用户【%s】的密码将被重置为【123456】，确认重置？", mSpaceStudent.getName());
                                new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                                        .setTitle("重置密码")
                                        .setContent(content)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean confirmClicked) {
                                                if (confirmClicked) {
                                                    RxBusManager.getInstance().post(new ClassSpaceEvent(4, mSpaceStudent));
                                                }
                                            }
                                        })
                                        .build().show();
                                break;
                            case CMD_QUIT:
                                quitClass();
                                break;
                        }
                    }
                })
                .build().show();
    }

    /**
     * Static, so it only needs a context and an anchor view. The alert's content area is replaced
     * by a list of parents, each row bound from memberName, memberRealName and memberIcon. The
     * positive button is relabelled "完成" and the negative one hidden, so one button closes the
     * popup.
     */
    public static void showParentDialog(final Context context, View view, final String studentName, final List<M_CircleClassMemberParent> parentList) {
        new XLAlertPopup.Builder(context, view)
                .setTitle(String.format(Locale.getDefault(), "%s的家长", studentName))
                .setContentLayout(R.layout.popup_circle_class_member_parent, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View dialogView) {
                        ListView listView = (ListView) dialogView.findViewById(R.id.lv_popup_circle_class_member_parent);
                        // CommonAdapter calls convert once for each parent row it shows.
                        listView.setAdapter(new CommonAdapter<M_CircleClassMemberParent>(context, parentList, R.layout.item_popup_circle_class_member_parent) {
                            @Override
                            public void convert(ViewHolder holder, M_CircleClassMemberParent item) {
                                holder.setText(R.id.tv_role_popup_circle_class_member_parent, item.memberName);
                                holder.setText(R.id.tv_name_popup_circle_class_member_parent, item.memberRealName);
                                ImageManager.bindImage((ImageView) holder.getConvertView().findViewById(R.id.iv_icon_popup_circle_class_member_parent), item.memberIcon);
                            }
                        });

                        TextView tvSure = (TextView) dialogView.findViewById(R.id.android_alert_positive_btn);
                        tvSure.setText("完成");

                        TextView tvCancel = (TextView) dialogView.findViewById(R.id.android_alert_negative_btn);
                        tvCancel.setVisibility(View.GONE);
                    }
                }).build().show();
    }

    /**
     * Fetches the parents of studentId through Api.ready, then opens the static popup anchored on
     * this row.
     */
    private void showParentDialog(String studentId, final String studentName) {
        Api.ready.getCircleClassMemberParent(studentId).request(new ReqCallBack<RE_CircleClassMemberParent>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(getContext(), "获取家长信息失败");
            }

            @Override
            public void onReqSuccess(RE_CircleClassMemberParent response) {
                // A null parentList gets the same toast as a failed request. An empty list still
                // opens the popup, with no rows.
                if (response.parentList == null) {
                    ToastUtil.shortShow(getContext(), "获取家长信息失败");
                    return;
                }
                showParentDialog(getContext(), ClassSpaceView.this, studentName, response.parentList);
            }
        });
    }

    // endregion

    public void bindData(ItemType type, SpaceStudent spaceStudent) {
        // The mode and the student are stored before updateUI runs, because updateUI reads both.
        mItemType = type;
        mSpaceStudent = spaceStudent;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id. The parent label repeats the role check that init used
        // before attaching its listener.
        if (v.getId() == R.id.tv_class_space_parent) {
            if (LoginManager.getInstance().isParent()
                    || LoginManager.getInstance().isTeacher()) {
                showParentDialog(mSpaceStudent.getId(), mSpaceStudent.getName());
            }
        } else if (v.getId() == R.id.tv_class_space_agree) {
            // Agreeing to a request posts code 2 at once, with no confirmation.
            RxBusManager.getInstance().post(new ClassSpaceEvent(2, mSpaceStudent));
        } else {
            // The photo, refuse and more ids are each checked on their own. A click with any other
            // id does nothing.
            if (v.getId() == R.id.iv_class_space_photo) {
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mSpaceStudent.getId(), false);
            }
            if (v.getId() == R.id.tv_class_space_refuse) {
                RxBusManager.getInstance().post(new ClassSpaceEvent(1, mSpaceStudent));
            }
            if (v.getId() == R.id.iv_class_space_more) {
                showMoreOperation();
            }
        }
    }

    /**
     * Needs bindData to have run first. The photo and name are filled in both modes. Then each
     * mode sets the visibility of every mode-specific control, so a row reused in the other mode
     * keeps nothing from its last bind.
     */
    public void updateUI() {
        ImageManager.bindImage(getContext(), mIvClassSpacePhoto, mSpaceStudent.getPhoto(), ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvClassSpaceName.setText(mSpaceStudent.getName());

        switch (mItemType) {
            case APPLY:
                mTvClassSpaceTime.setVisibility(GONE);

                mIvClassSpaceApplyTime.setVisibility(VISIBLE);
                // The last-time value is shown as a date with hours and minutes in the "yyyy-MM-dd
                // HH:mm" pattern.
                mIvClassSpaceApplyTime.setText(DateTimeUtil.longToDateStr(mSpaceStudent.getLastTime(), "yyyy-MM-dd HH:mm"));
                mTvClassSpaceAgree.setVisibility(VISIBLE);
                mTvClassSpaceRefuse.setVisibility(VISIBLE);
                mTvClassSpaceLeaveMessage.setVisibility(VISIBLE);
                mTvClassSpaceLeaveMessage.setText(mSpaceStudent.getApplyLeaveMessage());

                // These are the same listeners init registered. Setting them again here leaves the
                // behaviour unchanged.
                mTvClassSpaceAgree.setOnClickListener(this);
                mTvClassSpaceRefuse.setOnClickListener(this);
                // In APPLY mode the parent label and the more button are hidden, so neither can be
                // tapped.
                mTvClassSpaceParent.setVisibility(GONE);
                mIvClassSpaceMore.setVisibility(GONE);
                break;
            case LIST:

                mTvClassSpaceAgree.setVisibility(GONE);
                mTvClassSpaceRefuse.setVisibility(GONE);
                mIvClassSpaceApplyTime.setVisibility(GONE);
                mTvClassSpaceLeaveMessage.setVisibility(GONE);

                // When friendlyTime1 returns an empty string, the row shows "未登录" instead of a
                // time.
                final String time = DateTimeUtil.friendlyTime1(mSpaceStudent.getLastTime());
                mTvClassSpaceTime.setText(TextUtils.isEmpty(time) ? "未登录" : time);
                mTvClassSpaceTime.setVisibility(VISIBLE);

                // The parent count comes as a string and is shown as it is. When it is empty the
                // label is hidden, which also stops the parent popup from opening.
                if (!TextUtils.isEmpty(mSpaceStudent.getParentCount())) {
                    mTvClassSpaceParent.setText(mSpaceStudent.getParentCount());
                    mTvClassSpaceParent.setVisibility(VISIBLE);
                } else {
                    mTvClassSpaceParent.setVisibility(GONE);
                }

                // The more button appears only if some menu option would be offered. This matches
                // the menu options in showMoreOperation.
                if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData())
                        || CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())
                        || (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass")
                        && LoginManager.getInstance().isTeacher())) {
                    mIvClassSpaceMore.setVisibility(VISIBLE);
                } else {
                    mIvClassSpaceMore.setVisibility(GONE);
                }
                break;
        }
    }

}
