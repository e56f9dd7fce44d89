/*
 * Stand-in for the chat server, which cannot be had here: an HTTP server on this machine, its
 * state in memory, loaded from a JSON seed (seed.json beside it). Replies are {"ok", "msg",
 * "data"}; a refusal has status 400. Every request acts as the seed's signed-in user, "me".
 */
package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ChatServer {
    public static class User {
        public long uid;
        public String nick, avatar;
    }

    public static class Moment {
        public long id, uid;
        public String content, images_json, createtime;
        /** 2: everyone sees it; 1: only its author. */
        public int scope, likeCount, commentCount;
    }

    public static class Notice {
        public long momentId, actorUid;
        /** 1: a like; 2: a comment. */
        public int noticeType;
        public String commentContent;
        public boolean read;
    }

    public static class State {
        public long me;
        public List<User> users = new ArrayList<>();
        public List<Moment> moments = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Long> blacklist = new ArrayList<>();
        public boolean twofaEnabled;
        public String secret, pendingSecret;
        public List<String> recoveryCodes = new ArrayList<>();
    }

    public final State state;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();
    private final GoogleAuthenticator totp = new GoogleAuthenticator();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public ChatServer(String seedJson, int port) throws IOException {
        state = gson.fromJson(seedJson, State.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String seed = Files.readString(Paths.get(args.length > 0 ? args[0] : "stubs/server/chatserver/seed.json"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        new ChatServer(seed, port);
        System.out.println("chat server stand-in on port " + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path);
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
        if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            params.putAll(decode(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject reply = new JsonObject();
        try {
            Object data = answer(path.substring(1), params, body, exchange.getRequestHeaders().getFirst("Host"));
            reply.addProperty("ok", true);
            reply.addProperty("msg", "ok");
            reply.add("data", gson.toJsonTree(data));
        } catch (IllegalArgumentException refusal) {
            reply.addProperty("ok", false);
            reply.addProperty("msg", refusal.getMessage());
        }
        send(exchange, reply.get("ok").getAsBoolean() ? 200 : 400, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p, byte[] body, String host) {
        switch (path) {
            case "moment/feed":
                return page(visibleMoments(m -> !state.blacklist.contains(m.uid)), p);
            case "moment/user":
                long uid = Long.parseLong(p.get("uid"));
                return page(visibleMoments(m -> m.uid == uid), p);
            case "moment/publish":
                Moment moment = new Moment();
                moment.id = state.moments.stream().mapToLong(m -> m.id).max().orElse(0) + 1;
                moment.uid = state.me;
                moment.content = p.get("content");
                moment.images_json = p.get("imagesJson");
                moment.scope = Integer.parseInt(p.get("scope"));
                moment.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                state.moments.add(moment);
                return null;
            case "moment/notice/unread":
                return Map.of("unreadCount", state.notices.stream().filter(n -> !n.read).count());
            case "moment/notice/list":
                List<Notice> newestFirst = new ArrayList<>(state.notices);
                Collections.reverse(newestFirst);
                return page(newestFirst.stream().map(n -> {
                    JsonObject item = gson.toJsonTree(n).getAsJsonObject();
                    item.addProperty("actorNick", user(n.actorUid).nick);
                    item.addProperty("postContent", state.moments.stream().filter(m -> m.id == n.momentId)
                            .map(m -> m.content).findFirst().orElse(null));
                    return item;
                }), p);
            case "moment/notice/readall":
                state.notices.forEach(n -> n.read = true);
                return null;
            case "upload":
                String key = "/files/" + p.get("folder") + "/" + (files.size() + 1) + "-" + p.get("name");
                files.put(key, body);
                return "http://" + host + key;
            case "blacklist/list":
                return state.blacklist.stream().map(this::user).collect(Collectors.toList());
            case "oper/blacklist":
                User user = user(Long.parseLong(p.get("uid")));
                if (Boolean.parseBoolean(p.get("add"))) {
                    state.blacklist.remove(user.uid);
                    state.blacklist.add(user.uid);
                    return user.nick + " 已加入黑名单";
                }
                if (!state.blacklist.remove(user.uid)) {
                    throw new IllegalArgumentException(user.nick + " 不在黑名单中");
                }
                return user.nick + " 已移出黑名单";
            case "2fa/status":
                return Map.of("enabled", state.twofaEnabled, "recovery_remaining", state.recoveryCodes.size());
            case "2fa/setup":
                refuseIf(state.twofaEnabled, "二步验证已开启");
                state.pendingSecret = totp.createCredentials().getKey();
                return Map.of("secret", state.pendingSecret);
            case "2fa/enable":
                refuseIf(state.twofaEnabled || state.pendingSecret == null, "请先获取密钥");
                refuseIf(!totp.authorize(state.pendingSecret, Integer.parseInt(p.get("authCode"))), "动态码错误");
                state.twofaEnabled = true;
                state.secret = state.pendingSecret;
                state.pendingSecret = null;
                return Map.of("enabled", true);
            case "2fa/disable":
                checkCode(p);
                state.twofaEnabled = false;
                state.secret = null;
                state.recoveryCodes.clear();
                return Map.of("enabled", false);
            case "2fa/recovery/regenerate":
                checkCode(p);
                state.recoveryCodes.clear();
                for (int i = 0; i < 8; i++) {
                    state.recoveryCodes.add(String.format("%04d-%04d", random.nextInt(10000), random.nextInt(10000)));
                }
                return Map.of("recovery_codes", state.recoveryCodes, "recovery_remaining", state.recoveryCodes.size());
            default:
                throw new IllegalArgumentException("未知接口 " + path);
        }
    }

    /** A TOTP code of the secret, or an unused recovery code, which is then used up. */
    private void checkCode(Map<String, String> p) {
        refuseIf(!state.twofaEnabled, "二步验证未开启");
        String authCode = p.getOrDefault("authCode", "");
        boolean valid = authCode.isEmpty()
                ? state.recoveryCodes.remove(p.getOrDefault("recoveryCode", ""))
                : totp.authorize(state.secret, Integer.parseInt(authCode));
        refuseIf(!valid, "动态码或恢复码错误");
    }

    private static void refuseIf(boolean refused, String message) {
        if (refused) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Newest first; another user's scope-1 moment stays hidden. */
    private Stream<JsonObject> visibleMoments(Predicate<Moment> filter) {
        return state.moments.stream()
                .filter(m -> m.uid == state.me || m.scope != 1)
                .filter(filter)
                .sorted(Comparator.comparingLong((Moment m) -> m.id).reversed())
                .map(m -> {
                    JsonObject item = gson.toJsonTree(m).getAsJsonObject();
                    User author = user(m.uid);
                    item.addProperty("nick", author.nick);
                    item.addProperty("avatar", author.avatar);
                    return item;
                });
    }

    private Map<String, Object> page(Stream<JsonObject> items, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        return Map.of("list", items.skip((long) (Integer.parseInt(p.get("pageNumber")) - 1) * size).limit(size)
                .collect(Collectors.toList()));
    }

    private User user(long uid) {
        return state.users.stream().filter(u -> u.uid == uid).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("用户不存在"));
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
