/*
 * Pages of emoji grids in a ViewPager, with a PageIndicator and an optional bound EditText.
 * setEmojiList splits a flat list into pages of rows * columns - 1 emojis, pads each page with
 * nulls and puts a BACKSPACE cell last. The inner adapter builds an EmojiconGridView for each page
 * and keeps each page's saved state across destroy and recreate. It routes taps to the EditText:
 * BACKSPACE sends a delete key, and anything else is inserted with EmojiHelper.input. Taps do
 * nothing until bindEditText has been called.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.emojicon.emoji.Emojicon;
import net.fenrezo.android.ui.emojicon.util.Utils;
import net.fenrezo.android.ui.widget.imageSwitch.PageIndicator;

public class EmojiPageView extends LinearLayout {

    /**
     * Emoji text marking the delete cell; EmojiconAdapter checks for it to draw a backspace icon.
     */
    public static final String BACKSPACE = "BACKSPACE";
    private static final int DEFAULT_ROWS = 3;
    private static final int DEFAULT_COLUMNS = 8;

    private ViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private EditText mEditText;

    public EmojiPageView(Context context) {
        super(context);
        init(context);
    }

    public EmojiPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f7f7f9"));
        LayoutInflater.from(context).inflate(R.layout.view_emoji_page, this);
        mViewPager = (ViewPager) findViewById(R.id.vp_emoji_page);
        mPageIndicator = (PageIndicator) findViewById(R.id.view_indicator);
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
        // The bound field also gets a watcher that renders emoji spans as the text changes.
        EmojiHelper.support(editText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the pager never holds the listener after the
        // view leaves the window.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    public void setEmojiList(@NonNull List<Emojicon> list) {
        setEmojiList(list, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }

    public void setEmojiList(@NonNull List<Emojicon> list, int rows, int columns) {
        int size = list.size();
        int pageCount;
        // One cell per page is reserved for backspace. With 3 rows and 8 columns, that is 23
        // emojis per page, so 50 emojis make 3 pages holding 23, 23 and 4. rows * columns must
        // exceed 1, or the modulo below divides by zero.
        int pageBtnNum = rows * columns - 1;

        if (size % pageBtnNum == 0) {
            pageCount = size / pageBtnNum;
        } else {
            pageCount = size / pageBtnNum + 1;
        }

        List<EmojiconPage> pageList = new ArrayList<>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            List<Emojicon> itemList = new ArrayList<>();
            int from = (i * pageBtnNum);
            // The last page's end is clamped to size so that subList stays in range.
            int to = ((i + 1) * pageBtnNum);
            to = to > size ? size : to;
            itemList.addAll(list.subList(from, to));

            // Null padding keeps backspace in the final cell even on a short last page. In the
            // example, the third page gets 4 emojis, 19 nulls and then backspace.
            if (itemList.size() < (rows * columns - 1)) {
                for (int j = itemList.size(); j < (rows * columns - 1); j++) {
                    itemList.add(null);
                }
            }
            itemList.add(new Emojicon(BACKSPACE));
            pageList.add(new EmojiconPage(itemList.toArray(new Emojicon[itemList.size()])));
        }

        mViewPager.setAdapter(new EmojiconGridViewPagerAdapter(getContext(), pageList, columns));
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * Pages are used as given, with no backspace added. The adapter's column count stays 0, so
     * each grid keeps its own column setting.
     */
    public void setEmojiPages(@NonNull List<EmojiconPage> list) {
        mViewPager.setAdapter(new EmojiconGridViewPagerAdapter(getContext(), list));
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * Every callback is empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Non-static so that its click handler can reach mEditText and notifyDataSetChanged can reach
     * mPageIndicator.
     */
    class EmojiconGridViewPagerAdapter extends PagerAdapter {

        private Context mContext;

        private final List<EmojiconPage> mPages;

        /**
         * One slot per page position, filled when a page is destroyed and read when it is built
         * again.
         */
        private EmojiconGridView.SavedState[] mSavedStates;
        private int mColumns;

        public EmojiconGridViewPagerAdapter(Context context, @NonNull List<EmojiconPage> pages) {
            mContext = context;
            mPages = pages;
            mSavedStates = new EmojiconGridView.SavedState[pages.size()];
        }

        public EmojiconGridViewPagerAdapter(Context context, @NonNull List<EmojiconPage> pages, int columns) {
            mContext = context;
            mPages = pages;
            mSavedStates = new EmojiconGridView.SavedState[pages.size()];
            mColumns = columns;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            EmojiconGridView gridView = (EmojiconGridView) object;
            // State is captured before the view is removed, so the page can be restored when the
            // pager instantiates it again.
            mSavedStates[position] = (EmojiconGridView.SavedState) gridView.onSaveInstanceState();
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EmojiconPage page = mPages.get(position);
            EmojiconGridView rootView = new EmojiconGridView(mContext);
            // restoreHierarchyState matches state by view id, so each grid needs an id.
            // View.generateViewId is used on API 17 and later, with Utils as the fallback before
            // that.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rootView.setId(View.generateViewId());
            } else {
                rootView.setId(Utils.generateViewId());
            }
            rootView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            container.addView(rootView);
            // 0 means no column count was passed to the constructor.
            if (mColumns != 0) {
                rootView.setNumColumns(mColumns);
            }
            rootView.setPadding(0, DisplayUtil.dip2px(12), 0, 0);
            rootView.setEmojiData(page.getData(), false);

            if (mSavedStates[position] != null) {
                // The state is keyed by the new view id, because the grid being restored is a
                // fresh instance.
                SparseArray<Parcelable> sparseArray = new SparseArray<Parcelable>(1);
                sparseArray.put(rootView.getId(), mSavedStates[position]);
                rootView.restoreHierarchyState(sparseArray);
            }

            rootView.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    if (mEditText != null && emojicon != null) {
                        // getEmoji must be non-null for any tapped emoji, and null padding cells
                        // are skipped by the emojicon != null check.
                        if (emojicon.getEmoji().equals(BACKSPACE)) {
                            KeyEvent keyDown = new KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DEL);
                            KeyEvent keyUp = new KeyEvent(
                                    KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_DEL);
                            // A down and up pair with KEYCODE_DEL makes the field delete the same
                            // way a hardware delete key would.
                            mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
                            mEditText.onKeyUp(KeyEvent.KEYCODE_DEL, keyUp);
                        } else {
                            EmojiHelper.input(mEditText, emojicon);
                        }
                    }
                }
            });
            return rootView;
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = new Bundle();
            // Saves the per-page grid states for the ViewPager to store.
            bundle.putParcelableArray("states", mSavedStates);
            return bundle;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            if (state != null) {
                Bundle bundle = (Bundle) state;
                // The class loader must be set before the array is read, so that SavedState
                // entries can be unparcelled.
                bundle.setClassLoader(EmojiconGridView.SavedState.class.getClassLoader());
                Parcelable[] states = bundle.getParcelableArray("states");
                // The restored array replaces the old one, and its length follows the current page
                // list rather than the saved state.
                mSavedStates = new EmojiconGridView.SavedState[mPages.size()];
                // Copies only the overlap. For example, 5 saved states with 3 current pages
                // restores the first 3.
                for (int i = 0; i < Math.min(states.length, mSavedStates.length); ++i) {
                    mSavedStates[i] = (EmojiconGridView.SavedState) states[i];
                }
            }
            super.restoreState(state, loader);
        }

        @Override
        public void notifyDataSetChanged() {
            // Keeps the indicator's page dots in step with the adapter.
            super.notifyDataSetChanged();
            if (mPageIndicator != null) {
                mPageIndicator.notifyDataSetChanged();
            }
        }
    }
}
