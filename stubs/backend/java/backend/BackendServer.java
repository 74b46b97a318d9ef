// A stand-in for the app's server: Parse-style cloud functions (POST <base>functions/<name>, JSON in,
// {"result": ...} or {"code": n, "error": "..."} out) and files (<base>files/<name>), answered from an
// in-memory store loaded from the classpath resource backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_LIMIT = 10;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private String lastSms;
    private long lastTime;

    private static class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/parse/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/parse/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Text of the last SMS sent (verification code or invitation). */
    public synchronized String lastSms() {
        return lastSms;
    }

    /** Last verification code sent to a phone (digits with country code, "+" and spaces ignored). */
    public synchronized String lastCode(String phone) {
        return codes.get(digits(phone));
    }

    /** A copy of the whole store (users, categories, posts, activities, favourites, ...). */
    public synchronized JsonObject store() {
        return db.deepCopy();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 1337);
        System.out.println("Backend stand-in listening at " + s.baseUrl());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        // Only the path and body are read; request headers are never checked, so no application id
        // or session token is needed, unlike Parse Server, which refuses a request that carries no
        // application id.
        String path = ex.getRequestURI().getPath().substring("/parse/".length());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/") && "POST".equals(ex.getRequestMethod())) {
                out = bytes(upload(path.substring(6), body));
            } else if (path.startsWith("files/")) {
                out = file(path.substring(6));
                if (out == null)
                    throw new ApiError(404, 101, "file not found");
                type = mime(path);
            } else if (path.startsWith("functions/")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonObject p = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.add("result", call(path.substring(10), p));
                out = bytes(reply);
            } else {
                throw new ApiError(404, 141, "not found");
            }
        } catch (RuntimeException e) {
            ApiError err = e instanceof ApiError ? (ApiError) e : new ApiError(400, 141, String.valueOf(e));
            if (!(e instanceof ApiError))
                e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", err.code);
            o.addProperty("error", err.getMessage());
            status = err.status;
            out = bytes(o);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] bytes(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static String mime(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private synchronized JsonObject upload(String name, byte[] data) {
        String stored = newId().toLowerCase(Locale.US) + "_" + name;
        files.put(stored, data);
        return fileJson(stored);
    }

    private synchronized byte[] file(String name) throws IOException {
        if (files.containsKey(name))
            return files.get(name);
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ---- functions

    private synchronized JsonElement call(String name, JsonObject p) {
        switch (name) {
            case "getPosts": return getPosts(p);
            case "addPost": return addPost(p);
            case "deletePost": return deletePost(p);
            case "incrementPostView": return incrementPostView(p);
            case "getCategories": return getCategories(p);
            case "subscribeCategory": return subscribeCategory(p);
            case "getActivity": return getActivity(p);
            case "addActivity": return "flag".equals(s(p, "type")) ? addFlag(p) : addActivity(p);
            case "deleteActivity": return deleteActivity(p);
            case "updateComment": return updateComment(p);
            case "addFlag": return addFlag(p);
            case "addFavorite": return favourite(p, true);
            case "deleteFavorite": return favourite(p, false);
            case "login": return login(p);
            case "getVerificationCode": return verificationCode(p);
            case "fetchUserByPhone": return users("phone", digits(s(p, "phone")));
            case "fetchUserByFb": return users("facebookId", s(p, "facebookId"));
            case "linkFacebook": return linkFacebook(p);
            case "updateUser": return updateUser(p);
            case "updateProfileWithFb": return updateProfileWithFb(p);
            case "updatePhoneNumber": return updatePhoneNumber(p);
            case "updateUserStatus": return updateUserStatus(p);
            case "fetchUser": return user(need("users", s(p, "userId")), s(p, "categoryId"));
            case "sendSms": return sendSms(p);
            case "editInstallation": return editInstallation(p);
            case "incPush": return incPush(p);
            case "getPush": return inApp(need("inapp", s(p, "objectId")));
            case "getInAppMessages": return inAppMessages(p);
            case "getAppConfig": return appConfig(p);
            default: throw new ApiError(404, 141, "Invalid function: " + name);
        }
    }

    private JsonArray getPosts(JsonObject p) {
        String viewer = s(p, "userId"), type = s(p, "type"), cat = s(p, "categoryId");
        String search = s(p, "search").toLowerCase(Locale.ROOT), cursor = s(p, "publishedAt");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : all("posts")) {
            String postCat = s(post, "categoryId");
            if (!cat.isEmpty() && !cat.equals(postCat)
                    || !search.isEmpty() && !(s(post, "title") + "\n" + s(post, "description")).toLowerCase(Locale.ROOT).contains(search)
                    || type.equals("user") && !s(post, "userId").equals(s(p, "otherUserId"))
                    || type.equals("subscribed") && find("subscriptions", "userId", viewer, "categoryId", postCat) == null
                    || type.startsWith("fav") && find("favourites", "userId", viewer, "postId", s(post, "objectId")) == null)
                continue;
            list.add(post);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> s(o, "publishedAt")).reversed();
        if (type.equals("trending")) {
            list.sort(Comparator.comparing((JsonObject o) -> o.get("views").getAsInt()).reversed().thenComparing(newest));
            int at = -1;
            for (int i = 0; i < list.size(); i++)
                if (!cursor.isEmpty() && s(list.get(i), "publishedAt").equals(cursor))
                    at = i;
            list = !cursor.isEmpty() && at < 0 ? new ArrayList<>() : list.subList(at + 1, list.size());
        } else {
            list.sort(newest);
            if (!cursor.isEmpty())
                list.removeIf(o -> s(o, "publishedAt").compareTo(cursor) >= 0);
        }
        JsonArray out = new JsonArray();
        for (JsonObject post : list.subList(0, Math.min(PAGE_LIMIT, list.size())))
            out.add(post(post, viewer));
        return out;
    }

    private JsonObject addPost(JsonObject p) {
        need("users", s(p, "userId"));
        need("categories", s(p, "categoryId"));
        JsonObject post = new JsonObject();
        post.addProperty("objectId", newId());
        post.addProperty("type", s(p, "type").isEmpty() ? "text" : s(p, "type"));
        for (String key : new String[]{"title", "description", "content", "link", "youtubeId", "userId", "categoryId"})
            if (!s(p, key).isEmpty())
                post.addProperty(key, s(p, key));
        String now = now();
        post.addProperty("publishedAt", now);
        post.addProperty("createdAt", now);
        post.addProperty("views", 0);
        db.getAsJsonArray("posts").add(post);
        return post(post, s(p, "userId"));
    }

    private JsonObject deletePost(JsonObject p) {
        String id = s(p, "objectId");
        db.getAsJsonArray("posts").remove(need("posts", id));
        removeAll("activities", "postId", id);
        removeAll("favourites", "postId", id);
        JsonObject o = new JsonObject();
        o.addProperty("objectId", id);
        return o;
    }

    private JsonObject incrementPostView(JsonObject p) {
        JsonObject post = need("posts", s(p, "postId"));
        post.addProperty("views", post.get("views").getAsInt() + 1);
        return post(post, "");
    }

    private JsonArray getCategories(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("categories"))
            out.add(category(c, s(p, "userId")));
        return out;
    }

    private JsonObject subscribeCategory(JsonObject p) {
        String userId = s(p, "userId"), catId = s(p, "categoryId");
        need("users", userId);
        JsonObject c = need("categories", catId);
        JsonObject sub = find("subscriptions", "userId", userId, "categoryId", catId);
        if ("true".equals(s(p, "subscribe")) && sub == null)
            db.getAsJsonArray("subscriptions").add(pair("userId", userId, "categoryId", catId));
        else if (!"true".equals(s(p, "subscribe")) && sub != null)
            db.getAsJsonArray("subscriptions").remove(sub);
        JsonObject o = new JsonObject();
        o.addProperty("objectId", catId);
        o.addProperty("type", "subscribe");
        o.add("category", category(c, userId));
        return o;
    }

    private JsonArray getActivity(JsonObject p) {
        String viewer = s(p, "userId"), postId = s(p, "postId");
        List<JsonObject> list = new ArrayList<>();
        JsonArray out = new JsonArray();
        if ("postComment".equals(s(p, "fetchType")) || !postId.isEmpty()) {
            // Comments of a post: the latest page, oldest first; createdAt asks for the page before it.
            String cursor = s(p, "createdAt");
            for (JsonObject a : all("activities"))
                if ("comment".equals(s(a, "type")) && postId.equals(s(a, "postId"))
                        && (cursor.isEmpty() || s(a, "createdAt").compareTo(cursor) < 0))
                    list.add(a);
            list.sort(Comparator.comparing(o -> s(o, "createdAt")));
            for (JsonObject a : list.subList(Math.max(0, list.size() - PAGE_LIMIT), list.size()))
                out.add(activity(a, viewer, false));
            return out;
        }
        // Recent activity: likes, comments and flags by others on the user's posts, newest first.
        String cursor = s(p, "publishedAt"), cat = s(p, "categoryId");
        for (JsonObject a : all("activities")) {
            JsonObject post = find("posts", "objectId", s(a, "postId"));
            if (post != null && s(post, "userId").equals(viewer) && !s(a, "userId").equals(viewer)
                    && (cat.isEmpty() || cat.equals(s(post, "categoryId")))
                    && (cursor.isEmpty() || s(a, "createdAt").compareTo(cursor) < 0))
                list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "createdAt")).reversed());
        for (JsonObject a : list.subList(0, Math.min(PAGE_LIMIT, list.size())))
            out.add(activity(a, viewer, true));
        return out;
    }

    private JsonObject addActivity(JsonObject p) {
        String userId = s(p, "userId"), postId = s(p, "postId"), type = s(p, "type");
        need("users", userId);
        need("posts", postId);
        if (!type.equals("like") && !type.equals("comment"))
            throw new ApiError(400, 141, "unknown activity type: " + type);
        JsonObject a = type.equals("like") ? find("activities", "type", "like", "userId", userId, "postId", postId) : null;
        if (a == null) {
            a = pair("objectId", newId(), "type", type);
            a.addProperty("userId", userId);
            a.addProperty("postId", postId);
            if (type.equals("comment"))
                a.addProperty("content", s(p, "content"));
            a.addProperty("createdAt", now());
            db.getAsJsonArray("activities").add(a);
        }
        return activity(a, userId, false);
    }

    private JsonObject deleteActivity(JsonObject p) {
        JsonObject a = !s(p, "objectId").isEmpty() ? find("activities", "objectId", s(p, "objectId"))
                : find("activities", "type", s(p, "type"), "userId", s(p, "userId"), "postId", s(p, "postId"));
        if (a == null)
            throw new ApiError(400, 101, "Object not found");
        db.getAsJsonArray("activities").remove(a);
        return activity(a, s(p, "userId"), false);
    }

    private JsonObject updateComment(JsonObject p) {
        JsonObject a = need("activities", s(p, "objectId"));
        a.addProperty("content", s(p, "content"));
        return activity(a, s(p, "userId"), false);
    }

    private JsonObject addFlag(JsonObject p) {
        String userId = s(p, "userId"), activityId = s(p, "activityId");
        need("users", userId);
        String key = activityId.isEmpty() ? "postId" : "activityId";
        String target = activityId.isEmpty() ? s(p, "postId") : activityId;
        need(activityId.isEmpty() ? "posts" : "activities", target);
        if (find("activities", "type", "flag", "userId", userId, key, target) != null)
            throw new ApiError(400, 137, "already flagged");
        JsonObject a = pair("objectId", newId(), "type", "flag");
        a.addProperty("userId", userId);
        a.addProperty(key, target);
        a.addProperty("content", s(p, "content"));
        a.addProperty("createdAt", now());
        db.getAsJsonArray("activities").add(a);
        return activity(a, userId, false);
    }

    private JsonObject favourite(JsonObject p, boolean add) {
        String userId = s(p, "userId"), postId = s(p, "postId");
        need("users", userId);
        JsonObject post = need("posts", postId);
        JsonObject fav = find("favourites", "userId", userId, "postId", postId);
        if (add && fav == null)
            db.getAsJsonArray("favourites").add(pair("userId", userId, "postId", postId));
        else if (!add && fav != null)
            db.getAsJsonArray("favourites").remove(fav);
        return post(post, userId);
    }

    private JsonObject login(JsonObject p) {
        String fb = s(p, "facebookId"), phone = digits(s(p, "phone"));
        if (fb.isEmpty() && phone.isEmpty())
            throw new ApiError(400, 141, "phone or facebookId is required");
        JsonObject u = !fb.isEmpty() ? find("users", "facebookId", fb) : find("users", "phone", phone);
        if (u == null) {
            u = pair("objectId", newId(), "fullName", s(p, "fullName"));
            u.addProperty("username", s(p, "fullName"));
            u.addProperty("gender", s(p, "gender"));
            if (!fb.isEmpty()) {
                u.addProperty("facebookId", fb);
            } else {
                u.addProperty("phone", phone);
                u.addProperty("countryCode", digits(s(p, "countryCode")));
            }
            u.addProperty("phonePrivate", false);
            u.addProperty("facebookPrivate", false);
            u.addProperty("createdAt", now());
            db.getAsJsonArray("users").add(u);
        }
        JsonObject o = user(u, "");
        if (!fb.isEmpty() && !u.has("profilePicture"))
            o.addProperty("fetchFBPicture", "YES");
        return o;
    }

    private JsonObject verificationCode(JsonObject p) {
        String phone = digits(s(p, "phone"));
        if (phone.isEmpty())
            throw new ApiError(400, 141, "phone is required");
        int code = 1000 + random.nextInt(9000);
        codes.put(phone, String.valueOf(code));
        String appName = s(p, "appName").isEmpty() ? "app" : s(p, "appName");
        String text = "Your " + appName + " verification code is " + code;
        sms(phone, text);
        JsonObject o = new JsonObject();
        o.addProperty("verificationCode", code);
        o.addProperty("to", phone);
        o.addProperty("countryCode", digits(s(p, "countryCode")));
        o.addProperty("text", text);
        JsonObject u = find("users", "phone", phone);
        if (u != null)
            o.add("user", user(u, ""));
        return o;
    }

    private JsonPrimitive sendSms(JsonObject p) {
        String cc = digits(s(p, "countryCode")), phone = digits(s(p, "phone"));
        sms(phone.startsWith(cc) ? phone : cc + phone, s(p, "text"));
        return new JsonPrimitive("SMS sent");
    }

    private void sms(String to, String text) {
        lastSms = text;
        System.out.println("SMS to +" + to + ": " + text);
    }

    private JsonArray users(String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject u : all("users"))
            if (!value.isEmpty() && value.equals(s(u, key)))
                out.add(user(u, ""));
        return out;
    }

    private JsonArray linkFacebook(JsonObject p) {
        JsonObject u = need("users", s(p, "objectId"));
        JsonObject other = find("users", "facebookId", s(p, "facebookId"));
        if (other != null && other != u)
            throw new ApiError(400, 202, "This facebook account is linked to another user");
        u.addProperty("facebookId", s(p, "facebookId"));
        JsonArray out = new JsonArray();
        out.add(user(u, ""));
        return out;
    }

    private JsonObject updateUser(JsonObject p) {
        JsonObject u = need("users", s(p, "objectId"));
        for (String key : new String[]{"fullName", "gender"})
            if (!s(p, key).isEmpty())
                u.addProperty(key, s(p, key));
        if (!s(p, "fileName").isEmpty())
            u.addProperty("profilePicture", s(p, "fileName"));
        return user(u, "");
    }

    private JsonObject updateProfileWithFb(JsonObject p) {
        // The picture becomes the Facebook profile picture the app itself shows for that id.
        if (!s(p, "facebookId").isEmpty())
            need("users", s(p, "objectId")).addProperty("profilePicture",
                    "http://graph.facebook.com/" + s(p, "facebookId") + "/picture?width=600&height=600");
        return updateUser(pair("objectId", s(p, "objectId"), "fullName", s(p, "fullName"), "gender", s(p, "gender")));
    }

    private JsonObject updatePhoneNumber(JsonObject p) {
        JsonObject u = need("users", s(p, "objectId"));
        String phone = digits(s(p, "phone"));
        JsonObject other = find("users", "phone", phone);
        if (phone.isEmpty() || other != null && other != u)
            throw new ApiError(400, 202, "This phone number is already in use");
        u.addProperty("phone", phone);
        u.addProperty("countryCode", digits(s(p, "countryCode")));
        return user(u, "");
    }

    private JsonObject updateUserStatus(JsonObject p) {
        JsonObject u = need("users", s(p, "objectId"));
        for (String key : new String[]{"facebookPrivate", "phonePrivate"})
            if (!s(p, key).isEmpty())
                u.addProperty(key, s(p, key).equals("true") || s(p, key).equals("1"));
        return user(u, "");
    }

    private JsonObject editInstallation(JsonObject p) {
        JsonObject inst = find("installations", "objectId", s(p, "objectId"));
        if (inst == null) {
            inst = pair("objectId", newId(), "deviceType", "android");
            inst.addProperty("createdAt", now());
            db.getAsJsonArray("installations").add(inst);
        }
        for (String key : new String[]{"userId", "deviceToken", "appVersion", "timeZone", "sku"})
            if (p.has(key) && !p.get(key).isJsonNull())
                inst.addProperty(key, s(p, key));
        inst.addProperty("updatedAt", now());
        return inst.deepCopy();
    }

    private JsonObject incPush(JsonObject p) {
        JsonObject m = need("inapp", s(p, "objectId"));
        String counter = s(p, "parameter");
        if (!counter.equals("views") && !counter.equals("opened") && !counter.equals("cancelled"))
            throw new ApiError(400, 141, "unknown parameter: " + counter);
        m.addProperty(counter, (m.has(counter) ? m.get(counter).getAsInt() : 0) + 1);
        return inApp(m);
    }

    private JsonArray inAppMessages(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject m : all("inapp"))
            if (s(m, "deviceType").isEmpty() || s(m, "deviceType").equals(s(p, "deviceType")))
                out.add(inApp(m));
        return out;
    }

    private JsonObject appConfig(JsonObject p) {
        JsonObject c = find("config", "identifier", s(p, "identifier"));
        if (c == null)
            throw new ApiError(400, 101, "Object not found");
        return c.deepCopy();
    }

    // ---- rendering (shapes of the app's POJOs)

    private JsonObject user(JsonObject u, String categoryId) {
        JsonObject o = u.deepCopy();
        if (u.has("profilePicture"))
            o.add("profilePicture", fileJson(s(u, "profilePicture")));
        int posts = 0;
        for (JsonObject post : all("posts"))
            if (s(post, "userId").equals(s(u, "objectId")) && (categoryId.isEmpty() || categoryId.equals(s(post, "categoryId"))))
                posts++;
        o.addProperty("postCount", posts);
        return o;
    }

    private JsonObject category(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        o.addProperty("mySubscribe", find("subscriptions", "userId", viewer, "categoryId", s(c, "objectId")) != null);
        return o;
    }

    private JsonObject post(JsonObject post, String viewer) {
        String id = s(post, "objectId");
        JsonObject o = post.deepCopy();
        o.remove("userId");
        o.remove("categoryId");
        JsonObject c = find("categories", "objectId", s(post, "categoryId"));
        if (c != null)
            o.add("category", category(c, viewer));
        JsonObject u = find("users", "objectId", s(post, "userId"));
        if (u != null)
            o.add("user", user(u, ""));
        o.add("publishedAt", date(s(post, "publishedAt")));
        for (String key : new String[]{"media", "mediaThumbnail"})
            if (post.has(key))
                o.add(key, fileJson(s(post, key)));
        int likes = 0, comments = 0, favourites = 0;
        for (JsonObject a : all("activities"))
            if (id.equals(s(a, "postId"))) {
                likes += "like".equals(s(a, "type")) ? 1 : 0;
                comments += "comment".equals(s(a, "type")) ? 1 : 0;
            }
        for (JsonObject f : all("favourites"))
            favourites += id.equals(s(f, "postId")) ? 1 : 0;
        o.addProperty("likes", likes);
        o.addProperty("comments", comments);
        o.addProperty("favourites", favourites);
        o.addProperty("myLike", find("activities", "type", "like", "userId", viewer, "postId", id) != null);
        o.addProperty("myFavourite", find("favourites", "userId", viewer, "postId", id) != null);
        return o;
    }

    private JsonObject activity(JsonObject a, String viewer, boolean withPost) {
        JsonObject o = a.deepCopy();
        o.remove("userId");
        JsonObject from = find("users", "objectId", s(a, "userId"));
        if (from != null)
            o.add("fromUser", user(from, ""));
        o.add("publishedAt", date(s(a, "createdAt")));
        JsonObject post = find("posts", "objectId", s(a, "postId"));
        if (withPost && post != null)
            o.add("post", post(post, viewer));
        return o;
    }

    private JsonObject inApp(JsonObject m) {
        JsonObject o = m.deepCopy();
        if (!s(m, "media").isEmpty())
            o.add("media", fileJson(s(m, "media")));
        else
            o.remove("media");
        return o;
    }

    private JsonObject fileJson(String name) {
        return pair("url", name.startsWith("http") ? name : baseUrl() + "files/" + name, "name", name);
    }

    private static JsonObject date(String iso) {
        return pair("__type", "Date", "iso", iso);
    }

    // ---- store helpers

    private List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table))
            list.add(e.getAsJsonObject());
        return list;
    }

    /** The first row whose fields equal the given key/value pairs, or null. */
    private JsonObject find(String table, String... keyValues) {
        for (JsonObject o : all(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2)
                match &= !keyValues[i + 1].isEmpty() && keyValues[i + 1].equals(s(o, keyValues[i]));
            if (match)
                return o;
        }
        return null;
    }

    private JsonObject need(String table, String id) {
        JsonObject o = find(table, "objectId", id);
        if (o == null)
            throw new ApiError(400, 101, "Object not found");
        return o;
    }

    private void removeAll(String table, String key, String value) {
        for (JsonObject o : all(table))
            if (value.equals(s(o, key)))
                db.getAsJsonArray(table).remove(o);
    }

    private static JsonObject pair(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String digits(String phone) {
        return phone.replace("+", "").replace(" ", "");
    }

    private String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++)
            b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(lastTime));
    }
}
