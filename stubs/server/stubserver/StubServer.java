// Stand-in for the app's backend server, which can't be had: serves the URL templates of the app's
// string resources on 127.0.0.1 from stubs/server/stubserver/data.json (read relative to the
// working directory), computing each answer from the request and the state kept in memory:
// sessions, QR login codes, progress uploads and feedback. Pictures are plain one-colour PNGs.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvidex.fingertv.model.TrainingCategoryResponse;
import com.zalvidex.fingertv.model.TrainingFeedBackRequest;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.model.TrainingSetResponse;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Loads data.json once in the constructor, with every "{base}" replaced by this server's own
 * address, pads each category with generated practice sets up to its fillSets count, and indexes
 * categories, sets and chapters by id so that handlers can look them up. Each request passes
 * through the synchronized handle, which routes on the string "METHOD path". A null route result
 * becomes 404, a byte array becomes a PNG, the UNAUTHORIZED marker becomes 401, and any
 * RuntimeException becomes 500. QR login needs three calls in order: qrcode issues a uuid, scan
 * binds a known user to it, and check opens that user's session and returns a random token. The
 * logout, progress and feedback routes refuse any user without a session. The progressOf,
 * feedbackOf, hasSession and login methods read or set the same in-memory state from outside.
 */
public class StubServer {

    public static final String DATA = "stubs/server/stubserver/data.json";

    private static final Object UNAUTHORIZED = new Object();

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final Map<Long, JSONObject> categories = new LinkedHashMap<>();
    private final Map<Long, JSONObject> sets = new HashMap<>();
    private final Map<Long, JSONObject> chapters = new LinkedHashMap<>();
    private final Map<Long, JSONObject> users = new HashMap<>();
    /** QR code uuid -> the user who scanned it, or null while not scanned. */
    private final Map<String, Long> qrCodes = new HashMap<>();
    private final Set<Long> sessions = new HashSet<>();
    private final Map<Long, List<TrainingInfoSyncRequest>> progress = new HashMap<>();
    private final Map<Long, List<TrainingFeedBackRequest>> feedback = new HashMap<>();

    private StubServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8).replace("{base}", base));
        for (Object c : data.getJSONArray("categories")) {
            JSONObject category = (JSONObject) c;
            long categoryId = category.getLongValue("id");
            categories.put(categoryId, category);
            JSONArray categorySets = category.getJSONArray("sets");
            for (int n = categorySets.size() + 1; n <= category.getIntValue("fillSets"); n++) {
                categorySets.add(new JSONObject().fluentPut("id", categoryId * 100 + n).fluentPut("name", "Practice Set " + n)
                        .fluentPut("pic", category.get("pic")).fluentPut("difficultLevel", 1 + n % 5)
                        .fluentPut("participateUsers", 10L * n).fluentPut("chapters", new JSONArray()));
            }
            for (Object s : categorySets) {
                JSONObject set = (JSONObject) s;
                sets.put(set.getLong("id"), set);
                for (Object h : set.getJSONArray("chapters")) {
                    JSONObject chapter = ((JSONObject) h).fluentPut("courseId", set.get("id")).fluentPut("categoryId", categoryId);
                    chapters.put(chapter.getLong("id"), chapter);
                }
            }
        }
        for (Object u : data.getJSONArray("users")) {
            users.put(((JSONObject) u).getLong("userId"), (JSONObject) u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public synchronized List<TrainingInfoSyncRequest> progressOf(long userId) {
        return new ArrayList<>(progress.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized List<TrainingFeedBackRequest> feedbackOf(long userId) {
        return new ArrayList<>(feedback.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized boolean hasSession(long userId) {
        return sessions.contains(userId);
    }

    /** Gives a user a live session, as a confirmed QR login does. */
    public synchronized void login(long userId) {
        sessions.add(userId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), query, body);
            if (answer == null) {
                reply(ex, 404, fail(404, "not found"));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer == UNAUTHORIZED) {
                reply(ex, 401, new JSONObject().fluentPut("status", 0).fluentPut("error", "invalid_token"));
            } else {
                reply(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, fail(500, e.toString()));
        }
    }

    private Object route(String request, Map<String, String> q, String body) {
        String[] g;
        if (request.equals("GET /tv/categories")) {
            return ok(beans(new ArrayList<>(categories.values()), TrainingCategoryResponse.class));
        }
        if ((g = match("GET /tv/categories/(\\d+)/sets", request)) != null) {
            JSONObject category = categories.get(num(g[1]));
            return ok(page(category == null ? new ArrayList<>() : category.getJSONArray("sets"), q, TrainingSetBaseResponse.class));
        }
        if ((g = match("GET /tv/sets/(\\d+)", request)) != null) {
            JSONObject set = sets.get(num(g[1]));
            if (set == null) {
                return fail(1, "no such set");
            }
            return ok(new JSONObject().fluentPut("trainingMiniSetResponse", set.toJavaObject(TrainingSetResponse.class))
                    .fluentPut("trainingSpecialChapterResponseList", beans(set.getJSONArray("chapters"), TrainingSpecialChapterResponse.class)));
        }
        if ((g = match("GET /tv/categories/(\\d+)/keywords", request)) != null) {
            JSONObject category = categories.get(num(g[1]));
            return ok(category == null ? new JSONArray() : category.getJSONArray("keywords"));
        }
        if ((g = match("GET /media/([\\w-]+)\\.(jpg|png)", request)) != null) {
            return picture(g[1]);
        }
        if ((g = match("GET /tv/chapters/(\\d+)/media", request)) != null) {
            return media(chapters.get(num(g[1])));
        }
        if (request.equals("GET /tv/banners")) {
            return ok(new JSONObject().fluentPut("commonTvBannerResponseList", data.getJSONArray("banners")));
        }
        if (request.equals("GET /tv/specialChapters") || request.equals("GET /tv/search")) {
            String keyword = q.getOrDefault("keywords", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (JSONObject chapter : chapters.values()) {
                if (chapter.get("categoryId").equals(num(q.get("categoryId"))) && chapter.getString("name").toLowerCase().contains(keyword)) {
                    found.add(chapter);
                }
            }
            return ok(page(found, q, TrainingSpecialChapterResponse.class));
        }
        if (request.equals("GET /tv/login/qrcode")) {
            String uuid = UUID.randomUUID().toString();
            qrCodes.put(uuid, null);
            return ok(new JSONObject().fluentPut("uuid", uuid).fluentPut("url", base + "/tv/login/scan?uuid=" + uuid));
        }
        if (request.equals("GET /tv/login/scan")) {
            Long userId = num(q.get("userId"));
            if (!qrCodes.containsKey(q.get("uuid")) || !users.containsKey(userId)) {
                return fail(1, "unknown code or user");
            }
            qrCodes.put(q.get("uuid"), userId);
            return ok(null);
        }
        if (request.equals("POST /tv/login/check")) {
            String uuid = params(body).get("deviceId");
            if (!qrCodes.containsKey(uuid)) {
                return fail(21, "qrcode expired");
            }
            Long userId = qrCodes.get(uuid);
            if (userId == null) {
                return ok(null);
            }
            sessions.add(userId);
            return ok(new JSONObject().fluentPut("oAuth2AccessToken", new JSONObject().fluentPut("access_token", UUID.randomUUID().toString()))
                    .fluentPut("userOutlineResponse", users.get(userId)));
        }
        if ((g = match("POST /tv/users/(\\w+)/(logout|progress|feedback)", request)) != null) {
            Long userId = num(g[1]);
            if (!sessions.contains(userId)) {
                return UNAUTHORIZED;
            }
            if (g[2].equals("logout")) {
                sessions.remove(userId);
                qrCodes.values().removeIf(userId::equals);
                return ok(null);
            }
            if (g[2].equals("progress")) {
                List<TrainingInfoSyncRequest> kept = progress.computeIfAbsent(userId, k -> new ArrayList<>());
                kept.addAll(JSON.parseArray(body, TrainingInfoSyncRequest.class));
                return ok((long) kept.size());
            }
            return feedback(userId, JSON.parseObject(body, TrainingFeedBackRequest.class));
        }
        return null;
    }

    /** A small plain PNG in one colour taken from the picture's name, so that two pictures differ. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private JSONObject media(JSONObject chapter) {
        if (chapter == null) {
            return fail(1, "no such chapter");
        }
        long id = chapter.getLongValue("id");
        long total = 0;
        JSONArray spec = chapter.containsKey("lessons") ? chapter.getJSONArray("lessons") : data.getJSONArray("lessons");
        JSONArray lessons = new JSONArray();
        for (int i = 1; i <= spec.size(); i++) {
            JSONArray times = spec.getJSONArray(i - 1);
            JSONArray resources = new JSONArray();
            long lessonTime = 0;
            for (int j = 1; j <= times.size(); j++) {
                long time = times.getLongValue(j - 1);
                lessonTime += time;
                resources.add(new JSONObject().fluentPut("id", id * 100 + i * 10 + j).fluentPut("time", time)
                        .fluentPut("remoteLocation", base + "/media/" + id + "-" + i + "-" + j + ".mp4"));
            }
            total += lessonTime;
            lessons.add(new JSONObject().fluentPut("id", id * 10 + i).fluentPut("totalTime", lessonTime).fluentPut("playableResourceResponseList", resources));
        }
        return ok(new JSONObject().fluentPut("chapterId", id).fluentPut("name", chapter.get("name"))
                .fluentPut("categoryId", chapter.get("categoryId")).fluentPut("courseId", chapter.get("courseId"))
                .fluentPut("totalTime", total).fluentPut("trainingLessonTvResponseList", lessons)
                .fluentPut("endCorporateResponse", data.get("endClip")));
    }

    private JSONObject feedback(Long userId, TrainingFeedBackRequest request) {
        List<TrainingFeedBackRequest> kept = feedback.computeIfAbsent(userId, k -> new ArrayList<>());
        kept.add(request);
        JSONObject user = users.get(userId);
        JSONObject answer = new JSONObject().fluentPut("id", (long) kept.size()).fluentPut("user", user).fluentPut("userId", userId)
                .fluentPut("userNick", user.get("userNick")).fluentPut("iconPath", user.get("iconPath"))
                .fluentPut("finishTime", request.getFinishTime()).fluentPut("content", request.getContent())
                .fluentPut("trainingLevelType", request.getLevelType()).fluentPut("trainingLevelTypeId", request.getLevelTypeId());
        // Level type 2 is a chapter.
        JSONObject chapter = Integer.valueOf(2).equals(request.getLevelType()) ? chapters.get(request.getLevelTypeId()) : null;
        if (chapter != null) {
            answer.fluentPut("trainingLevelTypeName", chapter.get("name")).fluentPut("setId", chapter.get("courseId"))
                    .fluentPut("setName", sets.get(chapter.getLong("courseId")).get("name"));
        }
        return ok(answer);
    }

    /** One page of items as PaginationResult; pageIndex counts from 1. */
    private static JSONObject page(List<?> all, Map<String, String> q, Class<?> type) {
        int index = Integer.parseInt(q.getOrDefault("pageIndex", "1"));
        int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
        int from = Math.min((index - 1) * size, all.size());
        return new JSONObject().fluentPut("pageData", beans(all.subList(from, Math.min(from + size, all.size())), type))
                .fluentPut("pagination", new JSONObject().fluentPut("pageIndex", index).fluentPut("pageSize", size)
                        .fluentPut("totalCount", all.size()).fluentPut("currentTotalCount", Math.min(index * size, all.size())));
    }

    /** The app's beans for data entries: keeps only the model's properties. */
    private static List<Object> beans(List<?> entries, Class<?> type) {
        List<Object> out = new ArrayList<>();
        for (Object entry : entries) {
            out.add(((JSONObject) entry).toJavaObject(type));
        }
        return out;
    }

    private static String[] match(String pattern, String request) {
        Matcher m = Pattern.compile(pattern).matcher(request);
        if (!m.matches()) {
            return null;
        }
        String[] groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            groups[i] = m.group(i);
        }
        return groups;
    }

    /** Query or form fields, decoded; empty and "null" values count as absent. */
    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (!value.isEmpty() && !value.equals("null")) {
                    out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), value);
                }
            }
        }
        return out;
    }

    private static Long num(String s) {
        return s == null || s.isEmpty() || s.equals("null") ? null : Long.valueOf(s);
    }

    private static JSONObject ok(Object res) {
        return new JSONObject().fluentPut("status", 0).fluentPut("res", res);
    }

    private static JSONObject fail(int status, String msg) {
        return new JSONObject().fluentPut("status", status).fluentPut("msg", msg);
    }

    private static void reply(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", JSON.toJSONBytes(body));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
