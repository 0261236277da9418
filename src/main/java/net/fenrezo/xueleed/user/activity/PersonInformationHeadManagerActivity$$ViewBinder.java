/*
 * Connects PersonInformationHeadManagerActivity's layout to its fields and click handlers. bind
 * creates an InnerUnbinder whose constructor looks up each required view in source, assigns the
 * typed views to the activity and attaches debounced click listeners that call the activity's
 * handler methods. The unbinder keeps its own references to the five clickable views so that
 * unbind can detach their listeners and null both those references and the activity's fields.
 * unbind works once; a second call throws because target has already been cleared.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xueleed.R;

public class PersonInformationHeadManagerActivity$$ViewBinder<T extends PersonInformationHeadManagerActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned Unbinder is the only handle for releasing these bindings; the views are
        // wired as soon as it is constructed.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PersonInformationHeadManagerActivity> implements Unbinder {
        protected T target;
        /**
         * These are kept apart from the activity fields because the targets of finishActivity,
         * selectHead and goManageSign are never stored on the activity, yet their listeners still
         * have to be removed in unbind.
         */
        private View finishActivityView, selectHeadView, goManageSignView, selectSexualView, showDatePickerView;
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mTvSexual = finder.findRequiredViewAsType(source, R.id.tv_sexual, "field 'mTvSexual'", TextView.class);
            target.mTvSignContent = finder.findRequiredViewAsType(source, R.id.tv_sign_content, "field 'mTvSignContent'", TextView.class);
            target.mIvHead = finder.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mIvHead'", ImageView.class);
            // This view is both a field and a click target, so it is found once as a plain View,
            // then cast for the field and reused for the listener. The description string names
            // both uses in the error raised when the id is missing.
            View view = finder.findRequiredView(source, R.id.ll_manager_sexual, "field 'mLinearLayout' and method 'selectSexual'");
            target.mLinearLayout = (LinearLayout) finder.castView(view, R.id.ll_manager_sexual, "field 'mLinearLayout'");
            selectSexualView = view;
            // The debouncing listener drops a repeated tap that arrives before the first has been
            // handled, so one double tap does not run selectSexual twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.selectSexual();
                }
            });
            view = finder.findRequiredView(source, R.id.count_manager_birthday, "field 'mCountManagerBirthday' and method 'showDatePicker'");
            target.mCountManagerBirthday = (LinearLayout) finder.castView(view, R.id.count_manager_birthday, "field 'mCountManagerBirthday'");
            showDatePickerView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.showDatePicker();
                }
            });
            target.mSelectBirthday = finder.findRequiredViewAsType(source, R.id.select_birthday, "field 'mSelectBirthday'", TextView.class);
            // Only the click handler is needed here, so the view is not stored on the activity;
            // finishActivityView is the reference that unbind uses.
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            finishActivityView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishActivity();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_head_image, "method 'selectHead'");
            selectHeadView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.selectHead();
                }
            });
            view = finder.findRequiredView(source, R.id.ll_manager_sign, "method 'goManageSign'");
            goManageSignView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goManageSign();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag. It is null only after a previous unbind, so a
            // second call fails here before touching the already-null view references.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvSexual = null;
            target.mTvSignContent = null;
            target.mIvHead = null;
            target.mLinearLayout = null;
            target.mCountManagerBirthday = null;
            target.mSelectBirthday = null;

            // Each listener is removed before its reference is dropped. The anonymous listeners
            // capture the activity, so leaving them on the views would keep the activity reachable
            // from the view tree.
            selectSexualView.setOnClickListener(null);
            selectSexualView = null;
            showDatePickerView.setOnClickListener(null);
            showDatePickerView = null;
            finishActivityView.setOnClickListener(null);
            finishActivityView = null;
            selectHeadView.setOnClickListener(null);
            selectHeadView = null;
            goManageSignView.setOnClickListener(null);
            goManageSignView = null;

            this.target = null;
        }
    }
}
