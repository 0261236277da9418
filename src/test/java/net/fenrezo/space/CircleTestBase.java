package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.xueleed.AppTestBase;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Circle screens: signs in any seeded role the way the login screen does (the space screens also serve
 * teachers and students, whom the login screen sends to the other app), and finds and taps views by
 * their text, in lists and popups.
 */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class CircleTestBase extends AppTestBase {

    protected static final String STUDENT = "100005";
    protected static final String SCHOOL_SPACE = "5:1001";
    /** Seed posts: a text post, a picture post with comments and praises, a vote and an activity. */
    protected static final String TEXT_POST = "3001";
    protected static final String PICTURE_POST = "3002";
    protected static final String VOTE_POST = "3003";
    protected static final String ACTIVITY = "3004";

    /** Signs in, then opens the user's database as the main screen does after a login. */
    @Override
    protected void signIn(String userId) {
        super.signIn(userId);
        XLDataBaseManager.getInstance().close();
        XLDataBaseManager.getInstance().open(userId, app());
    }

    protected JSONObject row(String table, String field, String value) {
        synchronized (server.store()) {
            return server.store().find(table, field, value);
        }
    }

    protected int count(String table, String field, String value) {
        synchronized (server.store()) {
            return server.store().findAll(table, field, value).size();
        }
    }

    /** The shown views whose text contains the given text, top to bottom. */
    protected List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Taps the row of a list that shows the given text. */
    protected void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!withText(row, text).isEmpty()) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + texts(list));
    }

    protected boolean shows(Activity activity, String text) {
        return !withText(activity.getWindow().getDecorView(), text).isEmpty();
    }

    protected void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> shows(activity, text));
    }

    /** Taps the first shown view with the text (or its nearest clickable parent). */
    protected void tapText(View root, String text) {
        List<TextView> found = withText(root, text);
        assertTrue("no view shows \"" + text + "\": " + texts(root), !found.isEmpty());
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The popup window shown last (menus, sheets, pickers), still showing. */
    protected PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup is showing", popup);
        assertTrue("the popup is closed", popup.isShowing());
        return popup;
    }

    protected void tapInPopup(String text) {
        tapText(popup().getContentView(), text);
    }

    /** Lays out a list so that its rows exist, as the screen shows it. */
    protected void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        idle();
    }

    /** The post as the feed hands it to the detail screen. */
    protected RE_PostDetail.PostDetailBean post(String postId) {
        final RE_PostDetail[] detail = new RE_PostDetail[1];
        Api.ready.getPostDetail(postId, null).request(new ReqCallBack<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail result) {
                detail[0] = result;
            }

            @Override
            public void onReqFailed(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        waitUntil("the post " + postId, () -> detail[0] != null);
        return detail[0].getPostDetail();
    }

    /** The post's detail screen, opened as a tap on the post in a feed opens it. */
    protected CircleNewDetailActivity openDetail(String postId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", post(postId));
        CircleNewDetailActivity detail = launch(CircleNewDetailActivity.class, intent(CircleNewDetailActivity.class).putExtras(bundle));
        waitUntil("the post's comments", () -> shows(detail, "条评论"));
        return detail;
    }

    /** Types a comment into the detail screen's comment bar and sends it. */
    protected void send(Activity detail, String text) {
        View panel = detail.findViewById(R.id.ll_comment_circle);
        ((EditText) panel.findViewById(R.id.etInput)).setText(text);
        panel.findViewById(R.id.bt_comment_send).performClick();
        idle();
    }

    /** Taps the positive button of the confirmation shown last. */
    protected void confirmDialog() {
        waitUntil("a confirmation", () -> dialogTexts() != null
                && ShadowDialog.getLatestDialog().findViewById(net.fenrezo.android.common.R.id.android_alert_positive_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(net.fenrezo.android.common.R.id.android_alert_positive_btn).performClick();
        idle();
    }

    protected boolean popupShows(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && !withText(popup.getContentView(), text).isEmpty();
    }

    protected boolean popupHas(int id) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
    }

    protected Intent intent(Class<? extends Activity> cls) {
        return new Intent(app(), cls);
    }
}
