package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;

/** The HTTP layer's envelope rules: success, the not-logged-in status, and answers that aren't the envelope. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void envelopeStatusesReachTheCaller() {
        WebServiceClient client = WebServiceClient.getInstance();
        WebServiceResult ok = client.requestWithParams("https://api.newsapp.example/app/get_block_info.php", new HashMap<>(java.util.Map.of("block_pk", "1002")));
        assertTrue(ok.getMessage(), ok.isSuccess());
        assertTrue(ok.getData(), ok.getDataJson().optJSONObject("block_info").optString("title").equals("Tech"));

        WebServiceResult guest = client.requestWithParams("https://sns.newsapp.example/user_show.php", new HashMap<>());
        assertTrue(guest.isNotLoggedIn());
        assertEquals("please log in", guest.getMessage());

        WebServiceResult image = client.requestUrl("https://api.newsapp.example/images/news.png");
        assertFalse(image.isSuccess());
    }
}
