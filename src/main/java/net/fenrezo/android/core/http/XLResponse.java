package net.fenrezo.android.core.http;

/**
 * The parsed body of a call; null when the call failed or the answer could not be parsed.
 */
public class XLResponse<T> {

    private final T body;

    XLResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
