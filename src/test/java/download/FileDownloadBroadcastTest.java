/*
 * Both tests' download paths run against the local test server, and the expected bytes are fetched
 * from it directly first. The browser path calls the WebView's download listener, confirms the
 * dialog, then has the DownloaderService rule start FileDownloader's service; success is a file
 * with the same bytes in the APK folder and a notification holding the install text. The broadcast
 * path calls the receiver with the download-file intent and polls for the installer intent. stored
 * and notified are the checks the waits poll.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.device.StoragePaths;
import app.util.FileStorage;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.DownloaderService;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A download a web page starts in the app's browser asks first; "Download" stores the file
 * in the app's download folder (through FileDownloader's service) and shows the notification that
 * offers it. The "download file" broadcast (web pages and ads send it) downloads the file into the
 * same folder and, once complete, hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadBroadcastTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Rule
    public DownloaderService downloader = new DownloaderService();

    private final Application app = RuntimeEnvironment.getApplication();

    /** An earlier test's file handed to the installer leaves FileProvider's roots in its data folder. */
    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    /**
     * Reads the whole response body; these bytes are what a stored file must equal.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A file in the download folder with these bytes, else null. */
    private static File stored(File dir, byte[] bytes) throws Exception {
        // listFiles gives null while the folder does not exist yet, which is read as empty so that
        // polling goes on; files are matched by content because the download code picks their
        // names.
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
            if (f.isFile() && Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
                return f;
            }
        }
        return null;
    }

    private boolean notified(String text) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // The extras hold the notification's title and text, so a substring match on their
            // string form finds the offered text.
            if (n.extras.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsFromTheBrowserDialogAndTheBroadcastStoreTheFile() throws Exception {
        File folder = new File(FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, app));
        String pageFile = server.base + "/images/news.png";
        byte[] pageBytes = fetch(pageFile);
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class,
                new Intent(app, WebBrowserBaseActivity.class).putExtra("url", server.base + "/web/page.html")).setup().get();
        WebView web = UiWait.find(browser.getWindow().getDecorView(), WebView.class);
        // The arguments are URL, user agent, content disposition, MIME type and length; user agent
        // and disposition are left empty.
        shadowOf(web).getDownloadListener().onDownloadStart(pageFile, "", "", "image/png", pageBytes.length);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the browser asks first", ask);
        Touch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the tap the library only asks for its service, so this starts it; until it runs,
        // no download can progress.
        downloader.startWhenAsked();

        // The lambda cannot throw checked exceptions, so a failed read counts as not stored yet
        // and the wait goes on.
        assertTrue("file stored", UiWait.until(() -> {
            try {
                return stored(folder, pageBytes) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        String offer = app.getString(R.string.download_click_install);
        assertTrue("notification shown", UiWait.until(() -> notified(offer)));

        String url = server.base + "/images/avatar.png";
        byte[] served = fetch(url);
        // The broadcast download is expected under the URL's last path segment in the same folder.
        File target = new File(folder, "avatar.png");
        // onReceive is called directly, so no broadcast registration is involved.
        new SylatoActionReciever().onReceive(app, new Intent("com.zalrito.SYLATO_Phone.sylato_download_file")
                .putExtra("download_file_url_key", url));
        Intent install = null;
        // Up to 300 rounds of 20 ms, about 6 seconds: idling runs main-thread callbacks, the sleep
        // lets the background download proceed, and the loop ends at the first started activity.
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }

        // Checked after the loop, so a timeout fails here rather than in the loop.
        assertTrue("file downloaded", target.isFile());
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        assertNotNull("installer offered", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
