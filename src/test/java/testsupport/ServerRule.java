package testsupport;

import app.device.AppConfig;
import app.http.WebServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server (stubs/server) on free loopback ports and points the app at it as a user
 * would: the "serverBaseUrl" setting, and AppConfig.baseUrl, which SYLATOApplication reads from it.
 */
public class ServerRule extends ExternalResource {
    private ReplacementServer server;
    public String base;

    @Override
    protected void before() throws Throwable {
        int[] ports = freePorts();
        int port = ports[0];
        server = new ReplacementServer(Paths.get("stubs/server/data"), port, ports[1]);
        server.start();
        base = "http://127.0.0.1:" + port;
        AppConfig.baseUrl = base;
        // HTTP-DNS lookups go to this server too (the test application's resolver setting dropped).
        RuntimeEnvironment.getApplication().getSharedPreferences("ROOT_SETTING", 0).edit().putString("serverBaseUrl", base)
                .remove("httpDnsServer").commit();
        AppConfig.httpDnsServer = null;
    }

    @Override
    protected void after() {
        AppConfig.baseUrl = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("ROOT_SETTING", 0).edit().remove("serverBaseUrl").commit();
        server.stop();
    }

    /** Two free ports, both held open while chosen so that they differ (the HTTP and the MQTT port). */
    private static int[] freePorts() throws Exception {
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            return new int[] {a.getLocalPort(), b.getLocalPort()};
        }
    }

    /** GET base/path; the answer's envelope {stat,msg,data} as the HTTP client hands it on. */
    public WebServiceResult get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        JSONObject json = new JSONObject(out.toString(StandardCharsets.UTF_8));
        WebServiceResult r = new WebServiceResult();
        r.setStatus(json.getInt("stat"));
        r.setMessage(json.optString("msg"));
        r.setData(json.opt("data") == null ? null : json.get("data").toString());
        return r;
    }
}
