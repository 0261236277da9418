/*
 * Shows an activity's managers as rows with a circular avatar, name, duty, unit and a remove link.
 * Removal is not sent to the server here. After the user confirms in a popup, the holder posts a
 * MemberManageEvent with the member's user id on the event bus, and the subscriber to that event
 * does the removal and updates the list. The signed-in user gets no remove link on their own row.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.MemberManageEvent;
import net.fenrezo.space.model.M_Musers;

public class AddActivityManagerAdapter extends EfficientRecyclerAdapter<M_Musers> {

    private ImageOption mCircleOption;

    public AddActivityManagerAdapter(ArrayList<M_Musers> mData) {
        super(R.layout.item_manage_member, AddMemberViewHolder.class, mData);
        // One option object is built per adapter and reused for every avatar: circle filter, white
        // border of zero dip width, and a grey circular placeholder while the image loads.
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

        private void deleteMember(final M_Musers object) {
            // The popup is anchored to the avatar view. Only the positive choice posts the event;
            // cancelling does nothing.
            XLAlertPopup.Builder dialogBuilder = new XLAlertPopup.Builder(getContext(),
                    mImageView);
            dialogBuilder.setTitle("移除成员");
            dialogBuilder.setContent("确定要将该成员移除吗？");
            dialogBuilder.setNegativeText("取消");
            dialogBuilder.setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                @Override
                public void onClick(View view, boolean isPositive) {
                    if (isPositive) {
                        // The event carries the code 1 and the user id. This adapter never changes
                        // its own list, so the row stays until the data is changed elsewhere and
                        // the adapter is notified.
                        EventBusManager.post(new MemberManageEvent(1, object.getUserId()));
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
            // equals is called on the row's user id, so every M_Musers must carry a non-null id. A
            // match with the signed-in user's id hides the remove link.
            mTextViewRemove.setVisibility(object.getUserId().equals(LoginManager.getInstance().getUserId()) ? View.GONE : View.VISIBLE);
            // A new listener is set on every bind, so a recycled holder removes the member it now
            // shows, not the one it showed before.
            mTextViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMember(object);
                }
            });
        }
    }
}
