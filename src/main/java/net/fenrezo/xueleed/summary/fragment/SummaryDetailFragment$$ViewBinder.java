/*
 * Binds the progress bar, pull-to-refresh container and web view of a SummaryDetailFragment by id,
 * and clears them again on unbind; the returned Unbinder holds the target until then.
 */
package net.fenrezo.xueleed.summary.fragment;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.view.NestedWebView;

public class SummaryDetailFragment$$ViewBinder<T extends SummaryDetailFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SummaryDetailFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup fails with an error naming the field if the view is missing or of
            // another type.
            target.mProgressBar = finder.findRequiredViewAsType(source, R.id.pb_education_progressBar, "field 'mProgressBar'", ProgressBar.class);
            target.mWebViewContainer = finder.findRequiredViewAsType(source, R.id.fl_education_webContainer, "field 'mWebViewContainer'", PtrFrameLayout.class);
            target.mWebView = finder.findRequiredViewAsType(source, R.id.wv_education_web, "field 'mWebView'", NestedWebView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws, because the first one drops the target reference.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // After this, SummaryDetailFragment's progress callback sees null views and returns
            // early.
            target.mProgressBar = null;
            target.mWebViewContainer = null;
            target.mWebView = null;

            this.target = null;
        }
    }
}
