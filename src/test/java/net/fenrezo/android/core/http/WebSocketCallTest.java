package net.fenrezo.android.core.http;

import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.stub.backend.Answer;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * A WebSocket call opens its socket on the path under the API base and queues its params. The
 * backend stand-in (the JDK's HTTP server) cannot upgrade to a WebSocket: it answers the handshake
 * like any request, so the call is followed as far as that goes: it closes itself, and the next
 * invocation of the path makes a new call.
 */
public class WebSocketCallTest extends AppTestBase {

    interface Live {
        @GET("live/socket")
        XLWsCall<RE_Result> listen(@Param("classId") String classId);
    }

    @Test
    public void aSocketTheServerCannotOpenClosesAndIsMadeAnew() {
        List<String> handshakes = new ArrayList<>();
        server.openApi("live/socket", false, request -> {
            handshakes.add(request.method() + " " + request.path());
            return Answer.ok();
        });
        Live live = XLApiManager.ready().getApi(Live.class);
        List<String> answers = new ArrayList<>();
        ReqCallBack<RE_Result> callback = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                answers.add(result.getState());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                answers.add("failed");
            }
        };

        XLWsCall<RE_Result> call = live.listen("2001");
        assertSame(call, live.listen("2001"));
        call.request(callback);
        waitUntil("the socket to close", call::isClosed);

        assertEquals("[GET /openapi/live/socket]", handshakes.toString());
        waitUntil("the failure", () -> !answers.isEmpty());
        assertEquals("[failed]", answers.toString());
        XLWsCall<RE_Result> again = live.listen("2001");
        assertNotSame(call, again);
        assertFalse(again.isClosed());
        again.close();
    }
}
