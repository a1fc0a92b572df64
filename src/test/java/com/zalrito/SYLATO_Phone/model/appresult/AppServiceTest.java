/*
 * Fetches an article's full content through the app service singleton against the test server. The
 * test then checks that the result is normal and that the parsed model carries the requested id
 * and the expected leading HTML.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** The reader loads an article's full content from its full_url (AppService.getFullContent_OL). */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void fullContentLoadsFromTheArticlesUrl() {
        AppService service = AppService.getInstance();
        // Gives the shared singleton the application context before any request is made.
        service.setContext(RuntimeEnvironment.getApplication());
        String url = "http://api.newsapp.example/article/detail.php?pk=5002";
        // The same url goes in the first and third positions and the article id in the second; the
        // last argument is null.
        AppGetArticleFullContentResult result = service.getFullContent_OL(url, "5002", url, null);
        assertTrue(result.isNormal());
        assertEquals("5002", result.getmFullContentModel().getPk());
        assertTrue(result.getmFullContentModel().getContent().startsWith("<p>Rail line extension approved.</p>"));
    }
}
