/*
 * Controls for the main floating action button, with each call naming the object that requested
 * it.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.IntRange;

public interface IMainFabStub {
   void changeFab(int position, Object requester);

   void refreshFabVisual(Object requester);

   void refreshFabVisualAfterHide(Object requester);

   void setBadgeCount(@IntRange int count);
}
