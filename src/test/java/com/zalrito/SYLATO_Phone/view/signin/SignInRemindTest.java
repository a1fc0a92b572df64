/*
 * Logs in through the ServerRule server's SMS endpoints, then runs SignInRemindTask on a bare
 * FragmentActivity and works with the dialog fragment it adds under the "sign_in_dialog" tag. The
 * session query string built at setup lets a test ask the server directly for this user's reminder
 * setting. Setup clears the SignInPrefs singleton, because a day mark left over from an earlier
 * test would hide the day's reminder.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The home screen's tab host asks the server for the day's sign-in reminder
 * (SignInRemindTask, sign_in_info_url) and shows it; "sign in" opens the server's sign-in page, and "don't remind me" is reported to the
 * server, which then stops asking.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRemindTest {

    /**
     * The same number is used to request the code, to read it back, and to log in.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The uid and token as the _uid and _utoken query pair, added to direct server queries.
     */
    private String session;

    /** Logged in through the server's SMS login; the reminder's day mark of an earlier test is dropped. */
    @Before
    public void loggedIn() throws Exception {
        FreshAppState.reset();
        // Setting the static "instance" field to null makes the next use of SignInPrefs build a
        // new instance, so a day mark held by an earlier test's instance cannot stop this test's
        // reminder.
        Field day = SignInPrefs.class.getDeclaredField("instance");
        day.setAccessible(true);
        day.set(null, null);
        // Requests a code, reads it back through the server's admin endpoint, and logs in with it.
        // The first entry of the answer's "user" array is taken as the account.
        server.get("/app/sms/send_code.php?mobile=" + PHONE);
        String code = new JSONObject(server.get("/admin/sms?mobile=" + PHONE).getData()).getString("code");
        JSONObject u = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + PHONE + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        // The model carries the uid, name and token from the login answer and is passed to
        // SnsUserHelper with the application context.
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid(u.getString("uid"));
        user.setUsername(u.getString("name"));
        user.setToken(u.getString("token"));
        SnsUserHelper.logout(user, app, null, 6);
        session = "_uid=" + u.getString("uid") + "&_utoken=" + u.getString("token");
    }

    /** The task as the home's tab host starts it (TabFragment, BoxViewActivity), on a plain screen. */
    private SignInRemindDialogFragment reminderOnHome() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Started once, as the tab host starts it.
        new SignInRemindTask(home, home.getSupportFragmentManager()).execute();
        // Polls until the task has added the fragment, which happens only after the server has
        // answered.
        assertTrue("reminder shown", UiWait.until(() ->
                home.getSupportFragmentManager().findFragmentByTag("sign_in_dialog") != null));
        SignInRemindDialogFragment dialog = (SignInRemindDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("sign_in_dialog");
        // The result is not checked, so a view that never appears fails on the later findViewById
        // calls.
        UiWait.until(() -> dialog.getView() != null);
        return dialog;
    }

    @Test
    public void reminderLeadsToTheSignInPage() {
        SignInRemindDialogFragment dialog = reminderOnHome();
        // The title is the text the server sent for today's reminder.
        assertEquals("Daily sign-in", ((TextView) dialog.getView().findViewById(R.id.sign_in_title_tv)).getText().toString());

        // The hosting activity records the start that the button triggers.
        FragmentActivity home = dialog.requireActivity();
        Touch.tap(dialog.getView().findViewById(R.id.sign_in_go_btn));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("sign-in page opened", next);
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        // The page address is built from the server's base plus /web/sign_in.
        assertEquals(server.base + "/web/sign_in", next.getStringExtra("url"));
    }

    @Test
    public void dontRemindIsReportedAndTheServerStopsAsking() throws Exception {
        SignInRemindDialogFragment dialog = reminderOnHome();
        View view = dialog.getView();
        // The don't-remind area is ticked before close is tapped, the order a user would take.
        Touch.tap(view.findViewById(R.id.sign_in_remind_area));
        Touch.tap(view.findViewById(R.id.sign_in_close_btn));

        // Reporting is asynchronous, so the server is polled until its answer for this session
        // carries show_tips "N".
        assertTrue("reminders turned off on the server", UiWait.until(() -> {
            try {
                return "N".equals(new JSONObject(server.get("/app/sign_in/api/get_user_sign_in_info.php?" + session)
                        .getData()).getString("show_tips"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // Close has dismissed the dialog.
        assertNull(dialog.getDialog());
    }

    @Test
    public void remindsAtMostOnceADay() throws Exception {
        // The first run shows the reminder and marks the day.
        reminderOnHome();
        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignInRemindTask again = new SignInRemindTask(later, later.getSupportFragmentManager());
        again.execute();
        // get waits up to five seconds for the second task, which must finish with a null result.
        assertNull(again.get(5, java.util.concurrent.TimeUnit.SECONDS));
        // Idling runs any posted fragment transaction, so a dialog added late would be found by
        // the check below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("sign_in_dialog"));
    }
}
