/*
 * Drives the verification screen against the test server. One test logs in through the server,
 * waits for the not-verified status, submits an application, and reopens the screen to find it
 * pending with its text kept. The other clears the login, reaches the screen from more settings,
 * and checks that submitting only shows a login toast.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The verification screen shows the account's state from the server; an application sent
 * from it is kept by the server, which answers it as pending from then on. Opened from more
 * settings while logged out, it asks for a login and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used by both tests for settings, strings and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the status line's current text; callers poll it because the server's answer arrives
     * after setup.
     */
    private String status(AuthenticationActivity activity) {
        return ((TextView) activity.findViewById(R.id.vs_auth_status)).getText().toString();
    }

    /** Scrolls the screen until the submit button shows, then taps it. */
    private static void submit(AuthenticationActivity activity) {
        View submit = activity.findViewById(R.id.vs_auth_submit);
        // Passing the button's own bounds asks its scrolling parent to bring it fully into view,
        // with immediate set so there is no animation, before the tap.
        submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        Touch.tap(submit);
    }

    /**
     * Builds a new screen from the activity's own intent factory and runs it to resumed; each call
     * gives a separate instance.
     */
    private AuthenticationActivity open() {
        return Robolectric.buildActivity(AuthenticationActivity.class, AuthenticationActivity.createIntent(app)).setup().get();
    }

    @Test
    public void applicationIsKeptAndAnsweredAsPending() throws Exception {
        // Logs in on the server first; the returned uid and token are then stored locally so the
        // screen sends its requests as that user.
        JSONObject user = WritePostActivityTest.serverLogin(server, "13800000001");
        AppSettings.getInstance(app).saveLoginInfo(user.getString("uid"), "", user.getString("token"), "");
        AuthenticationActivity activity = open();
        String notVerified = app.getString(R.string.vs_auth_not_verified);
        // The status text doubles as the failure message, so a timeout reports what the screen
        // showed instead.
        assertTrue(status(activity), UiWait.until(() -> notVerified.equals(status(activity))));

        ((EditText) activity.findViewById(R.id.vs_auth_content)).setText("Science reporter at the city paper");
        submit(activity);
        // The submit's reply comes back asynchronously, so the test waits for the screen to finish
        // before checking RESULT_OK.
        assertTrue("pending: the screen closes", UiWait.until(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A second instance has to load its state from the server again, so a pending status and
        // the restored text show the application was kept there.
        AuthenticationActivity again = open();
        String pending = app.getString(R.string.vs_auth_pending);
        assertTrue(status(again), UiWait.until(() -> pending.equals(status(again))));
        assertEquals("Science reporter at the city paper",
                ((EditText) again.findViewById(R.id.vs_auth_content)).getText().toString());
    }

    @Test
    public void loggedOutAsksForALoginAndSendsNothing() {
        // Clearing the stored login makes the app logged out before the settings screen is built.
        AppSettings.getInstance(app).clearLoginInfo();
        // as a user: more settings, "Verification"
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        // Finds the settings row labelled with the verification string inside the settings content
        // and taps it.
        Touch.tap(Rows.shown(settings.findViewById(R.id.general_setting_content),
                app.getString(R.string.personal_center_user_authentication)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the test builds the
        // activity from it.
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        // Logged out, the need-login status is checked at once, with no wait for the server.
        assertEquals(app.getString(R.string.vs_auth_need_login), status(activity));
        submit(activity);
        // Submitting only raises the need-login toast; the screen stays open.
        assertEquals(app.getString(R.string.vs_auth_need_login), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
