/*
 * Binds three views of a SummaryFilterActivity through Butterknife. bind() does all the work in
 * the InnerUnbinder constructor, which looks each view up by id in the source and assigns it to
 * the target's field. unbind() sets those fields back to null.
 */
package net.fenrezo.xueleed.summary.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

@SuppressWarnings("unchecked")
public class SummaryFilterActivity$$ViewBinder<T extends SummaryFilterActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SummaryFilterActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredView fails when the id is absent, and the quoted field name is the text
            // used in that failure message.
            target.mSummaryAreaContainer = finder.findRequiredView(source, R.id.ll_summary_areaContainer, "field 'mSummaryAreaContainer'");
            target.mLoadingContainer = finder.findRequiredView(source, R.id.ll_summary_loadingContainer, "field 'mLoadingContainer'");
            target.mLoadingTextView = finder.findRequiredViewAsType(source, R.id.tv_summary_loading_text, "field 'mLoadingTextView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind() throws, because the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mSummaryAreaContainer = null;
            target.mLoadingContainer = null;
            target.mLoadingTextView = null;

            this.target = null;
        }
    }
}
