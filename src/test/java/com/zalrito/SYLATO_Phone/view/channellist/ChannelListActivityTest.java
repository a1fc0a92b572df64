package com.zalrito.SYLATO_Phone.view.channellist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsArea;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The home search bar opens the channel screen in search mode, which shows the server's
 * hot search words; a tapped hot word is searched, and so are typed words, in any case; a found article opens.
 * Hot words built again show only their own rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen the job starts from; closed after the test (it counts as in front until destroyed). */
    private ActivityController<BoxViewActivity> homeScreen;

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // Notifications are allowed, so the home asks nothing first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        FreshAppState.reset();
    }

    @Test
    public void searchOpensWithTheServersHotWords() throws Exception {
        // The launch's sync has fetched the server's URLs (its search page among them).
        SnsApi.getInstance().fetchCommonApi(RuntimeEnvironment.getApplication());
        // The home's search bar opens the search screen.
        homeScreen = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup();
        BoxViewActivity home = homeScreen.get();
        Touch.tap(home.findViewById(R.id.news_toolbar));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(ChannelListActivity.class, next).setup().get();
        assertTrue("hot word shows", waitFor(search, "City opens new river park"));
        assertTrue(shows(search.getWindow().getDecorView(), "Rail line extension approved"));

        // A tapped hot word is searched.
        Touch.tap(UiWait.text(search.getWindow().getDecorView(), "Rail line extension approved"));
        assertEquals("Rail line extension approved", ((TextView) search.findViewById(R.id.search_field)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_fragment).getVisibility());

        // Words typed in lower case find the article whose title has them: its title on the results page links the
        // article, and the link opens the reader.
        followResult(search, "city opens", "City opens new river park");
        // (The home's update check may have opened the update screen before.)
        Intent[] reader = new Intent[1];
        assertTrue(UiWait.until(() -> (reader[0] = shadowOf(search).getNextStartedActivity()) != null
                && reader[0].getComponent().getClassName().equals(RelativeArticleContentActivity.class.getName())));
        assertEquals("City opens new river park", ((RelativeArticleContentResult) reader[0].getSerializableExtra(
                RelativeArticleContentActivity.RELATIVE_ARTICLE_PARAM)).getmFeatureAllContent().get(0).getTitle());
    }

    @Test
    public void hotWordsBuiltAgainLeaveNoEmptyRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HotWordsArea area = new HotWordsArea(screen, null);
        area.setHotWordList(BasicProObject.convertFromJsonArray(SearchWordModel.class,
                "[{\"text\":\"City opens new river park\"},{\"text\":\"Rail line extension approved\"}]"));
        area.populateWords();
        int rows = area.getChildCount();
        // The hot words are refreshed: the area is cleared and built again.
        area.clearViews();
        area.populateWords();
        assertEquals(rows, area.getChildCount());
    }

    /**
     * Searches the words in the screen's search field and follows the link that the results page the search loads
     * gives the title, as the page's engine follows a tapped one.
     */
    public static void followResult(Activity screen, String words, String title) throws Exception {
        TextView field = screen.findViewById(R.id.search_field);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView results = UiWait.find(screen.findViewById(R.id.search_result_fragment), WebView.class);
        assertTrue(UiWait.until(() -> String.valueOf(shadowOf(results).getLastLoadedUrl()).contains(words.split(" ")[0])));
        String page;
        try (InputStream in = new URL(shadowOf(results).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + Pattern.quote(title) + "<").matcher(page);
        assertTrue(page, link.find());
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, link.group(1));
    }
}
