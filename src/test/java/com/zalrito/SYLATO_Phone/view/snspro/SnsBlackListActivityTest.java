/*
 * Each test logs Ana in through the server's SMS endpoints, then drives real activities under
 * Robolectric and checks the server's blacklist answer, read through blacklist(), after each UI
 * step. The `session` query suffix built at login is what lets blacklist() ask as Ana. The unblock
 * test reaches SnsBlackListActivity only through the intent the privacy settings row fires, then
 * confirms in YesNoDialogFragment. The block test opens Ben's page through SnsNavigator, waits
 * until its DynamicFragment has no running loaders, then confirms SnsBlackListDialogFragment and
 * checks both the server and the follow button.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.PrivacySettingsActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The privacy settings' blacklist row opens the blacklist (SnsBlackListActivity); a blocked
 * user taken off it through the row's unblock dialog leaves the list and the server's blacklist.
 * A user is blocked from their home page's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsBlackListActivityTest {

    /**
     * JUnit 4 builds a new test-class instance for each test method, so each test gets its own
     * rule instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Ana's session, for asking the server for her blacklist. */
    private String session;

    /** Logged in as Ana (7001), who has blocked Eli, through the server's SMS login. */
    @Before
    public void loggedIn() throws Exception {
        // The reset comes first, so the session the login below writes is set up after it.
        FreshAppState.reset();
        String phone = "13800000001";
        server.get("/app/sms/send_code.php?mobile=" + phone);
        // The code is read back from the server's admin endpoint, so no real SMS is needed to
        // finish the login.
        String code = new JSONObject(server.get("/admin/sms?mobile=" + phone).getData()).getString("code");
        // The login answer's first "user" entry supplies the uid, name and token copied into the
        // info model.
        JSONObject user = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + phone + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel info = new SylatoInfoModel();
        info.setUid(user.getString("uid"));
        info.setUsername(user.getString("name"));
        info.setToken(user.getString("token"));
        SnsUserHelper.logout(info, app, null, 6);
        // The suffix starts with '&' because it is appended to URLs that already hold a '?', e.g.
        // "/blacklist.php?act=list" becomes "/blacklist.php?act=list&_uid=7001&_utoken=" followed
        // by the token.
        session = "&_uid=" + info.getUid() + "&_utoken=" + info.getToken();
        // Guards the rest of the test: a user model must be available after the session is handed
        // to SnsUserHelper.
        assertNotNull(SnsUserHelper.getSnsUserModel(app));
    }

    /** The blacklist row of the privacy settings, tapped: the intent it starts. */
    private Intent blacklistRowIntent() {
        PrivacySettingsActivity settings = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        String title = settings.getString(R.string.setting_more_blacklist_title);
        ListView list = settings.findViewById(R.id.general_setting_content);
        // A one-element array carries the found row out of the lambda, which may only capture
        // effectively final locals.
        View[] row = new View[1];
        assertTrue("blacklist row shown", UiWait.until(() -> {
            // Only laid-out child views are scanned, not the adapter, so the row must actually be
            // on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (UiWait.text(list.getChildAt(i), title) != null) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        // The tap goes to the row's setting_item view rather than the row itself.
        Touch.tap(row[0].findViewById(R.id.setting_item));
        // Robolectric records started intents instead of launching them; this returns the one the
        // tap fired, or null if none (checked at the caller).
        return Shadows.shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void unblockingAUserTakesThemOffTheList() throws Exception {
        // Precondition from the server's starting data: Eli is already on Ana's blacklist.
        assertTrue(blacklist().contains("Eli"));
        Intent open = blacklistRowIntent();
        assertNotNull(open);
        SnsBlackListActivity activity = Robolectric.buildActivity(SnsBlackListActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.list_view_container);
        assertTrue("the blacklist loaded", UiWait.until(() -> UiWait.row(list, "Eli")));

        // The first laid-out row is taken as Eli's, which the test expects to be the one shown.
        View unblock = list.getChildAt(0).findViewById(R.id.unblock);
        assertEquals(View.VISIBLE, unblock.getVisibility());
        Touch.tap(unblock);
        // The dialog is added after the tap returns, so the test waits for its tag, then looks it
        // up again; the assert below catches a dialog that never came.
        UiWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG);
        assertNotNull("unblock asks first", dialog);
        Touch.tap(dialog.getDialog().findViewById(R.id.dialog_yes_button));

        // Both the list and the server are checked, so a row removed only in the UI would still
        // fail.
        assertTrue("the row left the list", UiWait.until(() -> !UiWait.row(list, "Eli")));
        assertFalse(blacklist().contains("Eli"));
    }

    @Test
    public void blockingAUserFromTheirHomePage() throws Exception {
        // A bare activity serves only as the caller whose started intent is captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnsUserModel ben = new SnsUserModel();
        ben.setUid("7002");
        ben.setName("Ben");
        SnsNavigator.openHomepage(caller, ben);
        HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        View more = page.findViewById(R.id.actionbar_more);
        // Tapped once the page has loaded: an answer still on its way would show the page as it was before.
        assertTrue("the page offers its menu once the user is loaded", UiWait.until(() -> more.getVisibility() == View.VISIBLE
                && page.getSupportFragmentManager().getFragments().stream()
                        .noneMatch(f -> f instanceof DynamicFragment && LoaderManager.getInstance(f).hasRunningLoaders())));
        // The menu tap is expected to show SnsBlackListDialogFragment, looked up below by its tag.
        Touch.tap(more);
        UiWait.until(() -> page.getSupportFragmentManager().findFragmentByTag(SnsBlackListDialogFragment.FRAGMENT_TAG) != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(SnsBlackListDialogFragment.FRAGMENT_TAG);
        assertNotNull("blocking asks first", dialog);
        Touch.tap(dialog.getDialog().findViewById(R.id.sns_dialog_yes_btn));

        // Waited on because the block request may answer after the tap returns; blacklist()
        // returns "" on failure, so the wait just keeps going.
        assertTrue("the server's blacklist holds Ben", UiWait.until(() -> blacklist().contains("Ben")));
        View follow = page.findViewById(R.id.actionbar_attention_btn);
        // Once the page reflects the block, its follow button goes GONE rather than merely
        // invisible.
        assertTrue("no follow button for a blocked user", UiWait.until(() -> follow.getVisibility() == View.GONE));
    }

    private String blacklist() {
        try {
            // Any exception yields "", so a server failure reads as "name not listed" and the
            // assert at the start of a test fails instead of erroring.
            return server.get("/blacklist.php?act=list" + session).getData();
        } catch (Exception e) {
            return "";
        }
    }
}
