/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of video, local news, sharing, promotions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

import static stubserver.Store.str;

class ApiMedia implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            case "/app/interaction.php":
                return interaction(api);
            case "/api/list_discussion.php":
                return "article_share".equals(api.req.p("act")) ? topicsForArticle(api, api.req.p("article_id")) : null;
            case "/flock/link_analyze.php":
                return analyzeLink(api, api.req.p("url"));
            default:
                return null;
        }
    }

    /** Shake items: each runs from now for its hours; the ad lists stay empty (no ad service here). */
    private static JsonObject interaction(Api api) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray shakes = new JsonArray();
        for (JsonElement e : api.store.data("media").getAsJsonObject().getAsJsonArray("shake")) {
            JsonObject s = e.getAsJsonObject();
            String pk = str(s, "pk");
            shakes.add(Api.obj("pk", pk, "text", str(s, "text"), "type", "web",
                    "start_time", String.valueOf(now - 60), "end_time", String.valueOf(now + 3600 * s.get("hours").getAsLong()),
                    "stat_shake_url", api.url("/stat/shake.php?pk=" + pk), "stat_read_url", api.url("/stat/shake_read.php?pk=" + pk),
                    "web", Api.obj("url", api.url("/web/" + str(s, "page")))));
        }
        return Api.ok(Api.obj("shake_list", shakes));
    }

    /** Link analysis: a page the server knows gives its title and author; any other link is refused as invalid. */
    private static JsonObject analyzeLink(Api api, String url) {
        for (JsonElement e : api.store.data("media").getAsJsonObject().getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            if (str(link, "url").equals(url)) {
                return Api.ok(Api.obj("pk", str(link, "pk"), "title", str(link, "title"), "author_name", str(link, "author"),
                        "thumb_url", api.image(str(link, "image")), "url", url));
            }
        }
        return Api.envelope(1, "This link can't be posted", Api.obj("err_code", "-3", "url", url));
    }

    /** Topics an article can be shared into: its own channel first, then the other channels of its group. */
    private static JsonObject topicsForArticle(Api api, String articlePk) {
        JsonObject article = api.store.article(articlePk);
        if (article == null) {
            return Api.fail("no such article");
        }
        JsonObject own = api.store.channel(str(article, "channel"));
        JsonArray list = new JsonArray();
        list.add(topic(api, own));
        for (JsonObject c : api.store.channels) {
            if (c != own && !str(own, "parent").isEmpty() && str(own, "parent").equals(str(c, "parent"))) {
                list.add(topic(api, c));
            }
        }
        return Api.ok(Api.obj("title", "Share to a topic", "list", list));
    }

    private static JsonObject topic(Api api, JsonObject channel) {
        return Api.obj("pk", str(channel, "pk"), "title", str(channel, "title"), "stitle", str(channel, "intro"),
                "pic", api.image(str(channel, "pic")), "can_open", "Y");
    }

    /** The local tab of the app style: the channel of the user's city (the request's _city, a city code), none for other cities. */
    static JsonObject localTab(Api api) {
        for (JsonElement e : api.store.data("media").getAsJsonObject().getAsJsonArray("local")) {
            JsonObject local = e.getAsJsonObject();
            JsonObject channel = api.store.channel(str(local, "channel"));
            if (str(local, "city").equals(api.req.p("_city")) && channel != null) {
                return Api.obj("title", str(local, "tab_name") + " news", "tab_name", str(local, "tab_name"), "type", "block",
                        "block_info", Api.obj("pk", str(channel, "pk"), "title", str(channel, "title"),
                                "api_url", api.url("/app/articles.php?pk=" + str(channel, "pk"))));
            }
        }
        return null;
    }

    /** A QR code picture (PNG, black on white) of the text, e.g. a flock's share address for its poster's mp_qrcode. */
    static byte[] qrCode(String text) throws WriterException, IOException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
