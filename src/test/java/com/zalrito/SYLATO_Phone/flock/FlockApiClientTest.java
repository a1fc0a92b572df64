/*
 * Checks that FlockApiClient fetches a flock list through the test server in two pages. The first
 * call gives ten items and a cursor next_url. The second call, made with that next_url, gives two
 * items and an empty next_url, which ends the paging.
 */
package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** A flock's list loaded by FlockApiClient from the flock's api_url through the server setting, page by page. */
@RunWith(RobolectricTestRunner.class)
public class FlockApiClientTest {

    /**
     * Starts the test server, whose base URL the page links are expected to start with.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void flockListLoadsFromTheConfiguredServer() {
        FlockApiClient client = new FlockApiClient(RuntimeEnvironment.getApplication());
        // The address names another host, yet the next_url still points at server.base, so the
        // request goes to the configured server.
        AppFlockResult result = client.fetchFlockResult("https://app-carapi.newsapp.example/flock.php?app_id=1001");
        assertTrue(result.getMsg(), AppBasicProResult.isNormal(result));
        // The first page holds 10 items, newest first.
        assertEquals(10, result.getFlockItemModels().size());
        assertEquals("City opens new river park", result.getFlockItemModels().get(0).getTitle());
        String next = result.getInfo().getNext_url();
        // The next page's address is the same flock.php with app_id=1001 and a cursor parameter
        // added.
        assertTrue(next, next.startsWith(server.base + "/flock.php?app_id=1001&cursor="));
        AppFlockResult second = client.fetchFlockResult(next);
        assertEquals(2, second.getFlockItemModels().size());
        // An empty next_url, not null, marks the last page.
        assertEquals("", second.getInfo().getNext_url());
    }
}
