package pushserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.device.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the push client connects to the configured server's host, else to the app's own push host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushHostProviderTest {

    @After
    public void reset() {
        AppConfig.baseUrl = null;
    }

    @Test
    public void pushHostFollowsTheServerSetting() {
        AppConfig.baseUrl = "http://127.0.0.1:8080/";
        assertEquals("127.0.0.1", PushHostProvider.getHost());
        AppConfig.baseUrl = "";
        assertEquals("push.newsapp.example", PushHostProvider.getHost());
        AppConfig.baseUrl = "not a url";
        assertEquals("push.newsapp.example", PushHostProvider.getHost());
    }
}
