package net.fenrezo.xueleed.summary.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b_2;
import butterknife.internal.c_2;

import net.fenrezo.xueleed.R;

@SuppressWarnings("unchecked")
public class SummaryFilterActivity$$ViewBinder<T extends SummaryFilterActivity> implements c_2<T> {

    @Override
    public Unbinder bind(b_2 finder, T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    /**
     * Holds the target from binding until unbind.
     */
    protected static class InnerUnbinder<T extends SummaryFilterActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b_2 finder, Object source) {
            this.target = target;

            target.mSummaryAreaContainer = finder.a(source, R.id.ll_summary_areaContainer, "field 'mSummaryAreaContainer'");
            target.mLoadingContainer = finder.a(source, R.id.ll_summary_loadingContainer, "field 'mLoadingContainer'");
            target.mLoadingTextView = finder.a(source, R.id.tv_summary_loading_text, "field 'mLoadingTextView'", TextView.class);
        }

        /**
         * Clears every bound field so that the target no longer holds its views.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the target is dropped on the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mSummaryAreaContainer = null;
            target.mLoadingContainer = null;
            target.mLoadingTextView = null;

            this.target = null;
        }
    }
}
