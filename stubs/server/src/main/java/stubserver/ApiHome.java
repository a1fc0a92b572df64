/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of home and news browsing (jobs 3, 9-13, 16, 22, 23, 25).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.str;

class ApiHome implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/api/cover.php":
                return cover(api);
            default:
                return null;
        }
    }

    private static JsonObject data(Api api) {
        return api.store.data("home").getAsJsonObject();
    }

    /** The app style: no HTTPDNS, and the news tab's sub-tabs (subscriptions, daily hot, channels). */
    static JsonObject appStyle(Api api) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data(api).getAsJsonArray("news_tabs")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject c = api.store.channel(str(t, "pk"));
            if (c == null) {
                tabs.add(Api.obj("pk", str(t, "type"), "title", str(t, "title"), "type", str(t, "type")));
            } else {
                tabs.add(Api.obj("pk", str(c, "pk"), "title", str(c, "title"), "type", "block",
                        "block_info", blockInfo(api, c)));
            }
        }
        JsonObject topTabs = Api.obj("pk", "top_tabs", "selected_index", -1, "show_banner", "N", "list", tabs);
        return Api.ok(Api.obj("use_httpdns", "N", "share_uid_available", "N",
                "subscription", Api.obj("top_tab_info", topTabs)));
    }

    /** A channel as the block_info of a tab or a list item. */
    static JsonObject blockInfo(Api api, JsonObject c) {
        String pk = str(c, "pk");
        return Api.obj("pk", pk, "title", str(c, "title"), "pic", api.image(str(c, "pic")),
                "api_url", api.url("/app/articles.php?pk=" + pk));
    }

    /** The cover (splash picture) the app shows on a cold or warm start. */
    private static JsonObject cover(Api api) {
        JsonObject c = data(api).getAsJsonObject("cover");
        return Api.ok(Api.obj("title", str(c, "title"), "stitle", str(c, "stitle"), "pic", api.image(str(c, "pic")),
                "show_type", "pic", "skey", String.valueOf(api.store.skey)));
    }
}
