/*
 * Robolectric tests for the shared base screens, the two event buses, XLTask and ImageManager.
 * PlainScreen and PlainFragment record each hook they run into a list, and the tests compare that
 * list with the expected order. FragmentHost supplies a container for the fragment transactions,
 * and ScrollListener records EventBus deliveries. The async tests use waitUntil because their
 * callbacks arrive later, and the bus tests check that nothing is delivered after unregistering.
 */
package net.fenrezo.android.common.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.event.IndexPageScrollEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xueleed.AppTestBase;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Base screens and buses, background tasks, images. */
public class BaseScreensTest extends AppTestBase {

    /** A screen built on the base: its hooks run from setContentView, in order. */
    public static class PlainScreen extends XLBaseActivity {
        /**
         * Hook names in the order they ran; the assertions compare its toString.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The base class runs initParams, initViews and bindDatas inside this call, so
            // "content set" is recorded after all three.
            setContentView(R.layout.activity_simple_upload);
            calls.add("content set");
        }

        @Override
        protected void initParams() {
            calls.add("params");
        }

        @Override
        protected void initViews() {
            calls.add("views");
            // Registers this screen as the click listener; the test's performClick then reaches
            // onClick.
            bindViewWithClick(R.id.tv_simpleUpload_percent);
        }

        @Override
        public void bindDatas() {
            calls.add("data");
        }

        @Override
        public void onClick(View v) {
            // Uses the resource entry name instead of the numeric id, so the expected string stays
            // readable and stable.
            calls.add("click " + getResources().getResourceEntryName(v.getId()));
        }
    }

    /**
     * Records its hooks; initParams receives the arguments bundle that the test sets.
     */
    public static class PlainFragment extends XLBaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initParams(Bundle args) {
            // Assumes arguments are present; the test always sets a "tab" entry.
            calls.add("params " + args.getString("tab"));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_simple_upload;
        }

        @Override
        protected void initViews() {
            calls.add("views");
        }

        @Override
        public void bindDatas() {
            calls.add("data");
        }

        @Override
        public boolean doAction(String event, Object data) {
            return false;
        }
    }

    /**
     * Plain activity whose only content is a container for the fragment.
     */
    public static class FragmentHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // Reuses an existing id because a fragment add needs a container id to look up.
            frame.setId(R.id.tv_simpleUpload_text);
            setContentView(frame);
        }
    }

    /**
     * EventBus subscriber that records what each event carries.
     */
    public static class ScrollListener {
        final List<String> tabs = new ArrayList<>();

        @Subscribe
        public void onEvent(IndexPageScrollEvent event) {
            // Records "2" only for events whose rule equals "2", so a wrong payload shows up as
            // "other".
            tabs.add(event.ruleEquals("2") ? "2" : "other");
        }
    }

    @Test
    public void aScreenRunsItsHooksInOrderAndIsTracked() {
        ActivityController<PlainScreen> controller = Robolectric.buildActivity(PlainScreen.class).setup();
        PlainScreen screen = controller.get();
        assertTrue(screen.findViewById(R.id.tv_simpleUpload_percent).performClick());
        // The three hooks ran in order from setContentView, and then the click arrived.
        assertEquals("[params, views, data, content set, click tv_simpleUpload_percent]", screen.calls.toString());
        // Creating the screen registers it with ActivityCollector as the top activity.
        assertSame(screen, ActivityCollector.getTopActivity());

        // Runs the lifecycle through to destroy; after that the collector no longer holds any
        // PlainScreen.
        controller.pause().stop().destroy();
        assertFalse(ActivityCollector.containsActivity(PlainScreen.class));
    }

    @Test
    public void aFragmentBuildsItsViewOnceAndKeepsIt() {
        FragmentHost host = launch(FragmentHost.class);
        PlainFragment fragment = new PlainFragment();
        Bundle args = new Bundle();
        args.putString("tab", "circle");
        fragment.setArguments(args);
        // commitNow applies the transaction at once, so the view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.tv_simpleUpload_text, fragment).commitNow();
        View first = fragment.getView();

        // Detaching and re-attaching would normally rebuild the view. The same instance and a
        // single run of each hook show that the base fragment keeps its view.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(first, fragment.getView());
        assertEquals("[params circle, views, data]", fragment.calls.toString());
    }

    @Test
    public void eventsReachTheirSubscribersUntilTheyLeave() {
        List<String> icons = new ArrayList<>();
        // Subscribes by type: every String posted to the bus reaches this Observable.
        Observable<String> names = RxBusManager.getInstance().register(String.class);
        names.subscribe(icons::add);
        RxBusManager.getInstance().post("head.png");
        // Once unregistered, later posts of that type do not reach this subscriber, so only
        // "head.png" is collected.
        RxBusManager.getInstance().unregister(String.class, names);
        RxBusManager.getInstance().post("later.png");
        assertEquals("[head.png]", icons.toString());

        ScrollListener listener = new ScrollListener();
        EventBusManager.register(listener);
        EventBusManager.post(new IndexPageScrollEvent("2"));
        EventBusManager.unregister(listener);
        // Posted after unregister, so the list keeps a single "2".
        EventBusManager.post(new IndexPageScrollEvent("2"));
        assertEquals("[2]", listener.tabs.toString());
    }

    @Test
    public void aBackgroundTaskAnswersOnTheMainThread() {
        List<String> results = new ArrayList<>();
        Thread main = Thread.currentThread();
        new XLTask<String>() {
            @Override
            protected String doInBackground() {
                // Reports which thread did the work.
                return Thread.currentThread() == main ? "main" : "worker";
            }

            @Override
            protected void onSuccess(String result) {
                // Records the background thread and the callback thread together: "worker -> main"
                // shows the work left the main thread and the answer came back to it.
                results.add(result + (Thread.currentThread() == main ? " -> main" : " -> worker"));
            }
        }.execute();
        new XLTask<String>() {
            @Override
            protected String doInBackground() throws Throwable {
                // A throw goes to onError with the exception, and onSuccess is skipped.
                throw new IllegalStateException("disk full");
            }

            @Override
            protected void onError(Throwable e) {
                results.add(e.getMessage());
            }

            @Override
            protected void onSuccess(String result) {
                results.add("unexpected");
            }
        }.execute();
        // The two tasks can finish in either order, so the checks use contains rather than
        // positions.
        waitUntil("both tasks", () -> results.size() == 2);
        assertTrue(results.contains("worker -> main"));
        assertTrue(results.contains("disk full"));
    }

    @Test
    public void anImageIsLoadedFromItsUrl() {
        final Bitmap[] loaded = new Bitmap[1];
        final boolean[] failed = new boolean[1];
        // A real fetch through ImageManager; the test environment has to answer this URL.
        ImageManager.loadDrawable(app(), "http://files.example/splash/startup_720.png", new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        // Waits for either callback, so a failure ends the wait instead of running out the
        // timeout.
        waitUntil("the image", () -> loaded[0] != null || failed[0]);
        assertFalse(failed[0]);
        // A non-zero width shows that an actual bitmap was decoded.
        assertNotEquals(0, loaded[0].getWidth());
    }
}
