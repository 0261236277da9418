/*
 * Exercises input widgets on the Robolectric main looper: a month-only date dialog, an SMS code
 * countdown button, the first-login password form, byte-limited and emoji-filtering edit texts,
 * and a spinner. idle() runs pending work, and the countdown test advances the main looper's clock
 * with idleFor so that a minute passes at once. Each test wires a callback that appends to a list
 * and compares the list afterwards. The spinner test reaches its dropdown list through reflection
 * on AutoCompleteTextView's mPopup field, then clicks a row as a user would.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pickers and inputs: the month picker, the SMS code button, the first-login password form,
 * the byte-limited input and the read-only spinner.
 */
public class PickersAndInputsTest extends UiTestBase {

    @Test
    public void monthPickerReturnsThePickedMonth() {
        HostActivity host = host();
        final List<String> picked = new ArrayList<>();
        MonthPickerDialog dialog = new MonthPickerDialog(host, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The listener's month is zero-based, hence the + 1: month 8 given to the dialog
                // is shown as 9月.
                picked.add(year + "-" + (month + 1));
            }
        }, 2017, 8);
        dialog.show();
        idle();
        assertTrue(dialogTexts(), dialogTexts().contains("2017年9月"));
        // The system DatePicker's day field is found by its framework id "day" and must be GONE,
        // leaving only year and month to pick.
        View day = dialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        assertEquals(View.GONE, day.getVisibility());

        // Month 1 is February, and the title follows the change to 2018年2月.
        dialog.getDatePicker().updateDate(2018, 1, 1);
        idle();
        assertTrue(dialogTexts(), dialogTexts().contains("2018年2月"));
        // The positive button hands the picked date to the listener, recorded as "2018-2".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("2018-2"), picked);
    }

    @Test
    public void codeButtonCountsDownAndComesBack() {
        HostActivity host = host();
        CaptchaView captcha = show(host, new CaptchaView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button starts from its finished text before the countdown begins.
        captcha.setText(captcha.mFinishedText);
        captcha.startCountDown();
        assertFalse(captcha.isEnabled());
        // After 1.1 s one tick has passed; the pattern \(5\d\) accepts 50 to 59 seconds left, so
        // the count starts near 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(captcha.isCountDown());
        assertTrue(captcha.getText().toString(), captcha.getText().toString().matches("重新获取\\(5\\d\\)"));
        // A further 60 s runs past the end of the count, bringing back the original label and the
        // enabled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", captcha.getText().toString());
        assertTrue(captcha.isEnabled());
        assertFalse(captcha.isCountDown());
    }

    @Test
    public void passwordFormEnablesNextOnlyWhenEverythingChecks() {
        // Logging in stores the user name that the form compares the name field with and masks in
        // its tip.
        logIn(EDUCATION_MANAGER);
        String userName = SettingUtil.getUserName();
        assertFalse(userName.isEmpty());
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        SimplePasswordResetLayout form = new SimplePasswordResetLayout(host);
        Button next = new Button(host);
        column.addView(form);
        column.addView(next);
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);
        // The hook view is the button that the form enables or disables after each check.
        form.setHookView(next);
        // A pass over the still-empty fields leaves next disabled.
        form.triggerMuteValidate();
        assertFalse(next.isEnabled());

        EditText name = (EditText) form.findViewById(R.id.ed_confirm_name);
        EditText first = (EditText) form.findViewById(R.id.et_changePassword_firstPwd);
        EditText second = (EditText) form.findViewById(R.id.et_changePassword_secondPwd);
        String tip = ((TextView) form.findViewById(R.id.et_member_phone_tip)).getText().toString();
        // The tip shows the user name's first character and ends with "*)", as in "(提示:z****)".
        assertTrue(tip, tip.startsWith("(提示:" + userName.charAt(0)) && tip.endsWith("*)"));

        // Matching passwords with a wrong name still leave next disabled; the name must match as
        // well.
        name.setText("someone_else");
        first.setText("abc123");
        second.setText("abc123");
        assertFalse(next.isEnabled());
        name.setText(userName);
        assertTrue(next.isEnabled());
        // The weak default password is refused, and so are two different passwords.
        first.setText("123456");
        second.setText("123456");
        assertFalse(next.isEnabled());
        first.setText("abc1234");
        second.setText("abc1235");
        assertFalse(next.isEnabled());
        second.setText("abc1234");
        assertTrue(next.isEnabled());
        // The form returns the repeated password once all checks pass.
        assertEquals("abc1234", form.getRepeatPwd());
    }

    @Test
    public void byteLimitedInputStopsAtItsGbkLengthAndDropsEmoji() {
        HostActivity host = host();
        // A limit of 6 bytes; counted as GBK, each Chinese character takes 2.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.byteMaxLength, "6").build();
        ByteLimitEditText input = show(host, new ByteLimitEditText(host, attrs), ViewGroup.LayoutParams.WRAP_CONTENT);
        input.append("你好");
        input.append("世界");
        // 你好世 is 6 bytes, so adding 界 would make 8 and it is cut off.
        assertEquals("你好世", input.getText().toString());
        input.setText("");
        // "ab" plus an emoji surrogate pair: the whole insertion is dropped, letters included, and
        // the field stays empty.
        input.append("ab\uD83D\uDE00");
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emojiTypedOverASelectionIsRefused() {
        HostActivity host = host();
        NoEmojiEditText input = show(host, new NoEmojiEditText(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        input.setText("张老师好");
        input.setSelection(1, 3);
        // Replacing 老师 (chars 1 to 3) with an emoji is refused outright, so the selected text is
        // kept rather than deleted.
        input.getText().replace(1, 3, "\uD83D\uDE00");
        assertEquals("张老师好", input.getText().toString());
    }

    @Test
    public void spinnerListsItsItemsAndKeepsThePickedPosition() throws Exception {
        HostActivity host = host();
        final MaterialBetterSpinner spinner = show(host, new MaterialBetterSpinner(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        final List<Integer> picked = new ArrayList<>();
        spinner.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }
        });
        spinner.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("小学", "初中", "高中")));
        tap(spinner);
        // The popup opens asynchronously after the tap, so the test polls rather than asserting at
        // once.
        waitUntil("the list to drop down", spinner::isPopupShowing);
        android.widget.ListView list = dropDown(spinner);
        idle();
        // Clicks the second row, position 1, through the list itself.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertEquals(1, spinner.getPosition());
        assertEquals(Arrays.asList(1), picked);
        assertEquals("初中", spinner.getText().toString());

        // A reloaded but empty list tells the user there is nothing to pick.
        spinner.clearSelected();
        assertEquals(-1, spinner.getPosition());
        spinner.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        spinner.setShowEmptyPrompt(true);
        // Loading is switched on and off before the tap, so the tap meets a finished but empty
        // list and shows the prompt.
        spinner.setLoading(true);
        spinner.setLoading(false);
        tap(spinner);
        waitUntil("the empty prompt", () -> "暂无可选数据".equals(toast()));
    }

    /** The list the spinner drops down, as the user sees it. */
    private static android.widget.ListView dropDown(MaterialBetterSpinner spinner) throws Exception {
        // mPopup is AutoCompleteTextView's private popup field; its name belongs to the Android
        // framework in use.
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        return ((android.widget.ListPopupWindow) popup.get(spinner)).getListView();
    }

    private void tap(View view) {
        // A down and an up at (5, 5) 50 ms apart make a short tap, and idle runs the click they
        // post.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
