/*
 * Fills five view fields of a MainMyInfoFragment from its layout: the menu layout, the avatar, the
 * name, the school name and the logout text. Unbind sets the same five fields back to null.
 * Because of that, code in the fragment that can run after unbind checks these fields for null.
 */
package net.fenrezo.xueleed.user.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.ui.myinfo.MyInfoLayout;
import net.fenrezo.xueleed.R;

public class MainMyInfoFragment$$ViewBinder<T extends MainMyInfoFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MainMyInfoFragment> implements Unbinder {
        protected T target;


        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, so a layout missing any of these ids, or holding a view of
            // another type, fails at bind time with an error naming the field.
            target.rlMyInfo = finder.findRequiredViewAsType(source, R.id.rl_my_info, "field 'rlMyInfo'", MyInfoLayout.class);
            target.tvHead = finder.findRequiredViewAsType(source, R.id.iv_my_head, "field 'tvHead'", ImageView.class);
            target.tvMyName = finder.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tvMyName'", TextView.class);
            target.tvMySchoolName = finder.findRequiredViewAsType(source, R.id.tv_my_school_name, "field 'tvMySchoolName'", TextView.class);
            target.tvLoginOut = finder.findRequiredViewAsType(source, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is nulled at the end, so a second unbind reaches this check and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.rlMyInfo = null;
            target.tvHead = null;
            target.tvMyName = null;
            target.tvMySchoolName = null;
            target.tvLoginOut = null;

            this.target = null;
        }
    }
}
