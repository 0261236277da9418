/*
 * Hosts SpaceResourceFragment in the base class's FragmentHost and acts on its rows against the
 * seeded resources. Pinning and deleting go through operate, which expands a row's actions before
 * tapping one. Each of these is checked in the store before the screen is checked. The paging test
 * replaces the list API with a handler that records every page asked for and fails the second
 * request. It then loads more twice to show that the failed page is requested again.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.SpaceResourceFragment;
import net.fenrezo.stub.backend.Answer;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The resource library: pin a resource to the top, delete one, open one.
 */
public class SpaceResourcesTest extends SpaceTestBase {

    @Test
    public void pinsAndDeletesResources() {
        signIn(TEACHER);
        Activity host = host(SpaceResourceFragment.newInstance());
        waitForRow(host, "口算练习");
        View root = host.getWindow().getDecorView();

        operate(rowWith(root, "口算练习"), R.id.tv_space_resource_more);
        tapInPopup("置顶");
        // Row id 3 is the seeded resource shown in this row; the wait ends when its stickyStatus
        // becomes 1.
        waitUntil("the pin", () -> row("resources", "id", "3").getIntValue("stickyStatus") == 1);

        operate(rowWith(root, "春晓插图"), R.id.tv_space_resource_delete);
        confirmDialog();
        waitUntil("the deletion", () -> row("resources", "id", "2") == null);
        // showAll lays the screen out again on each poll, so the list rebuilds its rows before the
        // text is looked for.
        waitUntil("the row gone", () -> {
            showAll(host);
            return !shows(host, "春晓插图");
        });
    }

    /** A seeded resource opens: its file is downloaded, then handed to a PDF viewer. */
    @Test
    public void opensASeededResource() {
        signIn(TEACHER);
        Activity host = host(SpaceResourceFragment.newInstance());
        waitForRow(host, "口算练习");
        tapText(rowWith(host.getWindow().getDecorView(), "口算练习"), "口算练习");
        Activity download = awaitNext(host);
        // started waits for the intent the download screen sends on, which must carry the PDF MIME
        // type.
        assertEquals("application/pdf", started(download).getType());
    }

    /** A page whose load failed is asked for again on the next load, not skipped. */
    @Test
    public void aFailedPageIsAskedForAgain() {
        // Read before the handler is installed and copied for each generated row, so every row has
        // all the seeded fields with only its id and name changed.
        JSONObject seeded = row("resources", "id", "1");
        List<Integer> asked = new CopyOnWriteArrayList<>();
        server.openApi("circle/resource/list", true, request -> {
            int page = request.params().getIntValue("page");
            asked.add(page);
            // The second request, page 2 on the first load-more, fails; every other request
            // succeeds.
            if (asked.size() == 2) {
                return Answer.fail("网络不可用");
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < 15; i++) {
                JSONObject resource = new JSONObject(new HashMap<>(seeded));
                resource.put("id", page + "-" + i);
                // Names carry the page and index, so page 1 begins with 第1页资源0, the row the test
                // waits for.
                resource.put("fileName", "第" + page + "页资源" + i);
                rows.add(resource);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("rows", rows);
            return Answer.wrapper(wrapper);
        });
        signIn(TEACHER);
        Activity host = host(SpaceResourceFragment.newInstance());
        waitForRow(host, "第1页资源0");
        XRecyclerView list = (XRecyclerView) host.findViewById(R.id.space_resource_list);

        loadMore(list);
        waitUntil("the failed page", () -> asked.size() == 2);
        loadMore(list);
        waitUntil("the next try", () -> asked.size() == 3);
        // Pages 1, 2, 2: the failed page 2 is asked for again rather than the list moving on to
        // page 3.
        assertEquals(Arrays.asList(1, 2, 2), asked);
    }

    /** Opens a row's actions and taps one. */
    private void operate(View row, int action) {
        // idle after each click lets the expanded actions lay out before one is tapped, and lets
        // the tapped action's work run.
        row.findViewById(R.id.iv_space_resource_expand).performClick();
        idle();
        row.findViewById(action).performClick();
        idle();
    }
}
