/*
 * Binds MobileSubmitActivity's two password fields and submit button to their layout views. It
 * also sends clicks on the submit button and on the title-bar back image to the activity's
 * ResetPassword and finishActivity methods. bind does all the lookups in one go by building an
 * InnerUnbinder. unbind later nulls the fields, removes both click listeners and drops the target,
 * and a second call throws.
 */
package net.fenrezo.xueleed.common.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xueleed.R;

public class MobileSubmitActivity$$ViewBinder<T extends MobileSubmitActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MobileSubmitActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the submit button's click listener.
     */
    private View view2131755393;

    /**
     * Kept so unbind can remove the back image's click listener.
     */
    private View view2131756995;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mEtNewPassword = finder.findRequiredViewAsType(source, R.id.et_forget_password, "field 'mEtNewPassword'", ClearEditText.class);
      target.mEtRePassword = finder.findRequiredViewAsType(source, R.id.et_forgot_repeat_password, "field 'mEtRePassword'", ClearEditText.class);
      // Looked up once as a plain View because it serves both the Button field cast and the click
      // listener.
      view = finder.findRequiredView(source, R.id.bt_forgot_mobile_submit, "field 'mBtSubmit' and method 'ResetPassword'");
      target.mBtSubmit = (Button) finder.castView(view, R.id.bt_forgot_mobile_submit, "field 'mBtSubmit'");
      view2131755393 = view;
      // The debouncing listener ignores repeat clicks posted together, so one quick double tap
      // does not send two reset requests.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ResetPassword();
        }
      });
      view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
      view2131756995 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.finishActivity();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A nulled target means unbind already ran, so a repeat call fails here instead of calling
      // setOnClickListener on null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEtNewPassword = null;
      target.mEtRePassword = null;
      target.mBtSubmit = null;

      view2131755393.setOnClickListener(null);
      view2131755393 = null;
      view2131756995.setOnClickListener(null);
      view2131756995 = null;

      this.target = null;
    }
  }
}
