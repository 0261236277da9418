package net.fenrezo.android.common.webview;

/**
 * Asks the main screen to switch to the tab at tabIndex.
 */
public class MainJumpEvent {

    public final int tabIndex;

    public MainJumpEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
