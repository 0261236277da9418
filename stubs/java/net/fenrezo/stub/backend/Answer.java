/*
 * Stands in for the app's servers: the answer envelope of the backend stand-in (RE_Result: state,
 * message, errorCode, usable).
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONObject;

public final class Answer {

    private Answer() {
    }

    /** state "1": success; an endpoint adds its own fields. */
    public static JSONObject ok() {
        return state("1", "");
    }

    /** state "0" with the message the app shows. */
    public static JSONObject fail(String message) {
        return state("0", message);
    }

    /** state "-1": unknown or logged-out token. */
    public static JSONObject expired() {
        return state("-1", "登录已失效，请重新登录");
    }

    /** state "1" with the value under "wrapper", as most models read it. */
    public static JSONObject wrapper(Object value) {
        JSONObject answer = ok();
        answer.put("wrapper", value);
        return answer;
    }

    /** A field's value as text, "" for none. */
    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static JSONObject state(String state, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("state", state);
        answer.put("message", message);
        return answer;
    }
}
