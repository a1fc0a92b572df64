/*
 * Tests the server's channel library as parsed into an AppGetChannelListResult, keyword searches
 * over it through ChannelSearchTask, and the library screen's search flow that ends with a channel
 * added. library() fetches the all-apps endpoint from the test server and fills a result from it;
 * search() runs a task whose callback appends each answer to the shared answers list, then pumps
 * the main looper until one arrives. Each search removes the answer it reads, so the list is empty
 * again for the next call in the same test.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivityTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.block.BlockManager;

import app.http.WebServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.LoopbackResolverApplication;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The channel library from the server (ChannelService.fetchAllChannels' parse) and the
 * in-list channel search that ChannelSearchEdit runs over it as a ChannelSearchTask; the library's search panel
 * finds a channel that is then added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelSearchTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each entry pairs the condition the task reports with the list it found; only the callback
     * adds to it and only search() removes from it.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private AppGetChannelListResult library() throws Exception {
        WebServiceResult web = server.get("/app/apps_v3.php?act=getAllAppsData");
        AppGetChannelListResult result = new AppGetChannelListResult();
        // The result is filled first from the web result itself and then from its data string
        // parsed as a JSONObject; hasData is checked only after both.
        result.fillWithWebServiceResult(web);
        result.fillWithJSONObject(new JSONObject(web.getData()));
        return result;
    }

    private List<ChannelListModel> search(String keyword, AppGetChannelListResult result) throws Exception {
        // The callback records the pair as it comes back rather than asserting inside it, so the
        // assertions below run on the test thread.
        new ChannelSearchTask(keyword, result, (condition, found) -> answers.add(new Object[] {condition, found})).execute();
        // Waits at most 500 rounds of 10 ms, about five seconds; each round idles the main looper
        // so a result posted there reaches the callback, and the loop stops as soon as one answer
        // is in.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer per search, and its condition must echo the keyword that was asked.
        assertEquals(1, answers.size());
        assertEquals(keyword, answers.get(0)[0]);
        @SuppressWarnings("unchecked")
        List<ChannelListModel> found = (List<ChannelListModel>) answers.remove(0)[1];
        return found;
    }

    @Test
    public void searchFindsLibraryChannelsByTitleIgnoringCase() throws Exception {
        AppGetChannelListResult library = library();
        assertTrue(library.hasData());
        // Upper-case "TEC" must still find "Tech", so matching ignores case and accepts part of a
        // title; one channel, pk 1002, whose api_url is built on the test server's base.
        List<ChannelListModel> found = search("TEC", library);
        assertEquals(1, found.size());
        assertEquals("1002", found.get(0).getChannelModel().getPk());
        assertEquals("Tech", found.get(0).getChannelModel().getTitle());
        assertEquals(server.base + "/app/articles.php?pk=1002", found.get(0).getChannelModel().getApi_url());
    }

    /** The channel library opens on its search panel: a channel its results page finds opens, and its add bar adds it. */
    @Test
    @Config(application = LoopbackResolverApplication.class)
    public void libraryFindsAChannelAndAddsIt() throws Exception {
        // The common URLs are fetched before the screen opens, since its search results page is
        // loaded from them.
        SnsApi.getInstance().fetchCommonApi(RuntimeEnvironment.getApplication());
        Activity library = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // The channel's link on the results page opens the channel.
        ChannelListActivityTest.followResult(library, "tech", "Tech");
        // The intent the followed link started is built into the channel screen.
        ArticleListFragmentActivity channel = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        View add = channel.findViewById(R.id.add_block_button);
        // The add button is tapped only once it is shown, after the channel has loaded.
        assertTrue(UiWait.until(add::isShown));
        Touch.tap(add);
        assertTrue(BlockManager.getInstance().isBlocked("1002"));
    }

    /** Only subscribable channels (sons) are searched: a group title matches nothing; no library gives null. */
    @Test
    public void groupsAreNotResultsAndNoLibraryGivesNull() throws Exception {
        // "Topics" matches only a group, which yields an empty list, while a null library yields
        // null rather than an empty list.
        assertTrue(search("Topics", library()).isEmpty());
        assertNull(search("Tech", null));
    }
}
