/*
 * Drives PhoneVerificationActivity against the test server. The first test logs a user in through
 * the server's SMS endpoints, stores that user, requests a code for a new number and reads it back
 * from the server's admin endpoint. It then submits a wrong code and then the right one. The
 * second test checks that the bind info text starts the agreement page. The screen controller is
 * kept in a field so the @After method can close it whatever a test's outcome.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Bind a phone number to the logged-in account: the SMS code comes from the replacement
 * server, a wrong code is refused, the right one binds the number on the server, and the number is
 * stored with the user and handed back (result 1).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationActivityTest {

    /**
     * Differs from the login number used below, so a matching mobile at the end can only come from
     * this bind.
     */
    private static final String PHONE = "13800000009";

    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<PhoneVerificationActivity> screen;

    /** Closed as the user leaving it would, which stops its code countdown: left open, it ticked into later tests. */
    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void boundNumberIsStoredAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in as Ben through the server's SMS login.
        server.get("/app/sms/send_code.php?mobile=13800000002");
        // The admin endpoint returns the code last sent to the number; that code is then passed as
        // the login sign.
        String login = new JSONObject(server.get("/admin/sms?mobile=13800000002").getData()).getString("code");
        JSONObject ben = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=13800000002&sign=" + login)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid(ben.getString("uid"));
        user.setUsername(ben.getString("name"));
        user.setToken(ben.getString("token"));
        // Runs before the screen is built, since the bind and the final getSnsUserModel check act
        // on the user set up here.
        SnsUserHelper.logout(user, app, null, 6);

        screen = Robolectric.buildActivity(PhoneVerificationActivity.class, PhoneVerificationActivity.createIntent(app)).setup();
        PhoneVerificationActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.account_bind_tel_et)).setText(PHONE);
        Touch.tap(activity.findViewById(R.id.account_bind_tel_ver_bt));
        String code = null;
        // Polls up to 300 times, 20 ms apart (about six seconds), idling the main looper each
        // round so the send request's callbacks run. code stays null until the server has recorded
        // a code for PHONE.
        for (int i = 0; i < 300 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            code = new JSONObject(server.get("/admin/sms?mobile=" + PHONE).getData()).optString("code", null);
        }
        assertNotNull("the server sent a code", code);

        // A wrong code is refused with the server's error, and nothing is bound.
        ((EditText) activity.findViewById(R.id.account_bind_ver_et)).setText(code.equals("000000") ? "111111" : "000000");
        // The agreement box is ticked once here; the second submit below relies on it still being
        // ticked.
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        Touch.tap(activity.findViewById(R.id.account_bind_tel_submit));
        assertTrue(UiWait.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.account_bind_ver_et)).setText(code);
        Touch.tap(activity.findViewById(R.id.account_bind_tel_submit));
        // Same polling bound as above, ending as soon as the activity starts finishing after a
        // successful bind.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("phone"));
        assertEquals(PHONE, SnsUserHelper.getSnsUserModel(app).getMobile());
        // The server looks the user up from this uid and token pair, so the query returns Ben's
        // own record with its stored mobile.
        String session = "_uid=" + ben.getString("uid") + "&_utoken=" + ben.getString("token");
        assertEquals("the server keeps the number", PHONE,
                new JSONObject(server.get("/user_show.php?" + session).getData()).getJSONObject("user").getString("mobile"));
    }

    /** Tapping the bind info text under the submit button opens the user agreement page. */
    @Test
    public void bindInfoOpensUserAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(PhoneVerificationActivity.class, PhoneVerificationActivity.createIntent(app)).setup();
        PhoneVerificationActivity activity = screen.get();

        Touch.tap(activity.findViewById(R.id.account_bind_info));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the agreement page is started", next);
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://wl.newsapp.example/user_agreement.html", next.getStringExtra("url"));
    }
}
