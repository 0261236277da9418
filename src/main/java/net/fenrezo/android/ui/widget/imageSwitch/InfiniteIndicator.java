/*
 * Hosts a ViewPager of images with a PageIndicator overlaid at the bottom, both fed from the
 * shared mImages list. ParamCreator.go() replaces that list and refreshes the pager and dots.
 * start() posts mNextPage, which turns the page and re-posts itself every INTERVAL milliseconds
 * until stop() clears mStarted and removes the callback. Pages are ImageViews built on demand; a
 * tap opens the image's page in CommonWebViewActivity.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;

/**
 * A banner of linked images that turns to the next image every few seconds while started, and
 * wraps round after the last. A tap opens the image's page.
 */
public class InfiniteIndicator extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final PageIndicator mPageIndicator;
    private final List<M_LinkImage> mImages = new ArrayList<>();
    private boolean mStarted;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (mStarted) {
                if (count > 1) {
                    // Wraps from the last page to the first, e.g. 0, 1, 2, 0 with three images.
                    // With one image or none the page stays put, but the timer keeps running.
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                }
                postDelayed(this, INTERVAL);
            }
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageIndicator = new PageIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        indicatorParams.bottomMargin = DisplayUtil.dip2px(6);
        // Added after the pager, so FrameLayout draws it on top.
        addView(mPageIndicator, indicatorParams);
        mViewPager.setAdapter(new ImageAdapter());
        mPageIndicator.setViewPager(mViewPager);
    }

    public ParamCreator paramCreator() {
        return new ParamCreator();
    }

    public void start() {
        // Clearing any pending callback first keeps a second start() from queuing two runnables
        // that would turn pages twice as often.
        stop();
        mStarted = true;
        postDelayed(mNextPage, INTERVAL);
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending callback so nothing keeps posting after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Collects the banner's settings; go() applies them.
     */
    public class ParamCreator {
        private List<M_LinkImage> mHrefImages;

        public ParamCreator hrefImage(List<M_LinkImage> images) {
            mHrefImages = images;
            return this;
        }

        public void go() {
            // Copies the given list's elements, so later changes to the caller's list do not reach
            // the banner until go() runs again. A null list empties the banner, and automatic
            // turning is not started here.
            mImages.clear();
            if (mHrefImages != null) {
                mImages.addAll(mHrefImages);
            }
            mViewPager.getAdapter().notifyDataSetChanged();
            // Jumps back to the first image without animation.
            mViewPager.setCurrentItem(0, false);
            mPageIndicator.notifyDataSetChanged();
        }
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and rebuild every page on notifyDataSetChanged, so replaced
            // images are shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final M_LinkImage image = mImages.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.bindImage(imageView, image.getSmallImgUrl());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an image with an empty or null page link do nothing.
                    if (!TextUtils.isEmpty(image.getPageUrl())) {
                        CommonWebViewActivity.start(v.getContext(), image.getTitle(), image.getPageUrl());
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
