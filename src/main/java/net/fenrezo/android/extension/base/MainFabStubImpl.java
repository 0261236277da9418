/*
 * Base for FAB controllers that hold the button only through a weak reference, set by attach and
 * cleared by detach. The public operations check isAttached before touching the button. changeFab
 * runs the subclass steps renderSafe then refreshVisibleSafe. refreshFabVisual reruns only the
 * visibility step later on the button's queue, and only if isRefreshEnabled is overridden to
 * return true. refreshFabVisualAfterHide hides the button first and refreshes once it is hidden.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;

public abstract class MainFabStubImpl implements IMainFabStub {
   public static final String TAG = "MainFabStubImpl";
   private WeakReference<FloatingActionButton> mFabWeakRef;
   /**
    * Stays -1 until the int overload of changeFab supplies a tab position; the fragment overload
    * leaves it unchanged.
    */
   private int mCurChildTabPosition = -1;

   /**
    * detach runs first so any earlier button's reference is cleared; passing null leaves the stub
    * detached.
    */
   public final void attach(FloatingActionButton fab) {
      detach();
      if (fab != null) {
         mFabWeakRef = new WeakReference<>(fab);
      }
   }

   public final void detach() {
      if (mFabWeakRef != null) {
         mFabWeakRef.clear();
         mFabWeakRef = null;
      }
   }

   protected FloatingActionButton getFab() {
      return mFabWeakRef != null ? mFabWeakRef.get() : null;
   }

   protected boolean isAttached() {
      return CommonUtil.isRefNotNull(mFabWeakRef);
   }

   @Override
   public void changeFab(int childTabPosition, Object requester) {
      mCurChildTabPosition = childTabPosition;
      if(isAttached()){
         changeFabSafe(mFabWeakRef.get(), requester, false);
      }
   }


   /**
    * Passes true as fragmentVersion so subclasses can tell fragment requests from tab-position
    * requests.
    */
   public void changeFab(XLBaseFragment fragment) {
      if (isAttached()) {
         changeFabSafe(mFabWeakRef.get(), fragment, true);
      }
   }

   /**
    * Rendering runs before the visibility refresh, so refreshVisibleSafe sees the button as
    * renderSafe left it.
    */
   protected void changeFabSafe(@NonNull FloatingActionButton fab, Object requester, boolean fragmentVersion) {
      renderSafe(fab, requester, fragmentVersion);
      refreshVisibleSafe(fab, requester, fragmentVersion);
   }

   protected abstract void renderSafe(@NonNull FloatingActionButton fab, Object requester, boolean fragmentVersion);

   protected abstract void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object requester, boolean fragmentVersion);

   @Override
   public void refreshFabVisual(final Object requester) {
      LogManager.d(TAG, "[refreshFabVisual] param: requester=" + requester);
      if (isAttached()) {
         if (isRefreshEnabled()) {
            FloatingActionButton fab = getFab();
            // Both checks are repeated inside the runnable because the button may be detached, or
            // refresh disabled, before the posted work runs.
            fab.post(new Runnable() {
               @Override
               public void run() {
                  if (isAttached() && isRefreshEnabled()) {
                     refreshVisibleSafe(getFab(), requester, false);
                  }
               }
            });
         }
      }
   }

   @Override
   public void refreshFabVisualAfterHide(final Object requester) {
      if (isAttached()) {
         FloatingActionButton fab = mFabWeakRef.get();
         // Forcing VISIBLE first means hide() starts from a shown button, so onHidden runs and
         // triggers the refresh.
         fab.setVisibility(View.VISIBLE);
         fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
               refreshFabVisual(requester);
            }
         });
      }
   }

   @Override
   public void setBadgeCount(@IntRange int count) {
      // Badge counts are not supported here; the call only logs an error.
      Log.e(TAG, "unsupported! setBadgeCount(); this=" + this);
   }

   /**
    * Returns false by default, so refreshFabVisual, and with it the follow-up in
    * refreshFabVisualAfterHide, does nothing unless a subclass overrides this.
    */
   protected boolean isRefreshEnabled() {
      return false;
   }

   protected int getCurChildTabPosition() {
      return mCurChildTabPosition;
   }

   protected void setCurChildTabPosition(int curChildTabPosition) {
      mCurChildTabPosition = curChildTabPosition;
   }

   /**
    * Fallback stub that renders nothing and hides the button on every changeFab.
    */
   public static class DefaultMainFabStub extends MainFabStubImpl {
      public static final String KEY = "DefaultMainFabStub";

      @Override
      protected void renderSafe(@NonNull FloatingActionButton fab, Object requester, boolean isFragReq) {

      }

      @Override
      protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object requester, boolean isFragReq) {
         fab.hide();
      }
   }
}
