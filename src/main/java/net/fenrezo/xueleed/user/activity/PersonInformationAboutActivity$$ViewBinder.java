/*
 * Binds PersonInformationAboutActivity's version text field and three click handlers. bind returns
 * an InnerUnbinder whose constructor finds the views in the source by id. It stores the version
 * view in the activity and attaches click listeners that forward to finishActivity, goAgreement
 * and goPrivacyRight. unbind clears the field and the listeners, and throws if it is called a
 * second time.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class PersonInformationAboutActivity$$ViewBinder<T extends PersonInformationAboutActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups and listener setup happen in the unbinder's constructor, before this
        // returns.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PersonInformationAboutActivity> implements Unbinder {
        /**
         * Non-null while bindings are live; unbind sets it to null, and that makes a repeated
         * unbind fail.
         */
        protected T target;

        /**
         * The three clicked views are kept here only so unbind can remove their listeners; the
         * activity has no fields for them.
         */
        private View titleLeftImageView;

        private View btServiceAgreementView;

        private View btPrivacyRightView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Throws if tv_version is missing or is not a TextView; the quoted text names the
            // field in that error.
            target.mTvVersion = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
            View view;
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            titleLeftImageView = view;
            // A debouncing listener drops rapid repeat clicks, so one tap opens at most one page.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
            view = finder.findRequiredView(source, R.id.bt_service_agreement, "method 'goAgreement'");
            btServiceAgreementView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goAgreement();
                }
            });
            view = finder.findRequiredView(source, R.id.bt_privacy_right, "method 'goPrivacyRight'");
            btPrivacyRightView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goPrivacyRight();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means the bindings were already cleared by an earlier unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvVersion = null;

            // Removing the listeners drops their references to the activity held by these views.
            titleLeftImageView.setOnClickListener(null);
            titleLeftImageView = null;
            btServiceAgreementView.setOnClickListener(null);
            btServiceAgreementView = null;
            btPrivacyRightView.setOnClickListener(null);
            btPrivacyRightView = null;

            this.target = null;
        }
    }
}
