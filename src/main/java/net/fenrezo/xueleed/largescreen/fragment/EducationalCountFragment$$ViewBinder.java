/*
 * Butter Knife binder for EducationalCountFragment. bind looks up the progress bar, the
 * pull-to-refresh container and the web view by id in the source and stores them in the fragment's
 * package-private fields. unbind nulls those fields and clears the target, so calling unbind a
 * second time throws IllegalStateException.
 */
package net.fenrezo.xueleed.largescreen.fragment;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.view.NestedWebView;

public class EducationalCountFragment$$ViewBinder<T extends EducationalCountFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends EducationalCountFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is missing or the view has the wrong type;
            // the quoted field name is used in that error.
            target.mProgressBar = finder.findRequiredViewAsType(source, R.id.pb_education_progressBar, "field 'mProgressBar'", ProgressBar.class);
            target.mWebViewContainer = finder.findRequiredViewAsType(source, R.id.fl_education_webContainer, "field 'mWebViewContainer'", PtrFrameLayout.class);
            target.mWebView = finder.findRequiredViewAsType(source, R.id.wv_education_web, "field 'mWebView'", NestedWebView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mProgressBar = null;
            target.mWebViewContainer = null;
            target.mWebView = null;

            this.target = null;
        }
    }
}
