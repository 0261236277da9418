/*
 * Swaps a panel area and the soft keyboard. attach gives each trigger a click listener that checks
 * both the panel area's and its own sub-panel's visibility to decide which way to switch. It then
 * reports the direction to the optional SwitchClickListener. The show and hide helpers route
 * through IPanelConflictLayout when the panel implements it, and through plain visibility
 * otherwise. showPanel and hidePanelAndKeyboard close the keyboard from whichever view in the
 * window holds focus.
 */
package net.fenrezo.android.ui.tools.keyboard.kpswitch.util;

import android.view.View;

import net.fenrezo.android.ui.tools.keyboard.kpswitch.IPanelConflictLayout;

/**
 * Switches between the soft keyboard and a panel that takes its place (emoji, photos, ...). Each
 * trigger opens its sub-panel; tapping the trigger of the sub-panel already shown brings the
 * keyboard back.
 */
public class KPSwitchConflictUtil {

    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger subPanelAndTrigger : subPanelAndTriggers) {
            subPanelAndTrigger.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    // This sub-panel counts as open only when the panel area is visible too. When
                    // a different sub-panel is showing, the click switches to this one instead of
                    // bringing the keyboard back.
                    if (panelLayout.getVisibility() == View.VISIBLE
                            && subPanelAndTrigger.subPanelView.getVisibility() == View.VISIBLE) {
                        showKeyboard(panelLayout, focusView);
                        switchToPanel = false;
                    } else {
                        showPanel(panelLayout);
                        // Exactly one sub-panel ends up VISIBLE, the one whose trigger was
                        // clicked, and all the others become GONE.
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            other.subPanelView.setVisibility(other == subPanelAndTrigger ? View.VISIBLE : View.GONE);
                        }
                        switchToPanel = true;
                    }
                    // The listener is told only after the switch has happened, and may be null.
                    if (switchClickListener != null) {
                        switchClickListener.onClickSwitch(v, switchToPanel);
                    }
                }
            });
        }
    }

    public static void showPanel(View panelLayout) {
        // With no focused view in the window, no keyboard is hidden and the panel is just shown.
        View focusView = panelLayout.getRootView().findFocus();
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(focusView);
        }
        if (panelLayout instanceof IPanelConflictLayout) {
            ((IPanelConflictLayout) panelLayout).handleShow();
        } else {
            panelLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        if (panelLayout instanceof IPanelConflictLayout) {
            ((IPanelConflictLayout) panelLayout).handleHide();
        } else {
            panelLayout.setVisibility(View.GONE);
        }
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        // As in showPanel, with no focused view only the panel is hidden.
        View focusView = panelLayout.getRootView().findFocus();
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(focusView);
        }
        if (panelLayout instanceof IPanelConflictLayout) {
            ((IPanelConflictLayout) panelLayout).handleHide();
        } else {
            panelLayout.setVisibility(View.GONE);
        }
    }

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when the click showed a panel, false when it brought the
         *                      keyboard back
         */
        void onClickSwitch(View v, boolean switchToPanel);
    }

    /**
     * Pairs a sub-panel with the view whose click shows it. attach compares pairs by identity.
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    private KPSwitchConflictUtil() {
    }
}
