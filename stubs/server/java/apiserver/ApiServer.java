// Stands in for the video API server behind http://www.video-api.example (resource.Resource), reached as the JVM's HTTP proxy.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps users, likes and watch records in memory and answers the app's calls from them. The
 * catalogue, the ad positions, the profile entries and the HTML pages come from data.json.
 */
public class ApiServer {

    private static final String DOMAIN = "http://www.video-api.example";
    private static final int PAGE_SIZE = 9;
    private static final Set<String> NEED_LOGIN =
            Set.of("/home/list/like", "/home/addDel/like", "/home/read/vid", "/user/my/info");

    private static HttpServer server;
    private static JsonObject data;
    // vid -> video, newest first
    private static final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, User> usersByOpenid = new HashMap<>();

    private static class User {
        String userid;
        String token;
        String nickname;
        String avatar;
        long signedUp = System.currentTimeMillis();
        long lastLike;
        // vid -> time of the like in whole seconds, distinct per user
        Map<String, Long> likes = new HashMap<>();
        int watchCount;
        Set<String> watched = new HashSet<>();
    }

    /**
     * Starts the server once on 127.0.0.1 at the port in http.proxyPort. When the port is already
     * bound (by an earlier load of this class in another class loader) it returns quietly.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject v) -> v.get("timestamp").getAsLong()).reversed());
        for (JsonObject v : list) {
            videos.put(v.get("vid").getAsString(), v);
        }
        // Requests come in proxy form (absolute URI), so one "/" context routes on the URI's path.
        s.createContext("/", ApiServer::serve);
        s.start();
        server = s;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject pages = data.getAsJsonObject("pages");
        if (pages.has(path)) {
            JsonObject p = pages.getAsJsonObject(path);
            String title = p.get("title").getAsString();
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><p>"
                    + p.get("text").getAsString() + "</p></body></html>");
            return;
        }
        JsonObject reply = null;
        if (path.startsWith("/home/") || path.startsWith("/user/")) {
            try {
                reply = answer(path, query(ex.getRequestURI().getRawQuery()));
            } catch (IllegalArgumentException e) {
                reply = message(400, e.getMessage());
            }
        }
        if (reply == null) {
            // images, videos and anything else
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        }
    }

    private static JsonObject answer(String path, Map<String, String> q) {
        if (path.equals("/user/login/login")) {
            return login(q);
        }
        String token = q.containsKey("token") ? q.get("token") : "";
        User user = usersByToken.get(token);
        if (!token.isEmpty() && user == null) {
            return message(401, "登录已失效，请重新登录");
        }
        if (user == null && NEED_LOGIN.contains(path)) {
            return message(401, "请先登录");
        }
        switch (path) {
            case "/home/init/ad":
                return ok(data.get("ad"));
            case "/home/list/home":
                return homeList(user, Long.parseLong(param(q, "timestamp")));
            case "/home/list/like":
                return likeList(user, Long.parseLong(param(q, "timestamp")));
            case "/home/addDel/like":
                return like(user, param(q, "type"), param(q, "vid"));
            case "/home/read/vid":
                return read(user, param(q, "vid"));
            case "/user/my/info":
                return info(user);
            default:
                return null;
        }
    }

    private static JsonObject homeList(User user, long before) {
        JsonArray list = new JsonArray();
        for (JsonObject v : videos.values()) {
            long ts = v.get("timestamp").getAsLong();
            if ((before == 0 || ts < before) && list.size() < PAGE_SIZE) {
                list.add(item(v, ts, user));
            }
        }
        return listReply(list);
    }

    private static JsonObject likeList(User user, long before) {
        List<Map.Entry<String, Long>> likes = new ArrayList<>(user.likes.entrySet());
        likes.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : likes) {
            if ((before == 0 || e.getValue() < before) && list.size() < PAGE_SIZE) {
                list.add(item(videos.get(e.getKey()), e.getValue(), user));
            }
        }
        return listReply(list);
    }

    private static JsonObject like(User user, String type, String vid) {
        if (!videos.containsKey(vid)) {
            return message(404, "视频不存在");
        }
        if (type.equals("1")) {
            if (!user.likes.containsKey(vid)) {
                // whole seconds, bumped so that each like of this user has its own time
                user.lastLike = Math.max(System.currentTimeMillis() / 1000, user.lastLike + 1);
                user.likes.put(vid, user.lastLike);
            }
            return message(200, "点赞成功");
        }
        if (type.equals("0")) {
            user.likes.remove(vid);
            return message(200, "取消点赞");
        }
        return message(400, "参数错误 type");
    }

    private static JsonObject read(User user, String vid) {
        if (!videos.containsKey(vid)) {
            return message(404, "视频不存在");
        }
        user.watchCount++;
        user.watched.add(vid);
        return message(200, "ok");
    }

    private static JsonObject info(User user) {
        JsonObject d = new JsonObject();
        d.addProperty("avatar", user.avatar);
        d.addProperty("nickname", user.nickname);
        d.addProperty("shenfen", "普通用户");
        d.addProperty("f1Number", String.valueOf(user.likes.size()));
        d.addProperty("f1Desc", "喜欢的视频");
        d.addProperty("f2Number", String.valueOf(user.watchCount));
        d.addProperty("f2Desc", "观看次数");
        d.addProperty("f3Number", String.valueOf(user.watched.size()));
        d.addProperty("f3Desc", "看过的视频");
        d.addProperty("f4Number", String.valueOf((System.currentTimeMillis() - user.signedUp) / 86400000L + 1));
        d.addProperty("f4Desc", "加入天数");
        d.addProperty("msgH5", DOMAIN + "/user/h5/msg.html");
        d.addProperty("shareH5", DOMAIN + "/user/h5/share.html");
        d.addProperty("avatarH5", DOMAIN + "/user/h5/avatar.html");
        JsonArray b3 = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("b3")) {
            JsonObject b = new JsonObject();
            b.add("title", e.getAsJsonObject().get("title"));
            b.addProperty("url", DOMAIN + e.getAsJsonObject().get("path").getAsString());
            b3.add(b);
        }
        d.add("b3", b3);
        return ok(d);
    }

    private static JsonObject login(Map<String, String> q) {
        String openid = param(q, "openid");
        User user = usersByOpenid.get(openid);
        if (user == null) {
            user = new User();
            user.userid = String.valueOf(10001 + usersByOpenid.size());
            user.token = UUID.randomUUID().toString().replace("-", "");
            usersByOpenid.put(openid, user);
            usersByToken.put(user.token, user);
        }
        user.nickname = q.containsKey("nickname") ? q.get("nickname") : "";
        user.avatar = q.containsKey("avatar") ? q.get("avatar") : "";
        JsonObject d = new JsonObject();
        d.addProperty("token", user.token);
        d.addProperty("userid", user.userid);
        JsonObject reply = ok(d);
        reply.addProperty("msg", "登录成功");
        return reply;
    }

    private static JsonObject item(JsonObject v, long timestamp, User user) {
        String vid = v.get("vid").getAsString();
        int likeCount = 0;
        for (User u : usersByToken.values()) {
            if (u.likes.containsKey(vid)) {
                likeCount++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.add("title", v.get("title"));
        o.add("imgUrl", v.get("imgUrl"));
        o.add("vdUrl", v.get("vdUrl"));
        o.addProperty("timestamp", String.valueOf(timestamp));
        o.addProperty("likeCount", String.valueOf(likeCount));
        o.addProperty("like", user != null && user.likes.containsKey(vid) ? 1 : 0);
        return o;
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", payload);
        return o;
    }

    private static JsonObject message(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("缺少参数 " + name);
        }
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
