/*
 * Binds the tab layout with id tab_icon_user_main into MainActivity.mTabIconUserMain and clears it
 * later. bind creates an InnerUnbinder whose constructor looks up the required view and assigns
 * it. unbind nulls that field and the held target.
 */
package net.fenrezo.xueleed.user.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.xueleed.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTabIconUserMain = finder.findRequiredViewAsType(source, R.id.tab_icon_user_main, "field 'mTabIconUserMain'", IconTextTableLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so a second call throws instead of touching the
      // activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTabIconUserMain = null;

      this.target = null;
    }
  }
}
