/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of home and news browsing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.str;

class ApiHome implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/api/cover.php":
                return cover(api);
            case "/daily_hot_new.php":
                return dailyHot(api);
            case "/app/feature.php":
                return feature(api, api.req.p("pk"));
            case "/app/openinfo.php":
                return openInfo(api, api.req.p("type"), api.req.p("pk"));
            case "/app/photos.php":
                return photoList(api, api.req.p("pk"));
            case "/app/user_tag.php":
                return Api.ok(Api.obj("user_tags", userTags(api), "hot_tags", data(api).get("hot_tags")));
            case "/app/user_tag_multi.php":
                return changeTags(api);
            case "/app/subscribe_tag.php":
                return subscribeTag(api, api.req.p("tag").trim());
            case "/app/fav.php":
                return keptArticles(api, "favourites");
            case "/app/read_history_list.php":
                return keptArticles(api, "history");
            case "/app/fav_act.php":
                return favourite(api, "add".equals(api.req.p("act")));
            case "/app/follow_promote.php":
                return followPromote(api);
            default:
                return null;
        }
    }

    private static JsonObject data(Api api) {
        return api.store.data("home").getAsJsonObject();
    }

    /** The app style: no HTTPDNS, the news tab's sub-tabs (subscriptions, daily hot, channels), the video tab's
     *  channels, and the reasons the reader offers for a complaint. */
    static JsonObject appStyle(Api api) {
        return Api.ok(Api.obj("use_httpdns", "N", "share_uid_available", "N", "local_tab", ApiMedia.localTab(api),
                "subscription", Api.obj("top_tab_info", topTabs(api, "news_tabs")),
                "short_video", Api.obj("top_tab_info", topTabs(api, "video_tabs")),
                "article_feedback", Api.obj("list", data(api).get("feedback_reasons"))));
    }

    /** A strip of tabs (top_tab_info) listed in the home data: a channel's tab (block, or in_block for a page of the tab's
     *  own pager) for a channel pk, else the tab of its type. */
    private static JsonObject topTabs(Api api, String name) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data(api).getAsJsonArray(name)) {
            JsonObject t = e.getAsJsonObject();
            JsonObject c = api.store.channel(str(t, "pk"));
            if (c == null) {
                tabs.add(Api.obj("pk", str(t, "type"), "title", str(t, "title"), "type", str(t, "type")));
            } else {
                JsonObject b = blockInfo(api, c);
                if (name.equals("video_tabs")) {
                    // A video channel's page adds each refresh to its list (the app's auto-play list page).
                    b.addProperty("open_accumulation_refresh", "1");
                }
                tabs.add(Api.obj("pk", str(c, "pk"), "title", str(c, "title"), "type", str(t, "type"),
                        "block_info", b));
            }
        }
        return Api.obj("pk", name, "selected_index", -1, "show_banner", "N", "list", tabs);
    }

    /** A channel as the block_info of a tab or a list item. */
    static JsonObject blockInfo(Api api, JsonObject c) {
        String pk = str(c, "pk");
        return Api.obj("pk", pk, "title", str(c, "title"), "pic", api.image(str(c, "pic")),
                "api_url", api.url("/app/articles.php?pk=" + pk));
    }

    /** The daily hot list: every channel's articles, most commented and liked first, paged after the cursor. */
    private static JsonObject dailyHot(Api api) {
        List<JsonObject> all;
        synchronized (api.store) {
            all = new ArrayList<>(api.store.articles);
        }
        all.sort((x, y) -> score(api, y) != score(api, x) ? Integer.compare(score(api, y), score(api, x))
                : Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        int start = 0;
        String cursor = api.req.p("cursor");
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (cursor.equals(str(all.get(i), "pk"))) {
                start = i + 1;
            }
        }
        List<JsonObject> page = all.subList(Math.min(start, all.size()), Math.min(start + Api.PAGE, all.size()));
        JsonArray articles = new JsonArray();
        for (JsonObject a : page) {
            articles.add(api.articleModel(a));
        }
        String next = start + Api.PAGE < all.size()
                ? api.url("/daily_hot_new.php?cursor=" + str(page.get(page.size() - 1), "pk")) : "";
        return Api.ok(Api.obj("articles", articles, "info", Api.obj("next_url", next)));
    }

    private static int score(Api api, JsonObject article) {
        return api.store.commentCount(str(article, "pk")) + api.store.likeCount(str(article, "pk"));
    }

    /** A special topic (feature): its abstract and its groups of articles. */
    private static JsonObject feature(Api api, String pk) {
        JsonObject f = api.store.feature(pk);
        if (f == null) {
            return Api.fail("no such feature");
        }
        JsonArray groups = new JsonArray();
        for (JsonElement g : f.getAsJsonArray("groups")) {
            JsonArray items = new JsonArray();
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("articles")) {
                JsonObject article = api.store.article(a.getAsString());
                if (article != null) {
                    items.add(Api.obj("pk", str(article, "pk"), "type", "a", "title", str(article, "title"),
                            "article", api.articleModel(article)));
                }
            }
            groups.add(Api.obj("pk", pk + "-" + groups.size(), "group_id", String.valueOf(groups.size() + 1), "title", str(g.getAsJsonObject(), "title"), "list", items));
        }
        // The topic's comments are kept under its pk (topic_id), as an article's are; info carries their URLs.
        return Api.ok(Api.obj("show_type", "6", "abstract", str(f, "abstract"), "abstract_title", str(f, "title"),
                "block_info", Api.obj("pk", pk, "title", str(f, "title"), "api_url", api.url("/app/feature.php?pk=" + pk), "topic_id", pk),
                "info", Api.obj("comment_list_url", api.url("/weibo/api_comment_article_url.php?act=get_comments"),
                        "comment_reply_url", api.url("/weibo/api_post_article.php?act=reply"),
                        "comment_del_url", api.url("/weibo/api_comment_del.php")),
                "articles", groups));
    }

    /** The target of the app's own link: an article, a channel or a post of the server; none for anything else. */
    private static JsonObject openInfo(Api api, String type, String pk) {
        JsonObject article = "article".equals(type) ? api.store.article(pk) : null;
        JsonObject channel = "block".equals(type) ? api.store.channel(pk) : null;
        JsonObject post = "post".equals(type) ? api.store.post(pk) : null;
        JsonArray list = new JsonArray();
        if (article != null || channel != null || post != null) {
            list.add(Api.obj("type", type, "pk", pk, "article", article == null ? null : api.articleModel(article),
                    "block_info", channel == null ? null : api.channelModel(channel),
                    "post", post == null ? null : api.groupPostModel(post)));
        }
        return Api.ok(Api.obj("open_info_list", list, "dtime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** A photo channel: the channel's articles that have pictures (each picture in `media`), three to a page (photo template 7). */
    private static JsonObject photoList(Api api, String pk) {
        JsonObject c = api.store.channel(pk);
        if (c == null) {
            return Api.fail("no such channel");
        }
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : api.store.channelItems(pk, "", Integer.MAX_VALUE)) {
            if (api.medias(item).size() > 0 && !"post".equals(str(item, "kind"))) {
                page.add(item);
            }
        }
        JsonArray articles = new JsonArray();
        JsonArray pages = new JsonArray();
        for (int i = 0; i < page.size(); i += 3) {
            StringBuilder pks = new StringBuilder();
            for (int j = i; j < Math.min(i + 3, page.size()); j++) {
                JsonObject article = api.articleModel(page.get(j));
                JsonArray media = api.medias(page.get(j));
                for (JsonElement m : media) {
                    m.getAsJsonObject().addProperty("comment", str(page.get(j), "summary"));
                }
                article.add("media", media);
                articles.add(article);
                pks.append(j > i ? "," : "").append(str(page.get(j), "pk"));
            }
            pages.add(Api.obj("pk", String.valueOf(pages.size() + 1), "page", String.valueOf(pages.size() + 1),
                    "tpl_group", "7", "tpl_style", "1", "articles", pks.toString()));
        }
        JsonObject block = blockInfo(api, c);
        block.addProperty("data_type", "photo");
        block.addProperty("api_url", api.url("/app/photos.php?pk=" + pk));
        return Api.ok(Api.obj("articles", articles, "info", Api.obj("next_url", ""),
                "block_info", block, "ipadconfig", Api.obj("pages", pages)));
    }

    /** The favourite tags of the user or device. */
    private static JsonArray userTags(Api api) {
        return kept(api, "user_tags", api.who());
    }

    /** A list kept for a user or device beside this server's home data (tags, favourite or read article pks). */
    private static JsonArray kept(Api api, String list, String who) {
        JsonObject all;
        synchronized (api.store) {
            JsonObject home = data(api);
            if (!home.has(list)) {
                home.add(list, new JsonObject());
            }
            all = home.getAsJsonObject(list);
            if (!all.has(who)) {
                all.add(who, new JsonArray());
            }
            return all.getAsJsonArray(who);
        }
    }

    /** The logged-in user's favourite or read articles, the latest first. */
    private static JsonObject keptArticles(Api api, String list) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonArray articles = new JsonArray();
        synchronized (api.store) {
            JsonArray pks = kept(api, list, "u" + str(me, "uid"));
            for (int i = pks.size() - 1; i >= 0; i--) {
                JsonObject a = api.store.article(pks.get(i).getAsString());
                if (a != null) {
                    articles.add(api.articleModel(a));
                }
            }
        }
        return Api.ok(Api.obj("articles", articles, "info", Api.obj("next_url", "",
                "localsave_url", api.url("/app/fav_act.php?act=add"), "localremove_url", api.url("/app/fav_act.php?act=delete2"))));
    }

    /** Adds the article pk to the user's favourites, or removes the pks of a comma list (act=delete2). */
    private static JsonObject favourite(Api api, boolean add) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        synchronized (api.store) {
            JsonArray mine = kept(api, "favourites", "u" + str(me, "uid"));
            for (String pk : api.req.p("pk").split(",")) {
                com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(pk.trim());
                mine.remove(p);
                if (add && api.store.article(pk.trim()) != null) {
                    mine.add(p);
                }
            }
        }
        return Api.envelope(1, add ? "added to favourites" : "removed from favourites", new JsonObject());
    }

    /** Notes that the logged-in user read the article (its content was fetched), the latest last. The reader's preloads
     *  of the neighbouring articles send the same request (full_url with its full_arg and style_v), so they count too. */
    static void read(Api api, String pk) {
        JsonObject me = api.store.session(api.req.params);
        if (me != null) {
            synchronized (api.store) {
                JsonArray history = kept(api, "history", "u" + str(me, "uid"));
                history.remove(new com.google.gson.JsonPrimitive(pk));
                history.add(pk);
            }
        }
    }

    /** Adds the tags of "add" and drops those of "del" (comma lists); answers which were added. */
    private static JsonObject changeTags(Api api) {
        JsonArray added = new JsonArray();
        synchronized (api.store) {
            JsonArray mine = userTags(api);
            for (String tag : api.req.p("del").split(",")) {
                mine.remove(new com.google.gson.JsonPrimitive(tag.trim()));
            }
            for (String tag : api.req.p("add").split(",")) {
                com.google.gson.JsonPrimitive t = new com.google.gson.JsonPrimitive(tag.trim());
                if (!tag.trim().isEmpty() && !mine.contains(t)) {
                    mine.add(t);
                    added.add(t);
                }
            }
        }
        return Api.ok(Api.obj("action", "add", "info", Api.obj("add_user_tags", added)));
    }

    /** A tag subscribed from its page: kept among the user's or device's tags, which user_tag.php answers. */
    private static JsonObject subscribeTag(Api api, String tag) {
        if (tag.isEmpty()) {
            return Api.fail("no tag");
        }
        synchronized (api.store) {
            JsonArray mine = userTags(api);
            if (!mine.contains(new com.google.gson.JsonPrimitive(tag))) {
                mine.add(tag);
            }
        }
        return Api.envelope(1, "subscribed", new JsonObject());
    }

    /** The subscriptions grid's banner: the flocks the user or device has not subscribed, each
     *  with its picture, a tap opening the channel (type block with its block_info). */
    private static JsonObject followPromote(Api api) {
        JsonArray list = new JsonArray();
        synchronized (api.store) {
            for (JsonObject c : ApiCommunity.flocks(api, "0")) {
                String pk = str(c, "pk");
                if (!api.store.subscriptionsOf(api.who()).contains(pk)) {
                    list.add(Api.obj("pk", pk, "type", "block", "title", str(c, "title"), "subtitle", str(c, "intro"),
                            "promotion_img", api.image(str(c, "pic")), "hide_mask", "N", "block_info", api.channelModel(c)));
                }
            }
        }
        return Api.ok(Api.obj("list", list));
    }

    /** The cover (splash picture) the app shows on a cold start, and on a warm start after back_show_time seconds away. */
    private static JsonObject cover(Api api) {
        JsonObject c = data(api).getAsJsonObject("cover");
        return Api.ok(Api.obj("title", str(c, "title"), "stitle", str(c, "stitle"), "pic", api.image(str(c, "pic")),
                "show_type", "pic", "skey", String.valueOf(api.store.skey),
                "back_show_ad", str(c, "back_show_ad"), "back_show_time", str(c, "back_show_time")));
    }
}
