/*
 * Renders the question views in a hosted activity and checks their drawn pixels, text colours,
 * child positions and click callbacks. circleFill draws a view to a bitmap and samples its fill
 * colour, which the card and option tests compare with resource colours looked up through color.
 * Each test builds its view with show and calls layout before reading sizes or positions. idle
 * lets posted work, animations and dialogs finish, and the dialog checks read the latest shown
 * dialog through Robolectric's ShadowDialog.
 */
package net.fenrezo.android.ui.question;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.question.view.QuestionAnswerView;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Question display: the answer card with its circle per state, an option row, the answer
 * panel with its solution dialog, and the report form.
 */
public class AnswerCardAndQuestionViewsTest extends UiTestBase {

    /**
     * Resolves a colour resource to an int so it compares directly with pixels and text colours.
     */
    private int color(int res) {
        return app().getResources().getColor(res);
    }

    /** The colour drawn inside a circle, left of its label. */
    private static int circleFill(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The sample point lies two thirds of the radius left of centre, inside the circle but
        // clear of the centred label; for a 60 by 60 view r is 30 and the pixel read is (10, 30).
        int r = Math.min(view.getWidth(), view.getHeight()) / 2;
        return bitmap.getPixel(view.getWidth() / 2 - r * 2 / 3, view.getHeight() / 2);
    }

    @Test
    public void answerCardColoursEachQuestionByStateAndReportsTaps() {
        HostActivity host = host();
        AnswerCardView card = show(host, new AnswerCardView(host), ViewGroup.LayoutParams.MATCH_PARENT);
        final List<Integer> tapped = new ArrayList<>();
        final List<String> buttons = new ArrayList<>();
        // The listeners are passed in the order circle, close button, submit button, as the
        // recorded names show.
        card.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                tapped.add(position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttons.add("close");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttons.add("submit");
            }
        });

        // One circle per state, so each colour rule is checked once: Correct green, Wrong red,
        // Selected a blue fill with white text, Empty a transparent fill, Disable grey text.
        card.show(Arrays.asList(new M_CircleNumberGrid("1", QuestionState.OptionStateEnum.Correct),
                new M_CircleNumberGrid("2", QuestionState.OptionStateEnum.Wrong),
                new M_CircleNumberGrid("3", QuestionState.OptionStateEnum.Selected),
                new M_CircleNumberGrid("4", QuestionState.OptionStateEnum.Empty),
                new M_CircleNumberGrid("5", QuestionState.OptionStateEnum.Disable)));
        layout(host);
        assertEquals(View.VISIBLE, card.getVisibility());

        CircleNumberGridLayout grid = (CircleNumberGridLayout) card.findViewById(R.id.circle_number_answer_card);
        assertEquals(5, grid.getChildCount());
        CircleTextView third = (CircleTextView) grid.getChildAt(2);
        assertEquals("3", third.getText().toString());
        assertEquals(color(R.color.green_23c865), circleFill(grid.getChildAt(0)));
        assertEquals(color(R.color.red_f03c3c), circleFill(grid.getChildAt(1)));
        assertEquals(color(R.color.blue), circleFill(third));
        assertEquals(Color.WHITE, third.getCurrentTextColor());
        // An alpha of 0 means nothing is painted at the sample point of the Empty circle.
        assertEquals(0, Color.alpha(circleFill(grid.getChildAt(3))));
        assertEquals(color(R.color.md_gray), ((TextView) grid.getChildAt(4)).getCurrentTextColor());
        // The fifth circle starts the second row of four.
        assertEquals(grid.getChildAt(0).getX(), grid.getChildAt(4).getX(), 0.5f);
        assertTrue(grid.getChildAt(4).getY() > grid.getChildAt(0).getY());

        // Taps are recorded in call order, so submit comes before close in buttons, and the third
        // circle reports its index 2.
        third.performClick();
        card.findViewById(R.id.btn_submit_answer_card).performClick();
        card.findViewById(R.id.btn_close_answer_card).performClick();
        assertEquals(Arrays.asList(2), tapped);
        assertEquals(Arrays.asList("submit", "close"), buttons);

        // A tap on the backdrop slides the card away.
        card.performClick();
        // Several idle rounds let the slide-out animation run to its end before visibility is
        // read.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void optionRowRecoloursItsTagByState() {
        HostActivity host = host();
        SelectOptionView option = show(host, new SelectOptionView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        option.bindSelect("B", "二氧化碳 CO<sub>2</sub>", QuestionState.OptionStateEnum.Empty);
        layout(host);
        CircleTextView tag = (CircleTextView) option.findViewById(R.id.item_magicWork_icon_text);
        MagicImageTextView text = (MagicImageTextView) option.findViewById(R.id.item_magicWork_text);
        assertEquals("B", tag.getText().toString());
        // Non-breaking spaces are swapped for plain ones so the check does not depend on which
        // space the rendered HTML produces; the sub markup drops out and only its 2 stays.
        assertEquals("二氧化碳 CO2", text.getText().toString().replace('\u00a0', ' '));
        assertTrue(text.getHeight() > 0);
        // In the Empty state the tag shows blue text; after changeRender to Wrong it expects a red
        // fill, white text and getCurrentState reporting Wrong.
        assertEquals(color(R.color.blue), tag.getCurrentTextColor());

        option.changeRender(QuestionState.OptionStateEnum.Wrong);
        layout(host);
        assertEquals(QuestionState.OptionStateEnum.Wrong, option.getCurrentState());
        assertEquals(color(R.color.red_f03c3c), circleFill(tag));
        assertEquals(Color.WHITE, tag.getCurrentTextColor());
    }

    @Test
    public void answerPanelShowsTheResultAndTheSolutionOfItsQuestion() {
        HostActivity host = host();
        QuestionAnswerView panel = show(host, new QuestionAnswerView(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        M_KnowledgePoint first = new M_KnowledgePoint();
        first.settName("一元二次方程");
        M_KnowledgePoint second = new M_KnowledgePoint();
        second.settName("因式分解");
        // 65400 milliseconds is 65.4 seconds, shown as 01:05.4, and the two knowledge point names
        // are joined with 、 in the order given.
        panel.bindData(false, "x=2", Arrays.asList(first, second), null, "先移项再分解", 65400L);
        layout(host);
        // texts joins the panel's shown strings into one; it is also the assertion message, so a
        // failure prints what was shown.
        String shown = texts(panel);
        assertTrue(shown, shown.contains("回答错误"));
        assertTrue(shown, shown.contains("x=2"));
        assertTrue(shown, shown.contains("一元二次方程、因式分解"));
        assertTrue(shown, shown.contains("01:05.4"));

        panel.findViewById(R.id.tv_solution_answer_view).performClick();
        idle();
        assertTrue(dialogTexts(), dialogTexts().contains("先移项再分解"));
        ShadowDialog.getLatestDialog().dismiss();

        // Bound to the next question, the panel opens that question's solution.
        panel.bindData(true, "y=3", null, null, "代入检验", null);
        layout(host);
        assertEquals(View.GONE, panel.findViewById(R.id.ll_knowledge_point_answer_view).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_time_answer_view).getVisibility());
        panel.findViewById(R.id.tv_solution_answer_view).performClick();
        idle();
        // The dialog is kept before its texts are read so it can be dismissed at the end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(), dialogTexts().contains("代入检验"));
        dialog.dismiss();
    }

    @Test
    public void reportFormCollectsTickedReasonsAndTypedText() {
        HostActivity host = host();
        AlertMagicQuestionReportView report = show(host, new AlertMagicQuestionReportView(host),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        report.addCheckText("1", "题目有错");
        report.addCheckText("2", "答案有错");
        report.addCheckEditText("other", "其他问题");
        layout(host);

        // Tapping the second row, then the first, then the second again leaves only the first
        // ticked, since a second tap unticks a row.
        report.getChildAt(1).performClick();
        report.getChildAt(0).performClick();
        report.getChildAt(1).performClick();
        assertEquals(Arrays.asList("1"), report.getSelectedOption());

        TextView other = (TextView) report.getChildAt(2).findViewById(R.id.checkText_editText);
        // Typing into the edit row stores the text under its key other and adds other to the
        // selection, after the ticked option.
        other.setText("图片看不清");
        assertEquals("图片看不清", report.getEditStringList().get("other"));
        assertEquals(Arrays.asList("1", "other"), report.getSelectedOption());
    }
}
