/*
 * Builds a row of equal-width tabs, each identified by a string id, and drives their look entirely
 * through the Android selected state. bindData clears the previous tabs and calls attachItem for
 * each TabItem, which inflates the item view, gives its text a color state list and its bitmap
 * icon a state-list drawable, and records an ItemHolder under the item's id. Clicks, selectById
 * and selectByPos all end in selectItem, which clears the selected flag on the previous tab's
 * view, sets it on the new one and notifies ITabCallback, or reports a repeat click when the
 * selected tab is tapped twice within DOUBLE_CLICK_DURATION. Subclasses can override onItemClick,
 * onItemRepeatClick and attachItem.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.ui.R;

public class IconTextTableLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Milliseconds allowed between two taps on the selected tab for a repeat click.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    private int mImageWidth;
    private int mImageHeight;
    private boolean mHideImage;
    /**
     * Position of the selected tab, or -1 when none is selected; also used as a child index
     * because tabs are added in position order.
     */
    private int mPreviousPos = -1;
    private int mWidth = 0;
    /**
     * Selected color while a tab's view is selected, normal color otherwise; shared by every tab's
     * label.
     */
    private ColorStateList tvTextSelectorColor;
    /**
     * Keyed by TabItem id. A duplicate id overwrites the earlier holder, so the earlier view stays
     * on screen but clicks on it select the later tab with the same id.
     */
    private Map<String, ItemHolder> mItemHolders;
    private int mTextSizePX;
    private long mLastClickTime = 0;
    private boolean mIsClickedBefore;
    private ITabCallback mITabCallback;

    public IconTextTableLayout(Context context) {
        this(context, null);
    }

    public IconTextTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the IconTextTabLayout styleable. With no attributes, image size and text size stay 0
     * and only the two colors fall back to Grey_800 and a fixed selected color.
     */
    private void initView(Context context, AttributeSet attrs) {
        int selectedColor = 0xFFFF5722;
        int normalColor = getResources().getColor(R.color.Grey_800);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.IconTextTabLayout);
            mImageWidth =
                    (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageWidth,
                            DisplayUtil.dip2px(32));
            mImageHeight =
                    (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageHeight,
                            DisplayUtil.dip2px(32));
            mTextSizePX = (int) typedArray.getDimension(R.styleable.IconTextTabLayout_textSize,
                    DisplayUtil.sp2px(11));
            mHideImage = typedArray.getBoolean(R.styleable.IconTextTabLayout_hideImage,
                    false);
            normalColor =
                    typedArray.getColor(R.styleable.IconTextTabLayout_itNormalColor, normalColor);
            selectedColor =
                    typedArray.getColor(R.styleable.IconTextTabLayout_itSelectedColor,
                            selectedColor);
            typedArray.recycle();
        }
        // The selected entry comes first because a ColorStateList uses the first matching state
        // set, and the empty set matches every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{selectedColor, normalColor};
        tvTextSelectorColor = new ColorStateList(states, colors);
    }

    /**
     * Runs only when tabs exist, removing their views and clearing the selection and repeat-click
     * state so a new bind starts from scratch.
     */
    private void resetSelf() {
        if (mItemHolders != null && mItemHolders.size() > 0) {
            removeAllViews();
            mItemHolders.clear();
            mPreviousPos = -1;
            mLastClickTime = 0;
            mIsClickedBefore = false;
        }
    }

    private boolean selectByView(View view) {
        // The ternary binds loosest, so the test is a non-null view tagged with a String id; any
        // other view yields false without selecting anything.
        return view != null && view.getTag() instanceof String ? selectById((String) view.getTag()) : false;
    }

    /**
     * 供外界控制选项
     */
    private boolean selectItem(ItemHolder holder) {
        // Returns false only for a missing holder, such as an unknown id; every other call returns
        // true, including a tap on the already selected tab.
        if (holder == null) {
            return false;
        }
        int newPos = holder.mPosition;

        if (mPreviousPos < 0) {
            selectItemState(holder.mItemView, true);
            onItemClick(holder.mItemView, newPos, holder);
            mPreviousPos = newPos;
            return true;
        }

        if (mPreviousPos != newPos) {
            // The previous tab is found by child index, which matches its position as long as
            // children are only added by attachItem.
            selectItemState(mPreviousPos, false);
            selectItemState(holder.mItemView, true);
            onItemClick(holder.mItemView, newPos, holder);
        } else {
            // A first tap on the selected tab only arms mIsClickedBefore; a second one under 1000
            // ms later fires onItemRepeatClick and disarms it, while a slower one just rearms it.
            long currentTime = System.currentTimeMillis();
            if (mIsClickedBefore && (currentTime - mLastClickTime) < DOUBLE_CLICK_DURATION) {
                onItemRepeatClick(holder.mItemView, newPos, holder);
                mIsClickedBefore = false;
            } else {
                mIsClickedBefore = true;
            }
            mLastClickTime = currentTime;
        }
        mPreviousPos = newPos;
        return true;
    }

    private void selectItemState(int selectedPos, boolean isSelected) {
        View view = getChildAt(selectedPos);
        if (view != null) {
            selectItemState(view, isSelected);
        }
    }

    private void selectItemState(@NonNull View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    /**
     * Inflated against this layout without attaching, then added with explicit params that fix its
     * width and place it at idx * itemWidth. Text and icon copy the item view's state, so
     * setSelected on the item view alone switches both.
     */
    protected void attachItem(int idx, int itemWidth, @NonNull TabItem tabItem, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.item_icon_text_tab_view, this, false);
        FrameLayout.LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = idx * itemWidth;
        itemView.setTag(tabItem.mId);
        addView(itemView, params);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_iconTextTab_text);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_iconTextTab_icon);

        textView.setDuplicateParentStateEnabled(true);
        imageView.setDuplicateParentStateEnabled(true);
        textView.setTextColor(tvTextSelectorColor);
        textView.setText(tabItem.mTextContent);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePX);
        // With the image hidden, the label is centered in its LinearLayout parent, which takes
        // this layout's left and right padding.
        if (mHideImage) {
            imageView.setVisibility(GONE);
            LinearLayout parent = (LinearLayout) textView.getParent();
            parent.setGravity(Gravity.CENTER);
            parent.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            imageView.setLayoutParams(layoutParams);
            // An id of -1 means no image and gives a null drawable, which falls to the else
            // branch.
            Drawable drawable = tabItem.mImageResId != -1 ? getResources().getDrawable(tabItem.mImageResId) : null;
            // Bitmap icons get a state list: the original bitmap when selected and a grayed copy
            // otherwise; as with the text colors, the selected state must be added before the
            // catch-all empty set.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = ImageTools.grayBitmap(bitmapDrawable.getBitmap());
                BitmapDrawable disableBitDrawable = new BitmapDrawable(getResources(), bitmap);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bitmapDrawable);
                stateListDrawable.addState(new int[]{}, disableBitDrawable);
                imageView.setImageDrawable(stateListDrawable);
            } else {
                imageView.setImageResource(tabItem.mImageResId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }


        UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        itemView.setOnClickListener(this);
        ItemHolder itemHolder = new ItemHolder(idx, tabItem, itemView);
        // Registered by id; clicks find this holder again through the id tag set above.
        mItemHolders.put(tabItem.mId, itemHolder);
    }

    /**
     * Resets first, so a null or empty list leaves the layout empty. Otherwise the row width is
     * split evenly, e.g. 1080 pixels over 3 tabs gives itemWidth 360; the integer division drops
     * any remainder.
     */
    public void bindData(List<TabItem> tabDataList) {
        resetSelf();

        if (tabDataList == null || tabDataList.isEmpty()) {
            return;
        }

        // mWidth is kept once set; before the first layout getWidth is 0, so the screen width
        // minus horizontal padding is used.
        if (mWidth == 0) {
            mWidth = getWidth();
            if (mWidth == 0) {
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        int size = tabDataList.size();
        if (mItemHolders == null) {
            // Capacity size with load factor 1 lets the first bind's holders fit without the map
            // growing.
            mItemHolders = new HashMap<>(size, 1);
        }
        int itemWidth = mWidth / size;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < size; i++) {
            attachItem(i, itemWidth, tabDataList.get(i), inflater);
        }

    }

    /**
     * Returns null for an unknown id or when no tabs are bound.
     */
    public TabItem getTabItem(String id) {
        if (!CommonUtil.isEmpty(mItemHolders)) {
            ItemHolder holder = mItemHolders.get(id);
            return holder == null ? null : holder.mTabItem;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        selectByView(v);
    }

    protected void onItemClick(View v, int position, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onClick(v, position, holder == null ? null : holder.mTabItem);
        }
    }

    protected void onItemRepeatClick(View v, int position, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onRepeatClick(v, position, holder == null ? null : holder.mTabItem);
        }
    }

    /**
     * False when no tabs are bound or the id is unknown; otherwise selects and notifies just as a
     * click would.
     */
    public boolean selectById(String id) {
        return CommonUtil.isEmpty(mItemHolders) ? false : selectItem(mItemHolders.get(id));
    }

    /**
     * position is a child index, so an out-of-range value finds no view and returns false.
     */
    public boolean selectByPos(int position) {
        return selectByView(getChildAt(position));
    }

    public void setTabCallback(ITabCallback tabCallback) {
        this.mITabCallback = tabCallback;
    }

    public int size() {
        return mItemHolders == null ? 0 : mItemHolders.size();
    }

    /**
     * Data for one tab: a required id that is also the view tag and map key, an optional drawable
     * resource (-1 for none), label text, and a free tag for the caller.
     */
    public static class TabItem {
        private final String mId;
        private final
        @DrawableRes
        int mImageResId;
        private final String mTextContent;
        private Object mTag;

        public TabItem(@NonNull String id) {
            mId = id;
            mImageResId = -1;
            mTextContent = "";
        }

        public TabItem(@NonNull String id, @DrawableRes int imageResId, String textContent) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = textContent;
        }

        public String getId() {
            return mId;
        }

        public Object getTag() {
            return mTag;
        }

        public String getTextContent() {
            return mTextContent;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }
    }

    /**
     * Links a tab's position, data and inflated view so selection can reach all three from an id.
     */
    private static class ItemHolder {

        private final int mPosition;
        private final TabItem mTabItem;
        private final View mItemView;

        ItemHolder(int position, TabItem tabItem, View itemView) {
            mPosition = position;
            mTabItem = tabItem;
            mItemView = itemView;
        }
    }

    public interface ITabCallback {
        void onClick(View v, int position, TabItem item);

        void onRepeatClick(View itemView, int position, TabItem item);
    }
}
