package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.zalrito.future.R;

import app.config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 55: the app-account login screen checks the e-mail and password before anything is sent
 * (the replacement server has no account-password endpoint); "forgot" hands a valid e-mail on.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsSylatoAccountActivityTest {

    private SnsSylatoAccountActivity activity;

    private String submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.sns_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sns_login_password_et)).setText(password);
        activity.findViewById(R.id.sns_login_email_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void invalidEmailOrPasswordLengthIsRefusedBeforeSending() {
        activity = Robolectric.buildActivity(SnsSylatoAccountActivity.class,
                new Intent().putExtra("arg_unneed_login_sns", false)).setup().get();
        assertEquals(activity.getString(R.string.dlosedid_email_verify), submit("ana.example", "secret1"));
        assertEquals(activity.getString(R.string.dlosedid_passwrod_lower_verify), submit("ana@example.com", "12345"));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            tooLong.append('x');
        }
        assertEquals(activity.getString(R.string.dlosedid_passwrod_upper_verify), submit("ana@example.com", tooLong.toString()));
        assertFalse(AppSettings.getInstance(activity).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordCarriesOnlyAValidEmail() {
        activity = Robolectric.buildActivity(SnsSylatoAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.sns_login_email)).setText("ana@example.com");
        activity.findViewById(R.id.sns_login_forget).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsSylatoAccountForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ana@example.com", next.getStringExtra("email"));

        ((EditText) activity.findViewById(R.id.sns_login_email)).setText("not-an-email");
        activity.findViewById(R.id.sns_login_forget).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("email"));
    }
}
