/*
 * Part of the replacement server (stand-in for the app's web servers): logging in with WeChat. It stands in
 * for WeChat's own server too (reached under its hosts through the app's serverBaseUrl setting): the authorization
 * code that the WeChat stand-in asks for, and the token exchange; then the app's WeChat callback and social login.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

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
        String openid = api.req.p("openid");
        if (openid.isEmpty()) {
            return Api.obj("errcode", 40001, "errmsg", "invalid openid");
        }
        synchronized (api.store) {
            String code = String.format("%016x", api.store.random.nextLong());
            api.store.weChatCodes.put(code, openid);
            return Api.obj("code", code, "state", api.req.p("state"));
        }
    }

    /** WeChat's server: a code that it issued, exchanged for that account's token and openid. */
    private static JsonObject accessToken(Api api) {
        String token = newWeChatToken(api);
        String openid;
        synchronized (api.store) {
            openid = api.store.weChatCodes.remove(api.req.p("code"));
            if (openid == null) {
                return Api.obj("errcode", 40029, "errmsg", "invalid code");
            }
            api.store.weChatTokens.put(token, openid);
        }
        return Api.obj("access_token", token, "expires_in", 7200, "refresh_token", newWeChatToken(api), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "union_" + openid);
    }

    /** A random token, as WeChat's server issues them. */
    private static String newWeChatToken(Api api) {
        return String.format("%016x%016x", api.store.random.nextLong(), api.store.random.nextLong());
    }

    /** The app's server: the WeChat account that the token belongs to, as the bound social account (pk 400008). */
    private static JsonObject weChatCallback(Api api) {
        String token = api.req.p("access_token");
        String openid = api.req.p("openid");
        if (!api.store.weChatIssued(openid, token)) {
            return Api.fail("invalid WeChat token");
        }
        JsonObject holder = api.store.weChatUser(openid);
        // The account's name: that of the user holding it; an account no user holds has only its openid to show.
        String name = holder != null ? Store.str(holder, "name") : openid;
        return Api.ok(Api.obj("s_info", Api.obj("pk", "400008", "type", "wechat", "suid", openid, "sucode", token,
                "name", name, "s_title", name, "sylato_uid", holder != null ? Store.str(holder, "uid") : null)));
    }

    /** An app account that logged in by itself (the e-mail login) and names its session: uid and its token, ucode. */
    private static JsonObject appAccount(Api api) {
        JsonObject user = api.store.session(Map.of("_uid", api.req.p("uid"), "_utoken", api.req.p("ucode")));
        if (user == null) {
            return null;
        }
        JsonObject copy = user.deepCopy();
        copy.addProperty("token", api.req.p("ucode"));
        return copy;
    }

    /** The app's server: the user that the bound social account belongs to; a new user for an account none holds. */
    private static JsonObject snsLogin(Api api) {
        String[] account = api.req.p("wechat").split(",", 2);
        JsonObject user = account.length < 2 ? appAccount(api) : api.store.weChatLogin(account[0], account[1]);
        if (user == null) {
            return Api.fail("login failed, please log in again");
        }
        return Api.ok(Api.obj("action", "1", "uid_is_new", "Y".equals(Store.str(user, "uid_is_new")) ? "1" : "0",
                "sylato_info", Api.obj("uid", Store.str(user, "uid"), "token", Store.str(user, "token"),
                        "username", Store.str(user, "name"), "icon", api.image(Store.str(user, "icon")),
                        "email", Store.str(user, "email"), "mobile", Store.str(user, "mobile"), "note", Store.str(user, "note"))));
    }
}
