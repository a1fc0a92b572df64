/*
 * Checks the statuses that WebServiceClient's singleton reports for requests made while a
 * ServerRule is in place. One test checks success, the not-logged-in status and an answer that is
 * not the envelope. The other test sends 1000 requests from 8 threads and expects every one to
 * succeed.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;

/** The HTTP layer's envelope rules: success, the not-logged-in status, answers that aren't the envelope, and requests made at once. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void envelopeStatusesReachTheCaller() {
        WebServiceClient client = WebServiceClient.getInstance();
        WebServiceResult ok = client.requestWithParams("https://api.newsapp.example/app/get_block_info.php", new HashMap<>(java.util.Map.of("block_pk", "1002")));
        assertTrue(ok.getMessage(), ok.isSuccess());
        // The data's text is the failure message, so a wrong answer shows what came back.
        assertTrue(ok.getData(), ok.getDataJson().optJSONObject("block_info").optString("title").equals("Tech"));

        // Expects the not-logged-in status with its message passed through as given.
        WebServiceResult guest = client.requestWithParams("https://sns.newsapp.example/user_show.php", new HashMap<>());
        assertTrue(guest.isNotLoggedIn());
        assertEquals("please log in", guest.getMessage());

        // A PNG body is not the JSON envelope, so the result must not be a success.
        WebServiceResult image = client.requestUrl("https://api.newsapp.example/images/news.png");
        assertFalse(image.isSuccess());
    }

    /** Requests on several threads at once all reach the server: each fills and applies the shared url macros (ClickParams). */
    @Test
    public void requestsAtOnceAllSucceed() throws Exception {
        WebServiceClient client = WebServiceClient.getInstance();
        // With 1000 tasks on 8 threads, many requests overlap.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<WebServiceResult>> answers = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            answers.add(pool.submit(() -> client.requestWithParams("https://api.newsapp.example/app/get_block_info.php",
                    new HashMap<>(java.util.Map.of("block_pk", "1002")))));
        }
        for (Future<WebServiceResult> answer : answers) {
            // get rethrows as ExecutionException if a task threw, which also fails the test.
            assertTrue(answer.get().getMessage(), answer.get().isSuccess());
        }
        pool.shutdown();
    }
}
