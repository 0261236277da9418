/*
 * Builds a row of equal-width icon-and-label tabs inside a FrameLayout and tracks which one is
 * selected. bindData sizes the row, inflates one item view per tab and records its icon and label
 * views by index. select, reached through item clicks or called directly, grays the previously
 * selected tab, highlights the new one and reports the change to ITabCallback. Tapping the already
 * selected tab twice within DOUBLE_CLICK_DURATION reports a repeat click instead. mPreviousPos,
 * mIconBitmapList and mControlList are shared by these steps and are reset on every rebind.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.ui.R;

public class IconTextTabLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Window in milliseconds between two taps on the selected tab for them to count as a repeat
     * click.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    private ITabCallback mITabCallback;
    /**
     * Index of the selected tab, or -1 before anything has been selected since the last bind.
     */
    private int mPreviousPos = -1;
    /**
     * Row width in pixels; once non-zero it is kept, so later binds reuse it even if the view has
     * been resized.
     */
    private int mWidth = 0;

    private List<Bitmap> mIconBitmapList;
    private SparseArray<Pair<ImageView, TextView>> mControlList;

    private long mLastClickTime = 0;
    private boolean mIsClickedBefore;
    private int mNormalColor;
    private int mSelectedColor;
    private int mImageWidth;
    private int mImageHeight;

    public IconTextTabLayout(Context context) {
        this(context, null);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Places one tab at horizontal offset idx * itemWidth, tags it with its index so onClick can
     * recover it, and registers its icon and label under idx. Tabs start in the unselected look:
     * normal text color and, for bitmap icons, a grayed copy.
     */
    private void attach(View view, int idx, int itemWidth, int imageId, String title) {
        FrameLayout.LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = idx * itemWidth;
        addView(view, params);
        view.setTag(idx);

        Drawable drawable = getResources().getDrawable(imageId);

        TextView textView = (TextView) view.findViewById(R.id.tv_iconTextTab_text);
        textView.setText(title);
        textView.setTextColor(mNormalColor);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_iconTextTab_icon);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(mImageWidth, mImageHeight));
        // Bitmap icons are stored in color and shown grayed. mIconBitmapList holds one entry per
        // tab, null for a non-bitmap icon, and grayIcon and highLightIcon swap bitmaps where it
        // holds one.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(imageId)).getBitmap();
            mIconBitmapList.add(bitmap);
            imageView.setImageBitmap(ImageTools.grayBitmap(bitmap));
        } else {
            mIconBitmapList.add(null);
            imageView.setImageResource(imageId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        UIUtils.trySetRippleBg(view, R.drawable.selector_transparent_gray);

        // All tabs share this view as their click listener; onClick tells them apart by the
        // Integer tag.
        view.setOnClickListener(this);

        Pair<ImageView, TextView> tuple = new Pair<>(imageView, textView);

        mControlList.put(idx, tuple);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes not set in XML fall back to the Grey_800 color resource, a fixed selected
        // color, and 32dp icons converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextTabLayout);
        mNormalColor = typedArray.getColor(R.styleable.IconTextTabLayout_itNormalColor,
                getResources().getColor(R.color.Grey_800));
        mSelectedColor = typedArray.getColor(R.styleable.IconTextTabLayout_itSelectedColor,
                0xFFFF5722);
        mImageWidth = (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageWidth,
                DisplayUtil.dip2px(32));
        mImageHeight = (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageHeight,
                DisplayUtil.dip2px(32));
        typedArray.recycle();
    }

    /**
     * Each pair is a drawable resource id and a title. The list must not be empty, because its
     * size divides the row width; for example a width of 1080 and 4 tabs gives itemWidth 270 and
     * left margins 0, 270, 540 and 810.
     */
    public void bindData(List<Pair<Integer, String>> tabDataList) {
        // Before the first layout getWidth returns 0, so the screen width minus this view's
        // horizontal padding is used instead.
        if (mWidth == 0) {
            mWidth = getWidth();
            if (mWidth == 0) {
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        int size = tabDataList.size();

        // Both collections are indexed by tab position and must stay in step with the views
        // attached below.
        if (mIconBitmapList != null) {
            mIconBitmapList.clear();
        } else {
            mIconBitmapList = new ArrayList<>(size);
        }
        if (mControlList != null) {
            // A rebind replaces the old tabs, so their views go and nothing is selected any more.
            removeAllViews();
            mControlList.clear();
            mPreviousPos = -1;
        } else {
            mControlList = new SparseArray<>(size);
        }

        int itemWidth = mWidth / size;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < tabDataList.size(); i++) {
            View itemView = inflater.inflate(R.layout.item_icon_text_tab_view, null);

            attach(itemView, i, itemWidth, tabDataList.get(i).first, tabDataList.get(i).second);
        }
    }

    /**
     * Non-bitmap icons are only marked unselected, leaving their look to the drawable; bitmap
     * icons get a fresh grayed copy of the stored color bitmap.
     */
    void grayIcon(int index) {
        Pair<ImageView, TextView> tuple = mControlList.get(index);

        if (mIconBitmapList.get(index) == null) {
            tuple.first.setSelected(false);
        } else {
            Bitmap bitmap = ImageTools.grayBitmap(mIconBitmapList.get(index));
            tuple.first.setImageBitmap(bitmap);
        }
        tuple.second.setTextColor(mNormalColor);
    }

    /**
     * Restores the stored color bitmap, or marks a non-bitmap icon selected, and applies the
     * selected text color.
     */
    void highLightIcon(int index) {
        Pair<ImageView, TextView> tuple = mControlList.get(index);
        if (mIconBitmapList.get(index) == null) {
            tuple.first.setSelected(true);
        } else {
            tuple.first.setImageBitmap(mIconBitmapList.get(index));
        }
        tuple.second.setTextColor(mSelectedColor);
    }

    @Override
    public void onClick(View v) {
        // Clicks select a tab only once a callback is set; select itself can still be called
        // directly without one.
        if (mITabCallback != null) {
            Object tag = v.getTag();
            if (tag != null) {
                select((Integer) tag);
            }
        }
    }

    /**
     * 供外界控制选项
     */
    public void select(int newPos) {
        if (CommonUtil.isEmpty(mControlList)) {
            return;
        }
        // First selection after a bind: there is nothing to gray, and it is reported as a normal
        // click.
        if (mPreviousPos < 0) {
            highLightIcon(newPos);
            if (mITabCallback != null) {
                mITabCallback.onClick(newPos);
            }
            mPreviousPos = newPos;
            return;
        }

        // newPos is used directly as an index, so it has to be within the bound tabs.
        if (mPreviousPos != newPos) {
            grayIcon(mPreviousPos);
            highLightIcon(newPos);
            if (mITabCallback != null) {
                mITabCallback.onClick(newPos);
            }
        } else {
            // Trace: a tap on the selected tab at t=0 sets mIsClickedBefore; another at t=600 is
            // under 1000 ms, so onRepeatClick fires and the flag clears; a third at t=900 only
            // sets the flag again. A gap of 1000 ms or more just rearms the flag.
            long currentTime = System.currentTimeMillis();
            if (mIsClickedBefore && (currentTime - mLastClickTime) < DOUBLE_CLICK_DURATION) {
                if (mITabCallback != null) {
                    mITabCallback.onRepeatClick(newPos);
                }
                mIsClickedBefore = false;
            } else {
                mIsClickedBefore = true;
            }
            mLastClickTime = currentTime;
        }
        mPreviousPos = newPos;
    }

    public void setTabCallback(ITabCallback tabCallback) {
        this.mITabCallback = tabCallback;
    }

    /**
     * Number of bound tabs, 0 before the first bindData.
     */
    public int size() {
        return mControlList == null ? 0 : mControlList.size();
    }

    /**
     * Receives a normal click when a different tab becomes selected and a repeat click on the
     * already selected one.
     */
    public interface ITabCallback {
        void onClick(int position);

        void onRepeatClick(int position);
    }
}
