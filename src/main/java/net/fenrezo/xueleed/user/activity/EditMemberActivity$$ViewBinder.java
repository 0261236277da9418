/*
 * Butter Knife binder for EditMemberActivity. The InnerUnbinder constructor looks up the member
 * form's inputs, labels and title bar and writes them into the activity's fields. It wires three
 * taps: the job field to showSelectRolePop, the title's left image to finishActivity, and its
 * right text to addOrUpdateMember. unbind clears those fields and listeners, and it may be called
 * only once.
 */
package net.fenrezo.xueleed.user.activity;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xueleed.R;

public class EditMemberActivity$$ViewBinder<T extends EditMemberActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends EditMemberActivity> implements Unbinder {
        protected T target;

        private View view2;

        private View view3;

        private View view4;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mEtMemberName = finder.findRequiredViewAsType(source, R.id.et_member_name, "field 'mEtMemberName'", EditText.class);
            target.mEtMemberPhone = finder.findRequiredViewAsType(source, R.id.et_member_phone, "field 'mEtMemberPhone'", EditText.class);
            target.mEtMemberPhoneTip = finder.findRequiredViewAsType(source, R.id.et_member_phone_tip, "field 'mEtMemberPhoneTip'", TextView.class);
            // The job field is both a bound field and a click target. It is found once as a plain
            // View, cast for the field, and kept as view2 so its listener can be removed later.
            View view = finder.findRequiredView(source, R.id.tv_member_job, "field 'mTvMemberJob' and method 'showSelectRolePop'");
            target.mTvMemberJob = (TextView) finder.castView(view, R.id.tv_member_job, "field 'mTvMemberJob'");
            view2 = view;
            // Taps here reach showSelectRolePop. The activity's own focus listener also calls it
            // when this field gains focus.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view1) {
                    target.showSelectRolePop();
                }
            });
            target.mAlMemberInfoTitle = finder.findRequiredViewAsType(source, R.id.al_member_info_title, "field 'mAlMemberInfoTitle'", XLActionbarLayout.class);
            // The phone and name labels are TextInputLayout wrappers whose hints the activity
            // swaps. The job label is a plain TextView whose colour it changes.
            target.mTvMemberPhoneLabel = finder.findRequiredViewAsType(source, R.id.tv_member_phone_label, "field 'mTvMemberPhoneLabel'", TextInputLayout.class);
            target.mTvMemberJobLabel = finder.findRequiredViewAsType(source, R.id.tv_member_job_label, "field 'mTvMemberJobLabel'", TextView.class);
            target.mTvMemberNameLabel = finder.findRequiredViewAsType(source, R.id.tv_member_name_label, "field 'mTvMemberNameLabel'", TextInputLayout.class);
            // Debounced like the job field, so rapid repeat taps on the title buttons do not fire
            // duplicate leave or add/update calls.
            view3 = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            view3.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view1) {
                    target.finishActivity();
                }
            });
            view4 = finder.findRequiredView(source, R.id.title_right_text, "method 'addOrUpdateMember'");
            view4.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view1) {
                    target.addOrUpdateMember();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Throws on a second call. Otherwise it clears the fields first, then detaches the
            // listeners, then drops the target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mEtMemberName = null;
            target.mEtMemberPhone = null;
            target.mEtMemberPhoneTip = null;
            target.mTvMemberJob = null;
            target.mAlMemberInfoTitle = null;
            target.mTvMemberPhoneLabel = null;
            target.mTvMemberJobLabel = null;
            target.mTvMemberNameLabel = null;

            // Only the three clickable views hold listeners here, so only they need detaching.
            view2.setOnClickListener(null);
            view2 = null;
            view3.setOnClickListener(null);
            view3 = null;
            view4.setOnClickListener(null);
            view4 = null;

            this.target = null;
        }
    }
}
