/*
 * Stand-in for the app's API server, which can't be had here. It listens on 127.0.0.1, keeps its
 * users, signed-in devices and device tokens in memory, reads each app's init config and latest
 * version from stubs/server/apps.properties, and answers only the endpoints and fields that the
 * app sends and reads. README's start and the tests start it.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApiServer {
    public final HttpServer server;
    /** "APP.init" and "APP.latestVersion" for each app id. */
    public final Properties apps = new Properties();
    /** "app id/user id" to the user's db id, name and password. */
    public final Map<String, String[]> users = new HashMap<>();
    /** The uuid header of each signed-in device to its user id. */
    public final Map<String, String> signedIn = new HashMap<>();
    /** The uuid of each device to the fields of its last device-key update. */
    public final Map<String, Map<String, String>> devices = new HashMap<>();

    /** Starts the server on the given port (0: a free one). */
    public ApiServer(int port) throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/apps.properties")) {
            apps.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        in.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String uuid = exchange.getRequestHeaders().getFirst("uuid");
        String appId = in.get("app_id");
        String userKey = appId + "/" + in.get("user_string_id");
        String[] user = users.get(userKey);
        int status = 200;
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/":
                answer = "API server stand-in";
                break;
            case "/webview/v3_webview_init":
                answer = apps.getProperty(in.get("app") + ".init");
                if (answer == null) {
                    status = 404;
                    answer = "Unknown app";
                }
                break;
            case "/common/check_hard_update":
                boolean older = isOlder(in.get("current_version"), apps.getProperty(appId + ".latestVersion", "0"));
                answer = "{\"result\": \"" + older + "\"}";
                break;
            case "/user/get-count-user":
                answer = "{\"count\": " + (user == null ? 0 : 1) + "}";
                break;
            case "/user/join-client-user":
                if (user != null) {
                    answer = "{\"success\": false, \"errorCode\": \"EXIST_USER_ID\"}";
                } else {
                    users.put(userKey, new String[] {String.valueOf(users.size() + 1), in.get("user_name"), in.get("password")});
                    answer = "{\"success\": true}";
                }
                break;
            case "/user/login-client-user":
                if (user != null && user[2].equals(in.get("password"))) {
                    signedIn.put(uuid, in.get("user_string_id"));
                    answer = "{\"success\": true, \"result\": \"true\", \"user_info\": {\"userDbId\": " + user[0]
                            + ", \"userStringId\": " + quote(in.get("user_string_id")) + ", \"userName\": " + quote(user[1]) + "}}";
                } else {
                    answer = "{\"success\": false, \"result\": \"false\", \"reason\": \"Wrong ID or password\"}";
                }
                break;
            case "/user/logout-client-user":
                signedIn.remove(uuid);
                answer = "{\"user_info\": {\"userStringId\": \"GUEST\", \"userName\": \"GUEST\"}}";
                break;
            case "/common/update-device-key":
                devices.put(in.get("uuid"), in);
                answer = "{\"success\": true}";
                break;
            default:
                status = 404;
                answer = "Not found";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        String type = answer.startsWith("{") ? "application/json" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Whether dotted version a is older than b. */
    public static boolean isOlder(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    public static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    public static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
