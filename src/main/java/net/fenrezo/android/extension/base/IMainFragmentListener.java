/*
 * Host callbacks for main fragments: choosing the action bar layout, a non-null FAB stub per
 * requester, and the tab and action bar widgets.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;

public interface IMainFragmentListener {

   void setActionBarLayout(int id);

   @NonNull
   IMainFabStub getFab(Object requester);

   XLTabLayout getTabLayout();

   XLActionbarLayout getXLActionbarLayout();
}
