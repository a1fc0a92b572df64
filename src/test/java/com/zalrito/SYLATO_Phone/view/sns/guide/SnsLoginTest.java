package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.manager.sso.SSOLoadingActivity;
import com.zalrito.SYLATO_Phone.view.boxview.PrivacyViewModel;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;

import app.config.AppSettings;
import app.executor.ThreadPoolManager;
import app.login.ClickDebouncer;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Log in with a phone number and an SMS code on SnsLoginActivity, as the login gates start
 * it (requestSource 12: the personal centre's "my life" gate), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

    private static final String PHONE = "13800000001";

    @Rule
    public ServerRule server = new ServerRule();

    /** Each test starts as a fresh install would: logged out, no tap just before. */
    @Before
    public void loggedOut() throws Exception {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).clearLoginInfo();
        Field last = ClickDebouncer.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast: the fragment shows server messages in its own toast view. */
    private static String shownMessage() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.show)).getText().toString();
    }

    private ActivityController<SnsLoginActivity> screen;

    private SnsLoginActivity open() {
        Intent intent = new Intent().putExtra("requestSource", 12);
        screen = Robolectric.buildActivity(SnsLoginActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * The screen is closed as the user leaving it would: its code countdown (a timer thread ticking for a minute)
     * stops. Left open, it changed this screen's window in later tests, whose frames then ran it.
     */
    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    private String requestCode(SnsLoginActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.sns_login_tel_et)).setText(PHONE);
        Touch.tap(activity.findViewById(R.id.sns_login_tel_ver_bt));
        String[] code = new String[1];
        await(() -> {
            try {
                String data = server.get("/admin/sms?mobile=" + PHONE).getData();
                code[0] = new JSONObject(data).optString("code", null);
            } catch (Exception e) {
                code[0] = null;
            }
            return code[0] != null;
        });
        assertNotNull("the server sent a code to the number", code[0]);
        return code[0];
    }

    @Test
    public void smsCodeLoginStoresTheAccountAndReturnsToTheCaller() throws Exception {
        SnsLoginActivity activity = open();
        String code = requestCode(activity);
        ((EditText) activity.findViewById(R.id.sns_login_ver_et)).setText(code);
        // The words beside the box are the terms, with their two links on the terms' words.
        Spanned info = (Spanned) ((TextView) activity.findViewById(R.id.sns_login_info)).getText();
        ClickableSpan[] links = info.getSpans(0, info.length(), ClickableSpan.class);
        assertEquals("Terms", info.subSequence(info.getSpanStart(links[0]), info.getSpanEnd(links[0])).toString());
        assertEquals("Rules", info.subSequence(info.getSpanStart(links[1]), info.getSpanEnd(links[1])).toString());
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        assertTrue("number, code and agreement enable the login button",
                activity.findViewById(R.id.sns_login_tel_submit).isEnabled());

        Touch.tap(activity.findViewById(R.id.sns_login_tel_submit));
        AppSettings settings = AppSettings.getInstance(activity);
        await(activity::isFinishing);

        assertTrue(settings.isLoggedIn());
        assertEquals("7001", settings.getStringPref("dlosedid_current_uid_key"));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    /** A wrong code: the server's refusal is shown, nothing is stored and the screen stays. */
    @Test
    public void wrongCodeShowsTheRefusalAndStaysLoggedOut() throws Exception {
        SnsLoginActivity activity = open();
        String code = requestCode(activity);
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.sns_login_ver_et)).setText(wrong);
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        Touch.tap(activity.findViewById(R.id.sns_login_tel_submit));
        await(() -> shownMessage() != null);

        assertEquals("wrong verification code", shownMessage());
        assertFalse(AppSettings.getInstance(activity).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    /** The login screen's account entry opens the app-account login (for result 2). */
    @Test
    public void accountEntryOpensTheAccountLogin() {
        SnsLoginActivity activity = open();
        Touch.tap(activity.findViewById(R.id.sns_login_sylato));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SnsSylatoAccountActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
    }

    /**
     * Third-party login buttons wait for the ticked agreement; with it, WeChat (its stand-in, signed in with the
     * setting weChatAccount) logs in as the user that holds the WeChat account on the server, and an account none holds
     * as a new user; the login screen ends and the personal centre shows that user.
     */
    @Test
    public void thirdPartyLoginWaitsForTheAgreementThenWeChatLogsInItsUser() throws Exception {
        showWeChat();
        SnsLoginActivity activity = open();
        Touch.tap(activity.findViewById(R.id.sns_login_wx));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sns_login_authorized_declaration), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The data's Ben holds the WeChat account wx_ben, the stand-in's own.
        assertEquals("7002", weChatLogin(activity));
        assertEquals("Ben", shownUser());

        // A WeChat account that no user holds: a new user, with that account bound.
        AppSettings.getInstance(activity).clearLoginInfo();
        RuntimeEnvironment.getApplication().getSharedPreferences("ROOT_SETTING", 0).edit()
                .putString("weChatAccount", "wx_newcomer").commit();
        screen.close();
        showWeChat();
        String uid = weChatLogin(open());
        assertFalse("a new user", uid.equals("7001") || uid.equals("7002"));
        assertEquals("named after its WeChat account", "wx_newcomer", shownUser());
    }

    /**
     * The WeChat button shows when WeChat is installed (its launcher activity) and the privacy notice was accepted. The
     * app's start applies the choice it found stored (a fresh install's: not accepted) on the main thread a moment
     * later, so the notice is accepted again right before each login screen, as the user would have it by then.
     */
    private static void showWeChat() {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        new PrivacyViewModel(RuntimeEnvironment.getApplication()).setPrivacyAgreed(true);
    }

    /** Ticks the agreement and presses WeChat; the SSO screen it starts runs, hands its result back and the login screen ends. */
    private String weChatLogin(SnsLoginActivity activity) {
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        Touch.tap(activity.findViewById(R.id.sns_login_wx));
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("WeChat's answer starts the SSO login", sso);
        ActivityController<SSOLoadingActivity> loading = Robolectric.buildActivity(SSOLoadingActivity.class, sso.intent).setup();
        UiWait.until(loading.get()::isFinishing);
        assertEquals("the WeChat account is bound and logged in", 1, shadowOf(loading.get()).getResultCode());
        shadowOf(activity).receiveResult(sso.intent, 1, shadowOf(loading.get()).getResultIntent());
        loading.destroy();
        UiWait.until(activity::isFinishing);
        assertTrue("the login screen ends after the login", activity.isFinishing());
        // The login screen's user-info fetch, on the app's pool, rewrites the stored user; the next screen comes after
        // it, as the user's would (one that reads the file while it is written finds no user: a CI run saw 'Log in').
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPool();
        UiWait.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        assertEquals(1, shadowOf(activity).getResultCode());
        AppSettings settings = AppSettings.getInstance(activity);
        assertTrue("the app is logged in", settings.isLoggedIn());
        return settings.getStringPref("dlosedid_current_uid_key");
    }

    /** The name the personal centre shows for the logged-in user. */
    private static String shownUser() {
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        TextView name = center.get().findViewById(R.id.personal_login_success_account_name);
        UiWait.until(() -> name.isShown() && name.length() > 0);
        String shown = name.getText().toString();
        center.close();
        return shown;
    }
}
