/*
 * Butter Knife binder for CountManagerSignActivity. bind creates an InnerUnbinder whose
 * constructor writes the sign edit box and the word-count label into the activity's fields. It
 * also routes the two title-bar taps to finishActivity and updateUserInfo. unbind undoes all of
 * this, and it may be called only once.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class CountManagerSignActivity$$ViewBinder<T extends CountManagerSignActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CountManagerSignActivity> implements Unbinder {
        protected T target;

        private View view;

        private View view2;

        /**
         * Each lookup is required, so a layout missing any of these ids fails during binding
         * instead of leaving a null field. The two clickable views are kept so that unbind can
         * detach their listeners.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mEtSignContent = finder.findRequiredViewAsType(source, R.id.et_sign_content, "field 'mEtSignContent'", EditText.class);
            target.mTextView = finder.findRequiredViewAsType(source, R.id.tv_word_count, "field 'mTextView'", TextView.class);
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            // Debouncing listeners drop taps that come in quick succession, so a double tap on
            // save does not send two update requests.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishActivity();
                }
            });
            view2 = finder.findRequiredView(source, R.id.title_right_text, "method 'updateUserInfo'");
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.updateUserInfo();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call finds target already null and throws, so each binding must be unbound
            // exactly once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mEtSignContent = null;
            target.mTextView = null;

            // Listeners are removed before the references are dropped, so the views no longer hold
            // the activity through the anonymous listener classes.
            view.setOnClickListener(null);
            view = null;
            view2.setOnClickListener(null);
            view2 = null;

            this.target = null;
        }
    }
}
