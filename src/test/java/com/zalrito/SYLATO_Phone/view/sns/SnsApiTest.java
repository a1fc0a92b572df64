/*
 * Runs one common-API fetch against the test server and checks, through the SnsApi singleton, that
 * the fetch reports a normal status and that the stored result now carries URLs rooted at the
 * server's base address.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** The common-API sync (AppNoticeSyncTask → SnsApi.fetchCommonApi): the server's URLs are stored and used from then on. */
@RunWith(RobolectricTestRunner.class)
public class SnsApiTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void syncStoresTheServersUrls() {
        Application app = RuntimeEnvironment.getApplication();
        SnsApi api = SnsApi.getInstance();
        // The singleton gets the application context before the fetch, so the fetch and the later
        // getCommonApi read work on the same configured instance.
        api.setContext(app);
        AppCommonApiResult fetched = api.fetchCommonApi(app);
        assertTrue(fetched.getMsg(), AppBasicProResult.isNormal(fetched));
        // Read from the singleton rather than from fetched, so the check covers what later callers
        // of getCommonApi will see.
        assertEquals(server.base + "/weibo/api_comment_article_url.php?act=get_comments",
                api.getCommonApi().getInfo().getComment_list_url());
    }
}
