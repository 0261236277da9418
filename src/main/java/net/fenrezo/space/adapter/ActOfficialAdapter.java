/*
 * Lists M_ActivityBean items as image-only rows. Each row loads the bean's picture URL through
 * ImageManager, or shows a fixed default background when the bean has no picture. One layout and
 * one holder class serve every row.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class ActOfficialAdapter extends EfficientRecyclerAdapter<M_ActivityBean> {

    /**
     * Shared by every row, and built with the same default background resource that updateView
     * sets directly when a bean has no picture.
     */
    private ImageOption mImageOption = new ImageOption(R.mipmap.ic_default_bg);
    public static boolean mIsActDetail;

    public ActOfficialAdapter(List<M_ActivityBean> mData) {
        super(mData);
    }

    public ActOfficialAdapter(List<M_ActivityBean> mData, boolean isActDetail) {
        super(mData);
        mIsActDetail = isActDetail;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_act_offical;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getViewHolderClass(int viewType) {
        return ActMyViewHolder.class;
    }

    public class ActMyViewHolder extends EfficientViewHolder<M_ActivityBean> {
        ImageView mImageView;

        public ActMyViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder and kept, so each bind only has to load
            // an image.
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_offical);
        }

        @Override
        protected void updateView(Context context, M_ActivityBean object) {
            if (!TextUtils.isEmpty(object.getPicture())) {
                ImageManager.bindImage(mImageView, object.getPicture(), mImageOption);
            } else {
                mImageView.setImageResource(R.mipmap.ic_default_bg);
            }
        }
    }
}
