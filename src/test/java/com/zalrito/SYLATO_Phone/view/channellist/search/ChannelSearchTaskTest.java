package com.zalrito.SYLATO_Phone.view.channellist.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;

import app.http.WebServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/**
 * Job 14: the channel library from the server (ChannelService.fetchAllChannels' parse) and the
 * in-list channel search that ChannelSearchEdit runs over it as a ChannelSearchTask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelSearchTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final List<Object[]> answers = new ArrayList<>();

    private AppGetChannelListResult library() throws Exception {
        WebServiceResult web = server.get("/app/apps_v3.php?act=getAllAppsData");
        AppGetChannelListResult result = new AppGetChannelListResult();
        result.fillWithWebServiceResult(web);
        result.fillWithJSONObject(new JSONObject(web.getData()));
        return result;
    }

    private List<ChannelListModel> search(String keyword, AppGetChannelListResult result) throws Exception {
        new ChannelSearchTask(keyword, result, (condition, found) -> answers.add(new Object[] {condition, found})).execute();
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        List<ChannelListModel> found = search("TEC", library);
        assertEquals(1, found.size());
        assertEquals("1002", found.get(0).getChannelModel().getPk());
        assertEquals("Tech", found.get(0).getChannelModel().getTitle());
        assertEquals(server.base + "/app/articles.php?pk=1002", found.get(0).getChannelModel().getApi_url());
    }

    /** Only subscribable channels (sons) are searched: a group title matches nothing; no library gives null. */
    @Test
    public void groupsAreNotResultsAndNoLibraryGivesNull() throws Exception {
        assertTrue(search("Topics", library()).isEmpty());
        assertNull(search("Tech", null));
    }
}
