/*
 * A request body that sends a fixed byte array with a given media type. contentLength reports the
 * array length, so the size is known before writing. writeTo copies the array into the sink
 * through an okio Source.
 */
package net.fenrezo.android.core.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * RequestBody 的子类，以字节数组作为请求体
 */

class ByteBody extends RequestBody {

    private MediaType contentType;
    private byte[] content;

    ByteBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public long contentLength() {
        // content must be non-null; a null array throws NullPointerException here.
        return content.length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Each call opens a fresh stream over the same array, so the body can be written more
            // than once.
            source = Okio.source(new ByteArrayInputStream(content));
            sink.writeAll(source);
        }
        finally {
            // Runs in finally, so the source is closed even when writeAll throws.
            Util.closeQuietly(source);
        }
    }
}
