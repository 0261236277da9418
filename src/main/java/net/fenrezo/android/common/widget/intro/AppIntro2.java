/*
 * onCreate builds the whole layout in code: a pager filling a FrameLayout, a row of dots at the
 * bottom centre and a text button at the bottom end. It then calls the subclass's init, where
 * slides are added with addSlide. Only after that does it attach an adapter that reads mSlides
 * directly for its pages and count. updateIndicator redraws the dots and the button label from the
 * pager's current item, both at start-up and on every page change. The button either moves to the
 * next page and calls onNextPressed, or on the last page calls onDonePressed.
 */
package net.fenrezo.android.common.widget.intro;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen intro in the style of AppIntro2: the slides given by addSlide in init, in a pager,
 * with a dot per slide and a progress button that reads "下一步" and, on the last slide, "完成".
 */
public abstract class AppIntro2 extends AppCompatActivity {

    /**
     * Bundle key under which the pager's view id is kept across recreation.
     */
    private static final String STATE_PAGER_ID = "intro_pager_id";

    /**
     * The adapter returns these fragments by position and uses the list size as its page count.
     */
    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private LinearLayout mIndicator;
    private TextView mProgressButton;
    private int mSelectedColor = Color.WHITE;
    private int mUnselectedColor = Color.GRAY;

    public abstract void init(@Nullable Bundle savedInstanceState);

    public abstract void onDonePressed();

    public abstract void onNextPressed();

    public abstract void onSlideChanged();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        mPager = new ViewPager(this);
        // Reusing the saved id matters because FragmentPagerAdapter names the fragments it adds by
        // the container's id; with the same id, restored fragments are found again instead of
        // being added twice.
        mPager.setId(savedInstanceState != null
                ? savedInstanceState.getInt(STATE_PAGER_ID, View.generateViewId()) : View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(this);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (24 * density);
        root.addView(mIndicator, indicatorParams);

        mProgressButton = new TextView(this);
        mProgressButton.setTextColor(Color.WHITE);
        mProgressButton.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        buttonParams.bottomMargin = (int) (12 * density);
        root.addView(mProgressButton, buttonParams);
        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three slides, a tap on item 1 moves to item 2 and calls onNextPressed,
                // while a tap on item 2 calls onDonePressed and leaves the pager where it is.
                if (mPager.getCurrentItem() < mSlides.size() - 1) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    onNextPressed();
                } else {
                    onDonePressed();
                }
            }
        });
        setContentView(root);

        // init runs after the views exist, so a subclass can already call setProgressButtonEnabled
        // or setIndicatorColor there.
        init(savedInstanceState);

        // The adapter is set only after init, so its first getCount already sees every slide that
        // init added.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                onSlideChanged();
            }
        });
        // onPageSelected does not fire for the first page, so the dots and the label are drawn
        // here once.
        updateIndicator();
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGER_ID, mPager.getId());
    }

    public void setProgressButtonEnabled(boolean enabled) {
        mProgressButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        mSelectedColor = selectedIndicatorColor;
        mUnselectedColor = unselectedIndicatorColor;
        updateIndicator();
    }

    private void updateIndicator() {
        // setIndicatorColor can be called before onCreate has built the views; in that case only
        // the colours are stored.
        if (mPager == null || mIndicator == null) {
            return;
        }
        // Each dot is 8dp square with half its size as margin on both sides, which leaves 8dp
        // between neighbouring dots.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // The dots are rebuilt from scratch on every call, so their number always follows mSlides.
        mIndicator.removeAllViews();
        for (int i = 0; i < mSlides.size(); i++) {
            View dot = new View(this);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == mPager.getCurrentItem() ? mSelectedColor : mUnselectedColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            mIndicator.addView(dot, params);
        }
        // The last-slide label shows when the current item is the last one, and also when there
        // are no slides, since 0 < -1 is false.
        mProgressButton.setText(mPager.getCurrentItem() < mSlides.size() - 1 ? "下一步" : "完成");
    }
}
