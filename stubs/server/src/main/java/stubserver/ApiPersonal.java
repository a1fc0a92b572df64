/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of life activities, message centre, sign-in, skins, diagnostics,
 * update check, QR scan, and the account: e-mail login, bound social accounts, phone binding, closing, profile, verification.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Api.obj;
import static stubserver.Api.ok;
import static stubserver.Store.str;

class ApiPersonal implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        if ("/".equals(api.req.path)) {
            return life(api);
        }
        switch (api.req.path) {
            case "/app/sign_in/api/get_user_sign_in_info.php":
                return signInInfo(api);
            case "/app/sign_in/api/set_notify.php":
                return signInNotify(api);
            case "/app/skin_center.php":
                return skinCenter(api);
            case "/app/skin_detail.php":
                return skinDetail(api);
            case "/app/skin_gallery.php": // the skin centre's banner: none here
                return ok(obj("list", new JsonArray()));
            case "/app/skin_exchange.php":
                return skinExchange(api);
            case "/appuser/sns/sns_bind_info.php":
                return socialBinds(api);
            case "/appuser/user.php":
                return "login".equals(api.req.p("act")) ? emailLogin(api) : "forgot".equals(api.req.p("act")) ? forgotPassword(api) : null;
            case "/account.php":
                return "user_account_cancel".equals(api.req.p("c")) ? closeAccount(api, "confirmCancel".equals(api.req.p("m"))) : null;
            case "/edit_nickname.php":
                return editProfile(api, "name", api.req.p("nickname").trim(), "nickname");
            case "/edit_avatar.php":
                return editAvatar(api);
            case "/profile.php":
                return "update_profile".equals(api.req.p("type")) ? editProfile(api, "note", api.req.p("content").trim(), "content") : null;
            case "/app/user_verify/api/verify_handle.php":
                return verification(api);
            case "/combine_messages_timeline.php":
                return messageTimeline(api);
            case "/message_read.php":
                return messageRead(api);
            case "/app/msg_hotspot.php":
                return pushHistory(api);
            case "/client/update_android.php":
                return update(api);
            case "/app/qrcode_scan.php":
                return qrScan(api);
            case "/appcheck/url_list.php":
                return diagnosticList(api);
            case "/appcheck/upload.php":
                return diagnosticUpload(api);
            default:
                return null;
        }
    }

    /** This server's changing state of the group, kept beside the group's data (one per server). */
    static JsonObject state(Api api, String name) {
        JsonObject data = api.store.data("personal").getAsJsonObject();
        synchronized (data) {
            if (!data.has(name)) {
                data.add(name, new JsonObject());
            }
            return data.getAsJsonObject(name);
        }
    }

    // ---- weekend/life activities and my life: c=... on the life host's "/"

    static JsonObject life(Api api) {
        String c = api.req.p("c");
        String m = api.req.p("m");
        switch (c) {
            case "category_list":
                return lifeCategories(api);
            case "weekend_list":
                return lifeList(api, api.req.p("category"), null);
            case "weekend_detail":
                return lifeDetail(api);
            case "favor_list": {
                JsonObject me = api.store.session(api.req.params);
                return me == null ? Api.notLoggedIn() : lifeList(api, "", favourites(api, str(me, "uid")));
            }
            case "users":
                return "favor_add".equals(m) || "favor_remove".equals(m) ? favour(api, "favor_add".equals(m)) : null;
            case "order_list":
                return lifeOrders(api);
            default:
                return null;
        }
    }

    static JsonObject lifeData(Api api) {
        return api.store.data("personal").getAsJsonObject().getAsJsonObject("life");
    }

    static JsonObject lifeCategories(Api api) {
        JsonArray list = new JsonArray();
        for (JsonElement e : lifeData(api).getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            String pk = str(cat, "pk");
            list.add(obj("pk", pk, "category", str(cat, "category"), "icon", api.image(str(cat, "icon")),
                    "api_url", api.url("/?c=weekend_list" + ("all".equals(pk) ? "" : "&category=" + pk))));
        }
        return ok(obj("list", list));
    }

    static JsonObject lifeActivity(Api api, JsonObject a) {
        String pk = str(a, "pk");
        JsonArray medias = new JsonArray();
        medias.add(obj("url", api.image(str(a, "image")), "m_url", api.image(str(a, "image")), "width", "300", "height", "200"));
        JsonObject weekend = obj("content_url", api.url("/web/weekend?pk=" + pk),
                "full_url", api.url("/?c=weekend_detail&pk=" + pk), "share_url", api.url("/web/weekend?pk=" + pk),
                "weeken_type", "activity");
        return obj("pk", pk, "title", str(a, "title"), "s_title", str(a, "date") + ", " + str(a, "place"), "date", str(a, "date"),
                "category_name", str(a, "category"), "time_str", str(a, "date"), "price", str(a, "price"),
                "pos_str", str(a, "place"), "content", str(a, "content"), "open_type", "weekend",
                "thumbnail_medias", medias, "weekend", weekend, "share_content", str(a, "content"));
    }

    /** One page of activities (a category's, or the given favourites), newest first, after the request's cursor. */
    static JsonObject lifeList(Api api, String category, List<String> only) {
        String cursor = api.req.p("cursor");
        JsonArray weekends = new JsonArray();
        String last = "";
        boolean more = false;
        for (JsonElement e : lifeData(api).getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            boolean wanted = only != null ? only.contains(str(a, "pk")) : category.isEmpty() || category.equals(str(a, "category_pk"));
            if (!wanted || !cursor.isEmpty() && Long.parseLong(str(a, "pk")) >= Long.parseLong(cursor)) {
                continue;
            }
            if (weekends.size() == Api.PAGE) {
                more = true;
                break;
            }
            weekends.add(lifeActivity(api, a));
            last = str(a, "pk");
        }
        String c = only != null ? "favor_list" : "weekend_list" + (category.isEmpty() ? "" : "&category=" + category);
        JsonObject info = obj("next_url", more ? api.url("/?c=" + c + "&cursor=" + last) : "", "show_category", "Y",
                "favor_add", api.url("/?c=users&m=favor_add"), "favor_remove", api.url("/?c=users&m=favor_remove"));
        return ok(obj("info", info, "weekends", weekends));
    }

    static JsonObject lifeDetail(Api api) {
        for (JsonElement e : lifeData(api).getAsJsonArray("activities")) {
            if (str(e.getAsJsonObject(), "pk").equals(api.req.p("pk"))) {
                return ok(lifeActivity(api, e.getAsJsonObject()));
            }
        }
        return Api.fail("no such activity");
    }

    static List<String> favourites(Api api, String uid) {
        JsonObject all = state(api, "life_favourites");
        synchronized (all) {
            List<String> out = new ArrayList<>();
            if (all.has(uid)) {
                for (JsonElement e : all.getAsJsonArray(uid)) {
                    out.add(e.getAsString());
                }
            }
            return out;
        }
    }

    /** favor_add / favor_remove of the activity pk for the logged-in user. */
    static JsonObject favour(Api api, boolean add) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonObject all = state(api, "life_favourites");
        synchronized (all) {
            List<String> mine = favourites(api, str(me, "uid"));
            mine.remove(api.req.p("pk"));
            if (add) {
                mine.add(api.req.p("pk"));
            }
            JsonArray list = new JsonArray();
            mine.forEach(list::add);
            all.add(str(me, "uid"), list);
        }
        return ok(obj("pk", api.req.p("pk"), "favor", add ? "Y" : "N"));
    }

    /** The user's orders; no payment service is here, so an order stays unpaid. */
    static JsonObject lifeOrders(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonArray orders = new JsonArray();
        for (JsonElement e : lifeData(api).getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(me, "uid").equals(str(o, "uid"))) {
                continue;
            }
            JsonArray labels = new JsonArray();
            labels.add(obj("name", "Tickets", "value", str(o, "tickets")));
            labels.add(obj("name", "Total", "value", str(o, "total")));
            JsonObject open = obj("type", "web", "web", obj("url", api.url("/web/order?order_id=" + str(o, "order_id")),
                    "type", "web", "need_user_info", "Y"));
            orders.add(obj("title", str(o, "title"), "order_type", "activity", "order_id", str(o, "order_id"),
                    "order_time", str(o, "time"), "order_status", "Unpaid", "order_status_color", "#E53935",
                    "lables", labels, "open_info", open));
        }
        return ok(obj("info", obj("next_url", ""), "orders", orders));
    }

    /** The page of an activity (/web/weekend?pk=) or of one of the logged-in user's orders (/web/order?order_id=). */
    static String lifePage(Api api) {
        StringBuilder html = new StringBuilder("<html><body>");
        if ("/web/weekend".equals(api.req.path)) {
            JsonObject a = null;
            for (JsonElement e : lifeData(api).getAsJsonArray("activities")) {
                a = str(e.getAsJsonObject(), "pk").equals(api.req.p("pk")) ? e.getAsJsonObject() : a;
            }
            if (a == null) {
                return html.append("<p>This activity is gone.</p></body></html>").toString();
            }
            html.append("<h3>").append(Store.escape(str(a, "title"))).append("</h3><p>").append(Store.escape(str(a, "category")))
                    .append("</p><p>When: ").append(Store.escape(str(a, "date"))).append("</p><p>Where: ").append(Store.escape(str(a, "place")))
                    .append("</p><p>Price: ").append(Store.escape(str(a, "price"))).append("</p><p>").append(Store.escape(str(a, "content")))
                    .append("</p><p><img src=\"").append(api.image(str(a, "image"))).append("\"/></p>");
            return html.append("</body></html>").toString();
        }
        JsonObject me = api.store.session(api.req.params);
        JsonObject o = null;
        for (JsonElement e : lifeData(api).getAsJsonArray("orders")) {
            JsonObject each = e.getAsJsonObject();
            o = me != null && str(each, "order_id").equals(api.req.p("order_id")) && str(me, "uid").equals(str(each, "uid")) ? each : o;
        }
        if (o == null) {
            return html.append("<p>").append(me == null ? "Please log in to see your order." : "No such order of yours.").append("</p></body></html>").toString();
        }
        html.append("<h3>").append(Store.escape(str(o, "title"))).append("</h3><p>Order ").append(Store.escape(str(o, "order_id")))
                .append("</p><p>Ordered: ").append(Store.escape(str(o, "time"))).append("</p><p>Tickets: ").append(Store.escape(str(o, "tickets")))
                .append("</p><p>Total: ").append(Store.escape(str(o, "total"))).append("</p><p>Status: Unpaid</p>");
        return html.append("</body></html>").toString();
    }

    // ---- daily sign-in

    /** The reminder: shown to a logged-in user who has not turned reminders off (the sign-in itself is a web page). */
    static JsonObject signInInfo(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String uid = str(me, "uid");
        JsonObject quiet = state(api, "sign_in_no_notify");
        JsonObject text = api.store.data("personal").getAsJsonObject().getAsJsonObject("sign_in");
        return ok(obj("uid", uid, "show_tips", quiet.has(uid) ? "N" : "Y", "sign_in", "N",
                "show_tips_head", str(text, "head"), "show_tips_text", str(text, "text"),
                "url_sign_in", api.url("/web/sign_in"), "url_set_notify", api.url("/app/sign_in/api/set_notify.php?"),
                "params_set_no_notify", "notify=N"));
    }

    /** "Don't remind me": notify=N turns the reminder off for the user, notify=Y on again. */
    static JsonObject signInNotify(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonObject quiet = state(api, "sign_in_no_notify");
        synchronized (quiet) {
            if ("N".equals(api.req.p("notify"))) {
                quiet.addProperty(str(me, "uid"), "Y");
            } else {
                quiet.remove(str(me, "uid"));
            }
        }
        return ok(obj("notify", quiet.has(str(me, "uid")) ? "N" : "Y"));
    }

    // ---- the account: e-mail login and forgotten password, closing, profile, verification

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject userByEmail(Api api, String email) {
        synchronized (api.store) {
            for (JsonObject u : api.store.usersByUid.values()) {
                if (!email.isEmpty() && email.equalsIgnoreCase(str(u, "email"))) {
                    return u;
                }
            }
            return null;
        }
    }

    /** The password comes as the MD5 (lower-case hex) of what the user typed; a match logs the account in with a new token. */
    static JsonObject emailLogin(Api api) {
        JsonObject u = userByEmail(api, api.req.p("email").trim());
        if (u == null || str(u, "password").isEmpty() || !md5(str(u, "password")).equals(api.req.p("password"))) {
            return Api.fail("wrong e-mail or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (api.store) {
            api.store.tokens.put(str(u, "uid"), token);
        }
        return ok(obj("userinfo", obj("uid", str(u, "uid"), "token", token, "username", str(u, "name"), "email", str(u, "email"),
                "icon", api.image(str(u, "icon")), "mobile", str(u, "mobile"), "note", str(u, "note"))));
    }

    /** "Forgot": mails the account a new password (printed, as a mail gateway would send it), which replaces the old one. */
    static JsonObject forgotPassword(Api api) {
        String email = api.req.p("email").trim();
        JsonObject u = userByEmail(api, email);
        if (u == null) {
            return Api.fail("no account has this e-mail");
        }
        String password = String.format("%08d", api.store.random.nextInt(100_000_000));
        synchronized (api.store) {
            u.addProperty("password", password);
        }
        System.out.println("Mail to " + email + ": your new password is " + password);
        return Api.envelope(1, "a new password has been sent to " + email, new JsonObject());
    }

    /** The social accounts bound to the logged-in user (its record's "social" list, [{pk, type, suid, name}]); none for a guest. */
    static JsonObject socialBinds(Api api) {
        JsonObject me = api.store.session(api.req.params);
        JsonArray list = new JsonArray();
        if (me != null && me.has("social")) {
            for (JsonElement e : me.getAsJsonArray("social")) {
                JsonObject s = e.getAsJsonObject();
                list.add(obj("pk", str(s, "pk"), "type", str(s, "type"), "suid", str(s, "suid"), "name", str(s, "name"),
                        "sylato_uid", str(me, "uid")));
            }
        }
        return ok(obj("list", list));
    }

    /**
     * Binding a phone to the logged-in account. m=bindingV2 checks the SMS code sent to the number (sign): a
     * number no other account holds becomes the user's; else the accounts holding it are listed (user, with tips) and
     * m=changeBinding then moves the number, so checked, from them to the user.
     */
    static JsonObject bindPhone(Api api, boolean change) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String uid = str(me, "uid");
        String mobile = api.req.p("mobile");
        JsonObject checked = state(api, "mobile_checked");
        synchronized (api.store) {
            if (!change) {
                String code = api.store.smsCodes.get(mobile);
                if (code == null || !code.equals(api.req.p("sign"))) {
                    return Api.fail("wrong verification code");
                }
                api.store.smsCodes.remove(mobile);
            } else if (!mobile.equals(str(checked, uid))) {
                return Api.fail("please verify the number with its code first");
            }
            JsonArray holders = new JsonArray();
            for (JsonObject u : api.store.usersByUid.values()) {
                if (mobile.equals(str(u, "mobile")) && !uid.equals(str(u, "uid"))) {
                    holders.add(obj("uid", str(u, "uid"), "name", str(u, "name"), "icon", api.image(str(u, "icon")), "mobile", mobile));
                    if (change) {
                        u.addProperty("mobile", "");
                    }
                }
            }
            if (!change && holders.size() > 0) {
                checked.addProperty(uid, mobile);
                return ok(obj("user", holders, "tips", obj("title", "This number is linked to another account",
                        "content", "Move it to this account?", "button_confirm_text", "Move", "button_cancel_text", "Cancel")));
            }
            checked.remove(uid);
            me.addProperty("mobile", mobile);
        }
        return Api.envelope(1, "phone bound", obj("user", new JsonArray()));
    }

    /**
     * m=info: what closing the logged-in account needs (a bound phone) and its history (with no valid login
     * nothing it needs holds); m=confirmCancel with the SMS code sent to that phone closes it (the user and
     * its login are gone).
     */
    static JsonObject closeAccount(Api api, boolean confirm) {
        JsonObject me = api.store.session(api.req.params);
        JsonObject text = api.store.data("personal").getAsJsonObject().getAsJsonObject("log_off");
        if (me == null) {
            return confirm ? Api.notLoggedIn() : ok(obj("check_bind_mobile", "0", "check_account_safe", "0",
                    "agreement_text", str(text, "agreement")));
        }
        String uid = str(me, "uid");
        String mobile = str(me, "mobile");
        int shares = 0;
        synchronized (api.store) {
            if (confirm) {
                String code = api.store.smsCodes.get(mobile);
                if (code == null || !code.equals(api.req.p("verify_code"))) {
                    return Api.fail("wrong verification code");
                }
                api.store.smsCodes.remove(mobile);
                api.store.tokens.remove(uid);
                api.store.usersByUid.remove(uid);
                return Api.envelope(1, "account closed", new JsonObject());
            }
            for (JsonObject p : api.store.posts) {
                shares += uid.equals(str(p, "uid")) ? 1 : 0;
            }
        }
        String registered = str(me, "registered");
        JsonObject history = obj("name", str(me, "name"), "register_date", registered, "share_count", String.valueOf(shares),
                "coin", "0", "register_total_days", registered.isEmpty() ? "" : String.valueOf(
                        ChronoUnit.DAYS.between(LocalDate.parse(registered), LocalDate.now()) + 1));
        return ok(obj("check_bind_mobile", mobile.isEmpty() ? "0" : "1", "check_account_safe", "1", "mobile", mobile,
                "agreement_text", str(text, "agreement"), "user_history_data", history));
    }

    /** Keeps the logged-in user's new nickname (name) or introduction (note) and answers it under the given key. */
    static JsonObject editProfile(Api api, String field, String value, String key) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        if ("name".equals(field) && value.isEmpty()) {
            return Api.fail("the nickname is empty");
        }
        synchronized (api.store) {
            me.addProperty(field, value);
        }
        return ok(obj(key, value));
    }

    /** A new avatar: the uploaded picture "pic" is kept (served at /files/) and becomes the user's icon. */
    static JsonObject editAvatar(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        if (!api.req.files.containsKey("pic")) {
            return Api.fail("no picture");
        }
        String icon = "/files/" + api.store.addUpload(api.req.fileTypes.get("pic"), api.req.files.get("pic"));
        synchronized (api.store) {
            me.addProperty("icon", icon);
        }
        return ok(obj("icon", api.image(icon)));
    }

    /**
     * Verification: a request with a description (content, and a picture if one is uploaded) is kept as the
     * user's application, pending ("2"); every request answers the kept state ("0": none).
     */
    static JsonObject verification(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonObject all = state(api, "verifications");
        String content = api.req.p("content").trim();
        synchronized (all) {
            if (!content.isEmpty()) {
                String pic = "";
                for (String field : api.req.files.keySet()) {
                    pic = api.url("/files/" + api.store.addUpload(api.req.fileTypes.get(field), api.req.files.get(field)));
                }
                all.add(str(me, "uid"), obj("verify_status", "2", "content", content, "pic", pic));
            }
            return ok(all.has(str(me, "uid")) ? all.getAsJsonObject(str(me, "uid")).deepCopy() : obj("verify_status", "0"));
        }
    }

    // ---- message centre: replies to the user's comments (with their article), newest first

    static List<JsonObject> repliesTo(Api api, String uid) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (api.store) {
            for (JsonObject c : api.store.comments) {
                for (JsonObject parent : api.store.comments) {
                    if (str(parent, "pk").equals(str(c, "parent")) && uid.equals(str(parent, "uid"))
                            && !uid.equals(str(c, "uid"))) {
                        out.add(c);
                    }
                }
            }
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(str(y, "pk")), Long.parseLong(str(x, "pk"))));
        return out;
    }

    static JsonObject messageTimeline(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        String uid = str(me, "uid");
        String read = str(state(api, "messages_read"), uid);
        long readUpTo = read.isEmpty() ? 0 : Long.parseLong(read);
        String cursor = api.req.p("cursor");
        JsonArray msgs = new JsonArray();
        String last = "";
        boolean more = false;
        for (JsonObject c : repliesTo(api, uid)) {
            if (!cursor.isEmpty() && Long.parseLong(str(c, "pk")) >= Long.parseLong(cursor)) {
                continue;
            }
            if (msgs.size() == Api.PAGE) {
                more = true;
                break;
            }
            JsonObject from = api.store.usersByUid.get(str(c, "uid"));
            JsonObject mine = null;
            for (JsonObject p : api.store.comments) {
                if (str(p, "pk").equals(str(c, "parent"))) {
                    mine = p;
                }
            }
            JsonArray users = new JsonArray();
            users.add(obj("uid", str(from, "uid"), "name", str(from, "name"), "icon", api.image(str(from, "icon"))));
            JsonArray types = new JsonArray();
            types.add("reply_comment");
            JsonArray objects = new JsonArray();
            JsonObject article = api.store.article(str(c, "target"));
            objects.add(obj("object_type", "article_comment", "content", str(c, "content"),
                    "article", article == null ? null : api.articleModel(article),
                    "article_comment", obj("pk", str(c, "pk"), "content", str(c, "content"),
                            "reply_comment", obj("pk", str(mine, "pk"), "content", str(mine, "content")))));
            long time = c.get("time").getAsLong();
            msgs.add(obj("id", str(c, "pk"), "msg_type", "comment",
                    "read", Long.parseLong(str(c, "pk")) <= readUpTo ? "Y" : "N", "users", users,
                    "action", obj("types", types, "description", "replied to your comment"), "objects", objects,
                    "time", String.valueOf(time), "date", Api.date(time)));
            last = str(c, "pk");
        }
        String next = more ? api.url("/combine_messages_timeline.php?cursor=" + last) : "";
        return ok(obj("info", obj("next_url", next), "msgs", msgs));
    }

    /** Marks the message and every older one read (the message centre sends its newest, act=batch). */
    static JsonObject messageRead(Api api) {
        JsonObject me = api.store.session(api.req.params);
        if (me == null) {
            return Api.notLoggedIn();
        }
        JsonObject read = state(api, "messages_read");
        synchronized (read) {
            String uid = str(me, "uid");
            long was = str(read, uid).isEmpty() ? 0 : Long.parseLong(str(read, uid));
            long id = Long.parseLong(api.req.p("msg_id"));
            read.addProperty(uid, String.valueOf(Math.max(was, id)));
        }
        return ok(new JsonObject());
    }

    // ---- push history: the articles this server pushed, newest first

    static void pushSent(Api api, String articlePk, String pushId) {
        JsonObject sent = state(api, "pushes");
        synchronized (sent) {
            sent.add(pushId, obj("pk", articlePk, "time", System.currentTimeMillis() / 1000));
        }
    }

    static JsonObject pushHistory(Api api) {
        JsonObject sent = state(api, "pushes");
        List<String> ids;
        synchronized (sent) {
            ids = new ArrayList<>(sent.keySet());
        }
        ids.sort((x, y) -> Long.compare(Long.parseLong(y), Long.parseLong(x)));
        String cursor = api.req.p("cursor");
        int size = api.req.p("size").isEmpty() ? Api.PAGE : Integer.parseInt(api.req.p("size"));
        JsonArray list = new JsonArray();
        String last = "";
        boolean more = false;
        for (String id : ids) {
            if (!cursor.isEmpty() && Long.parseLong(id) >= Long.parseLong(cursor)) {
                continue;
            }
            if (list.size() == size) {
                more = true;
                break;
            }
            JsonObject push = sent.getAsJsonObject(id);
            JsonObject a = api.store.article(str(push, "pk"));
            long time = push.get("time").getAsLong();
            list.add(obj("pk", str(a, "pk"), "type", "article", "title", str(a, "title"),
                    "subtitle", Api.date(time, "MM-dd HH:mm"), "time", Api.date(time), "article", api.articleModel(a)));
            last = id;
        }
        String next = more ? api.url("/app/msg_hotspot.php?size=" + size + "&cursor=" + last) : null;
        return ok(obj("info", obj("next_url", next), "list", list));
    }

    // ---- skin centre: the skins of data/personal.json; a skin's package is a download the app applies

    static JsonObject skinModel(Api api, JsonObject skin) {
        String pk = str(skin, "pk");
        return obj("pk", pk, "title", str(skin, "title"), "pure_color", str(skin, "pure_color"),
                "bg_color", str(skin, "pure_color"), "credit", str(skin, "credit"), "skey", pk,
                "cover", api.image(str(skin, "cover")), "img_width", "300", "img_height", "300",
                "detail_url", api.url("/app/skin_detail.php?pk=" + pk), "url", api.url("/app/skin_exchange.php?pk=" + pk));
    }

    static JsonObject skinCenter(Api api) {
        JsonArray list = new JsonArray();
        for (JsonElement e : api.store.data("personal").getAsJsonObject().getAsJsonArray("skins")) {
            list.add(skinModel(api, e.getAsJsonObject()));
        }
        JsonArray sections = new JsonArray();
        sections.add(obj("title", "All skins", "rank", "1", "list", list));
        return ok(obj("skin_list", sections));
    }

    static JsonObject skin(Store store, String pk) {
        for (JsonElement e : store.data("personal").getAsJsonObject().getAsJsonArray("skins")) {
            if (str(e.getAsJsonObject(), "pk").equals(pk)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject skinDetail(Api api) {
        JsonObject skin = skin(api.store, api.req.p("pk"));
        if (skin == null) {
            return Api.fail("no such skin");
        }
        JsonObject d = skinModel(api, skin);
        d.addProperty("purchased", "0".equals(str(skin, "credit")) ? "Y" : "N");
        return ok(d);
    }

    /** Where the package of a skin the user may use is (a free one: a paid one needs points, which nobody has here). */
    static JsonObject skinExchange(Api api) {
        JsonObject skin = skin(api.store, api.req.p("pk"));
        if (skin == null) {
            return Api.fail("no such skin");
        }
        if (!"0".equals(str(skin, "credit"))) {
            return Api.fail("not enough points for this skin");
        }
        return ok(obj("url", api.url("/skins/" + str(skin, "pk") + ".zip")));
    }

    /** A free skin's package as the app unpacks it: a zip of the plain files of data/skins/PK (its skin_define.json); else null. */
    static byte[] skinPackage(Store store, String pk) throws IOException {
        JsonObject skin = skin(store, pk);
        Path dir = store.dataDir.resolve("skins").resolve(pk);
        if (skin == null || !"0".equals(str(skin, "credit")) || !Files.isDirectory(dir)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ---- update check: the release kept in data/update.json, its file in data/update/

    /** The release of the data folder (version, title, description and its file, served at /update/FILE, with the file's MD5). */
    static JsonObject update(Api api) {
        JsonObject release = api.store.data("update").getAsJsonObject();
        byte[] file = api.store.file("update", str(release, "file"));
        if (file == null) {
            return Api.fail("no release");
        }
        return ok(obj("version", str(release, "version"), "title", str(release, "title"), "description", str(release, "description"),
                "url", api.url("/update/" + str(release, "file")), "notice_key", str(release, "version"), "file_md5", md5(file),
                "force_update", "N", "force_notice", "N"));
    }

    // ---- QR scan: what a scanned content opens

    /** A link (http or https) opens as a web page; any other content has no target, so the app shows it as text. */
    static JsonObject qrScan(Api api) {
        String content = api.req.p("zk_qrcode_content").trim();
        if (!content.matches("(?i)https?://\\S+")) {
            return ok(new JsonObject());
        }
        return ok(obj("open_info", obj("type", "web", "pk", content, "web", obj("url", content))));
    }

    // ---- network diagnostics: what to probe, and where the report goes

    static JsonObject diagnosticList(Api api) {
        JsonArray list = new JsonArray();
        list.add(obj("type", "api", "url", "http://api.newsapp.example/app/common_api.php"));
        list.add(obj("type", "image", "url", "http://res.newsapp.example/images/news.png"));
        list.add(obj("type", "url", "url", "http://app.newsapp.example/web/diagnostic"));
        return ok(obj("key", "1", "url", api.url("/appcheck/upload.php"), "list", list));
    }

    /** Keeps the uploaded report (text) under a new id. */
    static JsonObject diagnosticUpload(Api api) {
        String text = api.req.p("text");
        if (text.isEmpty()) {
            return Api.fail("empty report");
        }
        JsonObject reports = state(api, "diagnostic_reports");
        String id = api.store.newPk();
        synchronized (reports) {
            reports.addProperty(id, text);
        }
        return Api.envelope(1, "report " + id + " received", new JsonObject());
    }

    // ---- HTTP-DNS resolver

    /**
     * GET /d?dn=HEX: the host, DES-encrypted with the app's key as the HTTP-DNS protocol has it,
     * resolves to this server's own address; the answer "ip,ttl" goes back encrypted the same way.
     * Empty when the query can't be read.
     */
    static String httpDns(ReplacementServer.Req req) {
        try {
            String host = new String(des(Cipher.DECRYPT_MODE, hex(req.p("dn"))), StandardCharsets.UTF_8);
            if (host.isEmpty()) {
                return "";
            }
            String ip = URI.create(req.base).getHost();
            return HexFormat.of().formatHex(des(Cipher.ENCRYPT_MODE, (ip + ",600").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] des(int mode, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher.doFinal(in);
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
