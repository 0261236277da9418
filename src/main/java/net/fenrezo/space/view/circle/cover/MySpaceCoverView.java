/*
 * A RelativeLayout for the user's own space cover, holding a banner image, a round avatar, a
 * certification mark and a tab layout inflated from one layout. bindData fills all three images
 * from a SpaceBean, while refreshBanner reloads only the banner. The banner loads asynchronously
 * and falls back to a bundled image when the load fails or returns a bitmap with zero height.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.util.CircleUtils;

public class MySpaceCoverView extends RelativeLayout {

    private TranslationRefreshHeader mIvCover;
    private ImageView mIvSpaceHeader;
    private ImageView mIvMark;
    private XLTabLayout mXLTabLayout;

    public MySpaceCoverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Child views are looked up once here; the getters and the bind methods rely on these cached
     * references.
     */
    private void initView(Context context) {
        inflate(context, R.layout.space_view_my_space_cover, this);
        mIvCover = ((TranslationRefreshHeader) findViewById(R.id.iv_cover));
        mIvSpaceHeader = ((ImageView) findViewById(R.id.iv_space_head));
        mIvMark = ((ImageView) findViewById(R.id.iv_mark));
        mXLTabLayout = ((XLTabLayout) findViewById(R.id.id_space_cover_indicator));
    }


    private void setBannerImage(String imagePath) {
        // An empty or null path leaves whatever banner is showing unchanged instead of showing the
        // fallback.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageManager.loadDrawable(getContext(), imagePath, new ILoadingCallback() {
                @Override
                public void onFail() {
                    mIvCover.setImageResource(R.mipmap.bg_main_new);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // A loaded bitmap with zero height is treated like a failed load and replaced
                    // by the same fallback resource.
                    if (bitmap.getHeight() == 0) {
                        mIvCover.setImageResource(R.mipmap.bg_main_new);
                    } else {
                        mIvCover.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }


    /**
     * The avatar loads with the circle avatar option, and the mark is shown only when smallIcon is
     * non-empty.
     */
    public void bindData(@NonNull Re_ShortSpace.SpaceBean data) {
        //Banner
        setBannerImage(data.getBanner1());
        //设置头像
        ImageManager.bindImage(getContext(), mIvSpaceHeader, data.getIcon(), new ImageOptionProvider().getCircleAvatarOption());
        //设置"V"标记
        CircleUtils.bindCert(!TextUtils.isEmpty(data.getSmallIcon()), data.getSmallIcon(), mIvMark);
    }

    public ImageView getIvSpaceHeader() {
        return mIvSpaceHeader;
    }

    /**
     * Returns the banner view's id, so the holder's load-more view is this cover image.
     */
    public int getLoadMoreImageViewId() {
        return R.id.iv_cover;
    }

    public XLTabLayout getXLTabLayout() {
        return mXLTabLayout;
    }

    /**
     * Only the banner is reloaded; the avatar and the mark keep their current images.
     */
    public void refreshBanner(Re_ShortSpace.SpaceBean data) {
        setBannerImage(data.getBanner1());
    }
}
