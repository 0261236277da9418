/*
 * Recycler adapter for a list of members, each row showing a circular avatar, a name and a role.
 * The item at the last position gets a footer layout while every other item gets the normal row
 * layout. Both view types use MemberViewHolder, which binds its views in the constructor and fills
 * them in updateView.
 */
package net.fenrezo.xueleed.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.user.model.M_Member;

public class MemberListAdapter extends EfficientRecyclerAdapter<M_Member> {

    //类型标识
    private final int TYPE_NORMAL = 0;
    /**
     * Returned by getItemViewType for the final position and turned into a layout by
     * getLayoutResId. It must differ from TYPE_NORMAL or the footer layout is never chosen.
     */
    private final int TYPE_FOOTER = 1;

    public MemberListAdapter(List<M_Member> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // With five items, position 4 is the footer and positions 0 to 3 are normal rows. With one
        // item, that single item is the footer.
        return position == size() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_FOOTER ? R.layout.item_admin_member_footer : R.layout.item_admin_member;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Member>> getViewHolderClass(int viewType) {
        // Both view types share this holder, so the footer layout also needs an iv_member_head
        // ImageView for the binding in the constructor to succeed.
        return MemberViewHolder.class;
    }

    public class MemberViewHolder extends EfficientViewHolder<M_Member> {

        @BindView(R.id.iv_member_head)
        ImageView mImageView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            UIUtils.trySetRippleBg(itemView, R.drawable.circle_transparent_white);
        }

        @Override
        protected void updateView(Context context, M_Member model) {
            ImageOption imageOption = new ImageOption();
            // The avatar is cropped to a circle with a one-dip white border, and ic_head_default
            // is shown while the image loads.
            imageOption.setFilterEnum(ImageOption.FilterEnum.Circle);
            imageOption.setBorderColor(Color.WHITE);
            imageOption.setBorderPX(DisplayUtil.dip2px(1.0F));
            imageOption.setLoadingDrawableId(R.mipmap.ic_head_default);
            ImageManager.bindImage(mImageView, model.icon, imageOption);
            setText(R.id.tv_member_name, model.realName);
            setText(R.id.tv_member_role, model.dutyName);
        }
    }

}
