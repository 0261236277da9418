/*
 * Binds a MemberInfoActivity to its layout with Butter Knife: it looks up seven views by resource
 * id and stores them in the activity's fields. It also attaches click listeners to three title-bar
 * views that call finishActivity, showMenu and showAlert. InnerUnbinder does the binding in its
 * constructor and keeps what it needs to undo it, so the fields and listeners stay in place until
 * unbind is called once.
 */
package net.fenrezo.xueleed.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xueleed.R;

public class MemberInfoActivity$$ViewBinder<T extends MemberInfoActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // All lookups and listener wiring happen in the InnerUnbinder constructor, so the returned
        // object already holds a bound target; source is what the finder searches for each id.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MemberInfoActivity> implements Unbinder {
        protected T target;

        /**
         * The three clickable views are kept here rather than on the target so that unbind can
         * remove the listeners it installed.
         */
        private View viewTitleLeftImage;
        private View viewTitleRightImage;
        private View viewTitleRightText;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup fails if the id is absent or the view has another type; the quoted
            // text names the member in that failure message.
            target.mIvHeadImage = finder.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mIvHeadImage'", ImageView.class);
            target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
            target.mTvJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
            target.mTvAccount = finder.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
            target.mTvLastLogin = finder.findRequiredViewAsType(source, R.id.tv_last_login, "field 'mTvLastLogin'", TextView.class);
            target.mActionBarUserInfo = finder.findRequiredViewAsType(source, R.id.action_bar_user_info, "field 'mActionBarUserInfo'", XLActionbarLayout.class);
            target.mTvIsOnJob = finder.findRequiredViewAsType(source, R.id.tv_is_on_job, "field 'mTvIsOnJob'", TextView.class);
            viewTitleLeftImage = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            // DebouncingOnClickListener drops a click that comes too soon after the previous one,
            // so a quick double tap triggers the target method only once.
            viewTitleLeftImage.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
            viewTitleRightImage = finder.findRequiredView(source, R.id.title_right_image, "method 'showMenu'");
            viewTitleRightImage.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.showMenu();
                }
            });
            viewTitleRightText = finder.findRequiredView(source, R.id.title_right_text, "method 'showAlert'");
            viewTitleRightText.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.showAlert();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // unbind nulls target as its last step, so a second call stops here and throws instead
            // of touching cleared views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mIvHeadImage = null;
            target.mTvName = null;
            target.mTvJob = null;
            target.mTvAccount = null;
            target.mTvLastLogin = null;
            target.mActionBarUserInfo = null;
            target.mTvIsOnJob = null;

            // Each listener is detached before its view reference is dropped, so the view no
            // longer holds an anonymous class that points back to the activity.
            viewTitleLeftImage.setOnClickListener(null);
            viewTitleLeftImage = null;
            viewTitleRightImage.setOnClickListener(null);
            viewTitleRightImage = null;
            viewTitleRightText.setOnClickListener(null);
            viewTitleRightText = null;

            this.target = null;
        }
    }
}
