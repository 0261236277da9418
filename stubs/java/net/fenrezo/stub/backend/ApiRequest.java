/*
 * Stands in for the app's servers: one decoded request to the backend stand-in (form or multipart
 * fields, the signed params JSON, file parts, host and path).
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiRequest {

    /** A multipart part: its field name, file name (may be null), type and bytes. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final BackendServer server;
    private final String method;
    private final String host;
    private final String path;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, Part> parts = new LinkedHashMap<>();
    private JSONObject params = new JSONObject();
    private String signError;
    private JSONObject user;

    private ApiRequest(BackendServer server, HttpExchange exchange) {
        this.server = server;
        this.method = exchange.getRequestMethod();
        String uriHost = exchange.getRequestURI().getHost();
        String header = exchange.getRequestHeaders().getFirst("Host");
        this.host = uriHost != null ? uriHost : header == null ? "" : header.replaceFirst(":\\d+$", "");
        this.path = exchange.getRequestURI().getPath();
    }

    /** Reads and decodes the request; openApi: Policy/Sign (AES), else Policy/Signature (FileSystem) when present. */
    static ApiRequest read(HttpExchange exchange, BackendServer server, boolean openApi) throws IOException {
        ApiRequest request = new ApiRequest(server, exchange);
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            request.parseMultipart(body, type);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        try {
            if (openApi) {
                request.params = parseJson(PolicyCodec.decodeOpenApi(request.fields.get("Policy"), request.fields.get("Sign")));
            } else if (request.fields.containsKey("Policy")) {
                request.params = parseJson(PolicyCodec.decodeFileSystem(request.fields.get("Policy"), request.fields.get("Signature")));
            } else {
                request.params.putAll(request.fields);
            }
        } catch (SignatureException e) {
            request.signError = "签名错误";
        } catch (GeneralSecurityException | RuntimeException e) {
            request.signError = "参数解析失败";
        }
        return request;
    }

    private static JSONObject parseJson(String json) {
        return json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void parseMultipart(byte[] body, String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - headersEnd - 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = group(NAME, headers);
            String fileName = group(FILE_NAME, headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name != null) {
                parts.put(name, new Part(name, fileName, type.find() ? type.group(1).trim() : null, content));
                if (fileName == null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String group(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r") : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public BackendServer server() {
        return server;
    }

    public DataStore store() {
        return server.store();
    }

    public String method() {
        return method;
    }

    /** The host the app addressed ("files.example" through the proxy, "127.0.0.1" for the OpenAPI). */
    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** All decoded params (the signed JSON: userId, token and the call's own params). */
    public JSONObject params() {
        return params;
    }

    /** A param as text; "" when absent. */
    public String param(String name) {
        String value = params.getString(name);
        return value == null ? "" : value;
    }

    /** A multipart part (a file, or bytes sent without a file name) by its field name, or null. */
    public Part file(String name) {
        return parts.get(name);
    }

    /** The parts sent with a file name, by field name. */
    public Map<String, Part> files() {
        Map<String, Part> files = new LinkedHashMap<>();
        for (Part part : parts.values()) {
            if (part.fileName != null) {
                files.put(part.name, part);
            }
        }
        return files;
    }

    /** The logged-in user (set for endpoints registered with needLogin). */
    public JSONObject user() {
        return user;
    }

    /** The signed-in user's id. */
    public String userId() {
        return user.getString("userId");
    }

    void setUser(JSONObject user) {
        this.user = user;
    }

    String signError() {
        return signError;
    }
}
