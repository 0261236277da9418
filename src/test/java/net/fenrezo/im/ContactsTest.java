/*
 * Drives the contact screens against the test server. onFabMenuItemClick on the home screen opens
 * the contact book or the group chat list, and a tapped row starts a chat that awaitResolved turns
 * into the chat screen. The contact picker then creates group chats, and the test checks the rows
 * they leave in the server's groupChats table. The last test needs no sign-in and checks
 * ContactItemAnimator alone on a bare RecyclerView.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.extension.helper.XLChatHelper;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.activity.SelectContactUserActivity;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.util.ContactItemAnimator;
import net.fenrezo.im.util.helper.contact.ContactManger;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The contact book, the group chats and the contact picker that makes a group. */
public class ContactsTest extends ImTestBase {

    @Test
    public void theContactBookListsColleaguesAndStudentsAndOpensAChat() {
        enter(TEACHER);
        MessageActivity home = launch(MessageActivity.class);
        // Menu item 1 opens the contact book; awaitNext returns the screen it started.
        home.onFabMenuItemClick(1);
        Activity book = awaitNext(home);
        assertTrue(book instanceof ContactListActivity);
        awaitText(book, "李小明");
        awaitText(book, "王小红");
        clickText(book, "张华");
        // awaitResolved starts the chat whether the row's intent names a class or only a uri that
        // has to be resolved.
        Activity chat = awaitResolved(book);
        assertTrue(chat instanceof RYChatActivity);
        // A chat opened from the contact book carries IS_FRIEND true, and the uri's targetId is
        // the chosen colleague's id.
        assertTrue(chat.getIntent().getBooleanExtra(XLChatHelper.IS_FRIEND, false));
        assertEquals(TEACHER_ZHANG, chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void aStudentsParentsOpenUnderTheStudent() {
        enter(TEACHER);
        // Opens the contact book directly with the same CONTACT_TYPE extra that the picker tests
        // below use, skipping the home screen.
        Activity book = launch(ContactListActivity.class, new android.content.Intent(app(), ContactListActivity.class).putExtra("CONTACT_TYPE", 322));
        clickText(book, "家长1");
        awaitText(book, "李建国");
    }

    @Test
    public void theGroupChatListShowsTheClassParentGroupAndOtherGroups() {
        enter(TEACHER);
        MessageActivity home = launch(MessageActivity.class);
        home.onFabMenuItemClick(4);
        Activity groups = awaitNext(home);
        awaitText(groups, "三年级(1)班家长群");
        clickText(groups, "三年级(1)班老师群");
        Activity chat = awaitResolved(groups);
        // The uri's last path segment tells the chat kind: group here, private in the single-pick
        // test below.
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
        assertEquals("3001", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void activatingAClassParentGroupInvitesItsParents() {
        enter(TEACHER);
        MessageActivity home = launch(MessageActivity.class);
        home.onFabMenuItemClick(4);
        Activity groups = awaitNext(home);
        // Tapping the group's join text opens the picker instead of activating the group at once.
        clickText(groups, "加入");
        Activity picker = awaitNext(groups);
        assertTrue(picker instanceof SelectContactUserActivity);
        awaitText(picker, "李建国");
        // Confirming without ticking anyone more still creates the group, and the server must then
        // hold exactly one group of kind parent.
        click(picker, R.id.title_right_text);
        awaitResolved(picker);
        List<JSONObject> created = server.store().findAll("groupChats", "kind", "parent");
        assertEquals(1, created.size());
        // containsAll checks membership only, so extra members or a different order still pass.
        assertTrue(created.get(0).getJSONArray("memberIds").containsAll(java.util.Arrays.asList(TEACHER, PARENT, "100503", TEACHER_ZHANG)));
    }

    @Test
    public void pickingTwoContactsMakesAGroupChatAndOpensIt() {
        enter(TEACHER);
        Activity book = launch(ContactListActivity.class, new android.content.Intent(app(), ContactListActivity.class).putExtra("CONTACT_TYPE", 322));
        awaitText(book, "张华");
        // The right image in the title bar opens the picker for a new group.
        click(book, R.id.title_right_image);
        Activity picker = awaitNext(book);
        clickCheck(picker, "张华");
        clickCheck(picker, "陈国华");
        click(picker, R.id.title_right_text);
        Activity chat = awaitResolved(picker);
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        JSONObject group = server.store().find("groupChats", "groupChatId", groupId);
        assertNotNull(group);
        assertEquals(TEACHER, group.getString("holderId"));
        // Three members: the two picked plus the signed-in teacher, who is also the holder.
        assertEquals(3, group.getJSONArray("memberIds").size());
        assertTrue(group.getJSONArray("memberIds").containsAll(java.util.Arrays.asList(TEACHER, TEACHER_ZHANG, SCHOOL_MANAGER)));
        assertEquals(group.getString("groupChatName"), chat.getIntent().getData().getQueryParameter("title"));
        // The stored group name is also passed to the chat as its title, and it begins with the
        // creator's name followed by the list separator.
        assertTrue(group.getString("groupChatName").startsWith("王丽、"));
    }

    @Test
    public void pickingOnePersonOpensAPrivateChatInstead() {
        enter(TEACHER);
        Activity book = launch(ContactListActivity.class, new android.content.Intent(app(), ContactListActivity.class).putExtra("CONTACT_TYPE", 322));
        awaitText(book, "张华");
        click(book, R.id.title_right_image);
        Activity picker = awaitNext(book);
        clickCheck(picker, "陈国华");
        click(picker, R.id.title_right_text);
        Activity chat = awaitResolved(picker);
        assertEquals("private", chat.getIntent().getData().getLastPathSegment());
        assertEquals(SCHOOL_MANAGER, chat.getIntent().getData().getQueryParameter("targetId"));
        // The groupChats table must still hold a single row, so a single pick creates no group.
        assertEquals(1, server.store().table("groupChats").size());
    }

    @Test
    public void aSecondContactLoadKeepsThePicksAndTheMembersWhenAddingToAChat() {
        enter(TEACHER);
        Activity picker = launch(SelectContactUserActivity.class, new Intent(app(), SelectContactUserActivity.class)
                .putExtra("CONTACT_GROUP_IDS", TEACHER + "," + TEACHER_ZHANG).putExtra("IS_ADD_GROUP", true));
        clickCheck(picker, "陈国华");
        awaitText(picker, "确认(1)");
        // Subscribes to ContactDataEvent before the reload so that load's event cannot be missed,
        // and unregisters afterwards so the subscription does not outlive the test.
        Observable<ContactDataEvent> loads = RxBusManager.getInstance().register(ContactDataEvent.class);
        final boolean[] loaded = {false};
        loads.subscribe(event -> loaded[0] = true);
        ContactManger.getInstance().getContactList();
        waitUntil("the contact list loaded again", () -> loaded[0]);
        RxBusManager.getInstance().unregister(ContactDataEvent.class, loads);
        idle();
        // The confirm button still counts one pick after the reload, so the reload must not have
        // cleared the ticked contact.
        assertNotNull(findText(picker.getWindow().getDecorView(), "确认(1)"));
        click(picker, R.id.title_right_text);
        String groupId = awaitResolved(picker).getIntent().getData().getQueryParameter("targetId");
        JSONObject group = server.store().find("groupChats", "groupChatId", groupId);
        assertEquals(3, group.getJSONArray("memberIds").size());
        assertTrue(group.getJSONArray("memberIds").containsAll(java.util.Arrays.asList(TEACHER, TEACHER_ZHANG, SCHOOL_MANAGER)));
    }

    @Test
    public void theContactAnimatorLetsRemovedAndChangedRowsGoAndTheirHoldersBeRecycled() {
        // A bare activity from Robolectric hosts the list, because only the animator is being
        // checked.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setItemAnimator(new ContactItemAnimator());
        final List<String> rows = new ArrayList<>(java.util.Arrays.asList("张华", "陈国华", "李建国"));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        host.setContentView(list);
        idle();
        // A change, an insert at the top and a removal follow each other, each with idle so its
        // animation finishes before the next starts.
        list.getAdapter().notifyItemChanged(0);
        idle();
        rows.add(0, "王丽");
        list.getAdapter().notifyItemInserted(0);
        idle();
        // After the insert the rows are the new one followed by the three originals; removing
        // index 2 drops the second original and leaves three rows.
        rows.remove(2);
        list.getAdapter().notifyItemRemoved(2);
        idle();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every remaining holder must be recyclable again, so the animator must not leave a
            // holder locked once its animation ends.
            assertTrue(list.getChildViewHolder(list.getChildAt(i)).isRecyclable());
        }
    }

    /** Ticks the person's box in a picker list (a tap on the row ticks it there). */
    private void clickCheck(Activity picker, String name) {
        // Goes through clickText, so it waits for the name to appear and clicks its nearest
        // clickable ancestor.
        clickText(picker, name);
    }
}
