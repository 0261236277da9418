/*
 * Calls the app's HTTP layer directly against the backend server the base class starts. The calls
 * are a signed push-token call after a real login, whose effect is read back from the server's
 * store; a file download whose progress reports and bytes are checked; and a call to a path the
 * server does not handle, which must end in the failure callback. Answers to asynchronous calls
 * come on the main thread, so those cases poll with waitUntil and hand results out through
 * one-element arrays.
 */
package net.fenrezo.xueleed;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.stub.backend.DataStore;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signed calls, the common params, downloads with progress, and failures. */
public class HttpClientTest extends AppTestBase {

    /**
     * An API interface declared only here, so that XLApiManager builds a call to a path no server
     * route serves.
     */
    interface Unknown {
        @POST("system/noSuchPath")
        XLCall<RE_Result> call();
    }

    @Test
    public void signedCallsCarryTheUserAndTheServerDecodesThem() {
        logIn(EDUCATION_STAFF);
        // The token sent is the one the login left in LoginManager; the server must store the
        // registration id on that user's record, which the next line reads.
        RE_Result result = CommonApi.ready.dealPushToken(LoginManager.getInstance().getToken(), "reg-1", "1").execute().body();
        assertEquals("1", result.getState());
        assertEquals("reg-1", server.store().user(EDUCATION_STAFF).getString("pushRegistrationId"));
    }

    @Test
    public void aFileIsDownloadedWithProgress() throws Exception {
        // The splash-image answer for argument 3 must be marked for display, and its imageUrl is
        // what gets downloaded below.
        SplashHelper.RE_SplashImage image = ExtensionApi.ready.getSplashImage(3).execute().body();
        assertTrue(image.isDisplay);
        File target = new File(app().getCacheDir(), "splash.png");
        List<Boolean> progress = new ArrayList<>();
        // The callback cannot assign a local, so the response goes into this array; a non-null
        // entry ends the wait below.
        final XLResponse<File>[] done = new XLResponse[1];
        XLApiManager.ready().downloadFile(image.imageUrl, target.getPath(), false, new XLApiProgressCallback<File>() {
            @Override
            public void onProgress(long current, long total, boolean finished) {
                // No report may exceed its total; each finished flag is kept so the last one can
                // be checked after the download.
                assertTrue(current <= total);
                progress.add(finished);
            }

            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                done[0] = response;
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitUntil("the download", () -> done[0] != null);
        DataStore.StoredFile served = server.store().file("/splash/startup_720.png");
        // The saved file must match byte for byte the file the server stores under the splash
        // path, so the image URL has to point there.
        assertArrayEquals(served.bytes, Files.readAllBytes(done[0].body().toPath()));
        // The last progress report must say finished; with no reports at all, get throws instead
        // of failing an assertion.
        assertTrue(progress.get(progress.size() - 1));
    }

    @Test
    public void anUnknownPathFails() {
        final String[] failed = new String[1];
        // Either callback records which one ran, so a wrong success ends the wait and fails the
        // assertion instead of timing out.
        XLApiManager.ready().getApi(Unknown.class).call().request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                failed[0] = "succeeded";
            }

            @Override
            public void onReqFailed(String errorMsg) {
                failed[0] = "failed";
            }
        });
        waitUntil("the answer", () -> failed[0] != null);
        assertEquals("failed", failed[0]);
    }
}
