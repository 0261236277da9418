/*
 * Checks the list adapters, the pull-to-refresh list, the click helpers and the fragment switcher
 * inside a launched host screen. Each test builds its views on the host's root, sizes them by hand
 * with layout(), and then asserts on the joined row texts, the taps the listeners recorded, or the
 * state of the fragments. The root carries the rl_content id, so the fragment switcher can use the
 * same screen as its container. idle() is called after each switch so that the pending fragment
 * transaction runs before the next switch.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.android.common.component.BaseSingleClickListener;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.component.XLDoubleClickListener;
import net.fenrezo.android.extension.helper.XLFragmentSwitchHelper;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The list adapters, the pull-to-refresh list, click helpers and the fragment switcher. */
public class AdaptersTest extends AppTestBase {

    /**
     * Bare host screen whose vertical root receives every view a test adds.
     */
    public static class HostActivity extends AppCompatActivity {
        LinearLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // This id is the container id that both fragment-switcher tests pass to
            // XLFragmentSwitchHelper, so their fragments land inside this root.
            root.setId(R.id.rl_content);
            setContentView(root);
        }
    }

    /** Its rows are non-static inner holders that read the adapter's own field. */
    static class FolderNames extends HeadFootRecyclerAdapter<File> {
        /**
         * The holder reads this field, so every row's text starts with this prefix followed by the
         * file name.
         */
        final String prefix = "文件夹 ";

        FolderNames(List<File> folders) {
            super(R.layout.item_folder_history, null, folders);
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends File>> getViewHolderClass(int viewType) {
            // Every view type maps to NameHolder. Because it is a non-static inner class, an
            // instance can only be built with this adapter as its enclosing object.
            return NameHolder.class;
        }

        class NameHolder extends EfficientViewHolder<File> {
            NameHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void updateView(Context context, File file) {
                // Only the last path segment is shown, so "/a/一年级" becomes "文件夹 一年级".
                setText(R.id.tv_item_folder_history, prefix + file.getName());
            }
        }
    }

    @Test
    public void rowsSitBetweenTheHeadAndTheFootAndReportTaps() {
        HostActivity host = launch(HostActivity.class);
        RecyclerView list = new RecyclerView(host);
        // The horizontal orientation lays the rows side by side across the 1080-px width, and the
        // test expects all four of them as children.
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        // These layout params give the list its 120-px height, which the layout() helper reads
        // back.
        host.root.addView(list, 1080, 120);
        FolderNames adapter = new FolderNames(new ArrayList<>(Arrays.asList(new File("/a/一年级"), new File("/a/二年级"))));
        TextView head = new TextView(host);
        head.setText("最近");
        // The head takes adapter position 0, so the two files sit at positions 1 and 2 and the
        // foot sits at 3.
        adapter.setHeadView(head);
        adapter.setFootView(new View(host));
        List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, file, position) -> taps.add(position + " " + file.getName()));
        list.setAdapter(adapter);
        layout(list);

        // Four children are the head, two files and the foot. The foot is a plain View, so it adds
        // no text to the joined string.
        assertEquals(4, list.getChildCount());
        assertEquals("最近 | 文件夹 一年级 | 文件夹 二年级", texts(list));
        // Child 2 is the second file. The listener receives the adapter position 2, which counts
        // the head, and getRealPosition strips the head: 2 - 1 = 1.
        list.getChildAt(2).performClick();
        assertEquals("[2 二年级]", taps.toString());
        assertEquals(1, adapter.getRealPosition(2));
    }

    @Test
    public void theListRefreshesAndLoadsMoreUntilThereIsNoMore() {
        HostActivity host = launch(HostActivity.class);
        XRecyclerView list = new XRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.root.addView(list, 1080, 300);
        List<File> rows = new ArrayList<>();
        // Twenty data rows, so the position scrolled to below lies past all of them.
        for (int i = 0; i < 20; i++) {
            rows.add(new File("/a/" + i));
        }
        list.setAdapter(new FolderNames(rows));
        List<String> calls = new ArrayList<>();
        list.setRefreshListener(() -> calls.add("refresh"));
        list.setLoadMoreListener(() -> calls.add("more"));

        // refresh() fires the refresh listener and shows the refreshing header, which becomes
        // visible after the layout pass.
        list.refresh();
        layout(list);
        assertTrue(texts(list).startsWith("正在刷新..."));
        list.refreshComplete();
        // Position 21 lies past the twenty rows, so the idle scroll state that follows counts as
        // reaching the end and fires the load-more listener.
        list.scrollToPosition(21);
        layout(list);
        // The scroll state change is called directly because no real scroll gesture is made. IDLE
        // is the state that checks whether more should load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[refresh, more]", calls.toString());

        // After noMoreLoading, another idle state adds no "more" call, and the footer shows the
        // no-more text.
        list.noMoreLoading();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        layout(list);
        assertEquals("[refresh, more]", calls.toString());
        assertTrue(texts(list).endsWith("没有更多了"));
    }

    @Test
    public void aListViewRowIsFilledThroughItsHolder() {
        HostActivity host = launch(HostActivity.class);
        ListView list = new ListView(host);
        host.root.addView(list, 1080, 800);
        // CommonAdapter inflates item_folder_history for each row and calls convert with a holder
        // bound to that row's view.
        list.setAdapter(new CommonAdapter<String>(host, Arrays.asList("语文", "数学"), R.layout.item_folder_history) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_item_folder_history, item + "组");
            }
        });
        layout(list);
        assertEquals("语文组 | 数学组", texts(list));
    }

    @Test
    public void clickHelpersFilterRepeatedTaps() {
        HostActivity host = launch(HostActivity.class);
        List<String> taps = new ArrayList<>();
        host.root.setOnClickListener(new BaseSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                taps.add("single");
            }
        });
        host.root.performClick();
        // The second tap follows the first at once and is dropped, so only one "single" is
        // recorded.
        host.root.performClick();
        XLDoubleClickListener tab = new XLDoubleClickListener(60000) {
            @Override
            protected void onDoubleClick() {
                taps.add("double");
            }

            @Override
            protected void onSingleClick() {
                taps.add("first");
            }
        };
        // The first trigger reports onSingleClick and the second reports onDoubleClick, which
        // gives the order "first, double".
        tab.triggerClick();
        tab.triggerClick();
        assertEquals("[single, first, double]", taps.toString());
    }

    @Test
    public void aDoubleTapOnDeleteRemovesOneResource() {
        HostActivity host = launch(HostActivity.class);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        host.root.addView(list, 1080, 300);
        List<M_Resource> resources = new ArrayList<>();
        for (String name : Arrays.asList("a.doc", "b.doc")) {
            M_Resource resource = new M_Resource();
            resource.setPath("/sdcard/" + name);
            resources.add(resource);
        }
        // The adapter changes the caller's list itself, because the assertions read the same
        // resources list afterwards.
        list.setAdapter(new ResourceSelectAdapter(host, resources, true));
        layout(list);

        View delete = list.getChildAt(0).findViewById(R.id.bt_delete_select);
        delete.performClick();
        // Both clicks go to row 0's delete button. Together they remove only a.doc, leaving b.doc
        // as the single entry.
        delete.performClick();
        assertEquals(1, resources.size());
        assertEquals("/sdcard/b.doc", resources.get(0).getPath());
    }

    @Test
    public void theSwitcherShowsOneFragmentAtATimeAndComesBack() {
        HostActivity host = launch(HostActivity.class);
        List<Fragment> made = new ArrayList<>();
        XLFragmentSwitchHelper<Fragment> steps = new XLFragmentSwitchHelper<Fragment>(host.getSupportFragmentManager(), R.id.rl_content, 2) {
            @Override
            protected Fragment generateFragment(int position) {
                Fragment fragment = new Fragment();
                made.add(fragment);
                return fragment;
            }
        };
        // Showing 0, then 1, then 0 again makes only two fragments: the return to 0 reuses the
        // first one, and the second is hidden rather than removed.
        steps.changeFragment(0);
        // Lets the pending fragment transaction run before the next switch.
        idle();
        steps.changeFragment(1);
        idle();
        steps.changeFragment(0);
        idle();

        assertEquals(2, made.size());
        assertSame(made.get(0), steps.getCurrentFragment());
        assertFalse(made.get(0).isHidden());
        assertTrue(made.get(1).isHidden());
    }

    @Test
    public void switchingToTheShownFragmentKeepsItShown() {
        HostActivity host = launch(HostActivity.class);
        Fragment only = new Fragment();
        XLFragmentSwitchHelper<Fragment> steps = new XLFragmentSwitchHelper<Fragment>(host.getSupportFragmentManager(), R.id.rl_content, 1) {
            @Override
            protected Fragment generateFragment(int position) {
                return only;
            }
        };
        // Switching a second time to the position already shown must not hide its fragment.
        steps.changeFragment(0);
        idle();
        steps.changeFragment(0);
        idle();

        assertFalse(only.isHidden());
    }

    /**
     * Measures the view at exactly 1080 px wide and at the height from its layout params, then
     * lays it out at the origin. The view must already be attached with layout params, as
     * addView(view, w, h) gives it, or getLayoutParams() returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, view.getLayoutParams().height);
    }
}
