/*
 * Butter Knife binder for LargeScreenFragment. It fills the tab layout, view pager and title text
 * fields from the source by id, and unbind nulls them again. A second unbind throws because the
 * target is cleared on the first.
 */
package net.fenrezo.xueleed.largescreen.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class LargeScreenFragment$$ViewBinder<T extends LargeScreenFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends LargeScreenFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.hsv_largeScreen_tab, "field 'mTabLayout'", TabLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_largeScreen_content, "field 'mViewPager'", ViewPager.class);
            target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleTextView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is cleared at the end of the first unbind, so reaching this check a
            // second time means the bindings were already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTabLayout = null;
            target.mViewPager = null;
            target.mTitleTextView = null;

            this.target = null;
        }
    }
}
