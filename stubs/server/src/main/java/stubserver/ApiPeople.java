/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of user pages and feeds, follows, blacklist, live rooms.
 * Its state (more users, follows, blacklist, feeds, feed likes and comments) is data/people.json as read into the
 * Store, changed in place by the requests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.str;

class ApiPeople implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        String path = api.req.path;
        switch (path) {
            case "/friendships_following.php":
            case "/friendships_follower.php":
            case "/liker_list.php":
            case "/blacklist.php":
            case "/friendship.php":
            case "/my_feeds.php":
            case "/other_feeds.php":
            case "/add_like.php":
            case "/del_like.php":
            case "/comment_list.php":
            case "/add_comment.php":
            case "/del_comment.php":
            case "/live/room.php":
            case "/live/detail.php":
            case "/live/comments.php":
            case "/live/comment_add.php":
            case "/live/shops.php":
                break;
            default:
                return null;
        }
        JsonObject state = api.store.data("people").getAsJsonObject();
        synchronized (state) {
            return new People(api, state).route(path);
        }
    }

    /** One request against the people state. */
    static class People {
        final Api api;
        final JsonObject state;
        final JsonObject me;

        People(Api api, JsonObject state) {
            this.api = api;
            this.state = state;
            this.me = api.store.session(api.req.params);
        }

        String p(String name) {
            return api.req.p(name);
        }

        JsonObject route(String path) {
            switch (path) {
                case "/friendships_following.php":
                    return userList(following(p("access_uid")));
                case "/friendships_follower.php":
                    return userList(followers(p("access_uid")));
                case "/liker_list.php":
                    return userList(likers(p("feed_id")));
                case "/blacklist.php":
                    return blacklist();
                case "/friendship.php":
                    return friendship();
                case "/my_feeds.php":
                case "/other_feeds.php":
                    return feeds(path);
                case "/add_like.php":
                case "/del_like.php":
                    return like("/add_like.php".equals(path));
                case "/comment_list.php":
                    return commentList();
                case "/add_comment.php":
                    return addComment();
                case "/live/room.php":
                case "/live/detail.php":
                case "/live/comments.php":
                case "/live/comment_add.php":
                case "/live/shops.php":
                    return live(path);
                default:
                    return deleteComment();
            }
        }

        // ---- users and relations

        JsonObject user(String uid) {
            JsonObject u = api.store.usersByUid.get(uid);
            if (u != null) {
                return u;
            }
            for (JsonElement e : state.getAsJsonArray("users")) {
                if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        static boolean has(JsonArray pairs, String a, String b) {
            for (JsonElement e : pairs) {
                JsonArray pair = e.getAsJsonArray();
                if (pair.get(0).getAsString().equals(a) && pair.get(1).getAsString().equals(b)) {
                    return true;
                }
            }
            return false;
        }

        static void set(JsonArray pairs, String a, String b, boolean on) {
            for (int i = pairs.size() - 1; i >= 0; i--) {
                JsonArray pair = pairs.get(i).getAsJsonArray();
                if (pair.get(0).getAsString().equals(a) && pair.get(1).getAsString().equals(b)) {
                    pairs.remove(i);
                }
            }
            if (on) {
                JsonArray pair = new JsonArray();
                pair.add(a);
                pair.add(b);
                pairs.add(pair);
            }
        }

        /** The other side of each pair whose side `from` (0 or 1) is uid, in pair order. */
        static List<String> side(JsonArray pairs, int from, String uid) {
            List<String> out = new ArrayList<>();
            for (JsonElement e : pairs) {
                JsonArray pair = e.getAsJsonArray();
                if (pair.get(from).getAsString().equals(uid)) {
                    out.add(pair.get(1 - from).getAsString());
                }
            }
            return out;
        }

        List<String> following(String uid) {
            return side(state.getAsJsonArray("follows"), 0, uid);
        }

        List<String> followers(String uid) {
            return side(state.getAsJsonArray("follows"), 1, uid);
        }

        List<String> likers(String feed) {
            return side(state.getAsJsonArray("feed_likes"), 0, feed);
        }

        String meUid() {
            return me == null ? "" : str(me, "uid");
        }

        /** 0 none, 1 I follow them, 2 they follow me, 3 both (the app's direction). */
        String direction(String uid) {
            JsonArray follows = state.getAsJsonArray("follows");
            return String.valueOf((has(follows, meUid(), uid) ? 1 : 0) + (has(follows, uid, meUid()) ? 2 : 0));
        }

        /** 0 none, 1 I blocked them, 2 they blocked me, 3 both. */
        String blockDirection(String uid) {
            JsonArray black = state.getAsJsonArray("blacklist");
            return String.valueOf((has(black, meUid(), uid) ? 1 : 0) + (has(black, uid, meUid()) ? 2 : 0));
        }

        JsonObject userModel(String uid, int id) {
            JsonObject u = user(uid);
            return Api.obj("uid", uid, "id", String.valueOf(id), "name", u == null ? "" : str(u, "name"),
                    "icon", u == null ? "" : api.image(str(u, "icon")), "note", u == null ? "" : str(u, "note"),
                    "direction", direction(uid), "b_direction", blockDirection(uid),
                    "follow_count", String.valueOf(following(uid).size()), "fans_count", String.valueOf(followers(uid).size()),
                    "share_count", String.valueOf(feedsOf(uid)), "set_blacklist_btn", me != null && !meUid().equals(uid) ? "1" : "0");
        }

        /** A page of users after min_id (the id of the last user of the page before). */
        JsonObject userList(List<String> uids) {
            int start = p("min_id").isEmpty() ? 0 : Integer.parseInt(p("min_id")) + 1;
            JsonArray users = new JsonArray();
            for (int i = start; i < uids.size() && i < start + Api.PAGE; i++) {
                users.add(userModel(uids.get(i), i));
            }
            String next = start + Api.PAGE < uids.size() ? api.url(api.req.path) : "";
            return Api.ok(Api.obj("users", users, "info", Api.obj("count", String.valueOf(uids.size()), "next_url", next)));
        }

        JsonObject blacklist() {
            if (me == null) {
                return Api.notLoggedIn();
            }
            JsonArray black = state.getAsJsonArray("blacklist");
            String act = p("act");
            if ("list".equals(act)) {
                return userList(side(black, 0, meUid()));
            }
            String other = p("ban_uid");
            if (user(other) == null || other.equals(meUid())) {
                return Api.fail("no such user");
            }
            set(black, meUid(), other, "add".equals(act));
            if ("add".equals(act)) {
                set(state.getAsJsonArray("follows"), meUid(), other, false);
                set(state.getAsJsonArray("follows"), other, meUid(), false);
            }
            return Api.ok(new JsonObject());
        }

        /** act=add|remove (friend_id): follow or unfollow; act=find (q): users by name; else suggestions. */
        JsonObject friendship() {
            String act = p("act");
            if ("add".equals(act) || "remove".equals(act)) {
                if (me == null) {
                    return Api.notLoggedIn();
                }
                String other = p("friend_id");
                if (user(other) == null || other.equals(meUid())) {
                    return Api.fail("no such user");
                }
                if ("add".equals(act) && !"0".equals(blockDirection(other))) {
                    return Api.fail("this user is on a blacklist");
                }
                set(state.getAsJsonArray("follows"), meUid(), other, "add".equals(act));
                return Api.ok(Api.obj("direction", direction(other)));
            }
            String q = p("q").toLowerCase();
            List<String> uids = new ArrayList<>();
            List<String> all = new ArrayList<>(api.store.usersByUid.keySet());
            for (JsonElement e : state.getAsJsonArray("users")) {
                all.add(str(e.getAsJsonObject(), "uid"));
            }
            for (String uid : all) {
                JsonObject u = user(uid);
                if (!uid.equals(meUid()) && "0".equals(blockDirection(uid))
                        && (q.isEmpty() ? !following(meUid()).contains(uid) : str(u, "name").toLowerCase().contains(q))) {
                    uids.add(uid);
                }
            }
            JsonArray sons = new JsonArray();
            for (int i = 0; i < uids.size(); i++) {
                sons.add(userModel(uids.get(i), i));
            }
            JsonArray datas = new JsonArray();
            datas.add(Api.obj("pk", "find".equals(act) ? "search" : act, "title", "find".equals(act) ? "results" : "suggested", "sons", sons));
            return Api.ok(Api.obj("datas", datas, "info", Api.obj("next_url", "")));
        }

        // ---- feeds

        JsonObject feed(String pk) {
            for (JsonElement e : state.getAsJsonArray("feeds")) {
                if (pk.equals(str(e.getAsJsonObject(), "pk"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** How many feed items the user has (share_count). */
        int feedsOf(String uid) {
            int n = 0;
            for (JsonElement e : state.getAsJsonArray("feeds")) {
                n += uid.equals(str(e.getAsJsonObject(), "uid")) ? 1 : 0;
            }
            return n;
        }

        JsonObject comment(JsonObject c) {
            JsonObject u = user(str(c, "uid"));
            JsonObject out = Api.obj("pk", str(c, "pk"), "auther_pk", str(c, "uid"), "auther_name", u == null ? "" : str(u, "name"),
                    "auther_icon", u == null ? "" : api.image(str(u, "icon")), "content", str(c, "content"),
                    "date", Api.date(c.get("time").getAsLong(), "yyyy-MM-dd"), "time", Api.date(c.get("time").getAsLong(), "HH:mm:ss"),
                    "is_self", str(c, "uid").equals(meUid()) ? "Y" : "N", "is_zakeruser", "Y",
                    "auther", userModel(str(c, "uid"), 0));
            JsonObject replied = commentByPk(str(c, "reply"));
            if (replied != null) {
                out.add("reply_auther", userModel(str(replied, "uid"), 0));
            }
            return out;
        }

        JsonObject commentByPk(String pk) {
            for (JsonElement e : state.getAsJsonArray("feed_comments")) {
                if (!pk.isEmpty() && pk.equals(str(e.getAsJsonObject(), "pk"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        List<JsonObject> commentsOf(String feed) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : state.getAsJsonArray("feed_comments")) {
                if (feed.equals(str(e.getAsJsonObject(), "feed"))) {
                    out.add(e.getAsJsonObject());
                }
            }
            out.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            return out;
        }

        JsonObject feedModel(JsonObject f) {
            String pk = str(f, "pk");
            JsonArray medias = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("images")) {
                medias.add(Api.obj("id", e.getAsString(), "url", api.image(e.getAsString()), "m_url", api.image(e.getAsString()),
                        "w", "320", "h", "200", "type", "image"));
            }
            JsonArray likeList = new JsonArray();
            for (String uid : likers(pk)) {
                JsonObject u = user(uid);
                likeList.add(Api.obj("uid", uid, "name", u == null ? "" : str(u, "name"), "icon", u == null ? "" : api.image(str(u, "icon"))));
            }
            String liked = likers(pk).contains(meUid()) ? "1" : "0";
            JsonArray comments = new JsonArray();
            for (JsonObject c : commentsOf(pk)) {
                comments.add(comment(c));
            }
            return Api.obj("feed_id", pk, "action_type", "discussion_post", "content", str(f, "content"), "date", Api.date(f.get("time").getAsLong()),
                    "timestamp", String.valueOf(f.get("time").getAsLong()), "medias", medias,
                    "auther", userModel(str(f, "uid"), 0), "is_liked", liked, "is_delete", "N",
                    "like", Api.obj("like_num", String.valueOf(likeList.size()), "like_list", likeList, "is_liked", liked),
                    "comment", Api.obj("comment_num", String.valueOf(comments.size()), "comment_list", comments));
        }

        /** other_feeds: one user's feeds; my_feeds: mine and those of the users I follow. Newest first, paged by `since`. */
        JsonObject feeds(String path) {
            String uid = p("uid");
            if (user(uid) == null) {
                return Api.fail("no such user");
            }
            List<String> authors = new ArrayList<>();
            authors.add(uid);
            if ("/my_feeds.php".equals(path)) {
                authors.addAll(following(uid));
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : state.getAsJsonArray("feeds")) {
                JsonObject f = e.getAsJsonObject();
                if (authors.contains(str(f, "uid")) && !has(state.getAsJsonArray("blacklist"), meUid(), str(f, "uid"))) {
                    all.add(f);
                }
            }
            all.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            int start = 0;
            for (int i = 0; i < all.size(); i++) {
                if (str(all.get(i), "pk").equals(p("since"))) {
                    start = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < all.size() && i < start + Api.PAGE; i++) {
                list.add(feedModel(all.get(i)));
            }
            String next = start + Api.PAGE < all.size()
                    ? api.url(path + "?since=" + str(all.get(start + Api.PAGE - 1), "pk")) : "";
            return Api.ok(Api.obj("list", list, "user_info", userModel(uid, 0),
                    "last_load_time", String.valueOf(System.currentTimeMillis()),
                    "info", Api.obj("next_url", next, "del_feed_url", api.url("/del_feed.php"))));
        }

        JsonObject like(boolean add) {
            if (me == null) {
                return Api.notLoggedIn();
            }
            String pk = p("feed_id");
            if (feed(pk) == null) {
                return Api.fail("no such feed");
            }
            set(state.getAsJsonArray("feed_likes"), pk, meUid(), add);
            return Api.ok(Api.obj("like_num", String.valueOf(likers(pk).size())));
        }

        JsonObject commentList() {
            String pk = p("feed_id");
            if (feed(pk) == null) {
                return Api.fail("no such feed");
            }
            List<JsonObject> all = commentsOf(pk);
            int start = 0;
            for (int i = 0; i < all.size(); i++) {
                if (str(all.get(i), "pk").equals(p("since"))) {
                    start = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < all.size() && i < start + Api.PAGE; i++) {
                list.add(comment(all.get(i)));
            }
            String next = start + Api.PAGE < all.size() ? api.url("/comment_list.php?feed_id=" + pk
                    + "&feed_uid=" + p("feed_uid") + "&since=" + str(all.get(start + Api.PAGE - 1), "pk")) : "";
            return Api.ok(Api.obj("list", list, "next_url", next, "info", Api.obj("comment_url", api.url("/add_comment.php"))));
        }

        JsonObject addComment() {
            if (me == null) {
                return Api.notLoggedIn();
            }
            String pk = p("feed_id");
            if (feed(pk) == null) {
                return Api.fail("no such feed");
            }
            String content = p("content").trim();
            if (content.isEmpty()) {
                return Api.fail("the comment is empty");
            }
            JsonObject c = Api.obj("pk", api.store.newPk(), "feed", pk, "uid", meUid(), "content", content,
                    "time", System.currentTimeMillis() / 1000, "reply", p("reply_comment_id"));
            state.getAsJsonArray("feed_comments").add(c);
            return Api.envelope(1, "comment sent", Api.obj("pk", str(c, "pk"), "comment", comment(c)));
        }

        JsonObject deleteComment() {
            if (me == null) {
                return Api.notLoggedIn();
            }
            JsonArray comments = state.getAsJsonArray("feed_comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (str(c, "pk").equals(p("comment_id")) && (str(c, "uid").equals(meUid())
                        || str(feed(str(c, "feed")), "uid").equals(meUid()))) {
                    comments.remove(i);
                    return Api.ok(new JsonObject());
                }
            }
            return Api.fail("no such comment of yours");
        }

        // ---- live rooms (live_id): the room, its detail (status, streams), comments, posting a comment

        JsonObject live(String path) {
            JsonObject room = null;
            for (JsonElement e : state.getAsJsonArray("lives")) {
                if (p("live_id").equals(str(e.getAsJsonObject(), "id"))) {
                    room = e.getAsJsonObject();
                }
            }
            if (room == null) {
                return Api.fail("no such live");
            }
            String id = str(room, "id");
            switch (path) {
                case "/live/detail.php":
                    return Api.ok(liveDetail(room));
                case "/live/comments.php":
                    return liveComments(id);
                case "/live/shops.php": {
                    JsonArray list = new JsonArray();
                    JsonArray shops = room.getAsJsonArray("shops");
                    for (int i = 0; shops != null && i < shops.size(); i++) {
                        JsonObject g = shops.get(i).getAsJsonObject();
                        JsonArray pics = new JsonArray();
                        pics.add(Api.obj("url", api.image(str(g, "image")), "w", "320", "h", "200"));
                        list.add(Api.obj("id", str(g, "id"), "title", str(g, "title"), "price", str(g, "price"),
                                "order_num", String.valueOf(i + 1), "thumbnail_pics", pics, "buy_text", "Buy"));
                    }
                    return Api.ok(Api.obj("list", list, "num", String.valueOf(list.size())));
                }
                case "/live/comment_add.php": {
                    if (me == null) {
                        return Api.notLoggedIn();
                    }
                    String content = p("content").trim();
                    if (content.isEmpty()) {
                        return Api.fail("the comment is empty");
                    }
                    JsonObject c = Api.obj("pk", api.store.newPk(), "live", id, "uid", meUid(), "content", content,
                            "time", System.currentTimeMillis() / 1000);
                    state.getAsJsonArray("live_comments").add(c);
                    return Api.envelope(1, "comment sent", Api.obj("comment_id", str(c, "pk")));
                }
                default: {
                    JsonArray tabs = new JsonArray();
                    tabs.add(Api.obj("name", "Comments", "type", "user", "show_input", "Y", "msg_refresh_time", "10",
                            "api_url", api.url("/live/comments.php?live_id=" + id),
                            "comment_url", api.url("/live/comment_add.php?live_id=" + id)));
                    return Api.ok(Api.obj("title", str(room, "title"), "live_type", "video",
                            "video", mainVideo(room), "detail_url", api.url("/live/detail.php?live_id=" + id),
                            "detail_info", liveDetail(room), "tab", tabs, "sns_info", userModel(str(room, "host"), 0),
                            "shop_goods", room.has("shops") ? Api.obj("api_url", api.url("/live/shops.php?live_id=" + id)) : null));
                }
            }
        }

        /** A stream with a clip in the data (video) plays it as mp4; the others are m3u8 addresses, not served. */
        JsonObject stream(JsonObject s) {
            String clip = api.clip(s);
            return Api.obj("id", str(s, "id"), "title", str(s, "title"), "url", clip != null ? clip : api.url("/live/stream/" + str(s, "file")),
                    "type", clip != null ? "mp4" : "m3u8", "video_showtype", "H");
        }

        /** The room's first stream as its main video, shown upright for a vertical room. */
        JsonObject mainVideo(JsonObject room) {
            JsonObject v = stream(room.getAsJsonArray("streams").get(0).getAsJsonObject());
            v.addProperty("video_showtype", "Y".equals(str(room, "vertical")) ? "V" : "H");
            return v;
        }

        JsonObject liveDetail(JsonObject room) {
            JsonArray streams = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("streams")) {
                streams.add(stream(e.getAsJsonObject()));
            }
            String host = str(room, "host");
            JsonObject subscribe = Api.obj("is_able", me != null && !host.equals(meUid()) && following(meUid()).contains(host) ? "N" : "Y",
                    "subscribe_type", "follow", "subscribe_set", api.url("/friendship.php?act=add&friend_id=" + host));
            return Api.obj("live_stat", str(room, "stat"), "stat_text", "1".equals(str(room, "stat")) ? "live" : "ended",
                    "subscribe_info", subscribe, "stream_info", Api.obj("default", str(room.getAsJsonArray("streams").get(0).getAsJsonObject(), "id"),
                            "streams", streams));
        }

        /** Newest first; with since (a comment pk), only those newer than it. next_url asks for the ones after these. */
        JsonObject liveComments(String id) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : state.getAsJsonArray("live_comments")) {
                if (id.equals(str(e.getAsJsonObject(), "live"))) {
                    all.add(e.getAsJsonObject());
                }
            }
            all.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            int end = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (str(all.get(i), "pk").equals(p("since"))) {
                    end = i;
                }
            }
            JsonArray comments = new JsonArray();
            for (int i = 0; i < end && i < Api.PAGE; i++) {
                JsonObject c = all.get(i);
                comments.add(Api.obj("comment_id", str(c, "pk"), "comment", str(c, "content"), "comment_type", "1",
                        "author", userModel(str(c, "uid"), 0), "time", String.valueOf(c.get("time").getAsLong()),
                        "floor", String.valueOf(all.size() - i)));
            }
            String newest = end > 0 ? str(all.get(0), "pk") : p("since");
            return Api.ok(Api.obj("comments", comments, "info",
                    Api.obj("next_url", api.url("/live/comments.php?live_id=" + id + "&since=" + newest))));
        }
    }
}
