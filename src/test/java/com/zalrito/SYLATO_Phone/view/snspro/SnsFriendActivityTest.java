/*
 * Each test logs Ana in, then opens the fans or follows list for uid 7001 through SnsNavigator and
 * builds SnsFriendActivity from the captured intent. The follow test taps a fan's icon, waits for
 * the server's following list and for the list's own item to show the follow, and only then opens
 * the follows list to count it. The logged-out test clears login info before opening a home page
 * and expects the login screen instead of a follow. The find-friends tests drive
 * SnsFriendSearchActivity: suggestions, a typed search that starts a second instance, and a next
 * page fed straight into the fragment's onLoadFinished.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.zalrito.future.R;

import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.config.AppSettings;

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
 * The follow lists (SnsNavigator.openFans/openFollows → SnsFriendActivity) load from the
 * server, and following a fan from the list changes what the server's following list holds; the own
 * follow list leads to find friends (SnsFriendSearchActivity): suggestions, then a search by name.
 * Following while logged out asks to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsFriendActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as Ana (7001) through the server's SMS login, as the login screen stores it. */
    @Before
    public void loggedIn() throws Exception {
        // The reset comes first, so the session the login below writes is set up after it.
        FreshAppState.reset();
        String phone = "13800000001";
        server.get("/app/sms/send_code.php?mobile=" + phone);
        // The code is read back from the server's admin endpoint, so no real SMS is needed to
        // finish the login.
        String code = new JSONObject(server.get("/admin/sms?mobile=" + phone).getData()).getString("code");
        JSONObject user = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + phone + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel info = new SylatoInfoModel();
        info.setUid(user.getString("uid"));
        info.setUsername(user.getString("name"));
        info.setToken(user.getString("token"));
        // The info model filled from the login answer's first "user" entry is handed to
        // SnsUserHelper as the session.
        SnsUserHelper.logout(info, app, null, 6);
    }

    /**
     * The flag picks openFans or openFollows for uid 7001; both start SnsFriendActivity, and the
     * captured intent decides which list it shows.
     */
    private SnsFriendActivity open(boolean fans) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (fans) {
            SnsNavigator.openFans(caller, "7001");
        } else {
            SnsNavigator.openFollows(caller, "7001");
        }
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SnsFriendActivity.class, started).setup().get();
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view_container);
        // getCount counts footer views too, as the subtraction in the follow test relies on, so a
        // count above one is taken as loaded.
        assertTrue("the list loaded", UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        return list;
    }

    @Test
    public void followingAFanAddsThemToTheFollowingList() throws Exception {
        SnsFriendActivity activity = open(true);
        ListView list = list(activity);
        assertTrue(UiWait.row(list, "Ben"));
        View tip = activity.findViewById(R.id.bottom_tip_text_view);
        // The tip must be under a quarter of its parent's height and end flush with its bottom.
        assertTrue("the tip is a bar at the list's foot, not a panel over the list",
                tip.getHeight() * 4 < ((View) tip.getParent()).getHeight() && tip.getBottom() == ((View) tip.getParent()).getHeight());
        assertTrue(UiWait.row(list, "Chen"));
        View chen = null;
        int chenAt = -1;
        // The child index is turned into an adapter position by adding the first visible position:
        // first visible 2 and child 1 give position 3; the last matching child wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiWait.text(list.getChildAt(i), "Chen") != null) {
                chen = list.getChildAt(i);
                chenAt = list.getFirstVisiblePosition() + i;
            }
        }
        assertNotNull("Chen's row shown", chen);
        // Tapping the follow icon of Chen's row sends the follow.
        Touch.tap(chen.findViewById(R.id.attention_iv));
        // Exceptions count as "not yet", so the wait keeps asking until the server lists Chen or
        // the wait gives up.
        assertTrue("the server now lists Chen among those Ana follows", UiWait.until(() -> {
            try {
                return server.get("/friendships_following.php?access_uid=7001").getData().contains("Chen");
            } catch (Exception e) {
                return false;
            }
        }));
        // The follow finishes in the app too (its result reaches the fans list) before the next screen opens.
        final int at = chenAt;
        // The adapter item at Chen's position must itself report isFollow before the next screen
        // opens.
        assertTrue(UiWait.until(() -> ((SnsUserModel) list.getAdapter().getItem(at)).isFollow()));

        SnsFriendActivity follows = open(false);
        ListView following = list(follows);
        // Footers are subtracted so only people count: a count of 4 with one footer gives 3, Chen
        // included.
        assertEquals(3, following.getAdapter().getCount() - following.getFooterViewsCount());
        assertTrue(UiWait.row(following, "Chen"));
    }

    @Test
    public void followingFromAHomePageWhileLoggedOutAsksToLogInFirst() throws Exception {
        // Clearing the stored login makes the follow tap take the logged-out path.
        AppSettings.getInstance(app).clearLoginInfo();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnsUserModel chen = new SnsUserModel();
        chen.setUid("7003");
        chen.setName("Chen");
        SnsNavigator.openHomepage(caller, chen);
        HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waited on because the button only shows once the page has loaded.
        assertTrue(UiWait.until(() -> page.findViewById(R.id.actionbar_attention_btn).getVisibility() == View.VISIBLE));
        Touch.tap(page.findViewById(R.id.actionbar_attention_btn));
        // The next started activity must be the login screen; the server's following list is then
        // read once to show no follow was sent.
        Intent login = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(SnsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(server.get("/friendships_following.php?access_uid=7001").getData().contains("Chen"));
    }

    @Test
    public void findFriendsSuggestsAndSearchesUsersByName() {
        SnsFriendActivity follows = open(false);
        // The own follow list's add-friend button starts find friends; the captured intent is
        // built into the search activity.
        Touch.tap(follows.findViewById(R.id.actionbar_add_friend));
        Intent find = Shadows.shadowOf(follows).getNextStartedActivity();
        assertNotNull("the own follow list leads to find friends", find);
        SnsFriendSearchActivity entry = Robolectric.buildActivity(SnsFriendSearchActivity.class, find).setup().get();
        ListView suggested = entry.findViewById(R.id.list_view_container);
        assertTrue("users Ana does not follow are suggested", UiWait.until(() -> UiWait.row(suggested, "Chen")));
        // Ben is checked only after Chen's row has come, so the suggestions are already loaded.
        assertFalse("Ben, whom she follows, is not", UiWait.row(suggested, "Ben"));

        View bar = entry.findViewById(R.id.top_bar);
        // Each of the four controls must be visible, and each is compared with every earlier one,
        // so all six pairs are checked for overlap.
        Rect[] at = new Rect[4];
        int[] ids = {R.id.back_view, R.id.search_field, R.id.search_clean_button, R.id.scan_button};
        for (int i = 0; i < 4; i++) {
            assertTrue(bar.findViewById(ids[i]).getGlobalVisibleRect(at[i] = new Rect()));
            for (int j = 0; j < i; j++) {
                assertFalse("the search bar's controls overlap: " + at[j] + " " + at[i], Rect.intersects(at[i], at[j]));
            }
        }
        Rect listAt = new Rect();
        suggested.getGlobalVisibleRect(listAt);
        // at[1] is the search field's rect; its bottom must not pass the list's top.
        assertTrue("the search bar stands above the list", at[1].bottom <= listAt.top);
        EditText field = bar.findViewById(R.id.search_field);
        Touch.tap(field);
        assertTrue("the field takes the tap", field.isFocused());
        // Text is committed through the field's input connection as a keyboard would; cursor
        // position 1 leaves the cursor after "dan".
        field.onCreateInputConnection(new EditorInfo()).commitText("dan", 1);
        // The tap on scan_button is expected to start a second SnsFriendSearchActivity for the
        // typed text.
        Touch.tap(bar.findViewById(R.id.scan_button));
        Intent results = Shadows.shadowOf(entry).getNextStartedActivity();
        assertNotNull(results);
        SnsFriendSearchActivity found = Robolectric.buildActivity(SnsFriendSearchActivity.class, results).setup().get();
        ListView list = found.findViewById(R.id.list_view_container);
        assertTrue("the search finds Dana", UiWait.until(() -> UiWait.row(list, "Dana")));
        assertFalse(UiWait.row(list, "Chen"));
    }

    /** Suggestions whose first page names a next one (as a paging server answers): scrolling to the end loads it below. */
    @Test
    public void findFriendsLoadsTheNextPageOfSuggestions() throws Exception {
        // createIntent(app, 0, null) opens find friends directly, without going through a follow
        // list.
        SnsFriendSearchActivity entry = Robolectric.buildActivity(SnsFriendSearchActivity.class,
                SnsFriendSearchActivity.createIntent(app, 0, null)).setup().get();
        ListView list = entry.findViewById(R.id.list_view_container);
        assertTrue(UiWait.until(() -> UiWait.row(list, "Chen")));
        // The real first page is fetched and converted, then given a next URL of the friendship
        // URL plus "?page=2" so it names a following page.
        SnsFriendMoreResult first = AppBasicProResult.convertFromWebResult(new SnsFriendMoreResult(),
                server.get("/friendship.php?act=daren&_uid=7001"));
        first.getmFriendShareInfoModel().setNextUrl(SnsApi.getInstance().getCommonApi().getInfo().getSns_friendship_url() + "?page=2");
        Loader<Object> firstLoad = new Loader<>(app);
        // A bare Loader registered with the first-load type's id stands in for the fragment's own
        // load; onLoadFinished reads that id to treat the data as the first page, and the listener
        // does nothing.
        firstLoad.registerListener(SnsFriendLoader.LoaderType.isSearchCurrentInteractionFirstLoader.value, (l, d) -> { });
        ((SnsFriendSearchFragment) entry.getSupportFragmentManager().findFragmentById(R.id.fragment_layout)).onLoadFinished(firstLoad, first);
        // The row count after the delivered page is the baseline the next page must grow.
        int rows = list.getAdapter().getCount();

        // Selecting the last row scrolls the list to its end, which is what loads the next page.
        list.setSelection(rows - 1);
        assertTrue("the next page is added", UiWait.until(() -> list.getAdapter().getCount() > rows));
    }
}
