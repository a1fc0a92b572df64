/*
 * The tests build LauncherSwitchToArticleListActivity with the extras a channel shortcut carries,
 * then advance the paused main looper clock by 500 ms. After that they read which screen it
 * started and with which extras. Other tests call ShortcutInstaller.createShortcut and inspect the
 * broadcasts recorded on the application's shadow, in the order they were sent. FreshAppState is
 * reset both before and after each test.
 */
package com.zalrito.SYLATO_Phone.view.boxview.channelShortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.ShortcutInstaller;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.featurechannel.FeatureChannelActivity;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;

/**
 * The app-icon shortcut the launch steps install, and the per-channel shortcut target that
 * opens its channel after the loading view has shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {

    @Before
    public void freshApp() {
        // Resetting before each test as well keeps a test from depending on whichever test ran
        // before it.
        FreshAppState.reset();
    }

    /**
     * Builds the extras the target reads. For pk "1002" the apiUrl is ".../articles.php?pk=1002",
     * which the first test expects back as the channel's api_url. picUrl is always empty here.
     */
    private static Intent shortcut(String pk, String title, String dataType) {
        return new Intent(RuntimeEnvironment.getApplication(), LauncherSwitchToArticleListActivity.class)
                .putExtra("apiUrl", "http://127.0.0.1/app/articles.php?pk=" + pk)
                .putExtra("title", title)
                .putExtra("pk", pk)
                .putExtra("dataType", dataType)
                .putExtra("picUrl", "");
    }

    /** Starts the shortcut target, lets its 500 ms pass and returns the screen it opened. */
    private static Intent open(Intent shortcut) {
        Activity activity = Robolectric.buildActivity(LauncherSwitchToArticleListActivity.class, shortcut).setup().get();
        // peekNextStartedActivity does not consume the intent, so this check leaves the later
        // getNextStartedActivity unaffected.
        assertNull("nothing opens before the loading view's delay", shadowOf(activity).peekNextStartedActivity());
        // idleFor moves the looper clock forward 500 ms, which runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void channelShortcutOpensTheChannelsArticleList() {
        Intent next = open(shortcut("1002", "Tech", "news"));
        assertEquals(ArticleListFragmentActivity.class.getName(), next.getComponent().getClassName());
        ChannelModel channel = next.getExtras().getParcelable("channel");
        assertEquals("1002", channel.getPk());
        assertEquals("Tech", channel.getTitle());
        assertEquals("http://127.0.0.1/app/articles.php?pk=1002", channel.getApi_url());
        // The extra is read with a default of false, so a missing extra fails the test.
        assertTrue("opened as subscribed from the launcher", next.getBooleanExtra("subscibe_key", false));
    }

    /** The screen turns while the loading view shows: the channel still opens once, from the screen now shown. */
    @Test
    public void turningTheScreenDuringTheDelayOpensTheChannelOnce() {
        ActivityController<LauncherSwitchToArticleListActivity> screen =
                Robolectric.buildActivity(LauncherSwitchToArticleListActivity.class, shortcut("1002", "Tech", "news")).setup();
        // The screen is recreated before the 500 ms delay has passed. After this, screen.get()
        // returns the new instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity shown = screen.get();
        assertTrue(shown.isFinishing());
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(ArticleListFragmentActivity.class.getName(), next.getComponent().getClassName());
        // A second read from the shown instance returning null proves that it recorded exactly one
        // start.
        assertNull("the channel opens once", shadowOf(shown).getNextStartedActivity());
    }

    /** The channel's data type picks the screen: photo news and topic channels have their own. */
    @Test
    public void channelTypePicksTheScreen() {
        // "photo_news" leads to PicNewsActivity and "topic" to FeatureChannelActivity, while
        // "news" in the first test leads to the article list.
        assertEquals(PicNewsActivity.class.getName(),
                open(shortcut("2001", "Pictures", "photo_news")).getComponent().getClassName());
        assertEquals(FeatureChannelActivity.class.getName(),
                open(shortcut("2002", "Topic", "topic")).getComponent().getClassName());
    }

    /** The launch steps install the app-icon shortcut once: uninstall + install, then never again. */
    @Test
    public void appShortcutIsInstalledOnceAndOpensTheSplash() {
        // One call sends two broadcasts, the uninstall at index 0 and then the install at index 1.
        new ShortcutInstaller(RuntimeEnvironment.getApplication()).createShortcut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        Intent install = sent.get(1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // The default here is true, so the check passes only if the installer sets duplicate to
        // false itself.
        assertFalse(install.getBooleanExtra("duplicate", true));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LogoActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));

        // The recorded list builds up across calls on the same application, so a total still at 2
        // means the second call sent nothing.
        new ShortcutInstaller(RuntimeEnvironment.getApplication()).createShortcut();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    /** Before the install, the launch steps ask the launcher to remove the old app-icon shortcut: the same target. */
    @Test
    public void appShortcutUninstallNamesTheInstalledShortcut() {
        new ShortcutInstaller(RuntimeEnvironment.getApplication()).createShortcut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent uninstall = sent.get(0);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
        Intent installed = sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // filterEquals compares action, data, type, component, package and categories but not
        // extras, so the two shortcut intents must open the same screen the same way.
        assertTrue(installed.filterEquals(uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
    }
}
