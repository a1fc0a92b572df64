package com.zalrito.SYLATO_Phone.view.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.config.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;

/**
 * Job 60: the verification screen shows the account's state from the server; logged out it asks
 * for a login and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private String status(AuthenticationActivity activity) {
        return ((TextView) activity.findViewById(R.id.vs_auth_status)).getText().toString();
    }

    @Test
    public void loggedInAccountShowsItsStateFromTheServer() throws Exception {
        AppSettings.getInstance(app).saveLoginInfo("7001", "", "token-7001", "");
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class,
                AuthenticationActivity.createIntent(app)).setup().get();
        String notVerified = app.getString(R.string.vs_auth_not_verified);
        for (int i = 0; i < 300 && !notVerified.equals(status(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(notVerified, status(activity));
    }

    @Test
    public void loggedOutAsksForALoginAndSendsNothing() {
        AppSettings.getInstance(app).clearLoginInfo();
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class,
                AuthenticationActivity.createIntent(app)).setup().get();
        assertEquals(app.getString(R.string.vs_auth_need_login), status(activity));
        activity.findViewById(R.id.vs_auth_submit).performClick();
        assertEquals(app.getString(R.string.vs_auth_need_login), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
