package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.FreshAppState;

/**
 * A tapped recommended item (list row, banner, cover ad) opens the screen its type names:
 * a channel's article list, the in-app browser, or the outside browser for a "_blank" page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentOpenerTest {

    private Activity list;
    private ShadowActivity shadow;

    @Before
    public void openList() {
        FreshAppState.reset();
        list = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(list);
    }

    private Intent tap(String itemJson) {
        ContentOpener.openItem(BasicProObject.convertFromJson(new RecommendItemModel(), itemJson), list, null);
        return shadow.getNextStartedActivity();
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void blockItemOpensTheChannelsArticleList() {
        Intent next = tap("{\"pk\":\"r1\",\"type\":\"block\",\"title\":\"Tech\",\"block_info\":"
                + "{\"pk\":\"1002\",\"title\":\"Tech\",\"api_url\":\"http://127.0.0.1/app/articles.php?pk=1002\"}}");
        assertEquals(ArticleListFragmentActivity.class.getName(), next.getComponent().getClassName());
        ChannelModel channel = next.getExtras().getParcelable("channel");
        assertEquals("1002", channel.getPk());
        assertEquals("http://127.0.0.1/app/articles.php?pk=1002", channel.getApi_url());
    }

    /** A web item opens in the app's browser, or outside it when its page is marked "_blank". */
    @Test
    public void webItemOpensInsideOrOutsideTheApp() {
        Intent inside = tap("{\"pk\":\"r2\",\"type\":\"web\",\"web\":{\"url\":\"http://news.example/page.html\"}}");
        assertEquals(WebBrowserBaseActivity.class.getName(), inside.getComponent().getClassName());
        assertTrue(inside.getStringExtra("url").startsWith("http://news.example/page.html"));

        Intent outside = tap("{\"pk\":\"r3\",\"type\":\"web\",\"web\":{\"url\":\"http://news.example/out.html\",\"type\":\"_blank\"}}");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().startsWith("http://news.example/out.html"));
        assertNull(outside.getComponent());
    }
}
