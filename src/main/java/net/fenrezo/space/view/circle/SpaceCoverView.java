/*
 * Acts as a generic vertical container whose content is built and driven by a pluggable
 * ContentHolder that a Factory creates. A caller may install its own holder through initContent
 * before first use. Otherwise, the first public call lazily installs DefaultContentHolder, whose
 * methods do nothing, report a height of 0 and return the iv_cover id. resetContent removes the
 * child views and drops the holder, so a different factory can be applied afterwards.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.space.R;

public class SpaceCoverView<T> extends LinearLayout {

    private ContentHolder<T> mContentHolder;

    public SpaceCoverView(Context context) {
        this(context, null);
    }

    public SpaceCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Creates the holder lazily, so every public method works even if initContent was never
     * called. The raw DefaultFactory.FACTORY is assigned to Factory<T> unchecked; this works for
     * any T because the default holder ignores its data.
     */
    @NonNull
    private ContentHolder<T> getContentHolder() {
        if (mContentHolder == null) {
            //使用默认的ContentHolder
            Factory<T> factory = DefaultFactory.FACTORY;

            initContentInternal(factory);
        }
        return mContentHolder;
    }

    /**
     * The holder is created first and then given this view in initContent, so it can add its own
     * child views to this layout.
     */
    private void initContentInternal(@NonNull Factory<T> factory) {
        mContentHolder = factory.create();
        mContentHolder.initContent(this);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLongClickable(true);

        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void bindData(T data) {
        getContentHolder().bindData(data);
    }

    public int getBannerIvMesauredHeight() {
        return getContentHolder().getBannerIvMesauredHeight();
    }

    public int getLoadMoreImageViewId() {
        return getContentHolder().getLoadMoreImageViewId();
    }

    /**
     * Creates the content from the given factory, only if no content exists yet.
     */
    public void initContent(Factory<T> factory) {
        // A call made while a holder already exists is ignored; call resetContent first to switch
        // factories. A null factory is ignored too, leaving the lazy default in place.
        if (mContentHolder == null && factory != null) {
            initContentInternal(factory);
        }
    }

    public void refreshBanner(T data) {
        getContentHolder().refreshBanner(data);
    }

    public void resetContent() {
        // With no holder installed, nothing is removed; otherwise both the views and the holder
        // are cleared, so the next call rebuilds them.
        if (mContentHolder != null) {
            removeAllViews();
            mContentHolder = null;
        }
    }

    public void setCoverListener(CoverListener listener) {
        getContentHolder().setCoverListener(listener);
    }

    public interface CoverListener {
        void onHeadClick();
    }

    private static final class DefaultContentHolder extends ContentHolder<Object> {

        @Override
        protected void bindData(Object data) {

        }

        @Override
        protected int getBannerIvMesauredHeight() {
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return R.id.iv_cover;
        }

        @Override
        protected void initContent(SpaceCoverView<Object> view) {

        }

        @Override
        protected void refreshBanner(Object data) {

        }

        @Override
        protected void setCoverListener(CoverListener listener) {

        }
    }

    private static final class DefaultFactory extends Factory<Object> {
        /**
         * One shared factory instance; each create call still returns a new holder.
         */
        static final Factory FACTORY = new DefaultFactory();

        @NonNull
        @Override
        public ContentHolder<Object> create() {
            return new DefaultContentHolder();
        }
    }

    public static abstract class Factory<T> {
        @NonNull
        protected abstract ContentHolder<T> create();
    }

    /**
     * Holders own both the layout and the data binding of a SpaceCoverView; every public method of
     * the view forwards to one of these methods.
     */
    public static abstract class ContentHolder<T> {

        protected abstract void bindData(T data);

        protected abstract int getBannerIvMesauredHeight();

        protected abstract int getLoadMoreImageViewId();

        /**
         * 在初始化面板的时候调用
         */
        protected abstract void initContent(SpaceCoverView<T> spaceCoverView);

        protected abstract void refreshBanner(T data);

        protected abstract void setCoverListener(CoverListener listener);

    }
}
