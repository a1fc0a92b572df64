/*
 * Part of the replacement server (stand-in for the app's web servers): logging in with WeChat (job 54). It stands in
 * for WeChat's own server too (reached under its hosts through the app's serverBaseUrl setting): the authorization
 * code that the WeChat stand-in asks for, and the token exchange; then the app's WeChat callback and social login.
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiSso implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/connect/oauth2/authorize":
                return authorize(api);
            case "/sns/oauth2/access_token":
                return accessToken(api);
            case "/wechat/api.php":
                return "callback".equals(api.req.p("act")) ? weChatCallback(api) : null;
            case "/account_sns_login.php":
                return snsLogin(api);
            default:
                return null;
        }
    }

    /** WeChat's server: an authorization code for the WeChat account that the stand-in is signed in with. */
    private static JsonObject authorize(Api api) {
        return api.catchAll();
    }

    /** WeChat's server: a code that it issued, exchanged for that account's token and openid. */
    private static JsonObject accessToken(Api api) {
        return api.catchAll();
    }

    /** The app's server: the WeChat account that the token belongs to, as the bound social account (pk 400008). */
    private static JsonObject weChatCallback(Api api) {
        return api.catchAll();
    }

    /** The app's server: the user that the bound social account belongs to; a new user for an account none holds. */
    private static JsonObject snsLogin(Api api) {
        String[] account = api.req.p("wechat").split(",", 2);
        JsonObject user = account.length < 2 ? null : api.store.weChatLogin(account[0], account[1]);
        if (user == null) {
            return Api.fail("WeChat authorization failed, please log in again");
        }
        return Api.ok(Api.obj("action", "1", "uid_is_new", "Y".equals(Store.str(user, "uid_is_new")) ? "1" : "0",
                "sylato_info", Api.obj("uid", Store.str(user, "uid"), "token", Store.str(user, "token"),
                        "username", Store.str(user, "name"), "icon", api.image(Store.str(user, "icon")),
                        "email", Store.str(user, "email"), "mobile", Store.str(user, "mobile"), "note", Store.str(user, "note"))));
    }
}
