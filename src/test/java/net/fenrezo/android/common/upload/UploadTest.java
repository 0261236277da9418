/*
 * Exercises file uploading against the test server's upload endpoints, through
 * SimpleUploadActivity started from a host screen and through FileUploadManager and CommonApi
 * directly. Helpers build files of seeded random bytes and compute their MD5 as the expected file
 * key. Other helpers open the upload screen and wait for its result intent, make the server refuse
 * single-file uploads a set number of times, and read back the bytes stored for a key. The tests
 * cover two lists of files, skipping a file the server already has, block upload, retry after a
 * refusal, an expired token and avatars.
 */
package net.fenrezo.android.common.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.stub.backend.Answer;
import net.fenrezo.stub.backend.DataStore;
import net.fenrezo.stub.backend.UploadHandlers;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload engine and the upload screen, against the file server's upload/* endpoints. */
public class UploadTest extends AppTestBase {

    /**
     * Set only by aLargeFileGoesUpInBlocks; as a field it stays reachable until the test ends.
     */
    private IUploadListener listener;

    /** A screen that sends its files to the upload screen, as the app's publishing screens do. */
    public static class HostActivity extends Activity {
    }

    @Test
    public void filesGoUpFromTheUploadScreenAndAreServedBack() throws Exception {
        logInToMain();
        File notes = file("notes.txt", 3000, 1);
        File voice = file("voice.mp3", 5000, 2);
        Intent result = uploadFromScreen(local(notes), local(voice));

        List<M_Resource> first = SimpleUploadActivity.getFirstList(result);
        List<M_Resource> second = SimpleUploadActivity.getSecondList(result);
        assertEquals(notes.getPath(), first.get(0).getPath());
        assertEquals(voice.getPath(), second.get(0).getPath());
        // The returned key is the hex MD5 of the file's content, and the bytes served for the
        // second file's key match those sent.
        assertEquals(md5(notes), first.get(0).getFilekey());
        assertArrayEquals(Files.readAllBytes(voice.toPath()), served(second.get(0).getFilekey()));
    }

    @Test
    public void aFileTheServerKeepsIsNotSentAgain() throws Exception {
        logInToMain();
        File notes = file("notes.txt", 4000, 3);
        // Stores the content on the server first under its MD5 key, without the upload screen.
        Re_FileUpload earlier = CommonApi.ready.upload(md5(notes), notes.length(), notes, "txt", 1L).execute().body();
        assertTrue(earlier.status);
        // With Integer.MAX_VALUE the refusing handler never restores the normal one, so any upload
        // call would fail and be counted.
        AtomicInteger uploads = refuseUploads(Integer.MAX_VALUE);

        // Same size and seed as notes, so the copy has identical bytes and the same MD5.
        File copy = file("copy.txt", 4000, 3);
        Intent result = uploadFromScreen(local(copy), null);

        assertEquals(md5(notes), SimpleUploadActivity.getFirstList(result).get(0).getFilekey());
        // No upload call was made: the screen returned the key the server already holds.
        assertEquals(0, uploads.get());
    }

    @Test
    public void aLargeFileGoesUpInBlocks() throws Exception {
        logInToMain();
        // 10 × 1024 × 1024 + 4096 = 10,489,856 bytes, large enough for the test to expect it to go
        // up in blocks.
        File video = file("lesson.bin", 10 * 1024 * 1024 + 4096, 4);
        final List<M_Resource> done = new ArrayList<>();
        final float[] lastPercent = new float[1];
        // The manager holds its listener weakly, as the upload screen holds it strongly.
        listener = new IUploadListener() {
            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadProgress(float percent, int index, int total, boolean isCompressing, long current, long all) {
                lastPercent[0] = percent;
            }

            @Override
            public void onUploadFail() {
                throw new AssertionError("the upload failed");
            }

            @Override
            public void onUploadSuccess(List<M_Resource> list) {
                done.addAll(list);
            }

            @Override
            public void alert(String message) {
            }
        };
        new FileUploadManager(Arrays.asList(local(video)), listener).start();
        waitUntil("the block upload", () -> !done.isEmpty());

        assertEquals(md5(video), done.get(0).getFilekey());
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(done.get(0).getFilekey()));
        // Progress must have passed 90 percent, and the server's block-upload table is empty once
        // the upload has finished.
        assertTrue(lastPercent[0] > 0.9f);
        assertTrue(server.store().table("blockUploads").isEmpty());
    }

    @Test
    public void aFailedUploadCanBeRetried() throws Exception {
        logInToMain();
        // With times = 1 the first upload call raises the count to 1 and restores the normal
        // handlers, yet that call still fails, so exactly one upload is refused.
        AtomicInteger refused = refuseUploads(1);
        File notes = file("notes.txt", 2000, 5);
        HostActivity host = launch(HostActivity.class);
        SimpleUploadActivity.from(host).firstList(local(notes)).go();
        SimpleUploadActivity upload = (SimpleUploadActivity) follow(host);

        waitUntil("the retry prompt", () -> dialogTexts() != null && dialogTexts().contains("上传失败，是否重试"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Tapping the positive button resends, and this time the restored handler accepts the
        // file.
        prompt.findViewById(R.id.android_alert_positive_btn).performClick();
        waitUntil("the upload", upload::isFinishing);

        assertEquals(1, refused.get());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertEquals(md5(notes), SimpleUploadActivity.getFirstList(shadowOf(upload).getResultIntent()).get(0).getFilekey());
    }

    @Test
    public void anExpiredTokenOnTheFileServerAsksToLogInAgain() throws Exception {
        logInToMain();
        // Drops the current token from the server's store, so the file server sees the session as
        // expired.
        server.store().dropToken(LoginManager.getInstance().getToken());
        HostActivity host = launch(HostActivity.class);
        SimpleUploadActivity.from(host).firstList(local(file("notes.txt", 1000, 6))).go();
        follow(host);

        // Every shown dialog is searched for the expiry message, not only the latest one.
        waitUntil("the expiry prompt", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains("您的登录信息已过期")));
    }

    @Test
    public void anAvatarIsCheckedKeptAndNamedByItsKey() throws Exception {
        logInToMain();
        File head = file("head.jpg", 1500, 7);
        // A key that is not the file's MD5 is rejected; the real MD5 is accepted, and the bytes
        // are served back under the returned key.
        ResultJson wrong = CommonApi.ready.uploadHead("0123", head.length(), head, "jpg", 1L).execute().body();
        assertFalse(wrong.isSuccess());
        ResultJson kept = CommonApi.ready.uploadHead(md5(head), head.length(), head, "jpg", 1L).execute().body();
        assertTrue(kept.isSuccess());
        assertArrayEquals(Files.readAllBytes(head.toPath()), served(kept.getFileKey()));
    }

    /** Logs in and opens the user's database, as the main screen does when it starts. */
    private void logInToMain() {
        logIn(EDUCATION_STAFF);
        XLDataBaseManager.getInstance().close();
        XLDataBaseManager.getInstance().open(LoginManager.getInstance().getUserId(), app());
    }

    /** Starts the upload screen from a host screen and waits for the result it hands back. */
    private Intent uploadFromScreen(M_Resource first, M_Resource second) {
        HostActivity host = launch(HostActivity.class);
        // second may be null, as in the test that sends one file, and is passed to secondList as
        // given.
        SimpleUploadActivity.from(host).firstList(first).secondList(second).go();
        Activity upload = follow(host);
        TextView percent = upload.findViewById(R.id.tv_simpleUpload_percent);
        waitUntil("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertNotNull(percent.getText());
        return shadowOf(upload).getResultIntent();
    }

    /** The file server refuses the next `times` single-file uploads; answers how many it refused. */
    private AtomicInteger refuseUploads(int times) {
        AtomicInteger refused = new AtomicInteger();
        // Replaces the upload/upload handler. Each call increments the count and fails with a busy
        // message. On the call where the count reaches times, the normal upload handlers are
        // registered again for later calls.
        server.plainApi("upload/upload", true, request -> {
            if (refused.incrementAndGet() >= times) {
                new UploadHandlers().register(server);
            }
            return Answer.fail("服务器繁忙");
        });
        return refused;
    }

    private byte[] served(String fileKey) {
        // Finds the served URL for the key and reads the stored file by that URL's path; the test
        // fails if the key has no URL.
        String url = UploadHandlers.fileUrl(server.store(), fileKey);
        assertNotNull("no file for " + fileKey, url);
        DataStore.StoredFile file = server.store().file(URI.create(url).getPath());
        return file.bytes;
    }

    private M_Resource local(File file) {
        return M_Resource.fromPath(file.getPath());
    }

    private File file(String name, int size, long seed) throws IOException {
        byte[] bytes = new byte[size];
        // A fixed seed gives the same bytes on every run, so equal size and seed produce identical
        // files.
        new Random(seed).nextBytes(bytes);
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // Signum 1 keeps the digest positive and %032x pads with zeros, so a digest whose first
        // byte is 0x0a still gives 32 hex digits rather than 31.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
