/*
 * Opens a student's score screen and expects per-subject totals, then opens the history screen.
 * There, picking a subject in the filter popup must leave only that subject's entries. A second
 * test stubs the subjects API with an empty object and expects the filter still to offer its
 * all-courses item.
 */
package net.fenrezo.space;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.MyScoreActivity;
import net.fenrezo.space.fragment.MyScoreFragment;
import net.fenrezo.stub.backend.Answer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * A student's scores by subject, and the history of scores with a subject filter.
 */
public class MyScoresTest extends SpaceTestBase {

    @Test
    public void showsTotalsAndFiltersTheHistory() {
        signIn(STUDENT);
        Activity host = host(MyScoreFragment.newInstance());
        waitForRow(host, "我的：3");
        waitForRow(host, "我的：2");

        tapText(host, "记录");
        Activity history = awaitNext(host);
        waitForRow(history, "积极发言");
        waitForRow(history, "答对难题");

        click(history, R.id.tv_select_lesson);
        waitUntil("the subjects", () -> popupShows("数学"));
        tapInPopup("数学");
        // showAll is repeated on each check so that the text test runs against the list as it
        // stands after the filter reloads.
        waitUntil("only the maths scores", () -> {
            showAll(history);
            return shows(history, "答对难题") && !shows(history, "积极发言");
        });
        assertFalse(shows(history, "积极发言"));
    }

    /** A subjects answer without its list still opens the filter, with only 全部课程. */
    @Test
    public void aSubjectsAnswerWithoutDetailsStillOpensTheFilter() {
        // Replaced before sign-in so the screen's subjects request gets a wrapped empty object
        // with no subject list.
        server.openApi("studygroup/student/getMySubject", true, request -> Answer.wrapper(new JSONObject()));
        signIn(STUDENT);
        Activity history = launch(MyScoreActivity.class);
        waitForRow(history, "积极发言");

        click(history, R.id.tv_select_lesson);
        waitUntil("the filter", () -> popupShows("全部课程"));
    }
}
