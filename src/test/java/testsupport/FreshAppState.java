package testsupport;

import androidx.collection.LruCache;

import app.block.BlockManager;
import app.elder.ElderModeManager;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric gives each test a new Application but keeps the app's static state: the cached
 * SharedPreferences, the settings and theme singletons (which hold those preferences), whether the home screen is in front, the HTTP-DNS cache (a host that failed to resolve
 * is skipped for ten minutes), the elder mode (another screen's switch, held by its manager's subject, to which a home
 * screen an earlier test left alive, which Robolectric never destroys, is still subscribed: a later switch removed its
 * resumed news tab, whose banner message then ran on the destroyed banner), the database helper (its open database the
 * last test's), FileProvider's roots (an earlier test's data folder, so the file of a later test has no content URI for
 * the installer), the app-style load in flight (only the task that started it clears it, and an earlier test's task
 * never reaches its onPostExecute, so a later city change was never loaded), the picked images (a post writer empties them when destroyed, which Robolectric never does, so the
 * next writer sent an earlier test's image too) and the subscribed channels (an earlier test's, among them a flock
 * whose page would then offer no join) would carry one test's state into the next. reset() drops them, as a new process would.
 */
public final class FreshAppState {

    private FreshAppState() {
    }

    public static void reset() {
        try {
            ((Map<?, ?>) field("app.device.PrefsCache", "cache").get(null)).clear();
            ((Map<?, ?>) field("com.zalrito.SYLATO_Phone.network.dnspod.DnsPodCache", "failTimes").get(null)).clear();
            ((Map<?, ?>) field("androidx.core.content.FileProvider", "sCache").get(null)).clear();
            ((LruCache<?, ?>) field("com.zalrito.SYLATO_Phone.network.dnspod.DnsPodCache", "cacheMap").get(null)).evictAll();
            // A new subject in the normal mode, as a new process reads from its empty settings (first: the manager
            // made here reads the settings, which are dropped next). Before the first test's app has started there is
            // no earlier mode (and no app for the manager to read).
            if (SYLATOApplication.getInstance() != null) {
                field("app.elder.ElderModeManager", "modeSubject").set(ElderModeManager.getInstance(),
                        io.reactivex.subjects.BehaviorSubject.createDefault(false));
            }
            for (String[] f : new String[][] {{"push.timedad.DynamicPushToggles", "instance"},
                    {"push.timedad.DynamicPushToggles", "cachedCloseAll"}, {"app.config.AppSettings", "instance"},
                    {"app.config.SettingsStore2", "instance"}, {"app.image.ThemeManager", "instance"},
                    {"db.SqlDbHelper", "instance"}}) {
                field(f[0], f[1]).set(null, null);
            }
            field("com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity", "isForeground").setBoolean(null, false);
            ((AtomicBoolean) field("com.zalrito.SYLATO_Phone.view.boxview.AppStyleLoadTask", "IS_LOADING").get(null)).set(false);
            SelectedImageManager.clearAll();
            BlockManager.release();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String type, String name) throws ReflectiveOperationException {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
