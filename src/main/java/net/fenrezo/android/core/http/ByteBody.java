package net.fenrezo.android.core.http;

import b.a.c_2;
import b.aa;
import b.u;

import c.d;
import c.l;
import c.s;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * b.aa 的子类，以字节数组作为请求体
 */

class ByteBody extends aa {

    private u contentType;
    private byte[] content;

    /**
     * The array is kept as passed, so later changes to it alter the body.
     */
    ByteBody(u contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public u contentType() {
        return contentType;
    }

    @Override
    public void writeTo(d sink) throws IOException {
        s source = null;
        try {
            // A new stream over content is built on each call, so the body can be written more
            // than once.
            source = l.a(new ByteArrayInputStream(content));
            sink.a(source);
        }
        finally {
            c_2.a(source);
        }
    }
}
