/*
 * Shows space members with avatar, name, duty, unit and a remove link, and performs removals
 * itself. Tapping remove opens a confirm popup. On confirm it shows the host activity's loading
 * dialog and calls deleteManageOrChief with the space id, the member's user id and the type given
 * at construction. On success it drops the row, sets the activity result to OK and, when the host
 * is AddMemberActivity, asks it to refresh. On failure it shows a toast with the server message or
 * a default text.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.AddMemberActivity;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.util.Api;

/**
 * 成员列表，删除时按 mType 区分删除的类型
 */
public class AddMemberAdapter extends EfficientRecyclerAdapter<M_Musers> {

    /**
     * Passed unchanged to deleteManageOrChief, so all removals from one adapter instance use the
     * same type.
     */
    private String mType;
    private XLBaseActivity mContext;
    private String mSpaceId;
    ImageOption mCircleOption;

    public AddMemberAdapter(ArrayList<M_Musers> mData, Context context, String spaceId, String type) {
        super(R.layout.item_manage_member, AddMemberViewHolder.class, mData);
        // The context must be an XLBaseActivity or construction throws ClassCastException. The
        // activity is needed later for the loading dialog, setResult and the refresh call.
        mContext = (XLBaseActivity) context;
        mSpaceId = spaceId;
        mType = type;
        // Built once and shared by every avatar row: circle filter, zero-width white border and a
        // grey circular loading placeholder.
        mCircleOption = new ImageOption();
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    public class AddMemberViewHolder extends EfficientViewHolder<M_Musers> {

        private ImageView mImageView;
        private TextView mTextViewName;
        private TextView mTextViewPosition;
        private TextView mTextViewGroup;
        private TextView mTextViewRemove;


        public AddMemberViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_member_icon);
            mTextViewName = (TextView) findViewByIdEfficient(R.id.tv_member_name);
            mTextViewPosition = (TextView) findViewByIdEfficient(R.id.tv_member_position);
            mTextViewGroup = (TextView) findViewByIdEfficient(R.id.tv_member_group);
            mTextViewRemove = (TextView) findViewByIdEfficient(R.id.tv_member_remove);
        }

        private void deleteMember(final String spaceId, final String userId, final M_Musers object) {
            XLAlertPopup.Builder dialogBuilder = new XLAlertPopup.Builder(getContext(),
                    mImageView);
            dialogBuilder.setTitle("移除成员");
            dialogBuilder.setContent("确定要将该成员移除吗？");
            dialogBuilder.setNegativeText("取消");
            // Nothing happens on cancel; the request is sent only after a positive choice.
            dialogBuilder.setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                @Override
                public void onClick(View view, boolean isPositive) {
                    if (isPositive) {
                        // Both callbacks dismiss this dialog, so it closes whether the request
                        // succeeds or fails.
                        mContext.displayLoadingDlg("删除中");
                        Api.ready.deleteManageOrChief(spaceId, userId, mType)
                                .request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        mContext.dismissLoadingDlg();
                                        // The row is removed by object from the adapter's backing
                                        // list, not by position, and then the whole list is
                                        // redrawn.
                                        getObjects().remove(object);
                                        notifyDataSetChanged();
                                        // Sets the result the caller receives when this activity
                                        // finishes, so the opening screen can tell that membership
                                        // changed.
                                        mContext.setResult(Activity.RESULT_OK);
                                        if (mContext instanceof AddMemberActivity) {
                                            ((AddMemberActivity) mContext).updateUI();
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMessage) {
                                        mContext.dismissLoadingDlg();
                                        // TextUtils.isEmpty covers both null and an empty message,
                                        // and in either case the default failure text is shown.
                                        ToastUtil.shortShow(getContext(), TextUtils.isEmpty(errorMessage) ? "删除失败" : errorMessage);
                                    }
                                });
                    }
                }
            });
            dialogBuilder.build().show();
        }

        @Override
        protected void updateView(Context context, final M_Musers object) {
            ImageManager.bindImage(mImageView,
                    object.getIcon(),
                    mCircleOption);
            mTextViewName.setText(object.getUserName());
            mTextViewPosition.setText(object.getDutyName());
            mTextViewGroup.setText(object.getUnit());
            // The row's user id must be non-null for this equals call. The remove link is hidden
            // when that id matches the signed-in user.
            mTextViewRemove.setVisibility(object.getUserId().equals(LoginManager.getInstance().getUserId()) ? View.GONE : View.VISIBLE);
            // The listener is replaced on each bind, so a recycled holder deletes the member it
            // currently shows.
            mTextViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMember(mSpaceId, object.getUserId(), object);
                }
            });
        }
    }
}
