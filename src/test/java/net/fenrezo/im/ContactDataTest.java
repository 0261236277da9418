/*
 * Checks the contact data the chat screens rely on. Each test signs in as the teacher through
 * enter, which clears and reloads the greenDAO contact cache and ContactManger. It then reads that
 * cache, asks ContactManger about group members and contacts, or opens the member list screen with
 * a hand-built list in the PARAM_LIST extra and drives its search box.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.activity.RYChatMemberListActivity;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contact cache in greenDAO, who a group member is, and the old member list screen. */
public class ContactDataTest extends ImTestBase {

    @Test
    public void theContactBookIsCachedWithEachStudentsParents() {
        enter(TEACHER);
        List<ServerContactUser> cached = ContactDataBaseManager.getInstance().queryUsers();
        ServerContactUser student = null;
        // The loop keeps the last entry with the student's id and leaves null if none is cached,
        // which assertNotNull then reports.
        for (ServerContactUser user : cached) {
            if (STUDENT.equals(user.getUserId())) {
                student = user;
            }
        }
        assertNotNull(student);
        // Exactly one parent entry is expected, so a duplicated parent fails as surely as a
        // missing one.
        assertEquals(1, student.getmParents().size());
        assertEquals(PARENT, student.getmParents().get(0).getUserId());
        assertNotNull(ContactDataBaseManager.getInstance().queryVersion());
    }

    @Test
    public void aGroupMemberIsFoundInTheGroupAndAStrangerIsNot() {
        enter(TEACHER);
        // Finds the school manager through group 3001, while getContactUserByIdSync below returns
        // null for someone outside the contact book.
        ContactUser member = ContactManger.getInstance().getChatGroupUserByIdSync(SCHOOL_MANAGER, "3001");
        assertNotNull(member);
        assertEquals("陈国华", member.getUserName());
        assertTrue(ContactManger.getInstance().isInContact(TEACHER_ZHANG));
        assertNull(ContactManger.getInstance().getContactUserByIdSync(EDUCATION_MANAGER));
    }

    @Test
    public void aGroupsMemberCountIsCappedAtTheMaximum() {
        enter(TEACHER);
        ContactGroupChat group = ContactManger.getInstance().getChatGroupByIdSync("3001", true);
        // The count is capped at the argument: the group has three members, so 9 gives 3 and 2
        // gives 2.
        assertEquals(3, group.getUserCount(9));
        assertEquals(2, group.getUserCount(2));
    }

    @Test
    public void theMemberListFiltersByName() {
        enter(TEACHER);
        ArrayList<GroupChatDetail.MemberListBean> members = new ArrayList<>();
        members.add(new GroupChatDetail.MemberListBean(TEACHER_ZHANG, "张华", null));
        members.add(new GroupChatDetail.MemberListBean(SCHOOL_MANAGER, "陈国华", null));
        Activity list = launch(RYChatMemberListActivity.class,
                new Intent(app(), RYChatMemberListActivity.class).putExtra("PARAM_LIST", members));
        awaitText(list, "陈国华");
        type(list, R.id.et_search, "张");
        // Idling lets the filter run on the main looper before the rows are read. findText skips
        // views that are not shown, so the filtered-out row must be hidden or gone.
        idle();
        awaitText(list, "张华");
        assertNull(findText(list.getWindow().getDecorView(), "陈国华"));
    }

    @Test
    public void theMemberListSearchKeepsWorkingWithAMemberWithoutName() {
        enter(TEACHER);
        ArrayList<GroupChatDetail.MemberListBean> members = new ArrayList<>();
        // The nameless member comes first so the filter meets a null name before the match; the
        // test only needs the later row to still appear.
        members.add(new GroupChatDetail.MemberListBean(SCHOOL_MANAGER, null, null));
        members.add(new GroupChatDetail.MemberListBean(TEACHER_ZHANG, "张华", null));
        Activity list = launch(RYChatMemberListActivity.class,
                new Intent(app(), RYChatMemberListActivity.class).putExtra("PARAM_LIST", members));
        type(list, R.id.et_search, "张");
        idle();
        awaitText(list, "张华");
    }
}
