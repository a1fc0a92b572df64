/*
 * Exercises the e-mail login screen and its forgot-password screen against a test server. submit()
 * fills both fields, taps the button and returns the latest toast at once, so local validation
 * messages can be compared directly, while server replies are awaited with UiWait. The activity
 * field is shared by submit() and both tests, so each test assigns it before calling submit().
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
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
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The app-account login screen checks the e-mail and password before anything is sent, then
 * the server (/appuser/user.php) refuses a wrong password with the message the screen shows and logs a
 * right one in; "forgot" hands a valid e-mail on, and its screen has the server mail a new password.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsSylatoAccountActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private SnsSylatoAccountActivity activity;

    private String submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.sns_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sns_login_password_et)).setText(password);
        Touch.tap(activity.findViewById(R.id.sns_login_email_submit));
        // Read without waiting; for a submit that goes to the server this may still be an older
        // toast, which is why those cases ignore the return value and poll instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkedLocallyThenAWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        // Cleared first so isLoggedIn() starts false and the later false checks cannot be a
        // leftover from another test.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).clearLoginInfo();
        activity = Robolectric.buildActivity(SnsSylatoAccountActivity.class,
                new Intent().putExtra("arg_unneed_login_sns", false)).setup().get();
        // The fields say what they take, the password stays hidden and the button says what it does.
        EditText password = activity.findViewById(R.id.sns_login_password_et);
        assertEquals("Email address", ((EditText) activity.findViewById(R.id.sns_login_email)).getHint().toString());
        assertEquals("Password", password.getHint().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Log in", ((TextView) activity.findViewById(R.id.sns_login_email_submit)).getText().toString());
        // Ticked once before all submits; the field values alone then decide each message below.
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        // Only the e-mail is at fault here: secret1 is the password that logs in at the end.
        assertEquals(activity.getString(R.string.dlosedid_email_verify), submit("ana.example", "secret1"));
        // Five characters gets the too-short message and, below, 31 characters the too-long one;
        // the e-mail is valid in both, so only the length is judged.
        assertEquals(activity.getString(R.string.dlosedid_passwrod_lower_verify), submit("ana@example.com", "12345"));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            tooLong.append('x');
        }
        assertEquals(activity.getString(R.string.dlosedid_passwrod_upper_verify), submit("ana@example.com", tooLong.toString()));
        AppSettings settings = AppSettings.getInstance(activity);
        assertFalse(settings.isLoggedIn());

        // secret2 is not the working secret1, so the server refuses it; its message arrives
        // asynchronously, hence the UiWait.
        submit("ana@example.com", "secret2");
        assertTrue("the server's refusal is shown", UiWait.until(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(settings.isLoggedIn());
        assertFalse(activity.isFinishing());

        submit("ana@example.com", "secret1");
        assertTrue("logged in, the screen closes", UiWait.until(activity::isFinishing));
        assertEquals("7001", settings.getStringPref("dlosedid_current_uid_key"));
    }

    @Test
    public void forgotPasswordCarriesOnlyAValidEmailAndHasANewPasswordMailed() {
        activity = Robolectric.buildActivity(SnsSylatoAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.sns_login_email)).setText("not-an-email");
        Touch.tap(activity.findViewById(R.id.sns_login_forget));
        // An invalid e-mail still starts the next screen, but with no email extra, so
        // getStringExtra returns null.
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("email"));

        ((EditText) activity.findViewById(R.id.sns_login_email)).setText("ana@example.com");
        assertEquals("Forgot your password?", ((TextView) activity.findViewById(R.id.sns_login_forget)).getText().toString());
        Touch.tap(activity.findViewById(R.id.sns_login_forget));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsSylatoAccountForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ana@example.com", next.getStringExtra("email"));

        // Built from the very intent the login screen started, so it receives the email extra
        // checked above.
        SnsSylatoAccountForgetPasswordActivity forget = Robolectric.buildActivity(SnsSylatoAccountForgetPasswordActivity.class, next).setup().get();
        assertEquals("Send a new password", ((TextView) forget.findViewById(R.id.sylato_account_forget_send)).getText().toString());
        Touch.tap(forget.findViewById(R.id.sylato_account_forget_send));
        // The confirmation names the address, showing the forwarded e-mail reached the server
        // request.
        assertTrue(UiWait.until(() -> "a new password has been sent to ana@example.com".equals(ShadowToast.getTextOfLatestToast())));
    }
}
