/*
 * Connects a SettingActivity to its layout views and clears those connections again. Constructing
 * InnerUnbinder looks up each view in the source: the update badge goes into the activity's
 * mIvUpdate field, and five clickable views get click listeners that call finishActivity,
 * goMySetting, goAbout, goUpdate or exit on the target. The unbinder keeps those five views so
 * that unbind can later detach their listeners and drop every reference.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target and the five clickable views from construction until unbind, so that unbind
     * can reach exactly the views it set listeners on.
     */
    protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
        protected T target;

        private View titleLeftImage;
        private View mySetting;
        private View tvAbout;
        private View llUpdate;
        private View btExitLogin;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup fails with an error naming the field if the layout has no
            // iv_version_update view of type ImageView.
            target.mIvUpdate = finder.findRequiredViewAsType(source, R.id.iv_version_update, "field 'mIvUpdate'", ImageView.class);
            View view;
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            titleLeftImage = view;
            // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
            // double tap does not call finishActivity twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
            view = finder.findRequiredView(source, R.id.my_setting, "method 'goMySetting'");
            mySetting = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMySetting();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_about, "method 'goAbout'");
            tvAbout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goAbout();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_update, "method 'goUpdate'");
            llUpdate = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goUpdate();
                }
            });
            view = finder.findRequiredView(source, R.id.bt_exit_login, "method 'exit'");
            btExitLogin = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.exit();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Calling unbind a second time finds target already null and throws instead of
            // clearing views that are gone.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mIvUpdate = null;

            // Each listener is removed before the view reference is dropped, so the views no
            // longer hold anonymous listeners that point back at the activity.
            titleLeftImage.setOnClickListener(null);
            titleLeftImage = null;
            mySetting.setOnClickListener(null);
            mySetting = null;
            tvAbout.setOnClickListener(null);
            tvAbout = null;
            llUpdate.setOnClickListener(null);
            llUpdate = null;
            btExitLogin.setOnClickListener(null);
            btExitLogin = null;

            this.target = null;
        }
    }
}
