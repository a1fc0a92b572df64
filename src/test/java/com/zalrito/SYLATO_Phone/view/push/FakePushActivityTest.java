package com.zalrito.SYLATO_Phone.view.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.pushpro.PushSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tapping a push notification opens FakePushActivity, which runs the launch steps and then
 * opens the push's target; on a cold start the home screen goes beneath it, and the target's start
 * runs the due background sync against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FakePushActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedOnAnEarlierStart() {
        FreshAppState.reset();
        // What agreeing to the privacy dialog stores (PrivacyViewModel.setPrivacyAgreed(true)).
        LaunchPreferences prefs = LaunchPreferences.getInstance(app);
        prefs.setMerelyBrowsing(false);
        prefs.dismissFirstAdviceDialog();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /** The intent the shown notification carries (PushSender builds it). */
    private Intent notificationTap(String data) {
        PushSender.showPush(app, BasicProObject.convertFromJson(new PushDataModel(), data), PushSender.MODE_SHOW);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** Starts FakePushActivity and waits for its launch steps to finish. */
    private static ShadowActivity tap(Intent intent) throws InterruptedException {
        FakePushActivity activity = Robolectric.buildActivity(FakePushActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the router closes", activity.isFinishing());
        return shadowOf(activity);
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void articlePushOpensTheArticleAboveTheHomeScreen() throws Exception {
        ShadowActivity router = tap(notificationTap(
                "{\"push_id\":\"77\",\"pk\":\"5001\",\"title\":\"Bridge opens\",\"type\":\"a\",\"url\":\"http://127.0.0.1/push/5001.htm\"}"));
        // Started together; the shadow hands the latest back first.
        Intent article = router.getNextStartedActivity();
        assertEquals(PushArticleActivity.class.getName(), article.getComponent().getClassName());
        Intent home = router.getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), home.getComponent().getClassName());
        PushDataModel model = article.getParcelableExtra("pushmodel");
        assertEquals("5001", model.getPushPk());
        assertTrue("cold start: no swipe-back out of the target", article.getBooleanExtra("args_ban_swipe_back", false));

        // The opened article starts the due background sync, whose social-bind step keeps the server's answer.
        Robolectric.buildActivity(PushArticleActivity.class, article).setup();
        assertTrue("the sync kept the bound accounts", UiWait.until(() -> SocialAccountUtils.getBindsAccount(app).isNormal()));
    }

    /** A web push opens the in-app browser; a bare host gets its scheme. */
    @Test
    public void webPushOpensTheBrowserWithAFullUrl() throws Exception {
        ShadowActivity router = tap(notificationTap(
                "{\"push_id\":\"78\",\"title\":\"Read on\",\"type\":\"a\",\"open_type\":\"web\",\"web\":{\"url\":\"news.example/page\"}}"));
        Intent web = router.getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/page", web.getStringExtra("url"));
        assertEquals(BoxViewActivity.class.getName(), router.getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a push model the cold start goes on as the launcher's start does. */
    @Test
    public void noPushModelStartsTheSplash() throws Exception {
        ShadowActivity router = tap(new Intent(app, FakePushActivity.class).putExtra("isPush", true));
        Intent next = router.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
        assertNull(router.getNextStartedActivity());
    }
}
