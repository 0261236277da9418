/*
 * Shows one group member as a vertical avatar-over-name cell; a selected member gets a fixed
 * selected icon instead of the avatar, which is otherwise loaded from the member's icon as a
 * circle.
 */
package net.fenrezo.space.view.group;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;

public class GroupItemView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public GroupItemView(Context context) {
        this(context, null);
    }

    public GroupItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_group_item, this);
        // Set after inflating, so it overrides any orientation given in XML attributes.
        setOrientation(VERTICAL);
        mImageView = (ImageView) findViewById(R.id.iv_groupItem_head);
        mTextView = (TextView) findViewById(R.id.tv_groupItem_name);
    }

    public void bindData(GroupChildMemberBean bean) {
        // Every bind sets the image one way or the other, so a reused cell never keeps the
        // previous member's avatar or the selected icon.
        if (bean.isSelected) {
            mImageView.setImageResource(R.mipmap.ic_member_selected);
        } else {
            ImageManager.bindImage(getContext(), mImageView, bean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        }
        mTextView.setText(bean.userName);
    }

}
