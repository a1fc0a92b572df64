/*
 * Exercises the account manager and the social account screen reached from more settings. Each
 * test first stores a login through the SNS helper, then opens the activity. Rows in its list are
 * found by their text and tapped, and the outcomes are checked. A confirmed log-out clears the
 * session, finishes and broadcasts. The log-off button starts the log-off activity for a result. A
 * changed phone number comes back masked. Social link buttons meet a minimum touch height.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingShareManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Rows;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The account manager of "more settings". Logging out asks first,
 * then clears the stored session, tells the app and closes; the log-off button opens the log-off steps.
 * The social accounts of "more settings" each show a link button a finger can press.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string exactly.
     * It returns true on the first match and false when none is found.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores user 7001 with a phone number as the session, then opens the account manager. Idling
     * the main looper lets posted work run before a test inspects the screen.
     */
    private AccountManagerActivity openLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // stored as a phone login stores its account (LoginGuideController.loginWithAccount)
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid("7001");
        user.setUsername("Ana");
        user.setToken("token-7001");
        user.setMobile("13800000001");
        // The helper gets the model, the application, null and 6; the tests then rely on
        // isLoggedIn being true.
        SnsUserHelper.logout(user, app, null, 6);
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class,
                AccountManagerActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndCloses() {
        AccountManagerActivity activity = openLoggedIn();
        // The stored login must be in effect, or the log-out checks below would prove nothing.
        assertTrue(AppSettings.getInstance(activity).isLoggedIn());
        ListView list = activity.findViewById(R.id.general_setting_content);
        View logout = Rows.shown(list, activity.getString(R.string.setting_more_logout_title));
        assertNotNull("log-out row shown", logout);
        Touch.tap(logout.findViewById(R.id.setting_item));
        // Tapping the row only opens a confirmation; the session must survive until yes is
        // pressed.
        assertTrue("nothing is cleared before the user confirms", AppSettings.getInstance(activity).isLoggedIn());

        DialogFragment confirm = null;
        // Keeps the last DialogFragment among the activity's fragments and treats it as the
        // confirmation.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                confirm = (DialogFragment) f;
            }
        }
        assertNotNull("confirm dialog shown", confirm);
        // Looks up the yes button in the fragment's own view if it has one, otherwise in its
        // dialog's window.
        View yes = confirm.getView() != null ? confirm.getView().findViewById(R.id.dialog_yes_button)
                : confirm.getDialog().findViewById(R.id.dialog_yes_button);
        Touch.tap(yes);

        assertFalse(AppSettings.getInstance(activity).isLoggedIn());
        assertTrue(activity.isFinishing());
        boolean told = false;
        // Searches every broadcast the application sent for the settings action with its flag
        // extra equal to 0. The -1 default keeps an intent without the extra from matching.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(i.getAction())
                    && i.getIntExtra("intent_action_dlosedid_flag_key", -1) == 0) {
                told = true;
            }
        }
        assertTrue("logout broadcast sent", told);
    }

    @Test
    public void logOffButtonOpensTheLogOffSteps() {
        AccountManagerActivity activity = openLoggedIn();
        ViewGroup settings = activity.findViewById(R.id.general_setting);
        View logOff = null;
        // Scans only the direct children of the settings container, keeping the last one whose
        // subtree holds the log-off text. The match is then used as a TextView itself.
        for (int i = 0; i < settings.getChildCount(); i++) {
            if (hasText(settings.getChildAt(i), activity.getString(R.string.acctont_manager_log_off_text))) {
                logOff = settings.getChildAt(i);
            }
        }
        assertNotNull("log-off button shown", logOff);
        // 4.5 is the WCAG AA minimum contrast ratio for normal text, measured here against white.
        assertTrue("log-off button readable", ColorUtils.calculateContrast(((TextView) logOff).getCurrentTextColor(), Color.WHITE) >= 4.5);
        Touch.tap(logOff);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountLogOffActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(256, next.requestCode);
    }

    @Test
    public void changedPhoneNumberIsShownMaskedLikeTheFirst() {
        AccountManagerActivity activity = openLoggedIn();
        ListView list = activity.findViewById(R.id.general_setting_content);
        // The stored 13800000001 appears as its first three and last four digits with four
        // asterisks between them.
        assertNotNull("bound number shown masked", Rows.shown(list, "138****0001"));
        Touch.tap(Rows.shown(list, activity.getString(R.string.setting_more_user_phone_title)).findViewById(R.id.setting_item));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert is what starts phone verification for a result.
        Touch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhoneVerificationActivity.class.getName(), editor.intent.getComponent().getClassName());

        // PhoneVerificationActivity hands the new number back with result 1 (PhoneVerificationActivityTest).
        shadowOf(activity).receiveResult(editor.intent, 1, new Intent().putExtra("phone", "13900000002"));

        // Feeding back result 1 with a phone extra updates the row in place. The same masking
        // turns 13900000002 into 139****0002, and the full number must not appear anywhere in the
        // list.
        assertNotNull("new number shown masked", Rows.shown(list, "139****0002"));
        assertNull("new number not shown in full", Rows.shown(list, "13900000002"));
    }

    @Test
    public void socialAccountsHaveFingerSizedLinkButtons() {
        openLoggedIn();
        // Relies on the login stored by openLoggedIn; the activity it returns is not used.
        SettingMoreActivity more = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        Touch.tap(Rows.shown(more.findViewById(R.id.general_setting_content), more.getString(R.string.setting_more_social_account_title)));
        SettingShareManager share = Robolectric.buildActivity(SettingShareManager.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = share.findViewById(R.id.general_setting_content);
        assertTrue("accounts listed", UiWait.until(() -> Rows.shown(list, "Microblog") != null));
        View row = Rows.shown(list, "Microblog");
        float dp = share.getResources().getDisplayMetrics().density;
        // 48 dp is the common minimum touch target; multiplying by density converts it to pixels,
        // for example 96 px at density 2.
        assertTrue("link button finger-sized", row.findViewById(R.id.social_item_btn).getHeight() >= 48 * dp);
        // The divider must stay at most one dp tall.
        assertTrue("split line drawn as a line", row.findViewById(R.id.social_split_line).getHeight() <= dp);
    }
}
