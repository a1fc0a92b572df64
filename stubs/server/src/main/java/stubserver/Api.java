/*
 * Part of the replacement server (stand-in for the app's web servers): routes one request on its path
 * (and on act/c/m where several endpoints share one script) and computes the answer from the Store.
 * Field names and types follow what the app's models parse (Gson models take strings for most fields).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubserver.Store.str;

public class Api {
    static final int PAGE = 10;

    final Store store;
    final Push push;
    final ReplacementServer.Req req;

    Api(Store store, Push push, ReplacementServer.Req req) {
        this.store = store;
        this.push = push;
        this.req = req;
    }

    static JsonObject envelope(int stat, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("stat", stat);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonObject data) {
        return envelope(1, "", data);
    }

    static JsonObject fail(String msg) {
        return envelope(-1, msg, new JsonObject());
    }

    static JsonObject notLoggedIn() {
        return envelope(ReplacementServer.NOT_LOGGED_IN, "please log in", new JsonObject());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                continue;
            }
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    String url(String path) {
        return req.base + path;
    }

    String image(String name) {
        return name.isEmpty() ? "" : url(name.startsWith("/files/") ? name : "/images/" + name);
    }

    /** The user if logged in, else the device: whose subscriptions and likes these are. */
    String who() {
        JsonObject user = store.session(req.params);
        return user != null ? "u" + str(user, "uid") : "d" + req.p("_udid");
    }

    JsonObject route() {
        String path = req.path;
        String act = req.p("act");
        switch (path) {
            case "/app/common_api.php":
                return commonApi();
            case "/app/app_style.php":
                return ApiHome.appStyle(this);
            case "/flock.php":
                return flock(req.p("app_id"));
            case "/app/articles.php":
                return classicList(req.p("pk"));
            case "/app/apps_v3.php":
                return "getAllAppsData".equals(act) ? catalogue() : fail("unknown act");
            case "/app/rootblock.php":
                return rootBlocks();
            case "/app/get_block_info.php":
                return blockInfo(req.p("block_pk"));
            case "/app/flock/subscribe_organization.php":
                return joinFlock();
            case "/appuser/sync_user_block.php":
                return syncUserBlock();
            case "/article/detail.php":
                return fullContent(req.p("pk"));
            case "/app/like.php":
                return articleLike();
            case "/weibo/api_comment_article_url.php":
                return commentList();
            case "/weibo/api_post_article.php":
                return "reply".equals(act) ? postComment() : fail("unknown act");
            case "/weibo/api_comment_article_like.php":
                return commentLike(true);
            case "/weibo/api_comment_article_dislike.php":
                return commentLike(false);
            case "/weibo/api_comment_count.php":
                return ok(obj("comment_counts", String.valueOf(store.commentCount(req.p("pk")))));
            case "/weibo/api_comment_del.php":
                return deleteComment();
            case "/app/sms/send_code.php":
                return sendCode();
            case "/account.php":
                return account();
            case "/user_show.php":
                return userShow();
            case "/api/img_one_upload.php":
                return upload();
            case "/api/add_post.php":
                return "rich".equals(req.p("content_type")) ? ApiCommunity.richPost(this) : addPost();
            case "/flock/vote.php":
                return vote();
            case "/newsuser/push/push_switches.php":
                return ok(obj("list", store.extra.get("push_switches")));
            case "/user_attribute_for_push.php":
                return pushAttributes();
            case "/app/get_weather.php":
                return weather(req.p("city"));
            case "/":
                return "city_list".equals(req.p("c")) ? ok(obj("cities", store.extra.get("cities"),
                        "hot_cities", store.extra.get("cities"))) : parts();
            case "/api/":
                return "keywords".equals(req.p("c")) ? hotWords() : catchAll();
            case "/admin/push":
                return adminPush();
            case "/admin/sms":
                return ok(obj("code", store.codeFor(req.p("mobile"))));
            default:
                return parts();
        }
    }

    /** The answer of the first endpoint group that serves the request, else the catch-all. */
    JsonObject parts() {
        for (Part part : PARTS) {
            JsonObject answer = part.route(this);
            if (answer != null) {
                return answer;
            }
        }
        return catchAll();
    }

    /** Endpoints of one group of jobs, kept in its own file: the answer, or null for a path it does not serve. */
    interface Part {
        JsonObject route(Api api);
    }

    static final Part[] PARTS = {new ApiHome(), new ApiMedia(), new ApiCommunity(), new ApiPeople(),
            new ApiPersonal(), new ApiSso()};

    /** Statistics, ads, bubbles and the like: recorded, answered with success. */
    JsonObject catchAll() {
        store.log(req.path, req.params);
        return ok(new JsonObject());
    }

    // ---- start-up

    JsonObject commonApi() {
        JsonObject info = new JsonObject();
        String[][] urls = {
                {"find_content_repository_url", "/app/apps_v3.php?act=getAllAppsData"},
                {"comment_list_url", "/weibo/api_comment_article_url.php?act=get_comments"},
                {"comment_reply_url", "/weibo/api_post_article.php?act=reply"},
                {"comment_count_url", "/weibo/api_comment_count.php?act=get_count"},
                {"comment_like_url", "/weibo/api_comment_article_like.php"},
                {"comment_dislike_url", "/weibo/api_comment_article_dislike.php"},
                {"comment_del_url", "/weibo/api_comment_del.php"},
                {"like_url", "/app/like.php"},
                {"sns_user_show_url", "/user_show.php"},
                {"discussion_add_post_url", "/api/add_post.php"},
                {"discussion_img_one_upload_url", "/api/img_one_upload.php"},
                {"discussion_get_comment_url", "/api/get_post_comment.php"},
                {"sync_user_block_url", "/appuser/sync_user_block.php"},
                {"app_style_url", "/app/app_style.php"},
                {"get_weather_url", "/app/get_weather.php"},
                {"wl_city_list_url", "/?c=city_list"},
                {"search_keywords_url", "/api/?c=keywords"},
                {"search_url", "/web/search"},
                {"localsave_url", "/app/fav_act.php?act=add"},
                {"localremove_url", "/app/fav_act.php?act=delete2"},
        };
        for (String[] u : urls) {
            info.addProperty(u[0], url(u[1]));
        }
        String skey = String.valueOf(store.skey);
        return ok(obj("skey", skey, "version", skey, "info", info));
    }

    // ---- channels and lists

    JsonObject channelModel(JsonObject c) {
        String pk = str(c, "pk");
        boolean flock = "Y".equals(str(c, "flock"));
        return obj("pk", pk, "title", str(c, "title"), "stitle", str(c, "intro"), "pic", image(str(c, "pic")),
                "is_end", "Y", "type", "flock", "data_type", flock ? "flock" : null,
                "api_url", url(flock ? "/flock.php?app_id=" + pk : "/app/articles.php?pk=" + pk),
                "need_userinfo", "NO", "join_btn_txt", "join", "joined_btn_txt", "joined");
    }

    JsonObject catalogue() {
        JsonArray datas = new JsonArray();
        for (JsonObject group : store.channels) {
            if (!str(group, "parent").isEmpty()) {
                continue;
            }
            JsonObject g = channelModel(group);
            JsonArray sons = new JsonArray();
            for (JsonObject c : store.channels) {
                if (str(group, "pk").equals(str(c, "parent"))) {
                    sons.add(channelModel(c));
                }
            }
            if (sons.size() > 0) {
                g.addProperty("is_end", "N");
                g.addProperty("sons_are_end", "Y");
                g.add("sons", sons);
            }
            datas.add(g);
        }
        String skey = String.valueOf(store.skey);
        return ok(obj("datas", datas, "info", obj("update_date", skey, "skey", skey)));
    }

    JsonObject rootBlocks() {
        JsonArray blocks = new JsonArray();
        for (String pk : store.subscriptionsOf(who())) {
            JsonObject c = store.channel(pk);
            if (c != null) {
                blocks.add(channelModel(c));
            }
        }
        return ok(obj("blocksData", blocks, "pageInfos", new JsonArray()));
    }

    JsonObject blockInfo(String pk) {
        JsonObject c = store.channel(pk);
        return c == null ? fail("no such channel") : ok(obj("block_info", channelModel(c)));
    }

    JsonObject joinFlock() {
        String action = req.p("action");
        String ids = req.p("app_id").replaceAll("[\\[\\]\"\\s]", "");
        for (String pk : ids.split(",")) {
            if (store.channel(pk) == null) {
                return fail("no such channel");
            }
            store.subscribe(who(), pk, !"quit".equals(action));
        }
        return ok(new JsonObject());
    }

    /** records = [{"app_ids":"pk,pk","event":"hand_add"|"hand_del"|"sync_del"|...}] (ChannelActionModel): applies each to the subscriptions. */
    JsonObject syncUserBlock() {
        String records = req.p("records");
        if (!records.isEmpty()) {
            for (JsonElement e : com.google.gson.JsonParser.parseString(records).getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                for (String pk : str(r, "app_ids").split(",")) {
                    if (store.channel(pk) != null) {
                        store.subscribe(who(), pk, !str(r, "event").endsWith("_del"));
                    }
                }
            }
        }
        return ok(obj("app_ids", String.join(",", store.subscriptionsOf(who()))));
    }

    /** Dates as the app's DateUtils2 reads them: "yyyy-MM-dd HH:mm:ss", or a pattern's part of it. */
    static String date(long seconds) {
        return date(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    JsonArray medias(JsonObject item) {
        JsonArray out = new JsonArray();
        JsonArray imgs = item.getAsJsonArray("images");
        if (imgs != null) {
            for (JsonElement e : imgs) {
                out.add(obj("id", e.getAsString(), "url", image(e.getAsString()), "m_url", image(e.getAsString()), "s_url", image(e.getAsString()), "w", "320", "h", "200", "type", "img"));
            }
        }
        JsonArray ups = item.getAsJsonArray("uploads");
        if (ups != null) {
            for (JsonElement e : ups) {
                out.add(obj("id", e.getAsString(), "url", url("/files/" + e.getAsString()), "m_url", url("/files/" + e.getAsString()), "s_url", url("/files/" + e.getAsString()), "w", "320", "h", "200", "type", "img"));
            }
        }
        return out;
    }

    String author(JsonObject item) {
        JsonObject user = store.usersByUid.get(str(item, "uid"));
        return user != null ? str(user, "name") : str(item, "author");
    }

    /** The author's picture: a user's icon; "" for an article's author (the app then shows its own avatar). */
    String authorIcon(JsonObject item) {
        JsonObject user = store.usersByUid.get(str(item, "uid"));
        return user != null ? image(str(user, "icon")) : "";
    }

    JsonObject articleModel(JsonObject a) {
        String pk = str(a, "pk");
        JsonArray medias = medias(a);
        return obj("special_info", videoSpecial(a), "pk", pk, "title", str(a, "title"), "date", date(a.get("time").getAsLong(), "yyyy-MM-dd"),
                "time", date(a.get("time").getAsLong(), "HH:mm:ss"), "auther_name", author(a), "source", author(a),
                "content", str(a, "summary"), "thumbnail_pic", medias.size() > 0 ? medias.get(0).getAsJsonObject().get("url").getAsString() : null,
                "thumbnail_medias", medias, "full_url", url("/article/detail.php?pk=" + pk), "full_arg", "_uid,_utoken",
                "weburl", url("/web/article/" + pk + ".html"), "is_full", "N",
                "comment_counts", String.valueOf(store.commentCount(pk)), "type", "a");
    }

    /** A video article's clip (its data's `video`, served from the data folder's videos), else null. */
    String clip(JsonObject a) {
        return str(a, "video").isEmpty() ? null : url("/videos/" + str(a, "video"));
    }

    /** A video article opens as one and shows in lists as a video row playing its clip; others have none. */
    JsonObject videoSpecial(JsonObject a) {
        if (clip(a) == null) {
            return null;
        }
        JsonArray medias = medias(a);
        return obj("open_type", "article_video", "item_type", "1_ev", "video_label", str(a, "title"),
                "embed_video", obj("video_type", "mp4", "video_url", clip(a), "video_size", "1.78",
                        "pic_url", medias.size() > 0 ? str(medias.get(0).getAsJsonObject(), "url") : null,
                        "detail_button", obj("open_info", obj("type", "article", "pk", str(a, "pk"))), "fullscreen_button", obj()));
    }

    JsonObject groupPostModel(JsonObject p) {
        String pk = str(p, "pk");
        JsonObject user = store.usersByUid.get(str(p, "uid"));
        return obj("pk", pk, "discussion_id", str(p, "channel"), "auther_pk", str(p, "uid"),
                "auther_name", author(p), "auther_icon", user == null ? "" : image(str(user, "icon")),
                "title", str(p, "title"), "content", str(p, "content"), "date", date(p.get("time").getAsLong()),
                "thumbnail_medias", medias(p), "medias", medias(p),
                "comment_count", String.valueOf(store.commentCount(pk)), "like_num", String.valueOf(store.likeCount(pk)),
                "additional_info", shared(str(p, "article_id")),
                "comment_list_url", url("/api/get_post_comment.php?post_id=" + pk), "content_url", url("/web/post/" + pk + ".html"));
    }

    /** What a post shares (its additional_info): the article of that pk, else the link analysed under it, else null. */
    JsonObject shared(String pk) {
        JsonObject a = store.article(pk);
        if (a != null) {
            JsonArray medias = medias(a);
            return obj("title", str(a, "title"), "author", author(a), "pic", medias.size() > 0 ? str(medias.get(0).getAsJsonObject(), "url") : null,
                    "open_info", obj("type", "article", "pk", pk, "article", articleModel(a)));
        }
        for (JsonElement e : store.data("media").getAsJsonObject().getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            if (pk.equals(str(link, "pk"))) {
                return obj("title", str(link, "title"), "author", str(link, "author"), "pic", image(str(link, "image")),
                        "open_info", obj("type", "web", "pk", pk, "web", obj("url", str(link, "url"))));
            }
        }
        return null;
    }

    JsonObject flockItem(JsonObject item) {
        String pk = str(item, "pk");
        boolean post = "post".equals(str(item, "kind"));
        JsonArray medias = medias(item);
        JsonObject open = post ? obj("type", "post", "pk", pk, "post", groupPostModel(item))
                : obj("type", "article", "pk", pk, "article", articleModel(item));
        JsonObject link = post ? shared(str(item, "article_id")) : null;
        return obj("pk", pk, "data_type", post ? "post" : "article",
                "item_type", medias.size() == 0 ? "f_txt" : medias.size() == 1 ? "f_1" : "f_9",
                "title", str(item, "title"), "summary", str(item, "summary"), "source", author(item),
                "date", date(item.get("time").getAsLong()), "comment_counts", String.valueOf(store.commentCount(pk)),
                "agree_counts", String.valueOf(store.likeCount(pk)), "thumbnail_medias", medias,
                "author_info", obj("name", author(item), "uid", str(item, "uid"), "logo", obj("url", authorIcon(item))),
                "item_open_info", open, "post_info", post ? groupPostModel(item) : null,
                "link_info", link == null ? null : obj("title", str(link, "title"), "thumb_url", str(link, "pic"), "author_name", str(link, "author")),
                "link_open_info", link == null ? null : link.get("open_info"), "is_share_link", link == null ? null : "Y");
    }

    JsonObject channelUrls(String pk, List<JsonObject> page, String listPath) {
        String next = page.size() < PAGE ? "" : url(listPath + pk + "&cursor=" + str(page.get(page.size() - 1), "pk"));
        return obj("next_url", next, "comment_list_url", url("/weibo/api_comment_article_url.php?act=get_comments"),
                "comment_reply_url", url("/weibo/api_post_article.php?act=reply"),
                "comment_like_url", url("/weibo/api_comment_article_like.php"),
                "agree_url", url("/flock/vote.php"), "add_post_url", url("/api/add_post.php"),
                "link_analyze_url", url("/flock/link_analyze.php"), "link_publish_url", url("/api/add_post.php"),
                "localsave_url", url("/app/fav_act.php?act=add"), "localremove_url", url("/app/fav_act.php?act=delete2"));
    }

    JsonObject flock(String pk) {
        JsonObject c = store.channel(pk);
        if (c == null) {
            return fail("no such channel");
        }
        List<JsonObject> page = store.channelItems(pk, req.p("cursor"), PAGE);
        JsonArray list = new JsonArray();
        for (JsonObject item : page) {
            list.add(flockItem(item));
        }
        JsonArray first = new JsonArray();
        for (JsonObject item : store.channelItems(pk, "", 3)) {
            first.add(flockItem(item));
        }
        String share = url("/web/flock/" + pk + ".html");
        boolean joined = store.subscriptionsOf(who()).contains(pk);
        JsonObject intro = obj("logo", image(str(c, "pic")), "introduction", str(c, "intro"),
                "join_btn_txt", joined ? "joined" : "join", "join_num", String.valueOf(joined ? 1 : 0),
                "is_media", "N", "is_offline", "N", "has_not_data_txt", "nothing here yet",
                "share_btn_show", "Y", "share_url", share, "share_title", str(c, "title"),
                "share_intro", str(c, "intro"), "share_icon", image(str(c, "pic")));
        JsonObject topic = obj("pk", pk, "title", str(c, "title"), "api_url", url("/flock.php?app_id=" + pk),
                "add_post_url", url("/api/add_post.php"));
        return ok(obj("intro_info", intro, "list", list, "info", channelUrls(pk, page, "/flock.php?app_id="),
                "block_info", obj("pk", pk, "title", str(c, "title"), "pic", image(str(c, "pic")), "data_type", "flock", "api_url", url("/flock.php?app_id=" + pk),
                        "add_post_url", url("/api/add_post.php"), "can_add_post", "Y"),
                "discussion_info", topic, "poster_info", obj("share_poster_show", "Y", "poster_desc", str(c, "intro"), "poster_data", first,
                        "mp_qrcode", url("/qrcode.png?text=" + URLEncoder.encode(share, StandardCharsets.UTF_8)))));
    }

    JsonObject classicList(String pk) {
        JsonObject c = store.channel(pk);
        if (c == null) {
            return fail("no such channel");
        }
        List<JsonObject> page = store.channelItems(pk, req.p("cursor"), PAGE);
        JsonArray articles = new JsonArray();
        for (JsonObject item : page) {
            if (!"post".equals(str(item, "kind"))) {
                JsonObject article = articleModel(item);
                article.add("media", medias(item));
                articles.add(article);
            }
        }
        JsonArray colors = new JsonArray();
        colors.add(str(c, "color"));
        return ok(obj("articles", articles, "info", channelUrls(pk, page, "/app/articles.php?pk="),
                "block_info", channelModel(c), "ipadconfig", obj("pages", listPages(articles), "article_block_colors", colors)));
    }

    /** The list's page layouts (ipadconfig.pages, in the colours of ipadconfig.article_block_colors): up to six articles a page, tpl_group = their number. */
    static JsonArray listPages(JsonArray articles) {
        JsonArray pages = new JsonArray();
        for (int i = 0; i < articles.size(); i += 6) {
            StringBuilder pks = new StringBuilder();
            int n = Math.min(6, articles.size() - i);
            for (int j = i; j < i + n; j++) {
                pks.append(j > i ? "," : "").append(str(articles.get(j).getAsJsonObject(), "pk"));
            }
            pages.add(obj("pk", String.valueOf(pages.size() + 1), "page", String.valueOf(pages.size() + 1),
                    "tpl_group", String.valueOf(n), "tpl_style", "1", "articles", pks.toString()));
        }
        return pages;
    }

    // ---- article content and likes

    JsonObject fullContent(String pk) {
        JsonObject a = store.article(pk);
        if (a == null) {
            return fail("no such article");
        }
        ApiHome.read(this, pk);
        StringBuilder html = new StringBuilder(str(a, "content"));
        JsonArray medias = medias(a);
        for (JsonElement m : medias) {
            html.append("<p><img src=\"").append(m.getAsJsonObject().get("url").getAsString()).append("\"/></p>");
        }
        return ok(obj("pk", pk, "content", html.toString(), "content_format", "html", "media", medias,
                "readstat", url("/stat.php"), "video_info", clip(a) == null ? null : obj("type", "mp4", "url", clip(a),
                        "video_size", "1.78", "pic_url", medias.size() > 0 ? str(medias.get(0).getAsJsonObject(), "url") : null)));
    }

    JsonObject pushArticle(String pk) {
        JsonObject a = store.article(pk);
        if (a == null) {
            return fail("no such article");
        }
        JsonArray articles = new JsonArray();
        articles.add(articleModel(a));
        return ok(obj("articles", articles));
    }

    JsonObject articleLike() {
        String pk = req.p("pk");
        if (store.article(pk) == null) {
            return fail("no such article");
        }
        boolean liked = store.toggleLike(pk, who(), "remove".equals(req.p("act")) ? Boolean.FALSE : null);
        return ok(obj("user_like", liked ? "1" : "0", "like", String.valueOf(store.likeCount(pk)),
                "action_time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    // ---- comments

    JsonObject writer(JsonObject c, JsonObject me) {
        String pk = str(c, "pk");
        JsonObject user = store.usersByUid.get(str(c, "uid"));
        int replies = store.commentsOf(str(c, "target"), pk).size();
        return obj("pk", pk, "auther_pk", str(c, "uid"), "auther_name", user == null ? "guest" : str(user, "name"),
                "auther_icon", user == null ? "" : image(str(user, "icon")), "content", str(c, "content"),
                "date", date(c.get("time").getAsLong(), "yyyy-MM-dd"), "time", date(c.get("time").getAsLong(), "HH:mm:ss"),
                "is_self", me != null && str(me, "uid").equals(str(c, "uid")) ? "Y" : "N",
                "like_num", store.likeCount("c" + pk), "reply_num", String.valueOf(replies),
                "more_url", replies == 0 ? null : url("/weibo/api_comment_article_url.php?act=mainComment&pk="
                        + str(c, "target") + "&root_comment_pk=" + pk));
    }

    JsonObject commentList() {
        String pk = req.p("pk");
        if (store.article(pk) == null && store.post(pk) == null && store.feature(pk) == null) {
            return fail("no such article");
        }
        String parent = "mainComment".equals(req.p("act")) ? req.p("root_comment_pk") : "";
        List<JsonObject> all = store.commentsOf(pk, parent);
        int start = 0;
        String cursor = req.p("cursor");
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (cursor.equals(str(all.get(i), "pk"))) {
                start = i + 1;
            }
        }
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()));
        JsonObject me = store.session(req.params);
        JsonArray list = new JsonArray();
        for (JsonObject c : page) {
            list.add(writer(c, me));
        }
        String next = start + PAGE < all.size() ? url("/weibo/api_comment_article_url.php?act=" + req.p("act") + "&pk=" + pk
                + (parent.isEmpty() ? "" : "&root_comment_pk=" + parent) + "&cursor=" + str(page.get(page.size() - 1), "pk")) : "";
        JsonArray comments = new JsonArray();
        comments.add(obj("id", "new", "title", "latest", "is_newest", "Y", "next_url", next, "list", list));
        return ok(obj("comments", comments, "comment_counts", String.valueOf(store.commentCount(pk)),
                "article_like_counts", String.valueOf(store.likeCount(pk)),
                "info", channelUrls(pk, java.util.Collections.emptyList(), "")));
    }

    JsonObject postComment() {
        String pk = req.p("pk");
        String content = req.p("content").trim();
        JsonObject me = store.session(req.params);
        if (me == null && !"1".equals(req.p("anonymous"))) {
            return notLoggedIn();
        }
        if (store.article(pk) == null && store.post(pk) == null && store.feature(pk) == null) {
            return fail("no such article");
        }
        if (content.isEmpty()) {
            return fail("the comment is empty");
        }
        JsonObject c = store.addComment(pk, req.p("cid"), me == null ? "" : str(me, "uid"), content);
        return envelope(1, "comment sent", obj("pk", str(c, "pk")));
    }

    JsonObject commentLike(boolean like) {
        String cid = req.p("cid");
        boolean liked = store.toggleLike("c" + cid, who(), like ? null : false);
        return ok(obj("like_num", String.valueOf(store.likeCount("c" + cid)), "is_liked", liked ? "Y" : "N"));
    }

    JsonObject deleteComment() {
        JsonObject me = store.session(req.params);
        if (me == null) {
            return notLoggedIn();
        }
        String cpk = req.p("comment_pk");
        synchronized (store) {
            boolean removed = store.comments.removeIf(c -> cpk.equals(str(c, "pk")) && str(me, "uid").equals(str(c, "uid")));
            return removed ? ok(new JsonObject()) : fail("no such comment of yours");
        }
    }

    // ---- login and account

    JsonObject sendCode() {
        String mobile = req.p("mobile");
        if (!mobile.matches("\\d{11}")) {
            return fail("please enter a valid mobile number");
        }
        store.issueCode(mobile);
        return envelope(1, "code sent", new JsonObject());
    }

    JsonObject account() {
        if (!"user_mobile".equals(req.p("c"))) {
            return parts();
        }
        switch (req.p("m")) {
            case "login": {
                JsonObject user = store.login(req.p("mobile"), req.p("sign"));
                if (user == null) {
                    return fail("wrong verification code");
                }
                JsonArray users = new JsonArray();
                users.add(obj("uid", str(user, "uid"), "token", str(user, "token"), "name", str(user, "name"),
                        "icon", image(str(user, "icon")), "email", "", "mobile", str(user, "mobile"),
                        "is_verified", "N", "uid_is_new", str(user, "uid_is_new")));
                return ok(obj("user", users));
            }
            case "selectLogin":
                return store.session(req.params) == null && !store.tokens.containsKey(req.p("select_uid"))
                        ? notLoggedIn() : envelope(1, "logged in", new JsonObject());
            case "bindingV2":
            case "changeBinding":
                return ApiPersonal.bindPhone(this, "changeBinding".equals(req.p("m")));
            default:
                return catchAll();
        }
    }

    JsonObject userShow() {
        JsonObject me = store.session(req.params);
        if (me == null) {
            return notLoggedIn();
        }
        return ok(obj("user", obj("uid", str(me, "uid"), "name", str(me, "name"), "icon", image(str(me, "icon")),
                "note", str(me, "note"), "mobile", str(me, "mobile"), "fans_count", "0", "follow_count",
                String.valueOf(store.subscriptionsOf("u" + str(me, "uid")).size()), "is_verified", "N")));
    }

    // ---- posts and uploads

    JsonObject upload() {
        if (store.session(req.params) == null) {
            return notLoggedIn();
        }
        if (req.files.isEmpty()) {
            return fail("no file");
        }
        String field = req.files.keySet().iterator().next();
        String id = store.addUpload(req.fileTypes.get(field), req.files.get(field));
        return ok(obj("id", id, "url", url("/files/" + id)));
    }

    JsonObject addPost() {
        JsonObject me = store.session(req.params);
        if (me == null) {
            return notLoggedIn();
        }
        String flock = req.p("discussion_id");
        if (store.channel(flock) == null) {
            return fail("no such flock");
        }
        if (req.p("content").trim().isEmpty() && req.p("media_ids").isEmpty() && req.p("article_id").isEmpty()) {
            return envelope(-3, "the post is empty", new JsonObject());
        }
        JsonObject p = store.addPost(flock, str(me, "uid"), req.p("title"), req.p("content"),
                Arrays.asList(req.p("media_ids").split(",")));
        synchronized (store) {
            p.addProperty("article_id", req.p("article_id"));
        }
        return envelope(1, "posted", obj("post_info", groupPostModel(p), "flock_info", flockItem(p)));
    }

    JsonObject vote() {
        String pk = req.p("pk");
        Boolean want = "remove".equals(req.p("action")) ? Boolean.FALSE : Boolean.TRUE;
        store.toggleLike(pk, who(), want);
        return ok(obj("agree_counts", String.valueOf(store.likeCount(pk))));
    }

    // ---- push, weather, search

    JsonObject pushAttributes() {
        JsonObject me = store.session(req.params);
        JsonArray attrs = new JsonArray();
        JsonArray values = new JsonArray();
        values.add(me == null ? "guest" : "member");
        attrs.add(obj("key", "user_type", "values", values, "is_err", "N"));
        return ok(obj("attributes", attrs, "tags_mapping", new JsonObject()));
    }

    /** Publishes the push message of an article on a topic: what the app's MQTT client receives. */
    JsonObject adminPush() {
        JsonObject a = store.article(req.p("pk"));
        if (a == null) {
            return fail("no such article");
        }
        String topic = req.p("topic").isEmpty() ? "news" : req.p("topic");
        JsonArray types = new JsonArray();
        types.add(topic);
        String pushId = store.newPk();
        JsonObject payload = obj("control", obj("type", topic, "types", types),
                "data", obj("push_id", pushId, "pk", str(a, "pk"), "title", str(a, "title"),
                        "summaries", str(a, "summary"), "type", "a", "url", url("/push/" + str(a, "pk") + ".htm"),
                        "push_time", System.currentTimeMillis() / 1000));
        push.publish(topic, payload.toString());
        ApiPersonal.pushSent(this, str(a, "pk"), pushId);
        return ok(obj("push_id", pushId, "topic", topic));
    }

    JsonObject weather(String city) {
        JsonObject w = store.extra.getAsJsonObject("weather").getAsJsonObject(city);
        return w == null ? envelope(0, "no weather for this city", new JsonObject()) : ok(obj("datas", w));
    }

    JsonObject hotWords() {
        JsonArray words = new JsonArray();
        for (JsonObject a : store.articles.subList(0, Math.min(5, store.articles.size()))) {
            words.add(obj("text", str(a, "title")));
        }
        JsonArray wordlist = new JsonArray();
        wordlist.add(obj("pk", "hotwords", "words", words));
        return ok(obj("wordlist", wordlist));
    }
}
