/*
 * Stand-in for the LINE OpenChat gateway (a server that is not here): an in-process HTTP server on
 * 127.0.0.1 for the paths OpenChatRequest builds. It checks the three X-Linegame-* headers against
 * the auth stand-in's token and keeps rooms, members, pictures and messages in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenChatGateway implements AutoCloseable {
    private static final String BASE = "/open-chat-gateway/v1.0";
    private static final Pattern ROOM_PATH = Pattern.compile(BASE + "/rooms/([^/]+)(/.*)?");

    private final HttpServer server;
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    /** Each request as "METHOD path?query". */
    public final List<String> requests = new ArrayList<>();
    /** Pictures uploaded, by "room|userKey": the file bytes inside the multipart body. */
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Messages sent, each "room|userKey|body". */
    public final List<String> messages = new ArrayList<>();
    /** Users who accepted the terms. */
    public final Set<String> agreed = new HashSet<>();
    private boolean expireOnNextRequest = false;
    private boolean expired = false;

    public OpenChatGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /** The apiDomain to give the client. */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The user's session ends on the gateway during the next request, as a token running out in flight. */
    public synchronized void expireTokenOnNextRequest() {
        expireOnNextRequest = true;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static JSONObject error(int status, String code) throws JSONException {
        return new JSONObject().put("statusCode", status).put("error", new JSONObject().put("code", code));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        JSONObject answer;
        try {
            String user = user(exchange);
            if (user == null) {
                status = 401;
                answer = error(401, expired ? "COMMONAUTH_401_0002" : "COMMONAUTH_401_0001");
                expired = false;
            } else {
                Matcher room = ROOM_PATH.matcher(path);
                String sub = room.matches() && room.group(2) != null ? room.group(2) : "";
                if (path.equals(BASE + "/agreement") && method.equals("GET")) {
                    answer = new JSONObject().put("agreed", agreed.contains(user));
                } else if (path.equals(BASE + "/rooms") && method.equals("POST")) {
                    JSONObject info = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    String id = info.optString("appGroupId");
                    if (rooms.containsKey(id)) {
                        status = 409;
                        answer = error(409, "ROOM_EXISTS");
                    } else {
                        rooms.put(id, info.put("creatorUserKey", user));
                        members.put(id, new HashSet<>(Set.of(user)));
                        status = 201;
                        answer = new JSONObject().put("appGroupId", id);
                    }
                } else if (path.equals(BASE + "/rooms") && method.equals("GET")) {
                    answer = list(query);
                } else if (!room.matches() || !rooms.containsKey(room.group(1))) {
                    status = 404;
                    answer = error(404, "NOT_FOUND");
                } else {
                    String id = room.group(1);
                    answer = roomCall(method, sub, id, user, exchange, body);
                    status = answer.optInt("statusCode", 200);
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * The signed-in user when all three headers are right and the token is the user's current one.
     */
    private String user(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Linegame-UserToken");
        String appId = exchange.getRequestHeaders().getFirst("X-Linegame-AppId");
        String type = exchange.getRequestHeaders().getFirst("X-Linegame-TokenType");
        if (token == null || token.isEmpty() || appId == null || appId.isEmpty() || type == null || type.isEmpty()
                || !token.equals(ShadowAuthManager.accessToken())) {
            return null;
        }
        if (expireOnNextRequest) {
            expireOnNextRequest = false;
            expired = true;
            ShadowAuthManager.expireToken();
            return null;
        }
        return com.linecorp.trident.android.binding.AuthManager.getInstance().getUserKey();
    }

    private JSONObject roomCall(String method, String sub, String id, String user, HttpExchange exchange, byte[] body)
            throws JSONException {
        Set<String> roomMembers = members.get(id);
        if (sub.isEmpty() && method.equals("GET")) {
            return new JSONObject(rooms.get(id).toString()).put("memberCount", roomMembers.size());
        }
        if (sub.equals("/membership") && method.equals("GET")) {
            return new JSONObject().put("joined", roomMembers.contains(user));
        }
        if (sub.equals("/join") && method.equals("POST")) {
            roomMembers.add(user);
            return new JSONObject(new String(body, StandardCharsets.UTF_8)).put("joined", true);
        }
        if (!roomMembers.contains(user)) {
            return error(403, "NOT_A_MEMBER");
        }
        if (sub.equals("/messages") && method.equals("POST")) {
            messages.add(id + "|" + user + "|" + new String(body, StandardCharsets.UTF_8));
            return new JSONObject().put("sent", true);
        }
        if (sub.equals("/members/me/picture") && method.equals("POST")) {
            byte[] file = multipartFile(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (file == null) {
                return error(400, "BAD_MULTIPART");
            }
            pictures.put(id + "|" + user, file);
            return new JSONObject().put("size", file.length);
        }
        return error(404, "NOT_FOUND");
    }

    /**
     * The one file of a multipart/form-data body: after the part's blank line, up to the CRLF
     * before the closing delimiter; null when the framing does not match the header's boundary.
     */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/form-data; boundary=")) {
            return null;
        }
        String delimiter = "--" + contentType.substring("multipart/form-data; boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String close = "\r\n" + delimiter + "--\r\n";
        int start = text.indexOf("\r\n\r\n");
        if (!text.startsWith(delimiter + "\r\nContent-Disposition: form-data; name=\"file\"") || start < 0
                || !text.endsWith(close)) {
            return null;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(body, start + 4, body.length - close.length() - start - 4);
        return file.toByteArray();
    }

    /**
     * Rooms matching the name and creator filters, sorted by name when sort is "name", paged by
     * offset and size (0 means all).
     */
    private JSONObject list(String query) throws JSONException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject room : rooms.values()) {
            String name = params.getOrDefault("name", "");
            String creator = params.getOrDefault("creatorUserKey", "");
            if (room.optString("name").contains(name) && (creator.isEmpty() || creator.equals(room.optString("creatorUserKey")))) {
                found.add(room);
            }
        }
        if ("name".equals(params.get("sort"))) {
            found.sort((a, b) -> a.optString("name").compareTo(b.optString("name")));
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int size = Integer.parseInt(params.getOrDefault("size", "0"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && (size == 0 || i < offset + size); i++) {
            page.put(found.get(i));
        }
        return new JSONObject().put("total", found.size()).put("rooms", page);
    }
}
