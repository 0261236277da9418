/*
 * Builds the emoji keyboard and the panel switch in a UiTestBase host screen and drives them as a
 * user would. EmojiPageView is given the emoji list and bound to an EditText, and the cells of its
 * EmojiconGridView pages then insert an emoji at the cursor or delete one. EmojiHelper marks emoji
 * in text with EmojiconSpan runs that draw wider than plain text. KPSwitchConflictUtil.attach ties
 * each trigger to its sub-panel inside a KPSwitchPanelLinearLayout and reports every switch to the
 * listener. Views are laid out with show and layout before pager pages or grid children are read.
 */
package net.fenrezo.android.ui.emojicon;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.emojicon.emoji.AllEmoji;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.util.KPSwitchConflictUtil;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.widget.KPSwitchPanelLinearLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The emoji keyboard of the comment panel and the panel switch beside the soft keyboard,
 * as CircleCommentPanelView sets them up.
 */
public class EmojiKeyboardTest extends UiTestBase {

    @Test
    public void tappedEmojiGoesInAtTheCursorAndBackspaceDeletes() {
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(host);
        EmojiPageView keyboard = new EmojiPageView(host);
        column.addView(input);
        // A fixed height of 400 px gives the pager room to lay out its grid pages.
        column.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);
        keyboard.setEmojiList(Arrays.asList(AllEmoji.DATA));
        keyboard.bindEditText(input);
        // The list and the binding come after the first layout, so the view is laid out again for
        // the pager to build the page read below.
        layout(host);

        // 23 emojis and a backspace key per 3 x 8 page.
        ViewPager pager = (ViewPager) keyboard.findViewById(R.id.vp_emoji_page);
        // This is ceiling division by 23 emojis per page: with 50 emojis, (50 + 22) / 23 = 3
        // pages.
        assertEquals((AllEmoji.DATA.length + 22) / 23, pager.getAdapter().getCount());
        EmojiconGridView page = (EmojiconGridView) pager.getChildAt(0);
        // The first page is full, holding 23 emojis plus the backspace key.
        assertEquals(24, page.getAdapter().getCount());

        input.setText("好看");
        // The cursor sits after the first character, so the emoji goes in between the two.
        input.setSelection(1);
        // Position 2 on the first page is the third emoji, AllEmoji.DATA[2].
        page.performItemClick(page.getChildAt(2), 2, 2);
        String emoji = AllEmoji.DATA[2].getEmoji();
        assertEquals("好" + emoji + "看", input.getText().toString());
        // The typed emoji is drawn at emoji size.
        assertEquals(1, input.getText().getSpans(0, input.length(), EmojiconHandler.EmojiconSpan.class).length);

        // Position 23 is the backspace key. It removes the whole inserted emoji and leaves the
        // original two characters.
        page.performItemClick(page.getChildAt(23), 23, 23);
        assertEquals("好看", input.getText().toString());
    }

    @Test
    public void pagerRestoresAStateSavedWithFewerPages() {
        HostActivity host = host();
        EmojiPageView keyboard = show(host, new EmojiPageView(host), 400);
        ViewPager pager = (ViewPager) keyboard.findViewById(R.id.vp_emoji_page);
        // Ten emojis fit on one page, so the saved state comes from a one-page adapter.
        keyboard.setEmojiList(Arrays.asList(AllEmoji.DATA).subList(0, 10));
        Parcelable saved = pager.onSaveInstanceState();
        keyboard.setEmojiList(Arrays.asList(AllEmoji.DATA));
        // The full list has more pages. Restoring the smaller state must not stop
        // setCurrentItem(2) from landing on page 2.
        pager.onRestoreInstanceState(saved);
        pager.setCurrentItem(2, false);
        layout(host);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void emojiTextIsDrawnLargerThanTheText() {
        HostActivity host = host();
        TextView text = show(host, new TextView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setTextSize(20);
        // 0x1F604 lies above U+FFFF, so toChars yields a surrogate pair of two chars.
        String smile = new String(Character.toChars(0x1F604));
        EmojiHelper.setEmojiText(text, "早上好" + smile);
        Spanned shown = (Spanned) text.getText();
        EmojiconHandler.EmojiconSpan[] spans = shown.getSpans(0, shown.length(), EmojiconHandler.EmojiconSpan.class);
        assertEquals(1, spans.length);
        // The span starts at index 3, straight after the three single-char characters before the
        // emoji.
        assertEquals(3, shown.getSpanStart(spans[0]));
        float plain = text.getPaint().measureText(smile);
        // Asks for the span's width over chars 3 to the end; with null FontMetrics only the width
        // is computed.
        int drawn = spans[0].getSize(text.getPaint(), shown, 3, shown.length(), null);
        // The drawn width must be 1.2 times the plain width, within 2 px: a smile 40 px wide as
        // plain text draws at about 48.
        assertEquals(plain * 1.2f, drawn, 2f);
    }

    @Test
    public void triggersSwitchBetweenPanelsAndTheKeyboard() {
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(host);
        View emojiTrigger = new View(host);
        View photoTrigger = new View(host);
        KPSwitchPanelLinearLayout panel = new KPSwitchPanelLinearLayout(host);
        View emojiPanel = new View(host);
        View photoPanel = new View(host);
        panel.addView(emojiPanel);
        panel.addView(photoPanel);
        // The panel starts hidden, as it is before any trigger is tapped.
        panel.setVisibility(View.GONE);
        column.addView(input);
        column.addView(emojiTrigger, new LinearLayout.LayoutParams(40, 40));
        column.addView(photoTrigger, new LinearLayout.LayoutParams(40, 40));
        column.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);

        final List<String> switches = new ArrayList<>();
        // The listener records each switch as the trigger's name and its target, building the
        // sequence checked below.
        KPSwitchConflictUtil.attach(panel, input, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                switches.add((v == emojiTrigger ? "emoji" : "photo") + (switchToPanel ? ">panel" : ">keyboard"));
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiPanel, emojiTrigger),
                new KPSwitchConflictUtil.SubPanelAndTrigger(photoPanel, photoTrigger));

        emojiTrigger.performClick();
        // A first tap on a trigger opens the panel with only that trigger's sub-panel showing.
        assertTrue(panel.isVisible());
        assertEquals(View.VISIBLE, emojiPanel.getVisibility());
        assertEquals(View.GONE, photoPanel.getVisibility());
        // Tapping the other trigger while the panel is open swaps sub-panels and keeps the panel
        // shown.
        photoTrigger.performClick();
        assertEquals(View.GONE, emojiPanel.getVisibility());
        assertEquals(View.VISIBLE, photoPanel.getVisibility());
        // Tapping the trigger of the sub-panel already showing hides the panel and focuses the
        // input, and is reported as a switch to the keyboard.
        photoTrigger.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(input.hasFocus());
        assertEquals(Arrays.asList("emoji>panel", "photo>panel", "photo>keyboard"), switches);

        // While the keyboard shows, the open panel keeps its place but is not drawn.
        emojiTrigger.performClick();
        // onKeyboardShowing is called directly in place of a real keyboard event.
        panel.onKeyboardShowing(true);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // When the keyboard hides again, the panel becomes GONE instead of being shown again.
        panel.onKeyboardShowing(false);
        assertEquals(View.GONE, panel.getVisibility());
        emojiTrigger.performClick();
        // Closes a panel that the trigger has just opened.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
