package testsupport;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * The manifest's application, with the "httpDnsServer" setting pointed at this machine before it
 * starts, so that no test sends the app's HTTP-DNS lookups to the public resolver address the code
 * names (robolectric.properties makes this the tests' application). Nothing listens on the port, so
 * a lookup fails at once, as one without network would. ServerRule points lookups at its server.
 */
public class LoopbackResolverApplication extends SYLATOApplication {
    @Override
    public void onCreate() {
        getSharedPreferences("ROOT_SETTING", MODE_PRIVATE).edit().putString("httpDnsServer", "http://127.0.0.1:9").commit();
        super.onCreate();
    }
}
