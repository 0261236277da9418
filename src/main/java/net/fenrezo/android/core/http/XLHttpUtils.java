package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import net.fenrezo.android.core.BuildConfig;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class XLHttpUtils {

    private static final String TAG = "XLHttp";

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Request and response text is logged in debug builds only.
     */
    public static void log(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    static void logNoSignParameters(List<Parameter> parameters) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        for (Parameter p : parameters) {
            Object value = p.getValue();
            log("REQUEST_FILE-----> " + p.getKey() + " = "
                    + (value instanceof File ? ((File) value).getPath() : "byte[" + ((byte[]) value).length + "]"));
        }
    }

    /**
     * A parameter is sent only with a key and a value.
     */
    static boolean checkParameter(Parameter parameter) {
        return parameter != null && !TextUtils.isEmpty(parameter.getKey()) && parameter.getValue() != null;
    }

    /**
     * The whole body as text, read from a copy of the buffer: the body itself stays unread for
     * the next reader.
     */
    public static String getResponseString(ResponseBody body) throws IOException {
        if (body == null) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        MediaType contentType = body.contentType();
        Charset charset = contentType == null ? UTF_8 : contentType.charset(UTF_8);
        return source.buffer().clone().readString(charset);
    }
}
