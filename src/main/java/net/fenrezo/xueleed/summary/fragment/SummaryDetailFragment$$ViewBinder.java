package net.fenrezo.xueleed.summary.fragment;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.b_2;
import butterknife.internal.c_2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.view.NestedWebView;

public class SummaryDetailFragment$$ViewBinder<T extends SummaryDetailFragment> implements c_2<T> {
    @Override
    public Unbinder bind(b_2 finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SummaryDetailFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b_2 finder, Object source) {
            this.target = target;

            target.mProgressBar = finder.a(source, R.id.pb_education_progressBar, "field 'mProgressBar'", ProgressBar.class);
            target.mWebViewContainer = finder.a(source, R.id.fl_education_webContainer, "field 'mWebViewContainer'", PtrFrameLayout.class);
            target.mWebView = finder.a(source, R.id.wv_education_web, "field 'mWebView'", NestedWebView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Calling unbind a second time throws instead of passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // After this the views are null, which the progress callback checks for before
            // touching them.
            target.mProgressBar = null;
            target.mWebViewContainer = null;
            target.mWebView = null;

            this.target = null;
        }
    }
}
