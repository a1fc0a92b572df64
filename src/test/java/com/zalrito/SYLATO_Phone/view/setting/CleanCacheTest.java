package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import app.device.StoragePaths;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 69: the "clean cache" broadcast opens the progress dialog screen, whose task deletes the
 * app's cached files and reports success before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanCacheTest {

    @Test
    public void cleanCacheBroadcastDeletesCachedFilesAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(FileStorage.getInstance().joinFilesPath(File.separator + StoragePaths.CACHE_DIR, app));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File cached = new File(dir, "article-1.cache");
        Files.write(cached.toPath(), new byte[2048]);
        assertTrue(cached.setLastModified(System.currentTimeMillis() - 60_000));

        new SylatoActionReciever().onReceive(app, new Intent("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CleanCacheProgressDialogActivity.class.getName(), next.getComponent().getClassName());

        CleanCacheProgressDialogActivity activity = Robolectric.buildActivity(CleanCacheProgressDialogActivity.class, next)
                .setup().get();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertFalse("cached file deleted", cached.exists());
        assertEquals(app.getString(R.string.rootblock_clear_cache_success_tip_finish), ShadowToast.getTextOfLatestToast());
    }
}
