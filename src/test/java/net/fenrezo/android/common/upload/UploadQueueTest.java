/*
 * Runs two upload-then-publish tasks through the shared upload fetcher under one tag and checks
 * what a screen registered for that tag sees. QueueActivity answers as the delegate for the tag
 * and gets one Row per task through addView. Each Row records its upload and publish outcomes in
 * order. The first task publishes the uploaded file's key and the second an empty key, so one
 * publish succeeds and one fails. The server's stored user record then shows which key was
 * published.
 */
package net.fenrezo.android.common.upload;

import android.app.Activity;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The upload-then-publish queue, reporting to the rows of the screen that shows it. */
public class UploadQueueTest extends AppTestBase {

    /**
     * Used both as the screen's delegate tag and as the tag the tasks are added under.
     */
    private static final String TAG = "queue-test";

    /** A screen that shows the queue of its tag, one row a task, as the circle screens do. */
    public static class QueueActivity extends Activity implements IUploadDelegate {
        /**
         * One Row per addView call, in the order tasks were added; the test reads them by index,
         * so row 0 belongs to the first task.
         */
        final List<IUploadViewDelegate> rows = new ArrayList<>();

        @Override
        public boolean isDelegate() {
            return true;
        }

        @Override
        public String delegateTag() {
            return TAG;
        }

        @Override
        public List<IUploadViewDelegate> delegateModels() {
            return rows;
        }

        @Override
        public List<IUploadViewDelegate> addView(IUploadTask task) {
            // The new Row takes the task's id, which getTaskId reports back; the whole list is
            // returned after each add.
            rows.add(new Row(task.getTaskId()));
            return rows;
        }

        @Override
        public String removeView(String taskId) {
            // Rows are never removed, so both tasks' rows are still there for the assertions after
            // completion.
            return "";
        }
    }

    static class Row implements IUploadViewDelegate {
        final String taskId;
        /**
         * Outcome events in arrival order. Progress updates are not recorded, so the list holds
         * only upload and publish results.
         */
        final List<String> events = new ArrayList<>();

        Row(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public String getTaskId() {
            return taskId;
        }

        @Override
        public void onProgressUpdate(ITaskManager taskManager) {
        }

        @Override
        public void onPublishFailed(String errorMessage) {
            events.add("publish failed: " + errorMessage);
        }

        @Override
        public void onPublishSuccess(RE_Result result) {
            events.add("published");
        }

        @Override
        public void onTaskUploadFail(ITaskManager taskManager) {
            events.add("upload failed");
        }

        @Override
        public void onTaskUploadSuccess(ITaskManager taskManager) {
            events.add("uploaded");
        }
    }

    @Test
    public void tasksOfOneScreenUploadOneAtATimeThenPublish() throws Exception {
        logIn(EDUCATION_STAFF);
        // Closes any open database and opens one for the logged-in user's id before the queue
        // runs.
        XLDataBaseManager.getInstance().close();
        XLDataBaseManager.getInstance().open(LoginManager.getInstance().getUserId(), app());
        QueueActivity screen = launch(QueueActivity.class);
        File file = new File(app().getFilesDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("lesson plan".getBytes("UTF-8"));
        }
        // The publish call sends the uploaded file's key on; a task without a key fails to publish.
        IUploadTask first = new IUploadTask.Builder().firstList(M_Resource.fromPath(file.getPath()))
                .setIUploadCall((params, firstList, secondList) -> CommonApi.ready.dealPushToken(
                        LoginManager.getInstance().getToken(), ((M_Resource) firstList.get(0)).getFilekey(), "1")).build();
        IUploadTask second = new IUploadTask.Builder().firstList(M_Resource.fromPath(file.getPath()))
                .setIUploadCall((params, firstList, secondList) -> CommonApi.ready.dealPushToken(
                        LoginManager.getInstance().getToken(), "", "1")).build();

        IUpload.Fetcher.getInstance().addTask(TAG, first);
        IUpload.Fetcher.getInstance().addTask(TAG, second);
        // Right after both adds the second task is still waiting, because tasks of one tag go up
        // one at a time.
        assertEquals(IUploadTask.UploadState.WAIT, second.getState());
        // A task whose publish fails still ends in COMPLETE, as the second row's events below
        // show.
        waitUntil("both tasks", () -> first.getState() == IUploadTask.UploadState.COMPLETE
                && second.getState() == IUploadTask.UploadState.COMPLETE);

        assertEquals(2, screen.rows.size());
        assertEquals("[uploaded, published]", ((Row) screen.rows.get(0)).events.toString());
        // The upload itself succeeded; only the publish with the empty key was refused.
        assertEquals("[uploaded, publish failed: registrationId 为空]", ((Row) screen.rows.get(1)).events.toString());
        assertTrue(first.isPublishSuccess());
        // The first task's file key is what the server stored as the user's push registration id,
        // showing that the publish call used the uploaded key.
        assertEquals(first.getFirstResourceList().get(0).getFilekey(),
                server.store().user(EDUCATION_STAFF).getString("pushRegistrationId"));
    }
}
