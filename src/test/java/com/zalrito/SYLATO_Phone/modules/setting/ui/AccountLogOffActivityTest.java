package com.zalrito.SYLATO_Phone.modules.setting.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import app.config.AppSettings;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;
import testsupport.Touch;

/**
 * Job 58: log off the account. The server's log-off info opens the explanation, whose submit
 * waits for both the ticked agreement and the 10 s countdown; the conditions step that follows
 * lets the user on only when both conditions hold (this account has no bound phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogOffActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Fragment shown(AccountLogOffActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containView);
    }

    @Test
    public void explanationNeedsAgreementAndCountdownThenConditionsMustHold() throws Exception {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo("7002", "", "token-7002", "");
        AccountLogOffActivity activity = Robolectric.buildActivity(AccountLogOffActivity.class,
                AccountLogOffActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        for (int i = 0; i < 300 && !(shown(activity) instanceof AccountLogOffExplainFragment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("explanation shown", shown(activity) instanceof AccountLogOffExplainFragment);

        android.view.View submit = activity.findViewById(R.id.log_off_explain_submit_btn);
        Touch.tap(activity.findViewById(R.id.log_off_explain_check_agreement));
        assertFalse("countdown still running", submit.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue("agreement ticked and countdown over", submit.isEnabled());

        Touch.tap(submit);
        assertTrue("conditions shown", shown(activity) instanceof AccountLogOffConditionFragment);
        android.view.View next = activity.findViewById(R.id.log_off_condition_submit);
        assertFalse("no bound phone: cannot go on", next.isEnabled());
        Touch.tap(next);
        assertTrue(shown(activity) instanceof AccountLogOffConditionFragment);
        assertFalse(activity.isFinishing());
    }
}
