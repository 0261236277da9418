/*
 * Checks the local grading rules in QuestionUtils, QuestionAnswerChecker and the answer beans with
 * plain data and no views. option builds an AnswersBean with an id, a content and an isCorrect
 * flag, where 1 marks a right option and 0 a wrong one. choice builds a ChallengeUserAnswer from
 * picked option ids, and fill builds one from typed blank contents under type 3. The type codes
 * follow the test comments: 11 single choice, 12 multiple choice, 2 judge, 3 fill-in and 4
 * subjective.
 */
package net.fenrezo.android.ui.question;

import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Correct;
import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Disable;
import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Empty;
import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Selected;
import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Selected_Gray;
import static net.fenrezo.android.ui.question.QuestionState.OptionStateEnum.Wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local grading rules: how a submitted answer is graded per question type, and which
 * state each option or blank is shown in.
 */
public class QuestionGradingTest extends AppTestBase {

    private static AnswersBean option(String id, String content, String isCorrect) {
        AnswersBean bean = new AnswersBean();
        bean.answerId = id;
        bean.answerContent = content;
        bean.isCorrect = isCorrect;
        return bean;
    }

    private static ChallengeUserAnswer choice(String type, String... ids) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.qType = type;
        // Ids are appended to answerIdList, so a new ChallengeUserAnswer must already hold an
        // empty list; fill relies on answerContentList the same way.
        answer.answerIdList.addAll(Arrays.asList(ids));
        return answer;
    }

    private static ChallengeUserAnswer fill(String... contents) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.qType = "3";
        answer.answerContentList.addAll(Arrays.asList(contents));
        return answer;
    }

    /**
     * Options b and d are the right ones; several tests share this list.
     */
    private final List<AnswersBean> abcd = Arrays.asList(option("a", "A", "0"), option("b", "B", "1"),
            option("c", "C", "0"), option("d", "D", "1"));

    @Test
    public void choiceAnswersMustPickExactlyTheCorrectOptions() {
        List<AnswersBean> single = Arrays.asList(option("a", "A", "0"), option("b", "B", "1"));
        assertTrue(QuestionUtils.isUserAnswerCorrect(choice("11", "b"), single));
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("11", "a"), single));
        // Multiple choice: all correct options and nothing else.
        assertTrue(QuestionUtils.isUserAnswerCorrect(choice("12", "d", "b"), abcd));
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("12", "b"), abcd));
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("12", "b", "c", "d"), abcd));
        // Judge questions are graded like choices; no pick is wrong.
        assertTrue(QuestionUtils.isUserAnswerCorrect(choice("2", "b"), single));
        // choice with no ids is an empty pick.
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("2"), single));
        // Subjective answers and missing answer lists are never graded correct here.
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("4", "b"), single));
        assertFalse(QuestionUtils.isUserAnswerCorrect(choice("11", "b"), null));
    }

    @Test
    public void fillInAnswersCompareBlankByBlank() {
        List<AnswersBean> plain = Arrays.asList(option("1", "x+1", "1"), option("2", "5", "1"));
        // Each blank is compared with the option at the same position, so x+1 goes with the first
        // option and 5 with the second.
        assertTrue(QuestionUtils.isUserAnswerCorrect(fill("x+1", "5"), plain));
        // Full-width characters count as their half-width forms.
        assertTrue(QuestionUtils.isUserAnswerCorrect(fill("ｘ＋１", "５"), plain));
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill("x+1", "6"), plain));
        // An empty blank, or no blanks at all, fails even when the other blank is right.
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill("x+1", ""), plain));
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill(), plain));

        // "a|b": either alternative is right for this blank.
        List<AnswersBean> alternatives = Collections.singletonList(option("1", "苹果|apple", "1"));
        assertTrue(QuestionUtils.isUserAnswerCorrect(fill("apple"), alternatives));
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill("pear"), alternatives));

        // "a||b": the blanks share one pool and may come in any order, but not twice.
        List<AnswersBean> pool = Arrays.asList(option("1", "北京||上海", "1"), option("2", "北京||上海", "1"));
        // Both blanks list the same pool: 上海 then 北京 uses each value once and passes, while 北京
        // twice fails because that value is already used.
        assertTrue(QuestionUtils.isUserAnswerCorrect(fill("上海", "北京"), pool));
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill("北京", "北京"), pool));

        // Formula answers compare their latex value, spaces ignored.
        List<AnswersBean> latex = Collections.singletonList(
                option("1", "<img src=\"http://f/1.png\" XLLatex=\"x^{2}+1\"/>", "1"));
        // Only the XLLatex values are compared, so the differing image urls do not matter and
        // x^{2} + 1 matches x^{2}+1 once spaces are dropped.
        assertTrue(QuestionUtils.isUserAnswerCorrect(fill("<img src=\"http://f/2.png\" XLLatex=\"x^{2} + 1\"/>"), latex));
        assertFalse(QuestionUtils.isUserAnswerCorrect(fill("<img src=\"http://f/2.png\" XLLatex=\"x^{3}\"/>"), latex));
    }

    @Test
    public void optionStatesFollowTheModeAndTheResult() {
        List<String> picked = Arrays.asList("b", "c");
        // Not started: only what the user picked.
        HashMap<String, QuestionState.OptionStateEnum> states = QuestionUtils.getOptionState("12", abcd, picked, true, false, false);
        assertEquals(Empty, states.get("a"));
        assertEquals(Selected, states.get("b"));
        // With a result: right options green, wrong picks red, the rest disabled.
        states = QuestionUtils.getOptionState("12", abcd, picked, false, true, false);
        assertEquals(Disable, states.get("a"));
        assertEquals(Correct, states.get("b"));
        assertEquals(Wrong, states.get("c"));
        assertEquals(Correct, states.get("d"));
        // No result yet: picks are graded unless the result is told only after submitting.
        states = QuestionUtils.getOptionState("11", abcd, picked, false, false, false);
        assertEquals(Disable, states.get("a"));
        assertEquals(Correct, states.get("b"));
        assertEquals(Wrong, states.get("c"));
        // With the third flag set, every pick shows as Selected_Gray whether it is right or wrong.
        states = QuestionUtils.getOptionState("11", abcd, picked, false, false, true);
        assertEquals(Selected_Gray, states.get("b"));
        assertEquals(Selected_Gray, states.get("c"));
        // Other types give no states; a missing answer list counts as all blanks empty.
        assertTrue(QuestionUtils.getOptionState("4", abcd, picked, false, true, false).isEmpty());
        // A null picked list for type 3 gives Empty for the blank with id 1.
        states = QuestionUtils.getOptionState("3", Arrays.asList(option("1", "a", "1")), null, true, false, false);
        assertEquals(Empty, states.get("1"));
    }

    @Test
    public void blankStatesMarkEachBlankAndRepeatedPoolValues() {
        List<AnswersBean> pool = Arrays.asList(option("1", "a||b", "1"), option("2", "a||b", "1"),
                option("3", "x|y", "1"), option("4", "z", "1"));
        HashMap<String, QuestionState.OptionStateEnum> states =
                QuestionUtils.getInputOptionState(Arrays.asList("a", "a", "y", ""), pool, false);
        assertEquals(Correct, states.get("1"));
        assertEquals(Wrong, states.get("2"));
        assertEquals(Correct, states.get("3"));
        assertEquals(Wrong, states.get("4"));
        // With the last flag true only the given blanks get states: a typed blank is Selected, an
        // empty one Empty, and there are 2 entries though the pool has four options.
        states = QuestionUtils.getInputOptionState(Arrays.asList("a", ""), pool, true);
        assertEquals(Selected, states.get("1"));
        assertEquals(Empty, states.get("2"));
        assertEquals(2, states.size());

        // getAnswerTextLength gives the length of the longest alternative: ab||cdefg is 5 for
        // cdefg, a|bcd is 3 for bcd, and plain text counts in full.
        assertEquals(5, QuestionUtils.getAnswerTextLength("ab||cdefg"));
        assertEquals(3, QuestionUtils.getAnswerTextLength("a|bcd"));
        assertEquals(4, QuestionUtils.getAnswerTextLength("abcd"));
    }

    @Test
    public void checkerStatesTakeRightThenWrongIdsThenTheServerFlag() {
        List<AnswersBean> options = Arrays.asList(option("a", "A", "1"), option("b", "B", "0"),
                option("c", "C", "0"), option("d", "D", "1"));
        // Right ids win over wrong ids: c is in both and ends Correct, b only in the wrong ids
        // ends Wrong, and a and d, in neither, fall back to their isCorrect flag of 1.
        HashMap<String, QuestionState.OptionStateEnum> states = QuestionAnswerChecker.from(options)
                .setUserAnswerIdList(Arrays.asList("b"))
                .setRightAnswerId(Arrays.asList("c"))
                .setWrongAnswerIds(Arrays.asList("b", "c"))
                .go(false);
        assertEquals(Correct, states.get("a"));
        assertEquals(Wrong, states.get("b"));
        assertEquals(Correct, states.get("c"));
        assertEquals(Correct, states.get("d"));
        // An option flagged 0 with no pick and no ids comes out Disable.
        states = QuestionAnswerChecker.from(Arrays.asList(option("e", "E", "0"))).go(false);
        assertEquals(Disable, states.get("e"));
        // While answering, options are only picked or not.
        states = QuestionAnswerChecker.from(options).setUserAnswerIdList(Arrays.asList("d")).go(true);
        assertEquals(Selected, states.get("d"));
        assertEquals(Empty, states.get("a"));
        // An empty option list yields null, not an empty map.
        assertNull(QuestionAnswerChecker.from(new ArrayList<AnswersBean>()).go(true));
    }

    @Test
    public void answersAreJoinedForTheServerAndTimesSummed() {
        ChallengeUserAnswer first = fill("a", "<img src=\"http://f/1.png\" XLLatex=\"x^2\"/>");
        // generateContent joins the blanks with $ and replaces the formula tag with its latex, so
        // sContent is a$x^2.
        first.generateContent();
        assertEquals("a$x^2", first.sContent);
        first.queTime = "12";
        ChallengeUserAnswer second = fill("b");
        second.queTime = "30";
        LinkedHashMap<String, ChallengeUserAnswer> results = new LinkedHashMap<>();
        results.put("q1", first);
        results.put("q2", second);
        results.put("q3", new ChallengeUserAnswer());
        // queTime values are summed over the map, 12 + 30 = 42, and the answer with no time adds
        // nothing.
        assertEquals(42, QuestionUtils.getQuestionTime(results));

        UserAnswer userAnswer = new UserAnswer();
        userAnswer.answerContentList.addAll(Arrays.asList("1", "2"));
        // genSubmitContent joins the contents with $.
        assertEquals("1$2", userAnswer.genSubmitContent());
        // greenText wraps text in a green font tag, while redText returns an img tag unchanged.
        assertEquals("<font color='#00b84c'>ok</font>", QuestionUtils.greenText("ok"));
        assertEquals("<img src='a' />", QuestionUtils.redText("<img src='a' />"));
    }
}
