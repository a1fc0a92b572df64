/*
 * Drives both cache-clearing paths end to end against a real cache directory under the app's files
 * path. A helper writes 2048-byte files dated one minute back. The settings row and its
 * confirmation dialog are tapped, and the test waits for the file to vanish. The same is checked
 * through the broadcast receiver: its started intent builds the progress activity, which is pumped
 * until it finishes, and the last toast confirms success.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import app.device.StoragePaths;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Rows;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * "Clear cache" in more settings asks, and OK deletes the app's cached files; the "clean
 * cache" broadcast opens the progress dialog screen, whose task does the same and reports success before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanCacheTest {

    private static File cached(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[2048]);
        // Sets the modification time 60 000 ms in the past; setLastModified returns false if the
        // file system refuses, which fails the test here instead of later.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 60_000));
        return file;
    }

    @Test
    // native graphics measure the progress message as a device does
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearCacheFromSettingsOrBroadcastDeletesCachedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The directory is resolved through FileStorage.joinFilesPath with the CACHE_DIR name, so
        // the test writes where the app's own cache path points.
        File dir = new File(FileStorage.getInstance().joinFilesPath(File.separator + StoragePaths.CACHE_DIR, app));
        // Passes if the directory already exists or mkdirs creates it.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File cached = cached(dir, "article-1.cache");

        // as a user: more settings, "Clear cache", OK
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity settings = screen.get();
        Touch.tap(Rows.shown(settings.findViewById(R.id.general_setting_content),
                app.getString(R.string.setting_more_clean_cache_title)));
        // The confirmation is found by YesNoDialogFragment.TAG, and its message must be the
        // clear-cache tip before OK is tapped.
        DialogFragment ask = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG);
        assertEquals(app.getString(R.string.rootblock_clear_cache_tip),
                ((TextView) ask.getView().findViewById(R.id.dialog_message)).getText().toString());
        Touch.tap(ask.getView().findViewById(R.id.dialog_yes_button));
        // Polls with UiWait instead of checking once, because the deletion need not be done when
        // the tap returns.
        assertTrue("cached file deleted", UiWait.until(() -> !cached.exists()));
        screen.destroy();

        // the clean-cache broadcast does the same in its own progress screen
        File again = cached(dir, "article-2.cache");
        // The receiver is called directly with the toSettingActivity action. The started intent is
        // read from the application's shadow, because the receiver gets the application as its
        // context.
        new SylatoActionReciever().onReceive(app, new Intent("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CleanCacheProgressDialogActivity.class.getName(), next.getComponent().getClassName());

        CleanCacheProgressDialogActivity activity = Robolectric.buildActivity(CleanCacheProgressDialogActivity.class, next)
                .setup().get();
        // isFloating is true for a window themed as a dialog, not for a full-screen page.
        assertTrue("a dialog over the screen, not a full page", activity.getWindow().isFloating());
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.sylato_loading_text);
        assertNotNull("the progress sign drawn", ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.sylato_loading_image)).getDrawable());
        // Compares the laid-out width with the measured width of the text; in native graphics mode
        // the measurement uses real font metrics.
        assertTrue("the progress message shows whole", message.getWidth() >= message.getPaint().measureText(message.getText().toString()));
        // Pumps the main looper at most 300 times, 20 ms apart, so roughly 6 seconds, letting the
        // clean task post its result and finish the activity.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertFalse("cached file deleted", again.exists());
        // The last toast must be the finish message, so success is reported before the screen
        // closes.
        assertEquals(app.getString(R.string.rootblock_clear_cache_success_tip_finish), ShadowToast.getTextOfLatestToast());
    }
}
