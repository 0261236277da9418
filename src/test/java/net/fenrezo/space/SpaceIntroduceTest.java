/*
 * Opens the famous-teacher space's management screen through manageFamousSpace, taps the intro pen
 * and edits the text on the screen that tap starts. The refused edit comes first, so the stored
 * intro can be checked unchanged before the valid edit replaces it. The final wait on isFinishing
 * shows that the editor closes after a saved edit.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SimpleIntroduceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The intro of a space is edited from its management screen. Rule: an over-long intro is
 * refused and the screen stays.
 */
public class SpaceIntroduceTest extends SpaceTestBase {

    @Test
    public void editsTheIntroAndRefusesAnOverLongOne() {
        signIn(TEACHER);
        Activity from = screen();
        Activity manage = manageFamousSpace(from);
        click(manage, R.id.iv_edit_space_introduction);
        Activity edit = awaitNext(manage);
        waitForText(edit, "分享阅读教学的心得");

        StringBuilder tooLong = new StringBuilder();
        // 101 characters, meant to exceed the accepted intro length.
        for (int i = 0; i < 101; i++) {
            tooLong.append('长');
        }
        type(edit, R.id.et_introduce_space, tooLong.toString());
        click(edit, R.id.title_right_text);
        waitUntil("the refusal", () -> toast() != null && toast().contains("不能超过"));
        assertEquals("分享阅读教学的心得", row("spaces", "id", FAMOUS_SPACE).getString("desc"));

        type(edit, R.id.et_introduce_space, "一起读好书，教好书");
        click(edit, R.id.title_right_text);
        waitUntil("the intro on the server", () -> "一起读好书，教好书".equals(row("spaces", "id", FAMOUS_SPACE).getString("desc")));
        waitUntil("the editor to close", edit::isFinishing);
    }
}
