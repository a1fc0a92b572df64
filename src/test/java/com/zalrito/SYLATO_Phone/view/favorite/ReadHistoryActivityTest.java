/*
 * Robolectric tests of the favourites page and the way into it, with a server rule and app state
 * reset before and after each test. One test opens favourites logged out and expects the login
 * screen to be started for a result; another builds the page straight from an intent and checks
 * its two pages and tab words. The long test logs in, favours an article from a channel's reader,
 * reads a second one through ContentOpener, then opens the page to check the favourites list, edit
 * mode, the delete question and the history tab. favoured() links the server's article list to
 * what the app keeps as favoured.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableFocusItemView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableTextItemView;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixListItemView;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * "my favourites" goes through ChannelOpener.openReadHistory, which needs a logged-in user:
 * logged out it asks for the login screen (for a result) instead of the favourites page; the
 * favourites page itself shows its two tabs, favourites and history, each listing the user's articles from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshAppState() {
        FreshAppState.reset();
    }

    @Test
    public void favouritesLoggedOutAskForLogin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller is a plain built activity, so the request for a result is recorded on its
        // shadow and read back below.
        ChannelOpener.openReadHistory(caller, false, OpenSource.OpenDefault);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SnsLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // The exact request code is pinned, so any change to what this path passes fails here.
        assertEquals(5, next.requestCode);
    }

    @Test
    public void favouritesPageShowsItsTwoTabs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is built directly from an intent here, not through ChannelOpener, so no login
        // is needed for this check.
        Intent open = new Intent(caller, ReadHistoryActivity.class).putExtra("packageName", caller.getClass().getName());
        ReadHistoryActivity page = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        ViewPager pager = page.findViewById(R.id.read_main_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // each tab shows its whole word (titles are cut to 8 bytes)
        TabLayout tabs = page.findViewById(R.id.read_main_tabs);
        // Entry 1 of each tab-model array must equal the tab's text whole, so a title shortened to
        // fit would fail.
        assertEquals(page.getResources().getStringArray(R.array.my_fav_tab_model)[1], tabs.getTabAt(0).getText().toString());
        assertEquals(page.getResources().getStringArray(R.array.my_read_tab_model)[1], tabs.getTabAt(1).getText().toString());
    }

    /** Logged in: the article favoured with the reader's button (the reader opened from a channel's row) and the one read are listed by the server. */
    @Test
    public void favouritesAndHistoryListTheUsersArticles() throws Exception {
        WritePostActivityTest.logIn(server, "13800000029");
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        // The channel's list data is kept app-wide by channel, so it is dropped first and the
        // channel loads fresh for this test.
        BaseNewsFragmentData.remove("1001");
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setApi_url("http://api.example/app/articles.php?pk=1001");
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        // The channel was opened from the application context, so its intent is recorded on the
        // application's shadow.
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Both conditions are polled together because the row view at index 0 is used right after.
        assertTrue(UiWait.until(() -> UiWait.find(list.getWindow().getDecorView(), ReboundViewPager.class) != null
                && UiWait.find(list.getWindow().getDecorView(), ReboundViewPager.class).getChildCount() > 0));
        ViewPager rows = UiWait.find(list.getWindow().getDecorView(), ReboundViewPager.class);
        // The page's pictures fade in first (each arrival lays the page out again).
        TableFocusItemView picture = UiWait.find(rows.getChildAt(0), TableFocusItemView.class);
        assertTrue(UiWait.until(() -> picture.getDrawable() != null));
        Touch.tap(UiWait.find(rows.getChildAt(0), TableTextItemView.class));
        ArticleContentActivity reader = Robolectric.buildActivity(ArticleContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(UiWait.until(() -> reader.findViewById(R.id.favorite_iv).isShown()));
        Touch.tap(reader.findViewById(R.id.favorite_iv));
        // The server's own article list is read so the test can learn which article the app now
        // counts as favoured; saving may finish later, hence the polling.
        JSONArray articles = server.get("/app/articles.php?pk=1001").getDataJson().getJSONArray("articles");
        assertTrue(UiWait.until(() -> favoured(articles) >= 0));
        assertTrue(UiWait.until(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast())));
        ArticleModel favoured = new ArticleModel();
        favoured.fillWithJSONObject(articles.getJSONObject(favoured(articles)));

        // Reading another article: the reader fetches its content.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendItemModel item = new RecommendItemModel();
        ArticleModel read = new ArticleModel();
        // Picks the article that was not favoured: if index 0 is favoured it reads index 1,
        // otherwise index 0 (favoured at 2 reads 0); the list needs at least two articles.
        read.fillWithJSONObject(articles.getJSONObject(favoured(articles) == 0 ? 1 : 0));
        item.setArticle(read);
        ContentOpener.openArticle(caller, item, null, null, null);
        // Only setup is run; building the reader from its intent is enough for the reading to
        // happen.
        Robolectric.buildActivity(SnsArticleContentActivity.class, shadowOf(caller).getNextStartedActivity()).setup();

        Intent open = new Intent(caller, ReadHistoryActivity.class).putExtra("packageName", caller.getClass().getName());
        ReadHistoryActivity page = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        // The favourites page (the first; the article read is on the history page too).
        ViewPager pages = page.findViewById(R.id.read_main_pager);
        // The first page's view is taken through the adapter's createFragment(0) rather than from
        // the pager's current child.
        View favourites = ((FavoritePagerAdapter) pages.getAdapter()).createFragment(0).getView();
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(favourites, favoured.getTitle()) != null));
        // The header's edit word, at its right end, turns on edit mode: the delete word shows below the list.
        TextView edit = page.findViewById(R.id.edit_bar);
        // The edit word is tapped only once it accepts taps, so the tap is not lost.
        assertTrue(UiWait.until(edit::isClickable));
        Touch.tap(edit);
        TextView delete = page.findViewById(R.id.text_delete_select);
        assertTrue(UiWait.dump(root), delete.isShown() && delete.getText().length() > 0);
        // Each row's mark stands before its title and author, which make way for it.
        TextView title = UiWait.text(favourites, favoured.getTitle());
        View row = title;
        // Climbs from the title to its enclosing row; the title must sit inside an
        // AlveRixListItemView or the climb reaches a null parent.
        while (!(row instanceof AlveRixListItemView)) {
            row = (View) row.getParent();
        }
        View mark = row.findViewById(R.id.image_select);
        int[] markAt = new int[2];
        int[] titleAt = new int[2];
        // Window coordinates let views in different parents be compared: a mark at x 16 px and 40
        // px wide needs the title at x 56 px or more.
        mark.getLocationInWindow(markAt);
        title.getLocationInWindow(titleAt);
        assertTrue("the title starts right of the mark", mark.isShown() && titleAt[0] >= markAt[0] + mark.getWidth());
        // The row chosen (once the loading view has faded from over the list), Delete asks in words.
        assertTrue(UiWait.until(() -> !favourites.findViewById(R.id.alverix_load_area).isShown()));
        Touch.tap(title);
        Touch.tap(delete);
        assertTrue(UiWait.until(() -> page.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG) != null));
        YesNoDialogFragment ask = (YesNoDialogFragment) page.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG);
        // One row was chosen, so the question names one item.
        assertEquals("Delete 1 item(s) from favourites?", ask.messageView.getText().toString());
        // Cancel is tapped rather than confirming the delete.
        Touch.tap(UiWait.text(ask.getDialog().getWindow().getDecorView(), "Cancel"));
        TabLayout tabs = page.findViewById(R.id.read_main_tabs);
        // The tab strip's first child holds the tab views; its second child is the history tab,
        // and the read title is then looked for across the whole window.
        Touch.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(root, read.getTitle()) != null));
    }

    /** The index of the list's article the app keeps as favoured, else -1. */
    private static int favoured(JSONArray articles) {
        // Returns the first index whose pk ShareHelper counts as collected, else -1; the test uses
        // it both as a polling condition (at least 0) and as an index into the list.
        for (int i = 0; i < articles.length(); i++) {
            if (ShareHelper.isCollectionPk(articles.optJSONObject(i).optString("pk"))) {
                return i;
            }
        }
        return -1;
    }
}
