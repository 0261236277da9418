/*
 * Shows one of several status panels (loading, empty, error) in place of a set of registered
 * content views, and hands reload taps back to the caller. Text, colour, padding, icon and margin
 * come from XML attributes, with resource defaults, when the layout is inflated in initView.
 * Callers register content views and a listener, usually through readyForWork, then switch states
 * with loading, empty, error or success. Each of these goes through changeState, which toggles
 * this view, the three panels and the registered content views together. The current state is kept
 * so click handlers can decide whether a tap should trigger a reload.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.R;

public class LoadingIndicatorView extends FrameLayout {
    private TextView mLoadingTextView, mEmptyTextView, mErrorTextView;

    private ViewGroup mLoadingContainer;

    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImage;

    private View mErrorContainer;
    private ImageView mErrorImage;
    private TextView mTextViewReload;

    private String mLoadingText, mEmptyText, mErrorText;
    private boolean mEmptyIsHtml;
    private IListener miListener;

    /**
     * Starts as loading, but the view itself stays GONE until a state method is called, because
     * initView hides it.
     */
    private IndicatorStateEnum mCurrentState = IndicatorStateEnum.loading;

    // 被隐藏的内容视图
    private SparseArray<View> mHookViewList = new SparseArray<>(2);

    private int mTextColor;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private static final int CONTAINER_TYPE_LOADING = 0;
    private static final int CONTAINER_TYPE_EMPTY = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ContainerType {
    }

    /**
     * The loading, error and empty cases each show exactly one panel and hide the content views.
     * Success only hides this whole view and shows the content views, so the panels keep whatever
     * visibility they had, ready for the next non-success state.
     */
    private void changeState(IndicatorStateEnum state) {
        this.mCurrentState = state;
        switch (this.mCurrentState) {
            case loading: {
                //显示自己
                setHookViewVisible(false);

                //设置自己的状态信息
                setLoadingViewVisible(true);
                setEmptyViewVisible(false);
                setErrorViewVisible(false);
                break;
            }
            case success: {
                // 显示内容视图
                setHookViewVisible(true);
                break;
            }
            case error: {
                setHookViewVisible(false);

                setLoadingViewVisible(false);
                setEmptyViewVisible(false);
                setErrorViewVisible(true);
                break;
            }
            case empty: {
                setHookViewVisible(false);

                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
                setErrorViewVisible(false);
                break;
            }
        }
    }

    /**
     * Clears the chosen panel and inflates the layout into it. Because attachToRoot is true,
     * LayoutInflater returns the container itself, not the inflated layout's root. Any type other
     * than the two constants leaves the container null, so nothing is inflated and null is
     * returned.
     */
    private View replaceWithCustomView(@LayoutRes int layoutRes, @ContainerType int containerType) {
        View result = null;
        ViewGroup container = null;
        switch (containerType) {
            case CONTAINER_TYPE_LOADING: {
                container = mLoadingContainer;
                break;
            }
            case CONTAINER_TYPE_EMPTY: {
                container = mEmptyContainer;
                break;
            }
        }
        if (container != null) {
            container.removeAllViews();
            result = LayoutInflater.from(getContext()).inflate(layoutRes, container, true);
        }
        return result;
    }

    private void setEmptyViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mEmptyContainer.setVisibility(visibility);
        // The text is rewritten on every toggle, so a value changed by setEmptyText or
        // setEmptyHtmlText while hidden shows up the next time. The HTML flag picks whether it is
        // parsed.
        mEmptyTextView.setText(mEmptyIsHtml ? Html.fromHtml(mEmptyText) : mEmptyText);
    }

    private void setErrorViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mErrorContainer.setVisibility(visibility);
        // Rewriting the stored text here also discards any one-off message set by error(String)
        // the next time the error state is entered.
        mErrorTextView.setText(mErrorText);
    }

    private void setHookViewVisible(boolean visible) {
        // 显示内容视图时隐藏自己
        setVisibility(visible ? GONE : VISIBLE);

        int size = mHookViewList.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            View view = mHookViewList.valueAt(i);
            if (view == null) {
                mHookViewList.removeAt(i);
            } else {
                view.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    private void setLoadingViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mLoadingContainer.setVisibility(visibility);
        mLoadingTextView.setText(mLoadingText);
    }

    public void addHookContentView(View contentView) {
        // Each distinct view gets its own key; adding the same view again keeps a single entry.
        int size = mHookViewList.size();
        if (mHookViewList.indexOfValue(contentView) < 0) {
            // The new key is one past the last key, or 0 for an empty list. For example, with keys
            // 0 and 1 present, the next view is stored under 2.
            mHookViewList.put(size == 0 ? 0 : mHookViewList.keyAt(size - 1) + 1, contentView);
        }
    }

    public void empty() {
        changeState(IndicatorStateEnum.empty);
    }

    public void error(String content) {
        // The state change runs first because it resets the error text to the stored mErrorText.
        // The custom message is written afterwards so it wins, but it is not stored, so a later
        // plain error() shows the stored text again.
        error();
        if (TextUtils.isEmpty(content)) {
            content = "加载失败，轻触重试";
        }
        mErrorTextView.setText(content);
    }

    public void error() {
        changeState(IndicatorStateEnum.error);
    }

    public IndicatorStateEnum getCurrentState() {
        return mCurrentState;
    }

    void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        //获取自定义属性和默认值
        mLoadingText = a.getString(R.styleable.LoadingIndicatorView_loadingText);
        mErrorText = a.getString(R.styleable.LoadingIndicatorView_errorText);
        mEmptyText = a.getString(R.styleable.LoadingIndicatorView_emptyText);
        // The colour is applied to all three panel texts at the end of initView.
        mTextColor = a.getColor(R.styleable.LoadingIndicatorView_lv_textColor, getResources().getColor(R.color.gray_dark));
        // getDimension yields a float in pixels and is truncated to an int. The default is already
        // a pixel size.
        int lvTopBottomPadding = (int) a.getDimension(R.styleable.LoadingIndicatorView_loadingContainerTopBottomPadding, getResources()
                .getDimensionPixelSize(R.dimen.indicator_vertical_padding));
        Drawable emptyIcon = a.getDrawable(R.styleable.LoadingIndicatorView_emptyIcon);
        int emptyMarginTop = a.getDimensionPixelSize(R.styleable.LoadingIndicatorView_emptyMarginTop, 0);
        a.recycle();

        // An empty or missing attribute falls back to a string resource, so the three texts are
        // non-null after init unless a setter later passes null.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.notify_Loading);
        }
        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = context.getString(R.string.notify_loading_empty);
        }
        if (TextUtils.isEmpty(mErrorText)) {
            mErrorText = context.getString(R.string.notify_loading_fail_retry);
        }

        // Inflating with this as root attaches the layout here. The findViewById calls below
        // depend on those ids existing in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_indicator_view, this, true);
        mLoadingContainer = (ViewGroup) view.findViewById(R.id.loadingIndicator_loadingContainer);

        mEmptyContainer = (ViewGroup) view.findViewById(R.id.loadingIndicator_emptyContainer);

        mErrorContainer = view.findViewById(R.id.loadingIndicator_errorContainer);
        mTextViewReload = (TextView) view.findViewById(R.id.tv_reload);
        mErrorImage = (ImageView) view.findViewById(R.id.iv_error);

        mEmptyImage = (ImageView) view.findViewById(R.id.loadingIndicator_icon);
        if (emptyIcon != null) {
            mEmptyImage.setImageDrawable(emptyIcon);
        } else {
            mEmptyImage.setImageResource(R.mipmap.empty_icon_normal);
        }

        mLoadingTextView = (TextView) view.findViewById(R.id.loadingIndicator_loading);
        mEmptyTextView = (TextView) view.findViewById(R.id.loadingIndicator_empty);
        mErrorTextView = (TextView) view.findViewById(R.id.loadingIndicator_error);

        mLoadingTextView.setText(mLoadingText);
        mEmptyTextView.setText(mEmptyText);
        mErrorTextView.setText(mErrorText);

        // 上下边距设置
        mLoadingContainer.setPadding(0, lvTopBottomPadding, 0, lvTopBottomPadding);
        //设置empty的layout_marginTop属性
        if (emptyMarginTop > 0) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mEmptyContainer.getLayoutParams();
            layoutParams.setMargins(0, emptyMarginTop, 0, 0);
            mEmptyContainer.setLayoutParams(layoutParams);
        }

        mEmptyTextView.setTextColor(mTextColor);
        mErrorTextView.setTextColor(mTextColor);
        mLoadingTextView.setTextColor(mTextColor);

        //默认隐藏
        setVisibility(GONE);
    }

    public void loading() {
        changeState(IndicatorStateEnum.loading);
    }

    /**
     * 真正连接View与Loading的方法
     *
     * @param listener
     * @param contentViews
     */
    public void readyForWork(IListener listener, View... contentViews) {
        // Each view goes through addHookContentView, so passing a view twice, or one already
        // registered, adds it only once.
        for (int i = 0; i < contentViews.length; i++) {
            addHookContentView(contentViews[i]);
        }
        // This uses the error-only click handler; setErrorEmptyRefreshListener must be called
        // afterwards if empty-state taps should also reload.
        setErrorRefreshListener(listener);
    }

    /**
     * 设置空页面
     *
     * @param layoutRes
     */
    public View setCustomEmptyView(@LayoutRes int layoutRes) {
        return replaceWithCustomView(layoutRes, CONTAINER_TYPE_EMPTY);
    }

    /**
     * 设置可点击空页面
     *
     * @param layoutRes
     */
    public View setCustomEmptyViewWithReload(@LayoutRes int layoutRes) {
        // Because inflation attached to the empty container, the returned view and the click
        // target are that container, not the inflated layout.
        View view = setCustomEmptyView(layoutRes);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // miListener is read at click time, so whichever listener was set last is the one
                // notified.
                if (miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
        return view;
    }

    public View setCustomLoadingView(@LayoutRes int layoutRes) {
        return replaceWithCustomView(layoutRes, CONTAINER_TYPE_LOADING);
    }

    public void setEmptyHtmlText(String text) {
        // The raw string is stored and marked as HTML, so it is formatted again whenever the
        // empty state is shown.
        this.mEmptyText = text;
        this.mEmptyIsHtml = true;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(Html.fromHtml(text));
        }
    }

    public void setEmptyIcon(@DrawableRes int drawableRes) {
        if (mEmptyImage != null) {
            mEmptyImage.setImageResource(drawableRes);
        }
    }

    public void setEmptyText(String text) {
        this.mEmptyText = text;
        this.mEmptyIsHtml = false;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(text);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
     */
    public void setErrorButtonVisible(int visible) {
        if (mTextViewReload != null) {
            mTextViewReload.setVisibility(visible);
        }
    }

    public void setErrorEmptyRefreshListener(IListener listener) {
        miListener = listener;
        // Replaces any click listener set by setErrorRefreshListener on this view. Taps while
        // loading or in success are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error || mCurrentState == IndicatorStateEnum.empty) {
                    if (miListener != null) {
                        miListener.onErrorReLoadData();
                    }
                }
            }
        });
    }

    public void setErrorIconVisible(int visible) {
        if (mErrorImage != null) {
            mErrorImage.setVisibility(visible);
        }
    }

    public void setErrorRefreshListener(IListener listener) {
        miListener = listener;
        // Only the error state reacts to taps on this view; this replaces the handler installed by
        // setErrorEmptyRefreshListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error) {
                    if (miListener != null) {
                        miListener.onErrorReLoadData();
                    }
                }
            }
        });
    }

    public void setErrorText(String text) {
        this.mErrorText = text;
        // Unlike the empty-text setters, this has no null check, so it must not be called before
        // initView has run; the constructors guarantee that.
        mErrorTextView.setText(text);
    }

    public void setLoadingText(String loadingText) {
        this.mLoadingText = loadingText;
        mLoadingTextView.setText(mLoadingText);
    }

    public void success() {
        // Only hides this view and shows the content views; the panels are left as they were.
        changeState(IndicatorStateEnum.success);
    }

    public interface IListener {
        void onErrorReLoadData();
    }

    public enum IndicatorStateEnum {
        /**
         * changeState has a case for each constant except network_error.
         */
        loading, empty, error, network_error, success
    }
}
