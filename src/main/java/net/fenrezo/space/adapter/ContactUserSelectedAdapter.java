/*
 * Shows the users picked so far in a member picker, one photo and name cell each.
 * EfficientRecyclerAdapter builds the cells from item_contact_user_selected with ViewHolder as the
 * holder type.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;

/**
 * The strip of users picked so far in a member picker: photo and name.
 */
public class ContactUserSelectedAdapter extends EfficientRecyclerAdapter<UserInfo> {

    public ContactUserSelectedAdapter(ArrayList<UserInfo> list) {
        super(R.layout.item_contact_user_selected, ViewHolder.class, list);
    }

    public class ViewHolder extends EfficientViewHolder<UserInfo> {

        public ViewHolder(View itemView) {
            super(itemView);
            // The ripple background is set once, when the holder is made, and not again on each
            // bind.
            UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        }

        @Override
        protected void updateView(Context context, UserInfo userInfo) {
            ImageView ivUserPhoto = (ImageView) findViewByIdEfficient(R.id.iv_user_photo);
            TextView tvUserName = (TextView) findViewByIdEfficient(R.id.tv_user_name);
            // The photo loads through ImageManager with the common circle avatar option, so it
            // appears round.
            ImageManager.bindImage(getContext(), ivUserPhoto, userInfo.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            // Both views are set on every bind, so a reused holder never keeps the last user's
            // name or photo.
            tvUserName.setText(userInfo.getUserName());
        }
    }
}
