/*
 * Robolectric tests drive the message centre and the push history against the test server held by
 * ServerRule. Before each test, loggedIn runs the server's SMS login for one phone number. It
 * builds the app's user model from the reply and keeps the same uid and token as a query string,
 * so the screens and the test's own server queries act for one account. One test checks the listed
 * reply, polls the server until the message reads as read, and follows the row's menu to the
 * article intent. The other has the server push two articles, then checks their order and the
 * article a tap opens.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.Before;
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
 * The message centre lists the server's messages for the user (replies to the user's
 * comments, sns_messages_timeline_url), marks them read and opens a message's article; the push history lists the articles pushed to the device,
 * and a tap on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * One fixed number, so the send-code request, the code lookup and the login all refer to the
     * same account.
     */
    private static final String PHONE = "13800000001";
    /**
     * Title of article 5001 on the test server; both tests compare the opened article's first
     * content item against it.
     */
    private static final String TITLE_5001 = "City opens new river park";
    /**
     * Title of article 5002, pushed second in the push test and so expected on the first row.
     */
    private static final String TITLE_5002 = "Rail line extension approved";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Robolectric's application instance, used as the context for intents and for the user helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds "_uid=…&_utoken=…", built in loggedIn and appended to timeline requests so the server
     * answers for the logged-in user.
     */
    private String session;

    /** Logged in through the server's SMS login as Ana, whose comment Ben answered. */
    @Before
    public void loggedIn() throws Exception {
        // Asks the server to issue a login code for the number; the next request can only read a
        // code after this one has run.
        server.get("/app/sms/send_code.php?mobile=" + PHONE);
        // Reads back the code the server recorded for this number, instead of receiving a real
        // SMS.
        String code = new JSONObject(server.get("/admin/sms?mobile=" + PHONE).getData()).getString("code");
        // The login reply's "user" array is expected to hold the account at index 0; its uid, name
        // and token fill the model below.
        JSONObject u = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + PHONE + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid(u.getString("uid"));
        user.setUsername(u.getString("name"));
        user.setToken(u.getString("token"));
        // Hands the filled model to SnsUserHelper.logout, with null and 6 as its last two
        // arguments.
        SnsUserHelper.logout(user, app, null, 6);
        // Same uid and token as the model, so timeline() queries the account the screen shows.
        session = "_uid=" + u.getString("uid") + "&_utoken=" + u.getString("token");
    }

    /**
     * Returns "" on any failed request, so the lambda inside UiWait.until never throws; an empty
     * string fails the "read" check and the wait simply tries again.
     */
    private String timeline() {
        try {
            return server.get("/combine_messages_timeline.php?" + session).getData();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void repliesToTheUsersCommentsAreListed() {
        PersonalMessageCenterActivity center = Robolectric.buildActivity(PersonalMessageCenterActivity.class,
                PersonalMessageCenterActivity.createIntent(app, "Messages")).setup().get();
        ListView list = center.findViewById(R.id.personal_message_content);
        assertTrue(UiWait.dump(list), UiWait.until(() -> UiWait.row(list, "Ben")));
        // the reply row quotes the user's own comment after its "me: "
        assertTrue(UiWait.dump(list), UiWait.row(list, "me: Great news for the neighbourhood."));
        // The read flag is checked on the server, not on screen, so this passes only once the
        // activity's read report has reached it.
        assertTrue("opening the centre marked the message read", UiWait.until(() -> timeline().contains("\"read\":\"Y\"")));

        // A message's menu reads the article it is about.
        Touch.tap(UiWait.text(list, "Ben"));
        // Tapping the row shows a DialogFragment under DialogBuilder.DIALOG_TAG; the lookup
        // returns null if the tap opened no menu, and the next line would then fail.
        DialogFragment menu = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG);
        Touch.tap(UiWait.text(menu.getDialog().getWindow().getDecorView(), "Read the article"));
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertNotNull("the article opens", opened);
        // The article travels as a Serializable extra under "SnsArticleResult"; the key must match
        // the one the screen puts.
        BaseArticleContentResult article = (BaseArticleContentResult) opened.getSerializableExtra("SnsArticleResult");
        assertEquals(TITLE_5001, article.getAllContent().get(0).getTitle());
    }

    @Test
    public void pushHistoryListsWhatWasPushedNewestFirst() throws Exception {
        // Pushes 5001 first and 5002 second, so newest first puts 5002 on row 0 and 5001 on row 1.
        server.get("/admin/push?pk=5001&topic=news");
        server.get("/admin/push?pk=5002&topic=news");
        PersonalMessageActivity history = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        ListView list = history.findViewById(R.id.personal_message_content);
        // Waits until both rows are laid out before the test reads them by child index.
        assertTrue(UiWait.dump(list), UiWait.until(() -> list.getChildCount() >= 2));
        assertTrue(UiWait.text(list.getChildAt(0), TITLE_5002) != null);
        assertTrue(UiWait.text(list.getChildAt(1), TITLE_5001) != null);
        // Each row tells when it was pushed (the app reads the server's push time as a date).
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.item_time)).getText().length() > 0);

        // Taps the row's box_sidebar_more_board view on row 1, which holds 5001, the older push.
        Touch.tap(list.getChildAt(1).findViewById(R.id.box_sidebar_more_board));
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertNotNull("the pushed article opens", opened);
        assertEquals(SnsArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        BaseArticleContentResult article = (BaseArticleContentResult) opened.getSerializableExtra("SnsArticleResult");
        assertEquals(TITLE_5001, article.getAllContent().get(0).getTitle());
    }
}
