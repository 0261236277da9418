/*
 * Opens the invitation screen through the family/invite route from the main screen and checks the
 * results against the backend server's store. Route parameters either name an inbox message to
 * fetch (inboxId with functionType) or carry the message itself as JSON (invitationBean with
 * spaceId and notify fields). Results are read from the result icon, toasts, screen texts and the
 * server's spaces, spaceInvites and inbox tables.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An invitation to a space's chief team, opened by its route, agreed or denied. */
public class InviteDetailTest extends MainTestBase {

    /**
     * The route is started from the given activity, and awaitNext waits for the intent it starts
     * and shows that screen; the cast fails if the route opens any other screen.
     */
    private InviteDetailActivity open(Activity from, Map<String, String> params) {
        XLRouteHelper.want("family/invite", params).by(from).go();
        return (InviteDetailActivity) awaitNext(from);
    }

    @Test
    public void anInvitationFromAPushIsFetchedAndAgreed() {
        Activity main = openMain(EDUCATION_STAFF);
        Map<String, String> params = new HashMap<>();
        params.put("inboxId", "9301");
        params.put("functionType", "251");
        InviteDetailActivity invite = open(main, params);
        // The screen has shown the fetched invitation once a name from the seeded message appears.
        waitUntil("the invitation", () -> describe(invite).contains("周明远"));
        assertTrue(describe(invite), describe(invite).contains("邀请主创成员") && describe(invite).contains("小学语文教研空间"));

        click(invite, R.id.btn_agree_invite);
        // The result icon turns visible only after the server has answered the agreement.
        waitUntil("the answer", () -> invite.findViewById(R.id.iv_result_invite).getVisibility() == View.VISIBLE);
        assertEquals("已加入", toast());
        // Agreeing must add the user to the space's cusers, remove the pending invite row, and
        // mark inbox message 9301 read.
        assertTrue(server.store().find("spaces", "id", "7:1").getJSONArray("cusers").contains(EDUCATION_STAFF));
        assertNull(server.store().find("spaceInvites", "userId", EDUCATION_STAFF));
        assertEquals("1", server.store().find("inbox", "inboxId", "9301").getString("isRead"));
    }

    @Test
    public void aFailedFetchIsSentAgainOnRetry() {
        Activity main = openMain(EDUCATION_STAFF);
        JSONObject message = server.store().find("inbox", "inboxId", "9301");
        // Removing the message makes the fetch fail; the object is kept so it can be put back
        // before the retry.
        server.store().table("inbox").remove(message);
        Map<String, String> params = new HashMap<>();
        params.put("inboxId", "9301");
        params.put("functionType", "251");
        InviteDetailActivity invite = open(main, params);
        // A failed fetch hides the invitation layout.
        waitUntil("the error state", () -> invite.findViewById(R.id.rl_invite).getVisibility() == View.GONE);

        server.store().table("inbox").add(message);
        // Clicking liv_invite sends the fetch again; with the message restored it succeeds and the
        // layout shows again.
        assertTrue(invite.findViewById(R.id.liv_invite).performClick());
        waitUntil("the invitation", () -> describe(invite).contains("周明远"));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rl_invite).getVisibility());
    }

    @Test
    public void anInvitationFromTheMessageListIsDeniedOnce() {
        Activity main = openMain(EDUCATION_STAFF);
        JSONObject message = server.store().find("inbox", "inboxId", "9301");
        Map<String, String> params = new HashMap<>();
        params.put("spaceId", "7:1");
        // The whole message goes in as JSON, so this path does not fetch by inbox id.
        params.put("invitationBean", message.toJSONString());
        params.put("notifyId", "7:1");
        params.put("notifyType", "251");
        InviteDetailActivity invite = open(main, params);
        click(invite, R.id.btn_deny_invite);
        waitUntil("the answer", () -> invite.findViewById(R.id.iv_result_invite).getVisibility() == View.VISIBLE);
        assertNull(server.store().find("spaceInvites", "userId", EDUCATION_STAFF));
        // Denying removes the invite without adding anyone, so the space still has no cusers
        // array.
        assertTrue(server.store().find("spaces", "id", "7:1").getJSONArray("cusers") == null);

        // The same message is opened again; agreeing must now be refused, because the invite row
        // is gone.
        InviteDetailActivity again = open(main, params);
        click(again, R.id.btn_agree_invite);
        waitUntil("the refusal", () -> "邀请已失效".equals(toast()));
    }

    @Test
    public void aRouteWithoutAnInvitationShowsTheErrorState() {
        Activity main = openMain(EDUCATION_STAFF);
        Map<String, String> params = new HashMap<>();
        params.put("notifyId", "1");
        InviteDetailActivity invite = open(main, params);
        // With only notifyId there is no invitation to show, yet the screen stays open and hides
        // the invitation layout.
        assertTrue(describe(invite), !invite.isFinishing());
        assertEquals(View.GONE, invite.findViewById(R.id.rl_invite).getVisibility());
    }
}
