/*
 * Drives the account log-off flow, whose steps are fragments swapped into one container, against
 * the test server. The first test stores a login locally. It checks that the explanation's submit
 * waits for both the agreement tick and the countdown, and that the conditions step then blocks.
 * The second test logs in on the server with a phone number and passes the same two steps. It then
 * reads the SMS code back from the server's admin endpoint and confirms. It also checks that the
 * server answers the old session differently afterwards.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Log off the account. The server's log-off info opens the explanation, whose submit
 * waits for both the ticked agreement and the 10 s countdown; the conditions step that follows
 * lets the user on only when both conditions hold (this account has no bound phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogOffActivityTest {

    /**
     * Supplies the test server; the second test also queries it directly through get.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Gives the step currently shown in the activity's container; every check on which step is up
     * goes through this.
     */
    private Fragment shown(AccountLogOffActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containView);
    }

    @Test
    public void explanationNeedsAgreementAndCountdownThenConditionsMustHold() throws Exception {
        // Stores uid 7002 and its token before the activity starts, so it opens with that session.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo("7002", "", "token-7002", "");
        AccountLogOffActivity activity = Robolectric.buildActivity(AccountLogOffActivity.class,
                AccountLogOffActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Polls up to 300 times, 20 ms apart (about 6 s), draining the main looper each round,
        // until the explanation fragment is shown.
        for (int i = 0; i < 300 && !(shown(activity) instanceof AccountLogOffExplainFragment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("explanation shown", shown(activity) instanceof AccountLogOffExplainFragment);

        android.view.View submit = activity.findViewById(R.id.log_off_explain_submit_btn);
        // Ticking the agreement alone does not enable submit while the countdown is running.
        Touch.tap(activity.findViewById(R.id.log_off_explain_check_agreement));
        assertFalse("countdown still running", submit.isEnabled());
        // Advances the looper's clock by 11 s, one more than the 10 s countdown, so its last tick
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue("agreement ticked and countdown over", submit.isEnabled());

        Touch.tap(submit);
        assertTrue("conditions shown", shown(activity) instanceof AccountLogOffConditionFragment);
        assertNotNull("says which condition", UiWait.text(shown(activity).getView(), "A phone number is linked"));
        assertNotNull(UiWait.text(shown(activity).getView(), "The account is secure"));
        android.view.View next = activity.findViewById(R.id.log_off_condition_submit);
        // Tapping the disabled button must leave the conditions step in place and the activity
        // open.
        assertFalse("no bound phone: cannot go on", next.isEnabled());
        Touch.tap(next);
        assertTrue(shown(activity) instanceof AccountLogOffConditionFragment);
        assertFalse(activity.isFinishing());
    }

    /**
     * Logged in for real with a bound phone: the server's conditions hold, the code it sends to that phone
     * confirms, and the server closes the account (its login is gone).
     */
    @Test
    public void accountWithABoundPhoneIsClosedWithTheSmsCode() throws Exception {
        // Logs in on the server with that phone number; the returned JSON carries the uid and
        // token used below.
        JSONObject user = WritePostActivityTest.serverLogin(server, "13800000001");
        // A request made with this session, kept to check at the end how the server treats it once
        // the account is closed.
        String login = "/user_show.php?_uid=" + user.getString("uid") + "&_utoken=" + user.getString("token");
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(user.getString("uid"), "", user.getString("token"), "");
        AccountLogOffActivity activity = Robolectric.buildActivity(AccountLogOffActivity.class,
                AccountLogOffActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(UiWait.until(() -> shown(activity) instanceof AccountLogOffExplainFragment));
        Touch.tap(activity.findViewById(R.id.log_off_explain_check_agreement));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Touch.tap(activity.findViewById(R.id.log_off_explain_submit_btn));
        assertTrue("bound phone, safe account: can go on", activity.findViewById(R.id.log_off_condition_submit).isEnabled());

        Touch.tap(activity.findViewById(R.id.log_off_condition_submit));
        Fragment verify = shown(activity);
        assertTrue(verify instanceof AccountLogOffVerifyFragment);
        // The code step, added over the conditions step, covers it.
        assertEquals(PixelFormat.OPAQUE, verify.requireView().getBackground().getOpacity());
        // Asks for a code to be sent to the bound phone.
        Touch.tap(activity.findViewById(R.id.account_bind_tel_ver_bt));
        String[] code = new String[1];
        // Polls the admin endpoint for the code sent to that number. A failed request or a missing
        // code field (optString then returns the null default) counts as not sent yet.
        assertTrue("a code is sent to the bound phone", UiWait.until(() -> {
            try {
                code[0] = new JSONObject(server.get("/admin/sms?mobile=13800000001").getData()).optString("code", null);
            } catch (Exception e) {
                code[0] = null;
            }
            return code[0] != null;
        }));
        ((EditText) activity.findViewById(R.id.account_bind_ver_et)).setText(code[0]);
        Touch.tap(activity.findViewById(R.id.account_bind_tel_submit));
        // Submitting the code raises a yes/no dialog in the verify fragment's child manager; yes
        // must be pressed for the log-off to proceed.
        DialogFragment confirm = (DialogFragment) verify.getChildFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG);
        Touch.tap(confirm.getDialog().findViewById(R.id.dialog_yes_button));
        assertTrue(UiWait.until(() -> shown(activity) instanceof AccountLogOffMessageFragment));

        Touch.tap(activity.findViewById(R.id.log_off_message_submit_btn));
        assertTrue("closed", UiWait.until(activity::isFinishing));
        assertEquals(258, shadowOf(activity).getResultCode());
        // The same session request built before the log-off now gets the status pinned here from
        // the server.
        assertEquals(-1044, server.get(login).getStatus());
    }
}
