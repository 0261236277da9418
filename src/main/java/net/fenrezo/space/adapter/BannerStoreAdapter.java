/*
 * Shows a grid of store banners under a larger header banner, using HeadFootRecyclerAdapter.
 * Regular rows and the header share BannerViewHolder's binding of the status badge and name. The
 * header subclass overrides only image loading: it uses another image field and a callback that
 * falls back to a rectangular default. The adapter keeps the item click listener so the header,
 * which it wires by hand, reports clicks at position 0. updateHeaderBanner puts a new banner into
 * the header.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

public class BannerStoreAdapter extends HeadFootRecyclerAdapter<RE_BannerStore.WrapperBean.BannersBean> {

    /**
     * Created once in the constructor and kept for the adapter's life; its view becomes the head
     * view, and updateHeaderBanner is how data gets into it.
     */
    private final HeaderViewHolder mHeaderViewHolder;

    public BannerStoreAdapter(List<RE_BannerStore.WrapperBean.BannersBean> data, Context context) {
        super(data);
        mHeaderViewHolder = new HeaderViewHolder(context);
        setHeadView(mHeaderViewHolder.getView());
        setHeadViewLinear(true);
        // mOnItemClickListener is read at click time, so a listener set after construction still
        // gets header clicks; with none set, the click is ignored.
        mHeaderViewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BannerStoreAdapter.this, mHeaderViewHolder.getView(), mHeaderViewHolder.getObject(), 0);
                }
            }
        });
        // topRoundOption is declared further down, but field initializers run before the
        // constructor body, so it is already non-null here.
        topRoundOption.setLoadingDrawableId(R.mipmap.space_img_banner_mall_def_square);
        topRoundOption.setErrorDrawableId(R.mipmap.space_img_banner_mall_def_square);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_banner_store;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_BannerStore.WrapperBean.BannersBean>> getViewHolderClass(int viewType) {
        return BannerViewHolder.class;
    }

    /**
     * Kept here because the hand-wired header click needs it; setOnItemClickListener stores it and
     * still passes it to the superclass for regular rows.
     */
    private EfficientAdapter.OnItemClickListener<RE_BannerStore.WrapperBean.BannersBean> mOnItemClickListener;

    @Override
    public void setOnItemClickListener(EfficientAdapter.OnItemClickListener<RE_BannerStore.WrapperBean.BannersBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        super.setOnItemClickListener(onItemClickListener);
    }

    public void updateHeaderBanner(RE_BannerStore.WrapperBean.BannersBean coverBean) {
        mHeaderViewHolder.onBindView(coverBean, 0);
    }

    /**
     * Shared by all regular rows, which show the square default image while loading and on error.
     */
    private final ImageOption topRoundOption = new ImageOption();

    public class BannerViewHolder extends EfficientViewHolder<RE_BannerStore.WrapperBean.BannersBean> {

        private final ImageView mIvBanner;
        private final ImageView mIvBannerStatus;
        private final TextView mTvBannerName;

        public BannerViewHolder(View itemView) {
            super(itemView);

            mIvBanner = (ImageView) findViewByIdEfficient(R.id.iv_banner);
            mIvBannerStatus = (ImageView) findViewByIdEfficient(R.id.iv_banner_status);
            mTvBannerName = (TextView) findViewByIdEfficient(R.id.tv_banner_name);
        }

        @Override
        protected void updateView(Context context, RE_BannerStore.WrapperBean.BannersBean object) {
            bindBannerImage(mIvBanner, object);
            String viewStatus = object.getViewStatus();
            // Status "1" and "2" each show their own badge; any other value hides it.
            if (CommonUtil.equals(viewStatus, "1")) {
                mIvBannerStatus.setImageResource(R.mipmap.space_image_banner_status_gained);
                mIvBannerStatus.setVisibility(View.VISIBLE);
            } else if (CommonUtil.equals(viewStatus, "2")) {
                mIvBannerStatus.setImageResource(R.mipmap.space_image_banner_status_using);
                mIvBannerStatus.setVisibility(View.VISIBLE);
            } else {
                // Hiding is needed because a recycled holder may still show a badge from its
                // previous banner.
                mIvBannerStatus.setVisibility(View.GONE);
            }
            mTvBannerName.setText(object.getBannerName());
        }

        protected void bindBannerImage(ImageView imageView, RE_BannerStore.WrapperBean.BannersBean object) {
            // Regular rows load getAppBanner3; the header overrides this to load getAppBanner7
            // instead.
            ImageManager.bindImage(imageView, object.getAppBanner3(), topRoundOption);
        }
    }

    private class HeaderViewHolder extends BannerViewHolder {

        private final ImageOption topRoundRectOption = new ImageOption();

        HeaderViewHolder(Context mContext) {
            // Inflated without a parent, because this view is given to the adapter as the head
            // view rather than created by the list.
            super(View.inflate(mContext, R.layout.item_banner_store_header, null));
            topRoundRectOption.setLoadingDrawableId(R.mipmap.space_img_banner_mall_def_rect);
            topRoundRectOption.setErrorDrawableId(R.mipmap.space_img_banner_mall_def_rect);
        }

        @Override
        protected void bindBannerImage(final ImageView ivBanner, RE_BannerStore.WrapperBean.BannersBean object) {
            // The rectangular default is shown at once, so the previous image does not stay
            // visible while the new one loads.
            ivBanner.setImageResource(R.mipmap.space_img_banner_mall_def_rect);
            ImageManager.loadDrawable(ivBanner.getContext(), object.getAppBanner7(), new ILoadingCallback() {
                @Override
                public void onFail() {
                    ivBanner.setImageResource(R.mipmap.space_img_banner_mall_def_rect);
                }

                @Override
                public void onSuccess(Drawable loadedDrawable, Bitmap bitmap) {
                    // A success without a bitmap is handled like a failure and shows the
                    // rectangular default.
                    if (bitmap == null) {
                        ivBanner.setImageResource(R.mipmap.space_img_banner_mall_def_rect);
                    } else {
                        ivBanner.setImageBitmap(bitmap);
                    }
                }
            }, topRoundRectOption);
        }
    }

}
