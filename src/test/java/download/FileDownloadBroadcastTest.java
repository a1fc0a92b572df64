package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.device.StoragePaths;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/**
 * Job 71: the "download file" broadcast (web pages and ads send it) downloads the file into the
 * app's download folder and, once complete, hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadBroadcastTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void downloadBroadcastStoresTheFileAndOffersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.base + "/images/avatar.png";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        File target = new File(FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, app), "avatar.png");

        new SylatoActionReciever().onReceive(app, new Intent("com.zalrito.SYLATO_Phone.sylato_download_file")
                .putExtra("download_file_url_key", url));
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }

        assertTrue("file downloaded", target.isFile());
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        assertNotNull("installer offered", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
