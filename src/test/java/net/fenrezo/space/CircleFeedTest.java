/*
 * Opens a school space's feed as the school manager and checks its cards against rows that the
 * tests seed into the fake server's store. The feed is located by searching the window's view tree
 * for the shown list. Some tests first add posts under the store's lock, then sign in, so the
 * first feed request already sees them. Two tests shrink the screen so that later cards sit off
 * screen; this exercises binding on scroll and loading more pages.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A space's post feed: its posts as cards, a like from the card, a tap into a post or an activity; the last page ends the list. */
public class CircleFeedTest extends CircleTestBase {

    /**
     * Opens the space by id (IS_SPACE_ID true) and waits until the shown feed list exists and
     * holds at least one item, so callers can use feed(space) at once.
     */
    private SpaceMemberDetailActivity openSchoolSpace() {
        SpaceMemberDetailActivity space = launch(SpaceMemberDetailActivity.class,
                intent(SpaceMemberDetailActivity.class).putExtra("ID", SCHOOL_SPACE).putExtra("IS_SPACE_ID", true));
        waitUntil("the feed", () -> feed(space) != null && feed(space).getAdapter().getItemCount() > 0);
        return space;
    }

    /** A shown post of the school manager's in the school space. */
    private static JSONObject schoolPost(int postId, String postType, String text, long createTime) {
        // Every field is a string, as in the seed rows. Status 1 is the undeleted state (delete
        // sets it to 0) and mark 1 the plain one (essence sets it to 2).
        JSONObject post = new JSONObject();
        post.put("postId", String.valueOf(postId));
        post.put("userId", SCHOOL_MANAGER);
        post.put("schoolId", "1001");
        post.put("postType", postType);
        post.put("textContent", text);
        post.put("createTime", String.valueOf(createTime));
        post.put("spaceIds", java.util.Collections.singletonList(SCHOOL_SPACE));
        post.put("mark", "1");
        post.put("status", "1");
        return post;
    }

    private RecyclerView feed(Activity space) {
        return findFeed(space.getWindow().getDecorView());
    }

    /**
     * Depth-first search for a shown view with the feed's id; the first match in child order wins.
     * The isShown check keeps a hidden view with the same id from being picked.
     */
    private RecyclerView findFeed(View view) {
        if (view.getId() == R.id.xrc_circle && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findFeed(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheSpacesPostsAndOpensOne() {
        signIn(SCHOOL_MANAGER);
        SpaceMemberDetailActivity space = openSchoolSpace();
        waitForText(space, "春季运动会圆满结束");
        assertTrue(shows(space, "家长开放日"));
        assertTrue("posts of other spaces stay out", !shows(space, "课本剧"));

        tapRow(feed(space), "春季运动会圆满结束");
        Activity detail = follow(space);
        assertTrue(detail instanceof CircleNewDetailActivity);
        // The detail screen gets the post as a serializable "data" extra, the same shape that
        // openDetail builds from the API.
        RE_PostDetail.PostDetailBean bean = (RE_PostDetail.PostDetailBean) detail.getIntent().getSerializableExtra("data");
        assertEquals(PICTURE_POST, bean.getPostInfo().getPostId());
    }

    @Test
    public void anActivityCardOpensTheActivity() {
        signIn(SCHOOL_MANAGER);
        SpaceMemberDetailActivity space = openSchoolSpace();
        waitForText(space, "校园读书节");
        tapText(space, "校园读书节");
        Activity hub = follow(space);
        assertTrue(hub instanceof net.fenrezo.space.activity.CircleActActivity);
        waitUntil("the activity", () -> shows(hub, "陈国华"));
    }

    @Test
    public void aLikeFromTheCardCountsOncePerUser() {
        signIn(SCHOOL_MANAGER);
        SpaceMemberDetailActivity space = openSchoolSpace();
        RecyclerView list = feed(space);
        // Only laid-out children are searched, so the text post's card must be on screen; the loop
        // keeps the last matching child.
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!withText(list.getChildAt(i), "家长开放日").isEmpty()) {
                card = list.getChildAt(i);
            }
        }
        // The first click adds this user's praise and the second removes it, so the count goes 0,
        // 1, 0 instead of growing.
        card.findViewById(R.id.ltv_circle_number).performClick();
        waitUntil("the like", () -> count("praises", "objId", TEXT_POST) == 1);
        card.findViewById(R.id.ltv_circle_number).performClick();
        waitUntil("the like taken back", () -> count("praises", "objId", TEXT_POST) == 0);
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void aPictureCardScrolledIntoViewAfterPostsWithoutFilesShowsItsPictures() {
        // Six picture-type posts (postType 1) with empty resources, one minute apart from
        // 1797360060000, are added before the picture post's card is reached.
        synchronized (server.store()) {
            for (int i = 1; i <= 6; i++) {
                JSONObject post = schoolPost(3200 + i, "1", "图片已删除 " + i, 1797360000000L + i * 60000L);
                post.put("resources", new java.util.ArrayList<>());
                server.store().insert("posts", post);
            }
        }
        signIn(SCHOOL_MANAGER);
        SpaceMemberDetailActivity space = openSchoolSpace();
        RecyclerView list = feed(space);
        // Scrolling far past the end binds the picture post's card during a scroll, not at first
        // layout; the 640dp height, against the base class's 1600dp, keeps it off screen until
        // then.
        list.scrollBy(0, 100000);
        idle();
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!withText(list.getChildAt(i), "春季运动会圆满结束").isEmpty()) {
                card = list.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.gl_resource_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void theLastPageEndsTheFeed() {
        // Twelve text posts, one minute apart counting back from 1796999940000. With the space's
        // seeded posts they make 17, more than the first page of 10.
        synchronized (server.store()) {
            for (int i = 1; i <= 12; i++) {
                server.store().insert("posts", schoolPost(3100 + i, "0", "往期通知 " + i, 1797000000000L - i * 60000L));
            }
        }
        signIn(SCHOOL_MANAGER);
        SpaceMemberDetailActivity space = openSchoolSpace();
        RecyclerView list = feed(space);
        assertEquals("the first page", 10, list.getAdapter().getItemCount());
        // At most three rounds. Each round scrolls to the bottom, reports the scroll as idle so
        // the list's load-more check runs, and waits for the loading text to go. The loop stops
        // early once the end-of-list text shows.
        for (int page = 0; page < 3 && !shows(space, "没有更多了"); page++) {
            list.scrollBy(0, 100000);
            idle();
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            waitUntil("the next page", () -> !shows(space, "正在加载"));
        }
        assertEquals("all 17 posts of the space", 17, list.getAdapter().getItemCount());
        assertTrue(shows(space, "没有更多了"));
    }
}
