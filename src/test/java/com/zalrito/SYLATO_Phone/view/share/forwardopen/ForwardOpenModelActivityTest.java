package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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

/**
 * An outside link opens ForwardOpenModelActivity; after the launch steps it opens the
 * link's target: a third-party command link locally, an app link through the server's open info.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardOpenModelActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedOnAnEarlierStart() {
        FreshAppState.reset();
        LaunchPreferences prefs = LaunchPreferences.getInstance(app);
        prefs.setMerelyBrowsing(false);
        prefs.dismissFirstAdviceDialog();
    }

    /** Opens the link and waits until the relay has started a screen or closed. */
    private static ForwardOpenModelActivity open(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ForwardOpenModelActivity activity = Robolectric.buildActivity(ForwardOpenModelActivity.class, intent).setup().get();
        for (int i = 0; i < 250 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void thirdPartyLinkOpensItsWebPage() throws Exception {
        String arg = URLEncoder.encode("{\"open_type\":\"web\",\"web_url\":\"http://news.example/story\"}", StandardCharsets.UTF_8.name());
        Intent next = shadowOf(open("zkopenthirdapp://open?open_type=web&androidphone_cmd_arg=" + arg + "&from=partner"))
                .getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http://news.example/story"));
    }

    /** The server knows no target for the link: the home screen opens and the relay closes. */
    @Test
    public void appLinkWithoutOpenInfoFallsBackToTheHomeScreen() throws Exception {
        ForwardOpenModelActivity relay = open("zakeriphone://type=article&pk=404404");
        assertTrue(relay.isFinishing());
        Intent next = shadowOf(relay).getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
        assertNull("nothing else opens", shadowOf(relay).getNextStartedActivity());
    }

    /** The server knows the link's article: the home screen opens, and that article's reader above it. */
    @Test
    public void appLinkOpensItsArticle() throws Exception {
        ForwardOpenModelActivity relay = open("zakeriphone://type=article&pk=5001");
        Intent reader = shadowOf(relay).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals(SnsArticleContentActivity.class.getName(), reader.getComponent().getClassName());
        BaseArticleContentResult article = (BaseArticleContentResult) reader.getSerializableExtra("SnsArticleResult");
        assertEquals("City opens new river park", article.getAllContent().get(0).getTitle());
        assertEquals(BoxViewActivity.class.getName(), shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
    }
}
