/*
 * Walks a signed-in teacher through the first-login wizard and its separate screens: the password
 * step, the textbook and class lists, adding a textbook or a class, and the photo step. wizard()
 * starts the main activity with one of its type constants, which sets the steps it shows. list()
 * finds the list of the visible step by walking the view tree, since earlier steps stay in it
 * hidden. Results are checked against the teacher's rows in the server store (user, userBooks,
 * teacherClasses) and against the login session.
 */
package net.fenrezo.xuelets.app.user.userinit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitPhotoActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.view.UserInitAddClassSubjectView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first-login wizard, its password step and the textbooks and classes. */
public class UserInitTest extends UserTestBase {

    /**
     * One new password for every test; it is read back from the teacher's stored password.
     */
    private static final String NEW_PASSWORD = "abc12345";

    /**
     * The type extra picks the wizard mode; for example TYPE_CHANGE_PWD gives a wizard whose first
     * button already reads "完成".
     */
    private UserInitMainActivity wizard(int type) {
        signIn(TEACHER);
        Intent intent = new Intent(app(), UserInitMainActivity.class).putExtra(UserInitMainActivity.PARAM_INIT_TYPE, type);
        return launch(UserInitMainActivity.class, intent);
    }

    private void fillPassword(UserInitMainActivity wizard) {
        // The confirm-name field takes the signed-in user's own name from the login session, and
        // both password fields get the same value so they match.
        type(wizard, net.fenrezo.android.ui.R.id.ed_confirm_name, LoginManager.getInstance().getUserName());
        type(wizard, net.fenrezo.android.ui.R.id.et_changePassword_firstPwd, NEW_PASSWORD);
        type(wizard, net.fenrezo.android.ui.R.id.et_changePassword_secondPwd, NEW_PASSWORD);
    }

    /** The list of the step shown now (the wizard keeps earlier steps, hidden). */
    private RecyclerView list(android.app.Activity screen) {
        // A one-element array lets the lambda keep the list it found, since a lambda cannot assign
        // a local variable.
        final RecyclerView[] list = new RecyclerView[1];
        // Waits until a shown list exists and its adapter has at least one item, so a caller never
        // reads the list before its data arrives.
        waitUntil("the list", () -> (list[0] = shownList(screen.getWindow().getDecorView())) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    /**
     * Depth-first search from the given view that returns the first view with the wizard's list id
     * that is shown, or null if there is none.
     */
    private static RecyclerView shownList(android.view.View view) {
        // isShown is false when the view or any ancestor is not visible, so a list inside a hidden
        // earlier step is skipped.
        if (view.getId() == R.id.recycler_view_user_init && view.isShown()) {
            return (RecyclerView) view;
        }
        // Children are searched in order and the first match is returned at once.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChangedPasswordIsSaved() {
        UserInitMainActivity wizard = wizard(UserInitMainActivity.TYPE_CHANGE_PWD);
        assertEquals("完成", ((TextView) wizard.findViewById(R.id.user_init_next_step)).getText().toString());
        fillPassword(wizard);
        click(wizard, R.id.user_init_next_step);
        // The password step counts as done only when the server holds the new password.
        waitUntil("the new password", () -> NEW_PASSWORD.equals(user(TEACHER).getString("password")));
    }

    @Test
    public void theWizardGoesThroughPasswordTextbooksAndClassesToThePhoto() {
        UserInitMainActivity wizard = wizard(UserInitMainActivity.TYPE_INIT_PWD);
        TextView next = (TextView) wizard.findViewById(R.id.user_init_next_step);
        fillPassword(wizard);
        click(wizard, R.id.user_init_next_step);
        // The textbook list appearing means the password step passed, so the password is already
        // stored when it is checked.
        waitUntil("the textbook step", () -> wizard.findViewById(R.id.recycler_view_user_init) != null);
        assertEquals(NEW_PASSWORD, user(TEACHER).getString("password"));
        assertTrue(listTexts(list(wizard)).contains("语文 三年级上册"));

        click(wizard, R.id.user_init_next_step);
        // On the class step the next button's text changes to "完成", which is how the test knows
        // the wizard moved on.
        waitUntil("the class step", () -> "完成".equals(next.getText().toString()));
        assertTrue(listTexts(list(wizard)).contains("三年级(1)班"));
        click(wizard, R.id.user_init_next_step);
        // The last click opens the photo screen and finishes the wizard, and the session user's
        // status becomes "1".
        UserInitPhotoActivity photo = followTo(wizard, UserInitPhotoActivity.class);
        assertTrue(wizard.isFinishing());
        assertEquals("1", LoginManager.getInstance().getLoginInfo().getUser().getStatus());
        assertTrue(photo.findViewById(R.id.bt_user_init_change_photo).isShown());
    }

    @Test
    public void thePhotoStepUploadsTheAvatar() throws Exception {
        signIn(TEACHER);
        UserInitPhotoActivity photo = launch(UserInitPhotoActivity.class);
        click(photo, R.id.bt_user_init_change_photo);
        pickPhoto(photo);
        waitUntil("the new avatar", () -> user(TEACHER).getString("userhead") != null
                && user(TEACHER).getString("userhead").equals(LoginManager.getInstance().getUserIcon()));
        click(photo, R.id.bt_user_init_complete);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void backOnTheFirstStepOfTheTextbookWizardAsksToQuit() {
        // In this mode the first step is the textbook list, so back there must ask for
        // confirmation instead of leaving.
        UserInitMainActivity wizard = wizard(UserInitMainActivity.TYPE_INIT_SUBJECT_CLASS);
        list(wizard);
        wizard.onBackPressed();
        idle();
        // The dialog texts are also the failure message, so a failed check prints what was on
        // screen.
        assertTrue(String.valueOf(dialogTexts()), dialogTexts() != null && dialogTexts().contains("是否确认退出初始化"));
        assertTrue(wizard.findViewById(R.id.recycler_view_user_init).isShown());
    }

    @Test
    public void anAddedTextbookIsKept() {
        signIn(TEACHER);
        Intent setIntent = new Intent(app(), UserInitSetSubjectActivity.class).putExtra("PARAM_TYPE", "PARAM_GET_MAJOR_BOOK");
        UserInitSetSubjectActivity books = launch(UserInitSetSubjectActivity.class, setIntent);
        assertTrue(listTexts(list(books)).contains("当前教材"));
        click(books, R.id.iv_user_init_add);
        Intent addIntent = awaitStarted(books);
        UserInitAddSubjectActivity add = (UserInitAddSubjectActivity) start(addIntent);
        // Short settles give each picker's options time to load before it is opened.
        settle(300);
        click(add, R.id.tv_user_init_subject);
        // Index 1 for the subject and index 0 for grade, edition and book give "数学 三年级上册".
        pickMenu(1);
        click(add, R.id.tv_user_init_grade);
        pickMenu(0);
        settle(300);
        click(add, R.id.tv_user_init_material);
        pickMenu(0);
        settle(300);
        click(add, R.id.tv_user_init_book);
        pickMenu(0);
        assertEquals("数学 三年级上册", ((TextView) add.findViewById(R.id.tv_user_init_book)).getText().toString());
        click(add, R.id.title_right_text);
        waitUntil("the saved textbook", add::isFinishing);
        // The teacher ends with two textbook rows: the one already there and the new one.
        assertEquals(2, server.store().findAll("userBooks", "userId", TEACHER).size());

        returnResult(books, addIntent, add);
        // The list is looked up again after the result returns, and the wait covers its reload.
        RecyclerView list = list(books);
        waitUntil("the new textbook", () -> listTexts(list).contains("数学 三年级上册"));
    }

    @Test
    public void anAddedClassIsKeptWithItsSubjects() {
        signIn(TEACHER);
        UserInitSetClassActivity classes = launch(UserInitSetClassActivity.class);
        assertTrue(listTexts(list(classes)).contains("三年级(1)班"));
        click(classes, R.id.iv_user_init_add);
        Intent addIntent = awaitStarted(classes);
        UserInitAddClassActivity add = (UserInitAddClassActivity) start(addIntent);
        settle(300);
        click(add, R.id.tv_user_init_grade);
        pickMenu(0);
        click(add, R.id.tv_user_init_class);
        pickMenu(0);
        // The first choice in the class picker gives 三年级(2)班, the row the server lookup below
        // finds by classId 2002.
        assertEquals("三年级(2)班", ((TextView) add.findViewById(R.id.tv_user_init_class)).getText().toString());
        ViewGroup subjects = (ViewGroup) add.findViewById(R.id.ll_user_init_subject);
        // Subject views are children of ll_user_init_subject in order; index 1 is maths, which is
        // stored as subject id "2".
        UserInitAddClassSubjectView maths = (UserInitAddClassSubjectView) subjects.getChildAt(1);
        ((CheckBox) maths.findViewById(R.id.cb_select_subject)).setChecked(true);
        // Lets the checkbox change be handled before the save click.
        idle();
        click(add, R.id.title_right_text);
        waitUntil("the saved class", add::isFinishing);
        JSONObject added = null;
        for (JSONObject row : server.store().findAll("teacherClasses", "userId", TEACHER)) {
            if ("2002".equals(row.getString("classId"))) {
                added = row;
            }
        }
        // subjectIds is compared as its JSON text, so exactly the maths id, and nothing else, must
        // be stored.
        assertEquals("[\"2\"]", String.valueOf(added.getJSONArray("subjectIds")));

        returnResult(classes, addIntent, add);
        RecyclerView list = list(classes);
        waitUntil("the new class", () -> listTexts(list).contains("三年级(2)班"));
    }

    @Test
    public void aNameTypedForAWalkClassStaysWhenASubjectIsTicked() {
        // The screen is opened directly with a hand-built grade holding only maths and a class of
        // type 1, named 数学走班.
        signIn(TEACHER);
        M_Subject maths = new M_Subject();
        maths.setSubjectId("2");
        maths.setSubjectName("数学");
        M_Grade grade = new M_Grade();
        grade.setGradeId("3");
        grade.setGradeName("三年级");
        grade.setSubjects(new ArrayList<>(Collections.singletonList(maths)));
        M_Class walk = new M_Class();
        walk.setClassid("3001");
        walk.setClassname("数学走班");
        walk.setClassType(1);
        // The model and the ADD_VIRTUAL_CLASS type open the screen in the mode that shows the
        // class-name field.
        Intent intent = new Intent(app(), UserInitAddClassActivity.class)
                .putExtra(UserInitAddClassActivity.INIT_CLASS_MODE, new InitClassModel(grade, walk))
                .putExtra(UserInitAddClassActivity.PARAM_ADD_TYPE, UserInitClassFragment.ADD_VIRTUAL_CLASS);
        UserInitAddClassActivity edit = launch(UserInitAddClassActivity.class, intent);
        type(edit, R.id.et_virtualClass_name, "数学提高班");
        ViewGroup subjects = (ViewGroup) edit.findViewById(R.id.ll_user_init_subject);
        ((CheckBox) subjects.getChildAt(0).findViewById(R.id.cb_select_subject)).setChecked(true);
        idle();
        assertEquals("数学提高班", ((TextView) edit.findViewById(R.id.et_virtualClass_name)).getText().toString());
    }
}
