package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.space.activity.SpaceManageActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Space screens: the person, school and class spaces, their management, groups, scores and
 * resources. Adds to the circle helpers a host for the fragments the main tabs show, and reads of
 * the backend stand-in's data.
 */
public abstract class SpaceTestBase extends CircleTestBase {

    protected static final String TEACHER_SPACE = "8:" + TEACHER;
    protected static final String FAMOUS_SPACE = "9:2";
    protected static final String CLASS_SPACE = "1:2001";
    /** A student who applied to join class 2001, and a second student of that class. */
    protected static final String APPLICANT = "100201";
    protected static final String CLASSMATE = "100202";

    /** Shows a fragment as the main tabs do, in a screen of the app's kind. */
    public static class FragmentHost extends XLBaseActivity {
        static Fragment next;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(net.fenrezo.xueleed.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.custom);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, next).commitNow();
        }

        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Keeps each screen, so that it can be closed when the test ends. */
    @Override
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Closes the test's screens: their fragments leave the app's event buses, so that they do not
     * answer the next test's events.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished
            }
        }
    }

    /**
     * Screens of earlier tests that were never closed stay subscribed to the app's RxJava bus (a
     * static singleton) and would answer this test's events: drop their subscriptions.
     */
    @Before
    public void dropEarlierSubscriptions() throws Exception {
        Field subjects = RxBusManager.class.getDeclaredField("mSubjects");
        subjects.setAccessible(true);
        ((Map<?, ?>) subjects.get(RxBusManager.getInstance())).clear();
    }

    /** A screen of the app to start others from. */
    protected Activity screen() {
        return host(new Fragment());
    }

    /** Waits for the screen that `from` starts, without showing it. */
    protected Intent started(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen to start", () -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** Opens 管理 of the famous-teacher space from `from` and waits for its intro. */
    protected Activity manageFamousSpace(Activity from) {
        SpaceManageActivity.show(from, TEACHER, FAMOUS_SPACE, "王丽语文名师工作室");
        Activity manage = awaitNext(from);
        waitForText(manage, "分享阅读教学的心得");
        return manage;
    }

    protected FragmentHost host(Fragment fragment) {
        FragmentHost.next = fragment;
        return launch(FragmentHost.class);
    }

    protected JSONArray array(String table, String key, String value, String field) {
        synchronized (server.store()) {
            JSONObject row = server.store().find(table, key, value);
            return row == null ? new JSONArray() : row.getJSONArray(field);
        }
    }

    protected boolean follows(String userId, String spaceId) {
        synchronized (server.store()) {
            for (JSONObject row : server.store().findAll("attentions", "userId", userId)) {
                if (spaceId.equals(row.getString("spaceId"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Lays the screen out tall enough that every row of its lists exists. */
    protected void showAll(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** Waits until the screen shows the text somewhere in its lists. */
    protected void waitForRow(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> {
            showAll(activity);
            return shows(activity, text);
        });
    }

    /** The row of a list (the child of the list) that shows the text. */
    protected View rowWith(View root, String text) {
        List<TextView> found = withText(root, text);
        assertTrue("no row shows \"" + text + "\"", !found.isEmpty());
        View view = found.get(0);
        while (!(view.getParent() instanceof RecyclerView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first list in the view tree, laid out so that its rows exist. */
    protected RecyclerView list(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        if (list != null) {
            layOut(list);
        }
        return list;
    }

    /** Scrolls to the end of the list and lets it settle, as a user asking for more does. */
    protected void loadMore(XRecyclerView list) {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            list.scrollToPosition(list.getAdapter().getItemCount() + 1);
        }
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        for (int i = 0; i < 20; i++) {
            idle();
        }
    }

    private <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
