/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of home and news browsing (jobs 3, 9-13, 16, 22, 23, 25).
 */
package stubserver;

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

    /** The cover (splash picture) the app shows on a cold or warm start. */
    private static JsonObject cover(Api api) {
        JsonObject c = data(api).getAsJsonObject("cover");
        return Api.ok(Api.obj("title", str(c, "title"), "stitle", str(c, "stitle"), "pic", api.image(str(c, "pic")),
                "show_type", "pic", "skey", String.valueOf(api.store.skey)));
    }
}
