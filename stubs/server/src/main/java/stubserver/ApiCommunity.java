/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of community: discover, topics and their subscriptions, posts, post messages.
 * A topic (discussion) is a channel of the store; its posts are the store's posts of that channel,
 * seeded from data/community.json. A post's page (its content_url) is /web/post/PK.html.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.str;

class ApiCommunity implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/api/get_post.php":
                return postList(api, api.req.p("discussion_id"));
            case "/api/get_post_comment.php":
                return commentList(api, api.req.p("post_id"));
            case "/api/add_comment.php":
                return addComment(api);
            case "/api/get_post_info.php":
                return postInfo(api, api.req.p("post_id"));
            case "/api/get_post_label.php":
                return labels(api);
            case "/at_list.php":
                return atList(api, "search".equals(api.req.p("action")) ? api.req.p("keyword").trim() : "");
            case "/api/like_post.php":
                return likePost(api, api.req.p("post_id"), api.req.p("act"));
            case "/api/subscribe.php":
                return subscribeTopic(api, api.req.p("discussion_id"), "subscribe".equals(api.req.p("act")));
            case "/api/list_discussion.php":
                return "subscribe_discussion".equals(api.req.p("act")) ? subscribedTopics(api)
                        : "more_discussion".equals(api.req.p("act")) ? moreTopics(api) : null;
            case "/discussion_messages_timeline.php":
                return messages(api);
            case "/app/flock/discovery.php":
                return discovery(api);
            case "/app/flock/discovery_list.php":
                return discoveryList(api, api.req.p("category_id"));
            case "/app/flock/discovery_search.php":
                return discoverySearch(api, api.req.p("keyword").trim());
            default:
                return null;
        }
    }

    static JsonObject topic(Api api, JsonObject c) {
        String pk = str(c, "pk");
        return Api.obj("pk", pk, "title", str(c, "title"), "stitle", str(c, "intro"), "pic", api.image(str(c, "pic")),
                "api_url", api.url("/api/get_post.php?discussion_id=" + pk), "add_post_url", api.url("/api/add_post.php"),
                "post_count", String.valueOf(posts(api, pk).size()));
    }

    /** Posts of a topic, newest first. */
    static List<JsonObject> posts(Api api, String topic) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (api.store) {
            for (JsonObject p : api.store.posts) {
                if (topic.equals(str(p, "channel"))) {
                    out.add(p);
                }
            }
        }
        out.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        return out;
    }

    /** One post with its topic. */
    JsonObject postInfo(Api api, String postPk) {
        JsonObject p = api.store.post(postPk);
        JsonObject c = p == null ? null : api.store.channel(str(p, "channel"));
        return c == null ? Api.fail("no such post") : Api.ok(Api.obj("post_info", post(api, p), "discussion_info", topic(api, c)));
    }

    /** Where the page after the cursor (the last pk of the page before) starts. */
    static int start(List<JsonObject> all, String cursor) {
        int start = 0;
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (cursor.equals(str(all.get(i), "pk"))) {
                start = i + 1;
            }
        }
        return start;
    }

    /** A post as the app's GroupPostModel reads it: the flock's post fields, its author and list date. */
    static JsonObject post(Api api, JsonObject p) {
        JsonObject model = api.groupPostModel(p);
        JsonObject user = api.store.usersByUid.get(str(p, "uid"));
        model.add("auther", Api.obj("uid", str(p, "uid"), "name", api.author(p),
                "icon", user == null ? "" : api.image(str(user, "icon"))));
        model.addProperty("list_date", str(model, "date"));
        model.addProperty("is_liked", likers(api, str(p, "pk")).contains(api.who()) ? "1" : "0");
        return model;
    }

    /** The page a post opens on (its content_url): title, author, text and pictures. */
    static String postPage(Api api) {
        String pk = api.req.path.replaceAll("^/web/post/|\\.html$", "");
        JsonObject p = api.store.post(pk);
        if (p == null) {
            return "<html><body><p>This post is gone.</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(Store.escape(str(p, "title")))
                .append("</h3><p>").append(Store.escape(api.author(p))).append("</p><p>").append(Store.escape(str(p, "content"))).append("</p>");
        for (JsonElement m : api.medias(p)) {
            html.append("<p><img src=\"").append(m.getAsJsonObject().get("url").getAsString()).append("\"/></p>");
        }
        return html.append("</body></html>").toString();
    }

    static JsonObject user(Api api, String uid) {
        JsonObject user = api.store.usersByUid.get(uid);
        return Api.obj("uid", uid, "name", user == null ? "guest" : str(user, "name"),
                "icon", user == null ? "" : api.image(str(user, "icon")));
    }

    /** A comment on a post as GroupPostCommentModel reads it, with the images uploaded for it. */
    static JsonObject comment(Api api, JsonObject c) {
        JsonObject post = api.store.post(str(c, "target"));
        long time = c.get("time").getAsLong();
        return Api.obj("pk", str(c, "pk"), "post_id", str(c, "target"), "discussion_id", post == null ? "" : str(post, "channel"),
                "content", str(c, "content"), "auther", user(api, str(c, "uid")), "auther_pk", str(c, "uid"),
                "date", Api.date(time, "yyyy-MM-dd"), "time", Api.date(time, "HH:mm:ss"), "medias", api.medias(c),
                "reply_count", String.valueOf(api.store.commentsOf(str(c, "target"), str(c, "pk")).size()),
                "floor", String.valueOf(api.store.floor(c)));
    }

    /** The comments on a post (first level), or the replies to one of them (comment_id), newest first, a page after the cursor. */
    JsonObject commentList(Api api, String postPk) {
        String parent = api.req.p("comment_id");
        JsonObject root = null;
        for (JsonObject c : parent.isEmpty() ? new ArrayList<JsonObject>() : api.store.commentsOf(postPk, "")) {
            root = parent.equals(str(c, "pk")) ? c : root;
        }
        if (api.store.post(postPk) == null || !parent.isEmpty() && root == null) {
            return Api.fail("no such post");
        }
        List<JsonObject> all = api.store.commentsOf(postPk, parent);
        int start = start(all, api.req.p("cursor"));
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + Api.PAGE, all.size()));
        JsonArray comments = new JsonArray();
        for (JsonObject c : page) {
            comments.add(comment(api, c));
        }
        String next = start + Api.PAGE < all.size() ? api.url("/api/get_post_comment.php?post_id=" + postPk
                + (parent.isEmpty() ? "" : "&comment_id=" + parent) + "&cursor=" + str(page.get(page.size() - 1), "pk")) : "";
        return Api.ok(Api.obj("comments", comments, "comment_count", String.valueOf(api.store.commentCount(postPk)),
                "info", Api.obj("next_url", next), "comment_info", root == null ? null : comment(api, root)));
    }

    /** A comment on a post, or a reply to one of its comments (comment_id), with uploaded images (media_ids). */
    JsonObject addComment(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String postPk = api.req.p("post_id");
        if (api.store.post(postPk) == null) {
            return Api.fail("no such post");
        }
        String content = api.req.p("content").trim();
        JsonArray media = new JsonArray();
        for (String id : api.req.p("media_ids").split(",")) {
            if (api.store.upload(id) != null) {
                media.add(id);
            }
        }
        if (content.isEmpty() && media.size() == 0) {
            return Api.fail("the comment is empty");
        }
        JsonObject c = api.store.addComment(postPk, api.req.p("comment_id"), str(me, "uid"), content);
        synchronized (api.store) {
            c.add("uploads", media);
        }
        return Api.envelope(1, "comment sent", Api.obj("comment_info", comment(api, c),
                "reply_detail_url", api.url("/api/get_post_comment.php?post_id=" + postPk)));
    }

    JsonObject postList(Api api, String pk) {
        JsonObject c = api.store.channel(pk);
        if (c == null) {
            return Api.fail("no such topic");
        }
        List<JsonObject> all = posts(api, pk);
        int start = start(all, api.req.p("cursor"));
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + Api.PAGE, all.size()));
        JsonArray posts = new JsonArray();
        for (JsonObject p : page) {
            posts.add(post(api, p));
        }
        return Api.ok(Api.obj("posts", posts, "discussion_info", topic(api, c),
                "info", api.channelUrls(pk, start + Api.PAGE < all.size() ? page : new ArrayList<>(),
                        "/api/get_post.php?discussion_id=")));
    }

    static JsonObject message(Api api, String id, String type, String objectType, String uid, long time,
                              JsonObject post, JsonObject comment) {
        JsonArray users = new JsonArray();
        users.add(user(api, uid));
        JsonArray types = new JsonArray();
        types.add(type);
        JsonArray objects = new JsonArray();
        objects.add(Api.obj("object_type", objectType, "post", post(api, post),
                "post_info_url", api.url("/api/get_post_info.php?post_id=" + str(post, "pk")), "post_comment",
                comment == null ? null : comment(api, comment), "content", comment == null ? "" : str(comment, "content")));
        String msg = "like".equals(type) ? "liked your post" : "comment".equals(type) ? "commented" : "replied";
        return Api.obj("id", id, "msg_type", objectType, "read", "N", "users", users,
                "action", Api.obj("msg", msg, "types", types), "objects", objects,
                "date", Api.date(time, "yyyy-MM-dd"), "time", Api.date(time, "HH:mm:ss"), "sort", time);
    }

    /**
     * The logged-in user's post messages, newest first: comments on their posts, replies to their
     * comments and likes of their posts, by others.
     */
    JsonObject messages(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String uid = str(me, "uid");
        List<JsonObject> all = new ArrayList<>();
        synchronized (api.store) {
            for (JsonObject p : api.store.posts) {
                if (!uid.equals(str(p, "uid"))) {
                    continue;
                }
                for (String liker : api.store.likes.getOrDefault(str(p, "pk"), java.util.Collections.emptySet())) {
                    if (liker.startsWith("u") && !liker.equals("u" + uid)) {
                        all.add(message(api, "l" + str(p, "pk") + "-" + liker.substring(1), "like", "post",
                                liker.substring(1), p.get("time").getAsLong(), p, null));
                    }
                }
            }
            for (JsonObject c : api.store.comments) {
                JsonObject post = api.store.post(str(c, "target"));
                if (post == null || uid.equals(str(c, "uid"))) {
                    continue;
                }
                JsonObject parent = null;
                for (JsonObject o : api.store.comments) {
                    if (!str(c, "parent").isEmpty() && str(c, "parent").equals(str(o, "pk"))) {
                        parent = o;
                    }
                }
                boolean reply = parent != null && uid.equals(str(parent, "uid"));
                if (reply || parent == null && uid.equals(str(post, "uid"))) {
                    all.add(message(api, "c" + str(c, "pk"), reply ? "reply_comment" : "comment", "post_comment",
                            str(c, "uid"), c.get("time").getAsLong(), post, c));
                }
            }
        }
        all.sort((x, y) -> Long.compare(y.get("sort").getAsLong(), x.get("sort").getAsLong()));
        int start = 0;
        String cursor = api.req.p("cursor");
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (cursor.equals(str(all.get(i), "id"))) {
                start = i + 1;
            }
        }
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + Api.PAGE, all.size()));
        JsonArray msgs = new JsonArray();
        for (JsonObject m : page) {
            msgs.add(m);
        }
        String next = start + Api.PAGE < all.size() ? api.url("/discussion_messages_timeline.php?cursor="
                + str(page.get(page.size() - 1), "id")) : "";
        return Api.ok(Api.obj("msgs", msgs, "info", Api.obj("next_url", next, "count", String.valueOf(all.size()))));
    }

    // ---- discover: categories are the catalogue's groups ("0" holds every flock), banners its first flocks

    /** The flocks (channels the data marks "flock") of a category: every one for "0", else the sons of that group. */
    static List<JsonObject> flocks(Api api, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : api.store.channels) {
            boolean hasSons = false;
            for (JsonObject o : api.store.channels) {
                hasSons |= str(c, "pk").equals(str(o, "parent"));
            }
            if (!hasSons && "Y".equals(str(c, "flock")) && ("0".equals(category) || category.equals(str(c, "parent")))) {
                out.add(c);
            }
        }
        return out;
    }

    JsonObject discovery(Api api) {
        JsonArray categories = new JsonArray();
        categories.add(Api.obj("category_id", "0", "category_name", "Recommended", "select", "Y",
                "api_url", api.url("/app/flock/discovery_list.php?category_id=0")));
        for (JsonObject c : api.store.channels) {
            if (str(c, "parent").isEmpty() && !flocks(api, str(c, "pk")).isEmpty()) {
                categories.add(Api.obj("category_id", str(c, "pk"), "category_name", str(c, "title"),
                        "api_url", api.url("/app/flock/discovery_list.php?category_id=" + str(c, "pk"))));
            }
        }
        JsonArray banner = new JsonArray();
        for (JsonObject c : flocks(api, "0").subList(0, Math.min(3, flocks(api, "0").size()))) {
            banner.add(Api.obj("pk", str(c, "pk"), "type", "block", "title", str(c, "title"), "sub_title", str(c, "intro"),
                    "img", api.image(str(c, "pic")), "img_width", "320", "img_height", "160",
                    "item_open_info", Api.obj("type", "block", "block_info", api.channelModel(c))));
        }
        return Api.ok(Api.obj("banner", banner, "category_list", categories, "nav_category_list", categories,
                "last_update_time", String.valueOf(api.store.channels.size()), "search_box_text", "Search flocks"));
    }

    static JsonObject flockCard(Api api, JsonObject c) {
        return Api.obj("pk", str(c, "pk"), "title", str(c, "title"), "slogan", str(c, "intro"), "data_type", "flock",
                "api_url", api.url("/flock.php?app_id=" + str(c, "pk")), "pic", api.image(str(c, "pic")),
                "left_bottom_text", posts(api, str(c, "pk")).size() + " posts");
    }

    JsonObject discoveryList(Api api, String category) {
        JsonArray list = new JsonArray();
        for (JsonObject c : flocks(api, category)) {
            list.add(flockCard(api, c));
        }
        return Api.ok(Api.obj("list", list, "next_url", ""));
    }

    /** Flocks whose title or introduction holds the keyword, as channels. */
    JsonObject discoverySearch(Api api, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonObject c : flocks(api, "0")) {
            String text = (str(c, "title") + " " + str(c, "intro")).toLowerCase();
            if (!keyword.isEmpty() && text.contains(keyword.toLowerCase())) {
                list.add(api.channelModel(c));
            }
        }
        return Api.ok(Api.obj("list", list, "next_url", ""));
    }

    // ---- rich articles: the editor's JSON {"datas":[{type,text,url,uploadResult,...}]}, rendered or posted

    /** A rich article into a topic; with preview=1 only its HTML page, nothing stored. */
    static JsonObject richPost(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String topic = api.req.p("discussion_id");
        if (api.store.channel(topic) == null) {
            return Api.fail("no such flock");
        }
        JsonArray datas;
        try {
            datas = com.google.gson.JsonParser.parseString(api.req.p("content")).getAsJsonObject().getAsJsonArray("datas");
        } catch (RuntimeException e) {
            datas = null;
        }
        if (datas == null) {
            return Api.fail("the article cannot be read");
        }
        String title = "";
        StringBuilder text = new StringBuilder();
        StringBuilder html = new StringBuilder();
        List<String> media = new ArrayList<>();
        for (JsonElement e : datas) {
            JsonObject d = e.getAsJsonObject();
            String type = str(d, "type");
            String body = Store.escape(str(d, "text"));
            if ("article_title".equals(type)) {
                title = str(d, "text");
                html.append("<h1>").append(body).append("</h1>");
            } else if (type.startsWith("edit_")) {
                text.append(text.length() == 0 ? "" : "\n").append(str(d, "text"));
                html.append("edit_paragraph".equals(type) ? "<p>" : "<h2>").append(body)
                        .append("edit_paragraph".equals(type) ? "</p>" : "</h2>");
            } else if ("image".equals(type) || "main_header".equals(type)) {
                String id = str(d, "uploadResult");
                if (api.store.upload(id) != null) {
                    media.add(id);
                    html.append("<p><img src=\"").append(api.url("/files/" + id)).append("\"/></p>");
                }
            }
        }
        if (text.toString().trim().isEmpty() && media.isEmpty()) {
            return Api.envelope(-3, "the article is empty", new JsonObject());
        }
        if ("1".equals(api.req.p("preview"))) {
            return Api.ok(Api.obj("content", "<html><body>" + html + "</body></html>"));
        }
        JsonObject p = api.store.addPost(topic, str(me, "uid"), title, text.toString(), media);
        return Api.envelope(1, "posted", Api.obj("item", api.flockItem(p), "post_info", api.groupPostModel(p)));
    }

    // ---- post likes (the same likes as a flock post's agree)

    static java.util.Set<String> likers(Api api, String postPk) {
        synchronized (api.store) {
            return new java.util.LinkedHashSet<>(api.store.likes.getOrDefault(postPk, Collections.emptySet()));
        }
    }

    /** act=add|remove likes or unlikes the post for this user (or device); act=list says who likes it. */
    JsonObject likePost(Api api, String postPk, String act) {
        if (api.store.post(postPk) == null) {
            return Api.fail("no such post");
        }
        if ("add".equals(act) || "remove".equals(act)) {
            api.store.toggleLike(postPk, api.who(), "add".equals(act));
        }
        JsonArray users = new JsonArray();
        for (String liker : likers(api, postPk)) {
            if (liker.startsWith("u")) {
                users.add(user(api, liker.substring(1)));
            }
        }
        return Api.ok(Api.obj("is_liked", likers(api, postPk).contains(api.who()) ? "1" : "0",
                "like_num", String.valueOf(api.store.likeCount(postPk)), "like_user_list", users));
    }

    /** Subscribes the user (or device) to a topic, or cancels it. */
    JsonObject subscribeTopic(Api api, String pk, boolean join) {
        if (api.store.channel(pk) == null) {
            return Api.fail("no such topic");
        }
        synchronized (api.store) {
            Set<String> mine = api.store.topicSubscriptions.computeIfAbsent(api.who(), k -> new LinkedHashSet<>());
            if (join) {
                mine.add(pk);
            } else {
                mine.remove(pk);
            }
        }
        return Api.ok(new JsonObject());
    }

    /** The topics the user (or device) subscribed to, as the community tab lists them. */
    JsonObject subscribedTopics(Api api) {
        JsonArray list = new JsonArray();
        synchronized (api.store) {
            for (String pk : api.store.topicSubscriptions.getOrDefault(api.who(), Collections.emptySet())) {
                list.add(topic(api, api.store.channel(pk)));
            }
        }
        return Api.ok(Api.obj("list", list));
    }

    /** The topics (every flock) to subscribe or share into, less the subscribed ones when except_subscribe=Y. */
    JsonObject moreTopics(Api api) {
        JsonArray list = new JsonArray();
        synchronized (api.store) {
            Set<String> mine = api.store.topicSubscriptions.getOrDefault(api.who(), Collections.emptySet());
            for (JsonObject c : flocks(api, "0")) {
                if (!"Y".equals(api.req.p("except_subscribe")) || !mine.contains(str(c, "pk"))) {
                    list.add(topic(api, c));
                }
            }
        }
        return Api.ok(Api.obj("list", list));
    }

    /** The users one may mention (@) in a post: everyone but oneself, or those whose name holds the keyword. */
    JsonObject atList(Api api, String keyword) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonArray users = new JsonArray();
        synchronized (api.store) {
            for (JsonObject u : api.store.usersByUid.values()) {
                if (!str(u, "uid").equals(str(me, "uid")) && str(u, "name").toLowerCase().contains(keyword.toLowerCase())) {
                    users.add(user(api, str(u, "uid")));
                }
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(Api.obj("title", keyword.isEmpty() ? "Everyone" : "Found", "list", users));
        return Api.ok(Api.obj("userlist", groups, "info", Api.obj("next_url", "", "count", String.valueOf(users.size()))));
    }

    /** The labels (#label#) that posts carry, most used first. */
    JsonObject labels(Api api) {
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        synchronized (api.store) {
            for (JsonObject p : api.store.posts) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([^#\\s][^#]*)#").matcher(str(p, "content"));
                while (m.find()) {
                    counts.merge(m.group(1).trim(), 1, Integer::sum);
                }
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((x, y) -> counts.get(y) - counts.get(x));
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(Api.obj("pk", name, "title", name, "post_label", name, "post_count", String.valueOf(counts.get(name))));
        }
        JsonArray groups = new JsonArray();
        groups.add(Api.obj("title", "Popular labels", "list", list));
        return Api.ok(Api.obj("post_label_list", groups));
    }
}
