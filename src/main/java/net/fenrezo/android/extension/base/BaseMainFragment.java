/*
 * Shared base for main-screen fragments. It keeps the host as mParent when the host implements
 * IMainFragmentListener, and defines action name constants.
 */
package net.fenrezo.android.extension.base;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;

public abstract class BaseMainFragment extends XLBaseFragment {
   public static final String ACTION_FRAGMENT_SELECTED = "ACTION_FRAGMENT_SELECTED";
   public static final String ACTION_IS_SHOW_FAB = "ACTION_IS_SHOW_FAB";
   public static final String ACTION_ON_FAB_CLICK = "ACTION_ON_FAB_CLICK";
   public static final String ACTION_RESET_VIEWPAGER = "ACTION_RESET_VIEWPAGER";
   protected IMainFragmentListener mParent;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // If the context does not implement the listener, mParent keeps its previous value, null on
      // first attach, so subclasses must check it.
      if (context instanceof IMainFragmentListener) {
         mParent = (IMainFragmentListener) context;
      }
   }
}
