/*
 * Shows the fans picked so far as rows of avatar and user name, in the order of the given list.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.FansUserInfo;

public class FansUserSelectedAdapter extends EfficientRecyclerAdapter<FansUserInfo> {
    public FansUserSelectedAdapter(List<FansUserInfo> list) {
        super(R.layout.item_contact_user_selected, ViewHolder.class, list);
    }

    public class ViewHolder extends EfficientViewHolder<FansUserInfo> {

        public ViewHolder(View itemView) {
            super(itemView);
            // The ripple background is applied once when the holder is created, not on every bind,
            // because it does not depend on the item.
            UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        }

        @Override
        protected void updateView(Context context, FansUserInfo fansUserInfo) {
            ImageView ivUserPhoto = (ImageView) findViewByIdEfficient(R.id.iv_user_photo);
            TextView tvUserName = (TextView) findViewByIdEfficient(R.id.tv_user_name);
            // The views are fetched through findViewByIdEfficient on every bind, and the avatar
            // uses the shared circle avatar option.
            ImageManager.bindImage(getContext(), ivUserPhoto, fansUserInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            tvUserName.setText(fansUserInfo.getUserName());
        }
    }
}
