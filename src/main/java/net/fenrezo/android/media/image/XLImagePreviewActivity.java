/*
 * Shows a swipeable gallery of images in full screen. The static start methods pack the image
 * list, an optional list of fallback small images and the starting index into the intent. onCreate
 * then runs initParam, which reads them and calls handlerParam, and after that bindView, which
 * wires the pager, lets the pager clamp the start index and writes the counter. A page listener
 * keeps mCurrentPosition and the counter in step with swipes. The pager adapter builds one
 * ImageView per page on demand, and a tap on that view closes the activity.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.R;

/**
 * Full-screen image viewer: swipes through the given images (local paths or urls), starting at
 * PARAM_IMAGE_INDEX, with a "2/5" counter in a menu bar at the bottom. A tap on the image closes
 * it. A missing large image shows its small one. Subclasses fill the lists in initParam and add
 * their menu actions in bindView.
 */
public class XLImagePreviewActivity extends Activity implements View.OnClickListener {

    private static final String PARAM_IMAGE_URLS = "PARAM_IMAGE_URLS";
    private static final String PARAM_IMAGE_SMALL_URLS = "PARAM_IMAGE_SMALL_URLS";
    private static final String PARAM_IMAGE_INDEX = "PARAM_IMAGE_INDEX";

    protected List<String> mImgUrlList;
    protected List<String> mSmallUrlList;
    protected int mCurrentPosition;

    private ViewPager mViewPager;
    private TextView mTvIndex;
    private View mMenuView;

    /**
     * No small images are passed, so an empty entry has nothing to fall back to.
     */
    public static void start(Activity activity, List<String> urls, int index) {
        start(activity, null, urls, null, index);
    }

    public static void start(Activity activity, View shareView, String url, String smallUrl) {
        // Builds one-entry lists, where the small image is used when url is empty.
        List<String> urls = new ArrayList<>(1);
        urls.add(url);
        List<String> smallUrls = new ArrayList<>(1);
        smallUrls.add(smallUrl);
        start(activity, shareView, urls, smallUrls, 0);
    }

    public static void start(Activity activity, View shareView, List<String> urls, List<String> smallUrls, int index) {
        Intent intent = new Intent(activity, XLImagePreviewActivity.class);
        // Copies the list into an ArrayList because the extra needs that type; urls must not be
        // null here.
        intent.putStringArrayListExtra(PARAM_IMAGE_URLS, new ArrayList<>(urls));
        if (smallUrls != null) {
            intent.putStringArrayListExtra(PARAM_IMAGE_SMALL_URLS, new ArrayList<>(smallUrls));
        }
        intent.putExtra(PARAM_IMAGE_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // initParam must run before bindView, which reads the lists and mCurrentPosition.
        initParam();
        bindView();
    }

    protected void initParam() {
        mImgUrlList = getIntent().getStringArrayListExtra(PARAM_IMAGE_URLS);
        mSmallUrlList = getIntent().getStringArrayListExtra(PARAM_IMAGE_SMALL_URLS);
        handlerParam();
    }

    /** Takes the starting index from the intent; no list gives an empty gallery. */
    protected void handlerParam() {
        // An empty list gives a pager with no pages.
        if (mImgUrlList == null) {
            mImgUrlList = new ArrayList<>();
        }
        mCurrentPosition = getIntent().getIntExtra(PARAM_IMAGE_INDEX, 0);
    }

    protected void bindView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_image_preview);
        mTvIndex = (TextView) findViewById(R.id.tv_image_preview_index);
        mMenuView = findViewById(R.id.ll_image_preview_menu);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                showIndex();
            }
        });
        // Reading the item back picks up the pager's clamping: an index past the end, say 9 with 5
        // images, becomes 4 and the counter shows "5/5".
        mViewPager.setCurrentItem(mCurrentPosition);
        mCurrentPosition = mViewPager.getCurrentItem();
        showIndex();
    }

    private void showIndex() {
        // Shows the position counting from one, so index 2 of five images reads "3/5".
        mTvIndex.setText(String.format(Locale.getDefault(), "%d/%d", mCurrentPosition + 1, mImgUrlList.size()));
    }

    /** Fades the menu bar out. */
    protected void startMenuOutAnimation() {
        // The visibility check keeps repeated calls from replaying the fade. The view is set to
        // GONE at once while the animation plays on it.
        if (mMenuView.getVisibility() == View.VISIBLE) {
            mMenuView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_alpha_out));
            mMenuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the page images have the pager as parent, so clicks from any other view registered
        // with this listener are ignored here.
        if (v.getParent() == mViewPager) {
            finish();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = mImgUrlList.get(position);
            // Falls back to the small image only when the large url is empty and the small list
            // has an entry at this position.
            if (TextUtils.isEmpty(url) && mSmallUrlList != null && position < mSmallUrlList.size()) {
                url = mSmallUrlList.get(position);
            }
            ImageManager.bindImage(imageView, url);
            imageView.setOnClickListener(XLImagePreviewActivity.this);
            // Pages are built in code and added to the container at full size. destroyItem removes
            // the same view, and isViewFromObject matches it by identity.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
