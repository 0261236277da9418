/*
 * Renders the big image of a vote card in one of two modes chosen by bindData: a horizontal row,
 * or a vertical option list with the full image plus a blurred copy stretched over the options.
 * The image view's tag holds the URL currently bound, and each asynchronous result is applied only
 * if the tag still matches, so a recycled card never shows a stale image. In vertical mode the
 * blur is made on a background task and cached by key. The cover's height is set from the
 * container's measured size once its size is reported.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.qiujuer.genius.blur.StackBlur;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;

/**
 * Big-image area of a vote card. It shows either the horizontal layout or the vertical layout with
 * an overlay image sized over the option list, chosen on every bind by voteItemCount.
 */
public class CircleVoteBigImageView extends RelativeLayout {

    /**
     * Hosts the option views when voteItemCount is not 2; its first child is left out of the blur
     * cover's height.
     */
    private LinearLayout mLlVoteVertical;
    private LinearLayout mLlVoteHorizontal;
    private ImageView mIvBigImage;
    /**
     * Visible only in vertical mode; its tag holds the cache key of the blur it is waiting for.
     */
    private ImageView mBlurCoverView;

    public CircleVoteBigImageView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void bindHorizontal(M_Resource data, BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mBlurCoverView.setVisibility(GONE);
        mLlVoteVertical.setVisibility(GONE);
        mLlVoteHorizontal.setVisibility(VISIBLE);
        // Clearing the tag makes any vertical-mode load still in flight for this view fail its URL
        // check, so that load cannot overwrite the horizontal image.
        mIvBigImage.setTag(R.id.image_tag, null);

        if (!TextUtils.isEmpty(data.getUrl())) {
            ImageOption imageOption = new ImageOption();
            imageOption.setErrorDrawableId(R.color.vote_default);

            // The error drawable is the default vote colour, so a failed load leaves the same fill
            // as the empty-URL branch.
            ImageManager.bindImage(mIvBigImage, data.getUrl(), imageOption);

            bindListener(data, onVoteClickListener);
        } else {
            // A recycled view may still hold the listeners of a previous resource, and there is no
            // image here to open.
            mIvBigImage.setOnClickListener(null);
            mIvBigImage.setOnLongClickListener(null);
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }

    }

    /**
     * Both listeners capture the resource passed here, so they are rebound on every bind; the long
     * click returns true to consume the event.
     */
    private void bindListener(final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mIvBigImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoteClickListener.onVoteImageClicked(themeFile, v);
            }
        });

        mIvBigImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onVoteClickListener.onVoteImageLongClicked(themeFile, v);
                return true;
            }
        });
    }

    private void bindVertical(final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mBlurCoverView.setVisibility(VISIBLE);
        mLlVoteVertical.setVisibility(VISIBLE);
        mLlVoteHorizontal.setVisibility(GONE);

        // The cover's height depends on the container's measured size, so it is set from the size
        // callback rather than inline.
        UIUtils.getViewSize(mLlVoteVertical, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                setBlurCoverViewHeight();
            }
        });

        if (!TextUtils.isEmpty(themeFile.getUrl())) {
            // The URL is stored before the load starts so both callbacks can tell whether this
            // view has since been bound to another resource.
            mIvBigImage.setTag(R.id.image_tag, themeFile.getUrl());

            ImageManager.loadDrawable(getContext(), themeFile.getUrl(), new ILoadingCallback() {
                @Override
                public void onFail() {
                    if (themeFile.getUrl().equals(mIvBigImage.getTag(R.id.image_tag))) {
                        mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
                    }
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // ignore results of loads started for a previously bound resource
                    if (themeFile.getUrl().equals(mIvBigImage.getTag(R.id.image_tag))) {
                        mIvBigImage.setImageBitmap(bitmap);
                        // The blur cache key prefers the small URL: a resource with small URL s
                        // and URL u is cached as BLUR_s, and one with no small URL as BLUR_u.
                        String currentUrl = TextUtils.isEmpty(themeFile.getSmallurl()) ? themeFile.getUrl() : themeFile.getSmallurl();

                        doBlur(bitmap, "BLUR_" + currentUrl);
                    }
                }
            });
            bindListener(themeFile, onVoteClickListener);
        } else {
            // Clearing both tags and the cover drawable drops any pending image or blur result and
            // removes a blur left from a previous resource.
            mIvBigImage.setTag(R.id.image_tag, null);
            mIvBigImage.setOnClickListener(null);
            mIvBigImage.setOnLongClickListener(null);
            mBlurCoverView.setTag(R.id.image_tag, null);
            mBlurCoverView.setImageDrawable(null);
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }
    }

    /**
     * The cover is tagged with the key before the task starts, so if the view is rebound while it
     * runs, onSuccess sees a different tag and discards the result.
     */
    private void doBlur(final Bitmap bitmap, final String imageTag) {
        final long currentTimeMillis = System.currentTimeMillis();

        mBlurCoverView.setTag(R.id.image_tag, imageTag);

        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() throws Throwable {
                // blurred bitmaps are cached under the image tag
                Bitmap blurBitmap = XLCacheManager.getAsBitmap(imageTag);
                if (blurBitmap == null) {
                    // On a cache miss the bitmap goes through BitmapUtil.scaleBitmap with 15f
                    // before a radius-8 blur, and the result is cached asynchronously so later
                    // binds with the same key skip this work.
                    blurBitmap = StackBlur.blurNatively(BitmapUtil.scaleBitmap(bitmap, 15f), 8, true);
                    XLCacheManager.putAsync(imageTag, blurBitmap);
                }
                return blurBitmap;
            }

            @Override
            protected void onSuccess(Bitmap result) {
                if (imageTag.equals(mBlurCoverView.getTag(R.id.image_tag))) {
                    mBlurCoverView.setImageBitmap(result);
                    LogManager.e((System.currentTimeMillis() - currentTimeMillis) + "ms");
                }
            }


        }.execute();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.circle_vote_big_image, this);
        mLlVoteVertical = (LinearLayout) findViewById(R.id.ll_vote_vertical_big_image);
        mLlVoteHorizontal = (LinearLayout) findViewById(R.id.ll_vote_horizontal_big_image);
        mIvBigImage = (ImageView) findViewById(R.id.iv_vote_big_image);
        mBlurCoverView = (ImageView) findViewById(R.id.blur_cover_vote);
    }


    /**
     * Sizes the cover to the container height minus its first child and a 5 dp gap: a 600 px
     * container whose first child is 120 px gives 470 px if dip2px(5f) returns 10. With no child
     * the height is left unchanged.
     */
    private void setBlurCoverViewHeight() {
        final View childView = mLlVoteVertical.getChildAt(0);
        if (childView != null) {
            int containerHeight = mLlVoteVertical.getMeasuredHeight();
            int optionViewHeight = childView.getMeasuredHeight();

            int voteOptionHeight = containerHeight - optionViewHeight;

            int delta = DisplayUtil.dip2px(5f);
            int blurCoverViewHeight = voteOptionHeight - delta;

            ViewGroup.LayoutParams layoutParams = mBlurCoverView.getLayoutParams();
            layoutParams.height = blurCoverViewHeight;
            mBlurCoverView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A voteItemCount of 2 selects the horizontal layout; every other value, including 0, falls
     * through to the vertical one.
     */
    public void bindData(@NonNull M_Resource data, BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener, int voteItemCount) {
        if (voteItemCount == 2) {
            bindHorizontal(data, onVoteClickListener);
        } else {
            bindVertical(data, onVoteClickListener);
        }
    }

    /**
     * Must follow the same voteItemCount rule as bindData so callers add option views to the
     * container that is actually visible.
     */
    public LinearLayout getVoteItemContainer(int voteItemCount) {
        return voteItemCount == 2 ? mLlVoteHorizontal : mLlVoteVertical;
    }
}
