/*
 * Part of the replacement server (stand-in for the app's web servers): the server's state, in memory,
 * loaded at start from the plain data folder and changed by the requests (users and sessions, SMS codes,
 * channels and subscriptions, articles, comments and likes, posts, uploads, the event log).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    static class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    final Path dataDir;
    final List<JsonObject> channels = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> posts = new ArrayList<>();
    final Map<String, JsonObject> usersByUid = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat's server: authorization codes it issued, and access tokens, each to the account's openid. */
    final Map<String, String> weChatCodes = new HashMap<>();
    final Map<String, String> weChatTokens = new HashMap<>();
    final Map<String, Set<String>> subscriptions = new HashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, Set<String>> topicSubscriptions = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<String> eventLog = new ArrayList<>();
    final JsonObject extra;
    final SecureRandom random = new SecureRandom();
    int nextPk = 100000;
    int skey = 1;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : read("channels.json").getAsJsonArray()) {
            channels.add(e.getAsJsonObject());
        }
        for (JsonElement e : read("articles.json").getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
        }
        for (JsonElement e : read("comments.json").getAsJsonArray()) {
            comments.add(e.getAsJsonObject());
        }
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            usersByUid.put(u.get("uid").getAsString(), u);
        }
        extra = read("config.json").getAsJsonObject();
        for (JsonElement e : data("community").getAsJsonObject().getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("kind", "post");
            posts.add(p);
        }
    }

    private final Map<String, JsonElement> dataFiles = new HashMap<>();

    /** A further data file of the folder (data/NAME.json), read once on first use. */
    synchronized JsonElement data(String name) {
        return dataFiles.computeIfAbsent(name, n -> {
            try {
                return read(n + ".json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    synchronized String newPk() {
        return String.valueOf(++nextPk);
    }

    byte[] image(String name) {
        return file("images", name);
    }

    /** A file of a folder of the data folder (images, videos), else null. */
    byte[] file(String folder, String name) {
        try {
            Path p = dataDir.resolve(folder).resolve(name).normalize();
            return p.startsWith(dataDir.resolve(folder)) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- users, sessions, SMS codes

    /** Issues a six-digit code for the number and prints it, as an SMS gateway would send it. */
    synchronized String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": code " + code);
        return code;
    }

    synchronized String codeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks the code; on success finds or makes the user of that number and gives it a new token. */
    synchronized JsonObject login(String mobile, String code) {
        String expected = smsCodes.get(mobile);
        if (expected == null || !expected.equals(code)) {
            return null;
        }
        smsCodes.remove(mobile);
        JsonObject user = null;
        for (JsonObject u : usersByUid.values()) {
            if (mobile.equals(str(u, "mobile"))) {
                user = u;
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            user = newUser("user" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("mobile", mobile);
        }
        return signIn(user, isNew);
    }

    /**
     * WeChat login: checks that WeChat issued the token for that openid; on success finds the user holding
     * that WeChat account (its "social" list, pk 400008, suid = openid) or makes one with it bound (named after the
     * openid), and gives it a new token.
     */
    synchronized JsonObject weChatLogin(String openid, String accessToken) {
        if (!weChatIssued(openid, accessToken)) {
            return null;
        }
        JsonObject user = weChatUser(openid);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(openid);
            JsonArray social = new JsonArray();
            social.add(Api.obj("pk", "400008", "type", "wechat", "suid", openid, "name", openid));
            user.add("social", social);
        }
        return signIn(user, isNew);
    }

    /** Whether WeChat's server issued that access token for that openid. */
    synchronized boolean weChatIssued(String openid, String accessToken) {
        return !openid.isEmpty() && openid.equals(weChatTokens.get(accessToken));
    }

    /** The user whose record binds the WeChat account of that openid (a "social" entry pk 400008), else null. */
    synchronized JsonObject weChatUser(String openid) {
        JsonObject user = null;
        for (JsonObject u : usersByUid.values()) {
            for (JsonElement s : u.has("social") ? u.getAsJsonArray("social") : new JsonArray()) {
                if ("400008".equals(str(s.getAsJsonObject(), "pk")) && openid.equals(str(s.getAsJsonObject(), "suid"))) {
                    user = u;
                }
            }
        }
        return user;
    }

    /** A new user of that name, with the default icon. */
    private JsonObject newUser(String name) {
        JsonObject user = new JsonObject();
        String uid = newPk();
        user.addProperty("uid", uid);
        user.addProperty("name", name);
        user.addProperty("icon", "avatar.png");
        usersByUid.put(uid, user);
        return user;
    }

    /** A copy of the user with a new session token and whether the login made it (uid_is_new). */
    private JsonObject signIn(JsonObject user, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(str(user, "uid"), token);
        JsonObject copy = user.deepCopy();
        copy.addProperty("token", token);
        copy.addProperty("uid_is_new", isNew ? "Y" : "N");
        return copy;
    }

    /** The user of a valid _uid/_utoken pair, else null. */
    synchronized JsonObject session(Map<String, String> params) {
        String uid = params.get("_uid");
        String token = params.get("_utoken");
        if (uid == null || token == null || !token.equals(tokens.get(uid))) {
            return null;
        }
        return usersByUid.get(uid);
    }

    // ---- channels, subscriptions

    JsonObject channel(String pk) {
        for (JsonObject c : channels) {
            if (pk.equals(str(c, "pk"))) {
                return c;
            }
        }
        return null;
    }

    /** Subscriptions by user when logged in, else by device id. */
    synchronized Set<String> subscriptionsOf(String who) {
        return subscriptions.computeIfAbsent(who, k -> {
            Set<String> s = new LinkedHashSet<>();
            for (JsonObject c : channels) {
                if ("Y".equals(str(c, "default"))) {
                    s.add(str(c, "pk"));
                }
            }
            return s;
        });
    }

    synchronized void subscribe(String who, String pk, boolean join) {
        if (join) {
            subscriptionsOf(who).add(pk);
        } else {
            subscriptionsOf(who).remove(pk);
        }
        skey++;
    }

    // ---- articles, comments, likes, posts

    JsonObject article(String pk) {
        for (JsonObject a : articles) {
            if (pk.equals(str(a, "pk"))) {
                return a;
            }
        }
        return null;
    }

    /** A special topic of the home data (its features); its comments are kept under its pk, as an article's are. */
    JsonObject feature(String pk) {
        for (JsonElement e : data("home").getAsJsonObject().getAsJsonArray("features")) {
            if (pk.equals(str(e.getAsJsonObject(), "pk"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Articles and posts of a channel, newest first, after the cursor (the last pk of the page before). */
    synchronized List<JsonObject> channelItems(String channelPk, String cursor, int pageSize) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : posts) {
            if (channelPk.equals(str(p, "channel"))) {
                all.add(p);
            }
        }
        for (JsonObject a : articles) {
            if (channelPk.equals(str(a, "channel"))) {
                all.add(a);
            }
        }
        all.sort((x, y) -> Long.compare(x.get("time").getAsLong(), y.get("time").getAsLong()) != 0
                ? Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong())
                : str(y, "pk").compareTo(str(x, "pk")));
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (cursor.equals(str(all.get(i), "pk"))) {
                    start = i + 1;
                }
            }
        }
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + pageSize, all.size())));
    }

    synchronized List<JsonObject> commentsOf(String target, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (target.equals(str(c, "target")) && parent.equals(str(c, "parent"))) {
                out.add(0, c);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        return out;
    }

    /** A comment's floor: its place, from 1, among its post's comments (or its comment's replies) in the order they came. */
    synchronized int floor(JsonObject comment) {
        int n = 0;
        for (JsonObject c : comments) {
            if (str(comment, "target").equals(str(c, "target")) && str(comment, "parent").equals(str(c, "parent"))) {
                n++;
            }
            if (c == comment) {
                break;
            }
        }
        return n;
    }

    synchronized int commentCount(String target) {
        int n = 0;
        for (JsonObject c : comments) {
            if (target.equals(str(c, "target"))) {
                n++;
            }
        }
        return n;
    }

    synchronized JsonObject addComment(String target, String parent, String uid, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("pk", newPk());
        c.addProperty("target", target);
        c.addProperty("parent", parent);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("time", System.currentTimeMillis() / 1000);
        comments.add(c);
        return c;
    }

    /** Toggles the like of one liker on a target; answers whether it is liked now. */
    synchronized boolean toggleLike(String target, String liker, Boolean want) {
        Set<String> set = likes.computeIfAbsent(target, k -> new LinkedHashSet<>());
        boolean liked = want != null ? want : !set.contains(liker);
        if (liked) {
            set.add(liker);
        } else {
            set.remove(liker);
        }
        return liked;
    }

    synchronized int likeCount(String target) {
        Set<String> set = likes.get(target);
        return set == null ? 0 : set.size();
    }

    synchronized JsonObject addPost(String channelPk, String uid, String title, String content, List<String> mediaIds) {
        JsonObject p = new JsonObject();
        p.addProperty("pk", newPk());
        p.addProperty("kind", "post");
        p.addProperty("channel", channelPk);
        p.addProperty("uid", uid);
        p.addProperty("title", title);
        p.addProperty("summary", content);
        p.addProperty("content", content);
        p.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray media = new JsonArray();
        for (String id : mediaIds) {
            if (uploads.containsKey(id)) {
                media.add(id);
            }
        }
        p.add("uploads", media);
        posts.add(p);
        return p;
    }

    JsonObject post(String pk) {
        for (JsonObject p : posts) {
            if (pk.equals(str(p, "pk"))) {
                return p;
            }
        }
        return null;
    }

    // ---- uploads

    synchronized String addUpload(String type, byte[] bytes) {
        String id = newPk();
        uploads.put(id, new Upload(type, bytes));
        return id;
    }

    synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    // ---- event log (statistics, ads, everything the catch-all answers)

    synchronized void log(String path, Map<String, String> params) {
        eventLog.add(path + " " + params);
    }

    /**
     * Plain HTML for the pages the app opens in a WebView (search results, agreements, reports). Search results
     * link each matching article and channel in the app's own link form (open_type, androidphone_cmd_arg).
     */
    String webPage(Api api) {
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(escape(api.req.path)).append("</h3>");
        String keyword = api.req.p("keyword");
        if (!keyword.isEmpty()) {
            for (JsonObject a : articles) {
                if (str(a, "title").toLowerCase().contains(keyword.toLowerCase()) || str(a, "content").toLowerCase().contains(keyword.toLowerCase())) {
                    sb.append(openLink(Api.obj("open_type", "a", "article", api.articleModel(a)), str(a, "title")));
                }
            }
            for (JsonObject c : channels) {
                if (str(c, "title").toLowerCase().contains(keyword.toLowerCase())) {
                    sb.append(openLink(Api.obj("open_type", "block", "open_info", api.channelModel(c)), str(c, "title")));
                }
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** A paragraph whose link opens the model in the app: zkopenthirdapp://open?open_type=..&androidphone_cmd_arg=<json>&pos=search. */
    static String openLink(JsonObject model, String title) {
        return "<p><a href=\"zkopenthirdapp://open?open_type=" + str(model, "open_type") + "&androidphone_cmd_arg="
                + java.net.URLEncoder.encode(model.toString(), StandardCharsets.UTF_8) + "&pos=search\">" + escape(title) + "</a></p>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
