package com.zalrito.SYLATO_Phone.view.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 29: "my favourites" goes through ChannelOpener.openReadHistory, which needs a logged-in user:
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
        ChannelOpener.openReadHistory(caller, false, OpenSource.OpenDefault);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SnsLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(5, next.requestCode);
    }

    @Test
    public void favouritesPageShowsItsTwoTabs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = new Intent(caller, ReadHistoryActivity.class).putExtra("packageName", caller.getClass().getName());
        ReadHistoryActivity page = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        ViewPager pager = page.findViewById(R.id.read_main_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getPageTitle(0).length() > 0);
    }

    /** Logged in: the article favoured (as the share menu's "favour" does) and the one read are listed by the server. */
    @Test
    public void favouritesAndHistoryListTheUsersArticles() throws Exception {
        WritePostActivityTest.logIn(server, "13800000029");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchPreferences.getInstance(caller).setMerelyBrowsing(false);
        JSONArray articles = server.get("/app/articles.php?pk=1001").getDataJson().getJSONArray("articles");
        ArticleModel favoured = new ArticleModel();
        favoured.fillWithJSONObject(articles.getJSONObject(1));
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.setLocalsave_url(SnsApi.getInstance().getCommonApi().getInfo().getLocalsave_url());
        ShareHelper.toggleCollectionShare(caller, favoured, urls, true);
        assertTrue(UiWait.until(() -> ShareHelper.isCollectionPk(favoured.getPk())));

        // Reading an article: the reader fetches its content.
        RecommendItemModel item = new RecommendItemModel();
        ArticleModel read = new ArticleModel();
        read.fillWithJSONObject(articles.getJSONObject(0));
        item.setArticle(read);
        ContentOpener.openArticle(caller, item, null, null, null);
        Robolectric.buildActivity(SnsArticleContentActivity.class, shadowOf(caller).getNextStartedActivity()).setup();

        Intent open = new Intent(caller, ReadHistoryActivity.class).putExtra("packageName", caller.getClass().getName());
        ReadHistoryActivity page = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(root, favoured.getTitle()) != null));
        TabLayout tabs = page.findViewById(R.id.read_main_tabs);
        Touch.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(root, read.getTitle()) != null));
    }
}
