/*
 * A custom action bar that inflates a row of left icon and text, a title, and right icon and text
 * into itself, then sets them up from XML attributes (texts, icons, text colours, button
 * backgrounds, title gravity). Every constructor ends in initView, which looks up the child views,
 * applies the attributes, and uses the Context as the click listener when it implements
 * OnClickListener. Last, it sets the title's side margins from the widths of the visible side
 * views. setTitleAdjustText uses those margins to work out how much width the title has.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;

public class XLActionbarLayout extends RelativeLayout {
    /**
     * Read from the titleGravity attribute; refreshTitleLayout treats any value other than
     * TITLE_CENTER_HORIZONTAL as left-aligned.
     */
    public static final int TITLE_CENTER_HORIZONTAL = 0x01;
    public static final int TITLE_LEFT = 0x02;
    //title view
    private ImageView mTitleLeftImageView;
    private TextView mTitleLeftTextView;
    private TextView mTitleTextView;
    private ImageView mTitleRightImageView;
    private TextView mTitleRightTextView;
    /**
     * Title bar height in pixels (from getDimension, truncated). It also serves as the side icon
     * width and the margin that keeps side text clear of a visible icon.
     */
    private int mTitleIconWidth;
    private int mTitleGravity = TITLE_LEFT;
    /**
     * Once either flag is set, that side's margin is never recomputed, even if the icon is later
     * hidden.
     */
    private boolean mIsLeftTextAdjusted;//是否调整左侧文字
    private boolean mIsRightTextAdjusted;//是否调整右侧文字

    public XLActionbarLayout(Context context) {
        this(context, null);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * 左侧文字,存在图标时重新调整margin,只生效一次
     */
    @Deprecated
    private void adjustLeftText() {
        // Moves the left text right by one icon width, but only when the icon is already VISIBLE
        // at the time of the call.
        if (mTitleLeftImageView.getVisibility() == VISIBLE
                && !mIsLeftTextAdjusted) {
            mIsLeftTextAdjusted = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLeftTextView.getLayoutParams();
            layoutParams.leftMargin = mTitleIconWidth;
            mTitleLeftTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 右侧文字,存在图标时重新调整margin,只生效一次
     */
    private void adjustRightText() {
        if (mTitleRightImageView.getVisibility() == VISIBLE
                && !mIsRightTextAdjusted) {
            mIsRightTextAdjusted = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleRightTextView.getLayoutParams();
            layoutParams.rightMargin = mTitleIconWidth;
            mTitleRightTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置Icon背景, 兼容注意mTitleRightTextView不能是Button
     */
    private void bindBackground(View view, TypedArray typedArray) {
        // Called only after the attribute is known to be set, so views keep their inflated
        // background when it is absent.
        Drawable drawable = typedArray.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground);
        if (drawable != null)
            view.setBackgroundDrawable(drawable);
    }

    @SuppressWarnings("unchecked")
    private void bindControl() {
        // Must run after inflation, because findViewById only finds the children that the inflate
        // call added to this layout.
        mTitleLeftImageView = getView(R.id.title_left_image);
        mTitleLeftTextView = getView(R.id.title_left_text);
        mTitleTextView = getView(R.id.title_text);
        mTitleRightTextView = getView(R.id.title_right_text);
        mTitleRightImageView = getView(R.id.title_right_image);
    }

    /**
     * The listener is attached even when there is no drawable. The icon is made VISIBLE only when
     * a drawable is given; otherwise it keeps the visibility from the inflated layout.
     */
    private void bindImageView(Drawable drawable, boolean isLeft, OnClickListener onClickListener) {
        ImageView imageView = isLeft ? mTitleLeftImageView : mTitleRightImageView;
        if (imageView != null) {
            if (onClickListener != null)
                imageView.setOnClickListener(onClickListener);
            if (drawable != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 控制左右侧按钮显示
     */
    private void bindNavigateAction(boolean isLeft, TypedArray typedArray, OnClickListener onClickListener) {
        // isLeft picks the paired left or right attribute indexes. Text is set only when the
        // attribute is non-empty, so the side's margin adjustment runs only in that case.
        String text = typedArray.getString(isLeft ? R.styleable.XLActionbarLayout_titleLeftText : R.styleable.XLActionbarLayout_titleRightText);
        Drawable drawable = typedArray.getDrawable(isLeft ? R.styleable.XLActionbarLayout_titleLeftImage : R.styleable.XLActionbarLayout_titleRightImage);

        // The image is bound before the text so that adjustRightText already sees the icon as
        // VISIBLE and applies the margin.
        bindImageView(drawable, isLeft, onClickListener);
        if (!TextUtils.isEmpty(text))
            bindTextView(text, isLeft, onClickListener);
    }

    /**
     * 设置标题字体颜色，优先selector
     */
    private void bindTextColor(TextView view, TypedArray typedArray) {
        if (view != null) {
            // An unset attribute gives null here, so the fallback reads the same index and ends up
            // white.
            ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.XLActionbarLayout_titleTextColorSelector);
            if (colorStateList != null)
                view.setTextColor(colorStateList);
            else
                view.setTextColor(
                        typedArray.getColor(R.styleable.XLActionbarLayout_titleTextColorSelector, Color.WHITE)
                );
        }
    }

    private void bindTextView(String text, boolean isLeft, OnClickListener onClickListener) {
        if (isLeft)
            setLeftText(text, onClickListener);
        else
            setRightText(text, onClickListener);
    }

    @SuppressWarnings("unchecked")
    private <T> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Adds up the widths of the VISIBLE views. A visible view not yet measured (width 0, as during
     * initView) counts as one bar height from getDimensionPixelSize. Example: a visible measured
     * text of 120px plus a GONE icon gives 120. Every argument must be non-null.
     */
    private int getViewWidth(View... views) {
        int validWidth = 0;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view.getVisibility() == VISIBLE) {
                int viewWidth = view.getMeasuredWidth();
                if (viewWidth > 0)
                    validWidth += viewWidth;
                else
                    validWidth += getResources().getDimensionPixelSize(R.dimen.md_title_bar_height);
            }
        }

        return validWidth;
    }

    private void setIconBackground(Context context, TypedArray typedArray) {
        // Ripple is used on API 21 and up unless titleBackgroundUseRipple is set to false (the
        // default is true). Older APIs always take the titleButtonBackground branch.
        boolean shouldBackgroundUseRipple = false;
        // 使用xml设置背景(兼容另外方式 ,只生效api21 )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && typedArray.getBoolean(R.styleable.XLActionbarLayout_titleBackgroundUseRipple, true))
            shouldBackgroundUseRipple = true;

        if (shouldBackgroundUseRipple) {
            TypedArray arrays = UIUtils.generateRippleTypedArray(context);
            UIUtils.setRippleBg(mTitleLeftImageView, arrays);
            UIUtils.setRippleBg(mTitleLeftTextView, arrays);
            UIUtils.setRippleBg(mTitleRightImageView, arrays);
            UIUtils.setRippleBg(mTitleRightTextView, arrays);
            // Recycled only after all four views have read from it.
            arrays.recycle();
        } else {
            if (typedArray.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground) != null) {
                bindBackground(mTitleLeftImageView, typedArray);
                bindBackground(mTitleLeftTextView, typedArray);
                bindBackground(mTitleRightImageView, typedArray);
                bindBackground(mTitleRightTextView, typedArray);
            }
        }

    }

    /**
     * Makes the view VISIBLE even for null or empty text. A null listener leaves any existing
     * listener in place.
     */
    private void setTextView(TextView textView, String text, OnClickListener onClickListener) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        if (onClickListener != null)
            textView.setOnClickListener(onClickListener);
    }


    //设置宽度并修改上侧和右侧margin
    public void adjustVerticalMargin(View view, int widthDp, int topMarginDp, int rightMarginDp) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DisplayUtil.dip2px(widthDp), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DisplayUtil.dip2px(widthDp);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        layoutParams.setMargins(0, DisplayUtil.dip2px(topMarginDp), DisplayUtil.dip2px(rightMarginDp), 0);
        view.setLayoutParams(layoutParams);
    }

    public ImageView getTitleLeftImageView() {
        return mTitleLeftImageView;
    }

    public TextView getTitleLeftTextView() {
        return mTitleLeftTextView;
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    public TextView getTitleRightTextView() {
        return mTitleRightTextView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    void initView(Context context, AttributeSet attrs) {
        mTitleIconWidth = (int) getResources().getDimension(R.dimen.md_title_bar_height);
        // attachToRoot is true, so the layout's children become direct children of this
        // RelativeLayout, which their RelativeLayout params depend on.
        LayoutInflater.from(context).inflate(R.layout.view_actionbar_left_right_btn, this, true);
        bindControl();
        // Text colours, the listener, side actions, title, backgrounds and gravity all read from
        // this one array, which is recycled at the end of initView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLActionbarLayout);

        bindTextColor(mTitleLeftTextView, typedArray);
        bindTextColor(mTitleRightTextView, typedArray);

        // Activity 实现 OnClickListener 时作为点击监听
        OnClickListener onClickListener = null;
        // One listener is shared by both side icons, by side texts and title that get text, so the
        // Context must tell clicks apart by view.
        if (context instanceof OnClickListener) {
            onClickListener = (OnClickListener) context;
        }

        bindNavigateAction(true, typedArray, onClickListener);
        bindNavigateAction(false, typedArray, onClickListener);

        String title = typedArray.getString(R.styleable.XLActionbarLayout_titleText);
        if (!TextUtils.isEmpty(title)) {
            setTextView(mTitleTextView, title, onClickListener);
        }
        // Applied whether or not a title attribute was given, so later setTitle text uses the same
        // colour.
        bindTextColor(mTitleTextView, typedArray);

        setIconBackground(context, typedArray);

        // Read after the side views have got their visibility, so the margin calculation that
        // follows reflects which sides are shown.
        mTitleGravity = typedArray.getInteger(R.styleable.XLActionbarLayout_titleGravity, TITLE_LEFT);
        refreshTitleLayout();

        typedArray.recycle();
    }

    public void refreshTitleLayout() {

        // Returns early when there is no title view or it has no params yet; then neither gravity
        // nor margins are applied.
        if (mTitleTextView == null || mTitleTextView.getLayoutParams() == null) {
            return;
        }

        LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
        if (mTitleGravity == TITLE_CENTER_HORIZONTAL) {
            mTitleTextView.setGravity(Gravity.CENTER);
            layoutParams.addRule(CENTER_IN_PARENT);
        } else {
            mTitleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        }
        int leftWidth = getViewWidth(mTitleLeftTextView, mTitleLeftImageView);
        // An empty side still leaves a 16dp gap. For example, at density 2 with no visible left
        // views the left margin is 32px.
        leftWidth = leftWidth == 0 ? DisplayUtil.dip2px(16.0F) : leftWidth;
        int rightWidth = getViewWidth(mTitleRightTextView, mTitleRightImageView);
        rightWidth = rightWidth == 0 ? DisplayUtil.dip2px(16.0F) : rightWidth;

        layoutParams.leftMargin = leftWidth;
        layoutParams.rightMargin = rightWidth;
        mTitleTextView.setLayoutParams(layoutParams);
    }

    @Deprecated
    public void setLeftText(String text) {
        // Passes a null listener, so one set earlier on the left text stays attached.
        setLeftText(text, null);
    }


    @Deprecated
    public void setLeftText(String text, OnClickListener onClickListener) {
        adjustLeftText();
        setTextView(mTitleLeftTextView, text, onClickListener);
    }

    public void setRightText(String text) {
        setRightText(text, null);
    }


    public void setRightText(String text, OnClickListener onClickListener) {
        // The margin is adjusted before the text is shown, and only if the right icon is already
        // visible.
        adjustRightText();
        setTextView(mTitleRightTextView, text, onClickListener);
    }

    public void setTitle(String text) {
        setTitle(text, null);
    }

    public void setTitle(String text, OnClickListener onClickListener) {
        // Sets the text only; the title's margins are not recalculated here.
        setTextView(mTitleTextView, text, onClickListener);
    }

    public void setTitleAdjustText(String text) {
        // Uses no suffix and "..." as the ellipsis text.
        setTitleAdjustText(text, null, "...");
    }

    public void setTitleAdjustText(String text, String suffixText, String ellipsisText) {
        if (mTitleTextView != null) {
            // A null suffix is treated as empty so the concatenation below never adds "null".
            suffixText = suffixText == null ? "" : suffixText;
            // Without layout params no width can be computed, so the full text and suffix are set
            // without fitting.
            if (mTitleTextView.getLayoutParams() == null) {
                mTitleTextView.setText(text + suffixText);
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
            int margin = layoutParams.leftMargin + layoutParams.rightMargin + (mTitleTextView.getPaddingLeft() + mTitleTextView.getPaddingRight());
            // Example: a 1080px screen, left and right margins of 144px each and no padding give
            // 792px. That width and the title paint go to ViewUtil.refreshText, and its result
            // becomes the text.
            int validSize = DisplayUtil.getScreenWidth() - margin;
            String adjustText = ViewUtil.refreshText(mTitleTextView.getPaint(), validSize, text, suffixText, ellipsisText);
            // The title width is fixed to the computed size so the view matches the width the text
            // was fitted to.
            layoutParams.width = validSize;
            mTitleTextView.setText(adjustText);
            mTitleTextView.setLayoutParams(layoutParams);
        }

    }


}
