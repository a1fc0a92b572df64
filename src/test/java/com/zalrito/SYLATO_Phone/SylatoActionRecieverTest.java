package com.zalrito.SYLATO_Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.view.components.webview.CancelDownLoadApkActivity;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the manifest receiver turns the app's broadcasts into the screens they ask for. */
@RunWith(RobolectricTestRunner.class)
public class SylatoActionRecieverTest {

    private Intent deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void themeMessageOpensThePushEntry() {
        Intent started = deliver(new Intent("com.zalrito.SYLATO_Phone.post.list"));
        assertEquals(FakePushActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPush", false));
        assertTrue(started.getBooleanExtra("isThemeMessage", false));
    }

    @Test
    public void cancelDownloadAsksWithTheFileAndNotification() {
        Intent started = deliver(new Intent("com.zalrito.SYLATO_PHONE.cancel_download_file")
                .putExtra("download_file_name_key", "reader.apk").putExtra("download_file_notify_id", 7));
        assertEquals(CancelDownLoadApkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("reader.apk", started.getStringExtra("download_file_name_key"));
        assertEquals(7, started.getIntExtra("download_file_notify_id", 0));
    }
}
