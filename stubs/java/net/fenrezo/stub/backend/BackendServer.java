/*
 * Stands in for the app's servers: the OpenAPI (https://openapi.example/openapi/) and the plain-http
 * hosts (file server, upload host, avatars, downloads), as one local HTTP server holding its data in
 * memory, seeded from stubs/backend/seed.json.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started by the tests: {@code BackendServer.start(seedFile)}; the app's OpenAPI base URL is set to
 * {@link #openApiUrl()} and the plain-http hosts reach it as an HTTP proxy ({@link #useAsHttpProxy()}).
 * Endpoint groups are {@link HandlerGroup}s listed in {@link #groups()}.
 */
public class BackendServer {

    /** One endpoint: answers a decoded request with a JSON answer in the shape of the app's models. */
    public interface Endpoint {
        JSONObject handle(ApiRequest request) throws Exception;
    }

    /** A group of endpoints (system, IM, space, ...) registering itself on the server. */
    public interface HandlerGroup {
        void register(BackendServer server);
    }

    private static final String OPENAPI = "/openapi/";

    /** The plain-http hosts the app addresses (they reach this server through the HTTP proxy settings). */
    public static final String FILE_HOST = "http://files.example";
    public static final String UPLOAD_HOST = "http://ul.edu-cloud.example";
    public static final String AVATAR_HOST = "http://avatar.example";
    public static final String DOWNLOAD_HOST = "http://download.example";

    /** The one place where endpoint groups are registered. */
    private static List<HandlerGroup> groups() {
        return Arrays.asList(
                new SystemHandlers(),
                new UploadHandlers(),
                new ImHandlers(),
                new CircleHandlers(),
                new SpaceHandlers(),
                new XueletsHandlers(),
                new AppHandlers(),
                new MediaHandlers());
    }

    private static class Route {
        final boolean needLogin;
        final Endpoint endpoint;

        Route(boolean needLogin, Endpoint endpoint) {
            this.needLogin = needLogin;
            this.endpoint = endpoint;
        }
    }

    private final DataStore store;
    private final Map<String, Route> openApiRoutes = new HashMap<>();
    private final Map<String, Route> plainRoutes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer(DataStore store) {
        this.store = store;
    }

    /** Starts the server on a free loopback port with the data of the given seed file. */
    public static BackendServer start(Path seedFile) throws IOException {
        BackendServer server = new BackendServer(DataStore.load(seedFile));
        for (HandlerGroup group : groups()) {
            group.register(server);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    /** "http://127.0.0.1:PORT/openapi/": the base URL the app is pointed at. */
    public String openApiUrl() {
        return "http://" + host() + ":" + port() + OPENAPI;
    }

    /** Sets http.proxyHost/http.proxyPort so that the plain-http hosts reach this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public DataStore store() {
        return store;
    }

    /** The last SMS code sent to this mobile (stands for the user's phone); null if none is pending. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCode(mobile);
        }
    }

    /** Registers an OpenAPI endpoint, e.g. "system/login"; needLogin answers state "-1" to an unknown token. */
    public void openApi(String path, boolean needLogin, Endpoint endpoint) {
        openApiRoutes.put(path, new Route(needLogin, endpoint));
    }

    /**
     * Registers an endpoint on the plain-http hosts by path without the leading "/", e.g.
     * "upload/uploadHead"; signed FileSystem fields are decoded, plain query/form fields are taken as they are.
     */
    public void plainApi(String path, boolean needLogin, Endpoint endpoint) {
        plainRoutes.put(path, new Route(needLogin, endpoint));
    }

    /** The logged-in user for the request's token, or null when the token is unknown. */
    public JSONObject checkToken(ApiRequest request) {
        String userId = store.userIdForToken(request.param("token"));
        return userId == null ? null : store.user(userId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "/";
            }
            if (path.startsWith(OPENAPI)) {
                Route route = openApiRoutes.get(path.substring(OPENAPI.length()));
                if (route == null) {
                    sendJson(exchange, 404, Answer.fail("接口不存在: " + path));
                    return;
                }
                ApiRequest request = ApiRequest.read(exchange, this, true);
                sendJson(exchange, 200, call(route, request));
                return;
            }
            Route route = plainRoutes.get(path.substring(1));
            if (route != null) {
                ApiRequest request = ApiRequest.read(exchange, this, false);
                sendJson(exchange, 200, call(route, request));
                return;
            }
            String method = exchange.getRequestMethod();
            DataStore.StoredFile file;
            synchronized (store) {
                file = store.file(path);
            }
            if (file == null || !("GET".equals(method) || "HEAD".equals(method))) {
                send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Type", file.contentType);
                exchange.sendResponseHeaders(200, -1);
            } else {
                send(exchange, 200, file.contentType, file.bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, Answer.fail(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private JSONObject call(Route route, ApiRequest request) throws Exception {
        if (request.signError() != null) {
            return Answer.fail(request.signError());
        }
        synchronized (store) {
            if (route.needLogin) {
                JSONObject user = checkToken(request);
                if (user == null) {
                    return Answer.expired();
                }
                request.setUser(user);
            }
            return route.endpoint.handle(request);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject answer) throws IOException {
        send(exchange, code, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
