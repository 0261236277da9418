package net.fenrezo.im;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.After;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * Steps the IM screens share: entering as a user the way the main screen does it (login, the
 * contact cache, the chat connection), starting the screens that rong:// uris name, and finding
 * views by their text.
 */
public abstract class ImTestBase extends AppTestBase {

    protected static final String TEACHER_ZHANG = "100501";
    protected static final String STUDENT = "100005";
    protected static final String PARENT = "100006";

    /**
     * Signs in (the login screen sends teachers, students and parents on to the other app), then opens
     * the contact cache and connects the chat as the main screen does, and waits for the contact book
     * to load.
     */
    protected void enter(String userId) {
        signIn(userId);
        ContactManger.getInstance().clear();
        ContactDataBaseManager.getInstance().clear();
        ContactDataBaseManager.getInstance().init(app());
        ContactManger.getInstance().init();
        waitUntil("the contact book", () -> ContactManger.getInstance().isCacheContactList());
        RongIM.getInstance().logout();
        XLRongYunHelper.connect();
        waitUntil("the chat connection", () -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /**
     * Closes the screens a test leaves open, as the system would: a screen that has already
     * finished is only forgotten (it would be destroyed), the others are finished.
     */
    @After
    public void closeScreens() {
        for (Activity top = ActivityCollector.getTopActivity(); top != null; top = ActivityCollector.getTopActivity()) {
            if (!top.isFinishing()) {
                top.finish();
            }
            ActivityCollector.removeActivity(top);
        }
    }

    /** Waits for `from` to start an activity and shows it, resolving an implicit intent (rong://...) as the system does. */
    protected Activity awaitResolved(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted(from)) != null);
        Intent intent = next[0];
        if (intent.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return start(intent);
    }

    /** The first view under root showing this text (a TextView), or null. */
    protected TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text and returns its view. */
    protected TextView awaitText(Activity activity, String text) {
        final TextView[] found = new TextView[1];
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Clicks the nearest clickable view holding the text (a list row, a button). */
    protected void clickText(Activity activity, String text) {
        View view = awaitText(activity, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing clickable holds \"" + text + "\"", view);
        assertTrue(view.performClick());
        idle();
    }

    /** The content of the popup window shown last (menus, pickers). */
    protected View popup() {
        assertNotNull("no popup is shown", shadowOf(app()).getLatestPopupWindow());
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the view holding the text in the dialog shown last (XLAlertPopup and the like). */
    protected void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no \"" + text + "\"", view);
        assertTrue(view.performClick());
        idle();
    }

    /** Opens a private chat with the user from the screen, types the text into its input bar and sends it. */
    protected Activity chatAndSend(Activity from, String userId, String name, String text) {
        XLRongYunHelper.startPrivateChat(from, userId, name);
        Activity chat = awaitResolved(from);
        type(chat, io.rong.imkit.R.id.rc_edit_text, text);
        click(chat, io.rong.imkit.R.id.rc_send_toggle);
        awaitText(chat, text);
        return chat;
    }

    /** Long-presses the nearest long-clickable view holding the text. */
    protected void longClickText(Activity activity, String text) {
        View view = awaitText(activity, text);
        while (view != null && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing long-clickable holds \"" + text + "\"", view);
        assertTrue(view.performLongClick());
        idle();
    }
}
