/*
 * Drives the circle screens' comment and post widgets with clicks, text changes, editor actions
 * and raw touch events, then checks what they report and show. Each test shows one widget in a
 * host activity and hooks a listener that appends strings to a list, so both the order and the
 * content of the callbacks can be compared at once. recordCalls serves the two pull-list tests,
 * which record "refresh" and "more" in call order. The resource tile test rebinds one tile three
 * times, so each binding must set every part's visibility again.
 */
package net.fenrezo.android.ui.widget.custom;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Comment and post controls: the comment bar, the like toggle, the long-text toggle, the
 * pull list of likers and the resource tile, driven as the circle screens drive them.
 */
public class CommentAndPostControlsTest extends UiTestBase {

    @Test
    public void commentBarSendsTextOrAttachedResources() {
        HostActivity host = host();
        SingleCommentWindowView bar = show(host, new SingleCommentWindowView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each command is recorded as "command:param", so the payload is checked along with the
        // call.
        final List<String> sent = new ArrayList<>();
        bar.setAction(new IAction() {
            @Override
            public void doCommand(String command, Object param) {
                sent.add(command + ":" + param);
            }
        });
        View send = bar.findViewById(R.id.bt_comment_send);
        EditText input = bar.getEditText();
        // An empty bar starts with send disabled.
        assertFalse(send.isEnabled());

        // Blank text is enough to enable the button, but the send itself refuses it with a toast
        // and nothing reaches the action.
        input.setText("   ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals("请输入评论内容", toast());
        assertTrue(sent.isEmpty());

        input.setText("写得真好");
        // The keyboard's send action goes down the same path as the button and sends the text as
        // param.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Arrays.asList("CMD_SEND:写得真好"), sent);

        // With a picture attached an empty comment may be sent.
        bar.clearText();
        // After clearText the button is forced on, and the next click sends an empty param,
        // recorded as "CMD_SEND:".
        bar.setSendButtonStatus(true);
        send.performClick();
        assertEquals(Arrays.asList("CMD_SEND:写得真好", "CMD_SEND:"), sent);
    }

    @Test
    public void likeFlipsAtOnceAndSendsOneRequestAtATime() {
        HostActivity host = host();
        LikeTextView like = show(host, new LikeTextView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        // requests collects like submissions as "isLike/count", and opened records taps on the
        // count label.
        final List<String> requests = new ArrayList<>();
        final List<String> opened = new ArrayList<>();
        like.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(boolean isLike, int count) {
                requests.add(isLike + "/" + count);
            }
        }, false, 5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opened.add("likers");
            }
        });
        TextView count = (TextView) like.findViewById(R.id.like_textView);
        assertEquals("5", count.getText().toString());

        // The tap flips the count at once, from 5 to 6, and sends true/6 before any reply.
        like.performClick();
        assertEquals("6", count.getText().toString());
        assertEquals(Arrays.asList("true/6"), requests);
        // A second tap while the first request runs only waits in the queue.
        like.performClick();
        // The display flips back to 5 straight away even though the unlike request is still
        // waiting.
        assertEquals("5", count.getText().toString());
        assertEquals(1, requests.size());
        // Finishing the first request lets the queued one go out as false/5.
        like.doneRequest();
        assertEquals(Arrays.asList("true/6", "false/5"), requests);
        // A second doneRequest with nothing queued sends nothing more.
        like.doneRequest();
        assertEquals(2, requests.size());

        // A tap on the count label goes to the click listener given to bindData.
        count.performClick();
        assertEquals(Arrays.asList("likers"), opened);
    }

    @Test
    public void longTextToggleExpandsAndStartsCollapsedWhenRebound() {
        HostActivity host = host();
        // This layout is built with an attribute set, here an empty one from Robolectric.
        MoreOrLessLayout text = show(host, new MoreOrLessLayout(host, Robolectric.buildAttributeSet().build()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        StringBuilder longText = new StringBuilder();
        // Twelve newline-ended lines, far more than the three lines shown collapsed.
        for (int i = 0; i < 12; i++) {
            longText.append("第").append(i).append("段：今天的班级活动非常精彩，同学们积极参与。\n");
        }
        text.bindData(longText);
        layout(host);
        // The layout's children are reached by index: 0 is the text and 1 the toggle, so this
        // depends on their order.
        TextView content = (TextView) text.getChildAt(0);
        TextView toggle = (TextView) text.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("查看更多", toggle.getText().toString());
        assertEquals(3, content.getMaxLines());

        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        // Expanded, the text has no practical line limit (Integer.MAX_VALUE).
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());

        // The view is reused for the next post: one tap expands it again.
        text.bindData(longText.toString() + "另一条");
        layout(host);
        assertEquals("查看更多", toggle.getText().toString());
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());

        // Text that needs no toggle hides it as GONE, so it takes no space.
        text.bindData("短短一句");
        layout(host);
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void likerListRefreshesAndLoadsOnePageAtATime() {
        HostActivity host = host();
        VPullListView list = show(host, new VPullListView(host), ViewGroup.LayoutParams.MATCH_PARENT);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("张老师", "李老师")));
        List<String> calls = recordCalls(list);
        // A refresh started from code calls onRefresh once and, after idle, the header shows its
        // refreshing label.
        list.refresh();
        idle();
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(app().getString(R.string.pull_to_refresh_refreshing_label),
                ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
        // Completing the refresh lets a load-more start.
        list.onRefreshComplete();
        layout(host);

        list.loadMore();
        // The second call while a page is loading is ignored, so only one "more" is recorded.
        list.loadMore();
        assertEquals(Arrays.asList("refresh", "more"), calls);
        assertEquals(View.VISIBLE, list.findViewById(R.id.loading_layout).getVisibility());
        // false: the page came back and more may follow.
        list.onLoadMoreComplete(false);
        list.loadMore();
        assertEquals(Arrays.asList("refresh", "more", "more"), calls);
        // Once locked, load-more calls are dropped: the count stays at 3.
        list.lockLoadMore();
        list.loadMore();
        assertEquals(3, calls.size());
    }

    @Test
    public void pullDraggedBackToItsStartDoesNotRefresh() {
        HostActivity host = host();
        VPullListView list = show(host, new VPullListView(host), ViewGroup.LayoutParams.MATCH_PARENT);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("张老师")));
        List<String> calls = recordCalls(list);
        layout(host);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y = 10, drags to 900, holds there, then returns to 10, so the
        // net pull is zero.
        int[] path = {10, 900, 900, 10};
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 50, path[i], 0));
        }
        // Lifting at the starting y must not start a refresh even though the pull once passed its
        // threshold.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 10, 0));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void resourceTileShowsPicturesVideosAndFilesByType() {
        HostActivity host = host();
        CircleResourceView tile = show(host, new CircleResourceView(host), 300);
        M_Resource image = new M_Resource();
        image.setFiletype("6");
        image.setUrl("http://files.example/a.jpg");
        image.setSmallurl("http://files.example/a_s.jpg");
        // The resource named image fills the media container, with no play icon and no file box.
        tile.bindData(image, 2);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.fl_video_container).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.iv_video_play).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.rl_file_container).getVisibility());

        M_Resource video = new M_Resource();
        video.setFiletype("4");
        video.setUrl("http://files.example/b.mp4");
        tile.bindData(video, 2);
        // The video resource adds the play icon over the same container.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_video_play).getVisibility());

        M_Resource doc = new M_Resource();
        doc.setFiletype("3");
        doc.setFilename("教案.doc");
        doc.setFilesize("2048");
        doc.setUrl("http://files.example/c.doc");
        // The big icon is set before binding the document, so the large file-type icon shows.
        tile.setShowBigIcon(true);
        tile.bindData(doc, 2);
        assertEquals(View.GONE, tile.findViewById(R.id.fl_video_container).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.rl_file_container).getVisibility());
        assertEquals("教案.doc", ((TextView) tile.findViewById(R.id.tv_file_name)).getText().toString());
        // Only the leading "2" is checked, so the format the view gives 2048 is left open.
        assertTrue(((TextView) tile.findViewById(R.id.tv_file_size)).getText().toString().startsWith("2"));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_file_type_big).getVisibility());
    }

    /** Records each refresh and load-more call of the list, in order. */
    private static List<String> recordCalls(VPullListView list) {
        // Final so that the anonymous listener can append to it; the returned list fills in as the
        // list calls back.
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        return calls;
    }
}
