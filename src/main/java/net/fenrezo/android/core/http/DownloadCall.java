/*
 * Fits a file download into the OKHttpCall lifecycle by overriding its three hooks. client picks
 * the manager's download client, createRequest builds a plain GET with an optional Range header,
 * and parseResponse streams the body to disk on the OkHttp thread instead of converting text. No
 * ApiMethod is passed, so there are no signed parameters, no cache key and no typed conversion.
 * request adapts the result to a ReqCallBack.
 */
package net.fenrezo.android.core.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * XLApiManager.downloadFile: a GET of url streamed into path; the body of the result is the file.
 * With autoResume a file already at path is continued with a Range request and kept when the
 * download fails; without it the file is written anew and a partial file is deleted on failure.
 */
class DownloadCall extends OKHttpCall<File> {

    /**
     * HTTP Partial Content and Range Not Satisfiable.
     */
    private static final int HTTP_PARTIAL = 206;
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    private final String url;
    private final File target;
    private final boolean autoResume;

    DownloadCall(XLApiManager apiManager, String url, String path, boolean autoResume) {
        super(apiManager, null);
        this.url = url;
        this.target = new File(path);
        this.autoResume = autoResume;
    }

    @Override
    OkHttpClient client() {
        return apiManager.downloadClient();
    }

    @Override
    Request createRequest(XLApiCallback<File> callback) {
        Request.Builder builder = new Request.Builder().url(url);
        // Resuming asks for the bytes from the current file size onward: a 1,000-byte partial file
        // sends "bytes=1000-".
        if (autoResume && target.length() > 0) {
            builder.header("Range", "bytes=" + target.length() + "-");
        }
        return builder.build();
    }

    @Override
    File parseResponse(Response response, XLApiCallback<File> callback) throws IOException {
        XLApiProgressCallback<File> progressCallback =
                callback instanceof XLApiProgressCallback ? (XLApiProgressCallback<File>) callback : null;
        // The Range asked for starts at the end of the file: it is complete already.
        if (response.code() == HTTP_RANGE_NOT_SATISFIABLE && autoResume && target.length() > 0) {
            return target;
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Only a 206 appends. A 200 means the server ignored the Range and sent the whole file, so
        // writing restarts at zero and overwrites the file.
        boolean append = response.code() == HTTP_PARTIAL;
        long current = append ? target.length() : 0;
        long length = response.body().contentLength();
        // The total includes the bytes already on disk: 1,000 bytes present plus a Content-Length
        // of 3,000 gives 4,000. An unknown length (-1) gives a total of 0.
        long total = length < 0 ? 0 : current + length;

        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target, append)) {
            byte[] buffer = new byte[8192];
            long lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // With a known total, a report is sent only when the whole percent changes, so
                // about 101 at most. Without a total, the count of 8192-byte blocks stands in,
                // giving about one report per 8 KB.
                long percent = total > 0 ? current * 100 / total : current / buffer.length;
                if (progressCallback != null && percent != lastPercent) {
                    lastPercent = percent;
                    deliverProgress(progressCallback, current, total, false);
                }
            }
        } catch (IOException e) {
            // Without autoResume the partial file is removed; with it, the bytes written so far
            // stay for the next Range request. The exception is rethrown, so enqueue reports a
            // failure.
            if (!autoResume) {
                target.delete();
            }
            throw e;
        }
        if (progressCallback != null) {
            // A final report with done set to true always follows, even when the last percent was
            // already reported.
            deliverProgress(progressCallback, current, total, true);
        }
        return target;
    }

    @Override
    public XLCall<File> request(final ReqCallBack<File> callBack) {
        enqueue(new XLApiCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                if (callBack != null) {
                    callBack.onReqSuccess(response.body());
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                if (callBack != null) {
                    callBack.onReqFailed("");
                }
            }
        });
        return this;
    }
}
