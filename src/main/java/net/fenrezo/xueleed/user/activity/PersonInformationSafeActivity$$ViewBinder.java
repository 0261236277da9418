/*
 * Connects PersonInformationSafeActivity's layout to its fields and click handlers. bind returns
 * an InnerUnbinder whose constructor finds each required view in source, sets the activity's typed
 * fields and attaches debounced listeners for goChangePassword, bindMobile and finishActivity. The
 * three clickable views are also kept on the unbinder so unbind can remove their listeners. unbind
 * clears the activity fields, the listeners and target, and throws if called a second time.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class PersonInformationSafeActivity$$ViewBinder<T extends PersonInformationSafeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PersonInformationSafeActivity> implements Unbinder {
        protected T target;
        private View finishActivityView, goChangePasswordView, bindMobileView;
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The password row is both a field and the change-password click target, so one lookup
            // serves the cast field and the listener. A missing id fails with this description.
            View view = finder.findRequiredView(source, R.id.ll_login_password, "field 'mLlPassword' and method 'goChangePassword'");
            target.mLlPassword = (LinearLayout) finder.castView(view, R.id.ll_login_password, "field 'mLlPassword'");
            goChangePasswordView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goChangePassword();
                }
            });
            target.mXuelecode = finder.findRequiredViewAsType(source, R.id.xuelecode, "field 'mXuelecode'", TextView.class);
            target.mSafeXuelecode = finder.findRequiredViewAsType(source, R.id.safe_xuelecode, "field 'mSafeXuelecode'", TextView.class);
            target.mobileContext = finder.findRequiredViewAsType(source, R.id.mobile_context, "field 'mobileContext'", TextView.class);
            // The binding row is wired the same way as the password row: a single lookup gives
            // both the bindmobile field and the bindMobile click target.
            view = finder.findRequiredView(source, R.id.bindmobile, "field 'bindmobile' and method 'bindMobile'");
            target.bindmobile = (LinearLayout) finder.castView(view, R.id.bindmobile, "field 'bindmobile'");
            bindMobileView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.bindMobile();
                }
            });
            // The back image is only a click target and is not stored on the activity;
            // finishActivityView is the only reference unbind has to it.
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            finishActivityView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishActivity();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeated call throws instead of
            // dereferencing the cleared view references.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mLlPassword = null;
            target.mXuelecode = null;
            target.mSafeXuelecode = null;
            target.mobileContext = null;
            target.bindmobile = null;

            // Each listener captures the activity, so detaching it before dropping the reference
            // stops the views from holding the activity.
            goChangePasswordView.setOnClickListener(null);
            goChangePasswordView = null;
            bindMobileView.setOnClickListener(null);
            bindMobileView = null;
            finishActivityView.setOnClickListener(null);
            finishActivityView = null;

            this.target = null;
        }
    }
}
