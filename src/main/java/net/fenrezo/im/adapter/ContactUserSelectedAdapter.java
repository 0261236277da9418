/*
 * Shows the users already selected, each as a circular avatar with their name. Every bind reloads
 * the avatar through ImageManager using the common circle-avatar option, so a recycled holder
 * shows the new user's image. The ripple background is applied once, when the holder is created,
 * rather than on each bind.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;

public class ContactUserSelectedAdapter extends EfficientRecyclerAdapter<ContactBaseUser> {

    public ContactUserSelectedAdapter(List<ContactBaseUser> list) {
        super(R.layout.item_contact_user_selected, ViewHolder.class, list);
    }

    public class ViewHolder extends EfficientViewHolder<ContactBaseUser> {

        public ViewHolder(View itemView) {
            super(itemView);
            UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        }

        @Override
        protected void updateView(Context context, ContactBaseUser item) {
            ImageView ivUserPhoto = findViewByIdEfficient(R.id.iv_user_photo);
            TextView tvUserName = findViewByIdEfficient(R.id.tv_user_name);
            ImageManager.bindImage(getContext(), ivUserPhoto, item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            tvUserName.setText(item.getUserName());
        }
    }
}
