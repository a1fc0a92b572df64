/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of community: discover, topics, posts, post messages (jobs 35, 40, 42-45).
 * A topic (discussion) is a channel of the store; its posts are the store's posts of that channel,
 * seeded from data/community.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.str;

class ApiCommunity implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/api/get_post.php":
                return postList(api, api.req.p("discussion_id"));
            default:
                return null;
        }
    }

    /** The seed posts of data/community.json join the store's posts once per store. */
    static JsonObject data(Api api) {
        JsonObject data = api.store.data("community").getAsJsonObject();
        synchronized (api.store) {
            for (JsonElement e : data.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (api.store.post(str(p, "pk")) == null) {
                    JsonObject copy = p.deepCopy();
                    copy.addProperty("kind", "post");
                    api.store.posts.add(copy);
                }
            }
        }
        return data;
    }

    static JsonObject topic(Api api, JsonObject c) {
        String pk = str(c, "pk");
        return Api.obj("pk", pk, "title", str(c, "title"), "stitle", str(c, "intro"), "pic", api.image(str(c, "pic")),
                "api_url", api.url("/api/get_post.php?discussion_id=" + pk), "add_post_url", api.url("/api/add_post.php"),
                "post_count", String.valueOf(posts(api, pk).size()));
    }

    /** Posts of a topic, newest first. */
    static List<JsonObject> posts(Api api, String topic) {
        data(api);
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

    /** A post as the app's GroupPostModel reads it: the flock's post fields, its author and list date. */
    static JsonObject post(Api api, JsonObject p) {
        JsonObject model = api.groupPostModel(p);
        JsonObject user = api.store.usersByUid.get(str(p, "uid"));
        model.add("auther", Api.obj("uid", str(p, "uid"), "name", api.author(p),
                "icon", user == null ? "" : api.image(str(user, "icon"))));
        model.addProperty("list_date", str(model, "date"));
        return model;
    }

    JsonObject postList(Api api, String pk) {
        JsonObject c = api.store.channel(pk);
        if (c == null) {
            return Api.fail("no such topic");
        }
        List<JsonObject> all = posts(api, pk);
        int start = 0;
        String cursor = api.req.p("cursor");
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (cursor.equals(str(all.get(i), "pk"))) {
                start = i + 1;
            }
        }
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + Api.PAGE, all.size()));
        JsonArray posts = new JsonArray();
        for (JsonObject p : page) {
            posts.add(post(api, p));
        }
        return Api.ok(Api.obj("posts", posts, "discussion_info", topic(api, c),
                "info", api.channelUrls(pk, start + Api.PAGE < all.size() ? page : new ArrayList<>(),
                        "/api/get_post.php?discussion_id=")));
    }
}
