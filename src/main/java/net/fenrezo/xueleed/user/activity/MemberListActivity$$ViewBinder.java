/*
 * Binds MemberListActivity's views and click handlers. bind returns an InnerUnbinder, and its
 * constructor does all the work. It looks up five views in the source by resource id, stores them
 * in the activity's fields, and attaches click listeners that forward to addMember, finishActivity
 * and showLeaveOption. The unbinder keeps the three clicked views so unbind can detach their
 * listeners. unbind then clears every field it set, so a second call finds no target and throws.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xueleed.R;

public class MemberListActivity$$ViewBinder<T extends MemberListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Binding is eager: by the time the unbinder is returned, every required view has been
        // found and every listener is attached.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * The target reference doubles as a flag: it is non-null while bindings are live and null once
     * unbind has run.
     */
    protected static class InnerUnbinder<T extends MemberListActivity> implements Unbinder {
        protected T target;

        /**
         * Views that got a click listener are held here, because unbind must clear those listeners
         * and the activity has no field for two of them.
         */
        private View titleLeftImageView;

        private View ivAddMemberView;

        private View titleRightImageView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws if the id is missing or the view has the wrong type;
            // the quoted text names the field in that error.
            target.mXLActionbarLayout = finder.findRequiredViewAsType(source, R.id.rl_action_bar, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
            target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.rc_member_list, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.fl_member_list, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
            target.mTvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
            View view;
            // This id is both a field and a click target, so it is looked up once as a plain View,
            // then cast for the field and kept for unbind.
            view = finder.findRequiredView(source, R.id.iv_add_member, "field 'mIvAddMember' and method 'addMember'");
            target.mIvAddMember = (ImageView) finder.castView(view, R.id.iv_add_member, "field 'mIvAddMember'");
            ivAddMemberView = view;
            // A DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot open
            // the add screen twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.addMember();
                }
            });
            // The back image has no field in the activity, so only the local reference is kept.
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            titleLeftImageView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
            view = finder.findRequiredView(source, R.id.title_right_image, "method 'showLeaveOption'");
            titleRightImageView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.showLeaveOption();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Reaching here with a null target means unbind already ran once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXLActionbarLayout = null;
            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;
            target.mTvTip = null;
            target.mIvAddMember = null;

            // Listeners are detached so these views no longer hold anonymous listeners that
            // reference the activity.
            ivAddMemberView.setOnClickListener(null);
            ivAddMemberView = null;
            titleLeftImageView.setOnClickListener(null);
            titleLeftImageView = null;
            titleRightImageView.setOnClickListener(null);
            titleRightImageView = null;

            this.target = null;
        }
    }
}
