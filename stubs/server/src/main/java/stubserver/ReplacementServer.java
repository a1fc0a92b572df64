/*
 * Replacement for the app's web servers (a stand-in, not the maker's server). It answers, on a loopback
 * port, the endpoints the app's jobs call, from the state in Store (loaded from stubs/server/data and
 * changed by the requests), in the envelope the app parses: {"stat":1,"msg":"","data":{...}} with HTTP 200.
 * An embedded MQTT broker (Moquette) carries push messages; /admin/push publishes one.
 *
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java [-Dexec.args="PORT MQTT_PORT"]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {
    /** A login-required action without a valid _uid/_utoken pair (WebServiceResult.isNotLoggedIn). */
    static final int NOT_LOGGED_IN = -1044;

    final Store store;
    final Push push;
    final HttpServer http;

    public ReplacementServer(Path dataDir, int port, int mqttPort) throws IOException {
        store = new Store(dataDir);
        push = new Push(mqttPort);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() throws IOException {
        push.start();
        http.start();
        System.out.println("replacement server on http://127.0.0.1:" + http.getAddress().getPort()
                + "/  MQTT on tcp://127.0.0.1:" + push.port);
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int mqtt = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        Path data = Paths.get(System.getProperty("stubserver.data", "data"));
        if (!data.toFile().isDirectory()) {
            data = Paths.get("stubs/server/data");
        }
        new ReplacementServer(data, port, mqtt).start();
    }

    /** One request: its route (path without the original host segment), merged params and files. */
    static class Req {
        String path;
        String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            if (req.path.startsWith("/files/")) {
                Store.Upload up = store.upload(req.path.substring("/files/".length()));
                if (up == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.type, up.bytes);
                }
                return;
            }
            if (req.path.startsWith("/images/")) {
                byte[] png = store.image(req.path.substring("/images/".length()));
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (req.path.equals("/qrcode.png")) {
                send(ex, 200, "image/png", ApiMedia.qrCode(req.p("text")));
                return;
            }
            if (req.path.startsWith("/videos/")) {
                byte[] clip = store.file("videos", req.path.substring("/videos/".length()));
                send(ex, clip == null ? 404 : 200, "video/mp4", clip == null ? new byte[0] : clip);
                return;
            }
            if (req.path.startsWith("/skins/") && req.path.endsWith(".zip")) {
                byte[] zip = ApiPersonal.skinPackage(store, req.path.substring(7, req.path.length() - 4));
                send(ex, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
                return;
            }
            if (req.path.startsWith("/update/")) {
                byte[] file = store.file("update", req.path.substring("/update/".length()));
                send(ex, file == null ? 404 : 200, "application/vnd.android.package-archive", file == null ? new byte[0] : file);
                return;
            }
            if (req.path.startsWith("/push/") && req.path.endsWith(".htm")) {
                String pk = req.path.substring(6, req.path.length() - 4);
                sendJson(ex, new Api(store, push, req).pushArticle(pk));
                return;
            }
            if (req.path.equals("/d")) {
                send(ex, 200, "text/plain", ApiPersonal.httpDns(req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.equals("/myip.news.example")) {
                // The public-address host (PublicIpFetcher): the caller's address as plain text.
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.startsWith("/web/")) {
                String html = req.path.startsWith("/web/post/") ? ApiCommunity.postPage(new Api(store, push, req))
                        : req.path.equals("/web/weekend") || req.path.equals("/web/order") ? ApiPersonal.lifePage(new Api(store, push, req)) : store.webPage(new Api(store, push, req));
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendJson(ex, new Api(store, push, req).route());
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, Api.envelope(0, "server error: " + e.getMessage(), new JsonObject()));
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host == null ? "127.0.0.1" : host);
        String path = ex.getRequestURI().getRawPath();
        // The app's setting sends http(s)://<host>/<path> as <base>/<host>/<path>: drop the host segment.
        int slash = path.indexOf('/', 1);
        String first = slash > 0 ? path.substring(1, slash) : path.substring(1);
        if (first.contains(".") && !first.endsWith(".php") && !first.endsWith(".htm") && slash > 0) {
            path = path.substring(slash);
        }
        req.path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits a multipart/form-data body into text params and file parts. */
    static class Multipart {
        static void parse(byte[] body, String type, Req req) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the delimiter
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        req.files.put(name, data);
                        String ct = "application/octet-stream";
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-type:")) {
                                ct = line.substring(13).trim();
                            }
                        }
                        req.fileTypes.put(name, ct);
                        req.params.put(name, filename);
                    } else {
                        req.params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        static String attr(String head, String key) {
            String needle = key + "=\"";
            int i = head.indexOf(needle);
            while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
                i = head.indexOf(needle, i + 1);
            }
            if (i < 0) {
                return null;
            }
            int end = head.indexOf('"', i + needle.length());
            return head.substring(i + needle.length(), end);
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static JsonArray arr() {
        return new JsonArray();
    }
}
