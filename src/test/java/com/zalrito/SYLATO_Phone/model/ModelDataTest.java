package com.zalrito.SYLATO_Phone.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Parcel;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDiscussionTopTabResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.article.feed.ArticleListMerger;

/**
 * Models and results that no job's test reaches (the replacement server sends no DSP feed, no
 * screen reads a comment writer's date, and none carries these objects in a Parcel): they keep
 * their data when merged, read twice or carried through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelDataTest {

    /** A later DSP page brings ads after a first page that brought none: the merge places them. */
    @Test
    public void dspMergeKeepsTheNewPagesAds() {
        AppDSPArticleResult first = AppBasicProResult.convertFromJsonString(new AppDSPArticleResult(), "{}");
        AppDSPArticleResult next = AppBasicProResult.convertFromJsonString(new AppDSPArticleResult(),
                "{\"ad_list\":[{\"pk\":\"a1\",\"title\":\"Garden fair\"}],\"ad_position\":[2]}");
        AppDSPArticleResult merged = ArticleListMerger.mergeDspResults(first, next);
        ArticleModel ad = merged.getDspModel(2);
        assertNotNull("the new page's ad is placed at its position", ad);
        assertEquals("a1", ad.getPk());
    }

    /** A comment's date with its time, read twice, gives the same text both times. */
    @Test
    public void writerDateReadsTheSameEachTime() throws Exception {
        ArticleWriterModel comment = new ArticleWriterModel();
        comment.fillWithJSONObject(new JSONObject("{\"date\":\"2024-05-01\",\"time\":\"09:05:07\"}"));
        assertEquals("2024-05-01-9-5-7", comment.getDate());
        assertEquals("2024-05-01-9-5-7", comment.getDate());
    }

    /** An article from the activity stream, carried through a Parcel, still names its channel. */
    @Test
    public void snsArticleKeepsItsChannelThroughAParcel() throws Exception {
        SnsArticleModel article = new SnsArticleModel();
        article.fillWithJSONObject(new JSONObject("{\"pk\":\"7\",\"title\":\"River park opens\","
                + "\"block_info\":{\"pk\":\"1001\",\"title\":\"Riverton news\",\"data_type\":\"news\"}}"));
        Parcel parcel = Parcel.obtain();
        article.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SnsArticleModel back = SnsArticleModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotNull("the channel comes back", back.getBlock_info());
        assertEquals("1001", back.getBlock_info().getPk());
    }

    /** The discussion tabs, carried through a Parcel, are still a normal result with their tabs. */
    @Test
    public void discussionTabsStayNormalThroughAParcel() {
        AppDiscussionTopTabResult tabs = AppBasicProResult.convertFromJsonString(new AppDiscussionTopTabResult(),
                "{\"list\":[{\"pk\":\"t1\",\"title\":\"Hot\"}]}");
        Parcel parcel = Parcel.obtain();
        tabs.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppDiscussionTopTabResult back = AppDiscussionTopTabResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("1", back.getState());
        assertEquals(1, back.getList().size());
    }

    /** A channel's top-tab answer, carried through a Parcel, is still a normal result with its tabs. */
    @Test
    public void topTabInfoStaysNormalThroughAParcel() {
        AppTopTabInfoResult info = AppBasicProResult.convertFromJsonString(new AppTopTabInfoResult(),
                "{\"top_tab_info\":{\"pk\":\"1001\",\"list\":[{\"pk\":\"t1\",\"title\":\"Hot\"}]}}");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppTopTabInfoResult back = AppTopTabInfoResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("1", back.getState());
        assertNotNull("the top tabs come back", back.getTop_tab_info());
    }
}
