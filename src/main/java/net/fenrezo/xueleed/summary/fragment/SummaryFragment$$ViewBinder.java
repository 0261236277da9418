package net.fenrezo.xueleed.summary.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class SummaryFragment$$ViewBinder<T extends SummaryFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SummaryFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.hsv_largeScreen_tab, "field 'mTabLayout'", TabLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_largeScreen_content, "field 'mViewPager'", ViewPager.class);
            target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleTextView'", TextView.class);
            target.mTitleRightTextView = finder.findRequiredViewAsType(source, R.id.title_right_text, "field 'mTitleRightTextView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Calling unbind a second time throws instead of passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // After this the views are null, so callbacks that finish later must not touch them.
            target.mTabLayout = null;
            target.mViewPager = null;
            target.mTitleTextView = null;
            target.mTitleRightTextView = null;

            this.target = null;
        }
    }
}
