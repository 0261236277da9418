package net.fenrezo.xueleed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.user.activity.MainActivity;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the main screen and what it opens: logs in through the login screen and follows to the main
 * screen, switches tabs by tapping them, and answers popups and confirm boxes.
 */
public abstract class MainTestBase extends AppTestBase {

    /** Logs in as the user and shows the main screen the login opens (the intro already seen). */
    protected MainActivity openMain(String userId) {
        SettingUtil.setAppIntroVersion(2);
        Activity login = logIn(userId);
        Activity main = awaitNext(login);
        assertTrue("the login opened " + main, main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps the bottom tab with the label and returns the tab's page. */
    protected View tab(MainActivity main, String label) {
        View tab = main.findViewById(R.id.tab_icon_user_main).findViewWithTag(label);
        assertNotNull("no tab " + label, tab);
        assertTrue(tab.performClick());
        idle();
        return main.getCurrentFragment().getView();
    }

    /** The content of the popup window shown last. */
    protected View popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup is shown", popup);
        return popup.getContentView();
    }

    /** Clicks the clickable view that holds the text, under the root. */
    protected void clickText(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing clickable shows \"" + text + "\"", view);
        assertTrue(view.performClick());
        idle();
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
