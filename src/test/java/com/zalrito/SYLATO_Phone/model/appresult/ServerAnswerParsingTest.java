package com.zalrito.SYLATO_Phone.model.appresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

import app.http.WebServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/**
 * The web answers of the replacement server, parsed the way the app's loaders parse them
 * (FlockApiClient.fetchFlockResult, AppService.getFullContent_OL, SnsApi's common-API sync).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerAnswerParsingTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Job 36: a flock's list, its items and the next page through info.next_url. */
    @Test
    public void flockListParsesIntoItemsAndPagesOnNextUrl() throws Exception {
        AppFlockResult first = AppBasicProResult.convertFromWebResult(new AppFlockResult(), server.get("/flock.php?app_id=1001"));
        assertTrue(AppBasicProResult.isNormal(first));
        assertEquals(10, first.getFlockItemModels().size());
        FlockItemModel top = first.getFlockItemModels().get(0);
        assertEquals("City opens new river park", top.getTitle());
        assertEquals("City opens new river park", top.getArticleModel().getTitle());
        assertEquals(server.base + "/article/detail.php?pk=5001", top.getArticleModel().getFull_url());

        String next = first.getInfo().getNext_url();
        assertTrue(next, next.startsWith(server.base + "/flock.php?app_id=1001&cursor="));
        AppFlockResult second = AppBasicProResult.convertFromWebResult(new AppFlockResult(),
                server.get(next.substring(server.base.length())));
        assertEquals(2, second.getFlockItemModels().size());
        List<String> pks = new ArrayList<>();
        for (FlockItemModel m : first.getFlockItemModels()) {
            pks.add(m.getPk());
        }
        for (FlockItemModel m : second.getFlockItemModels()) {
            assertFalse(m.getPk(), pks.contains(m.getPk()));
        }
        assertEquals("", second.getInfo().getNext_url());
    }

    /** Job 17: an article's full content (AppService.getFullContent_OL's parse). */
    @Test
    public void fullContentParsesIntoArticleBody() throws Exception {
        WebServiceResult web = server.get("/article/detail.php?pk=5002");
        AppGetArticleFullContentResult result = new AppGetArticleFullContentResult();
        result.fillWithWebServiceResult(web);
        assertTrue(result.isNormal());
        result.fillWithJSONObject(web.getDataJson());
        assertEquals("5002", result.getmFullContentModel().getPk());
        assertEquals("html", result.getmFullContentModel().getContent_format());
        String html = result.getmFullContentModel().getContent();
        assertTrue(html, html.startsWith("<p>Rail line extension approved.</p>"));
        assertTrue(html, html.contains("<img src=\"" + server.base + "/images/photo2.png\"/>"));
    }

    /** Job 31: an article's comment list, top-level comments with their writers. */
    @Test
    public void commentListParsesIntoCommentWriters() throws Exception {
        AppCommentProResult result = AppBasicProResult.convertFromWebResult(new AppCommentProResult(),
                server.get("/weibo/api_comment_article_url.php?act=get_comments&pk=5001"));
        assertTrue(AppBasicProResult.isNormal(result));
        assertEquals("2", result.getCommentCounts());
        ArticleCommentProModel latest = result.getCommentContents().get(0);
        assertEquals(1, latest.getCommentWriters().size());
        assertEquals("9001", latest.getCommentWriters().get(0).getPk());
        assertEquals("Great news for the neighbourhood.", latest.getCommentWriters().get(0).getContent());
        assertEquals(server.base + "/weibo/api_comment_article_url.php?act=get_comments",
                result.getChannelUrlModel().getComment_list_url());
    }

    /** Job 53: the SMS code login's answer, the account list SnsLoginFragment logs in with; a wrong code is refused. */
    @Test
    public void phoneLoginAnswerParsesIntoTheAccount() throws Exception {
        assertTrue(server.get("/app/sms/send_code.php?mobile=13800000001").isSuccess());
        String code = server.get("/admin/sms?mobile=13800000001").getDataJson().getString("code");
        AppLoginListAccountResult wrong = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(),
                server.get("/account.php?c=user_mobile&m=login&mobile=13800000001&sign=x" + code));
        assertFalse(AppBasicProResult.isNormal(wrong));
        assertEquals("wrong verification code", wrong.getMsg());

        AppLoginListAccountResult result = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(),
                server.get("/account.php?c=user_mobile&m=login&mobile=13800000001&sign=" + code));
        assertTrue(AppBasicProResult.isNormal(result));
        assertEquals(1, result.getAppLoginListAccountModels().size());
        assertEquals("Ana", result.getAppLoginListAccountModels().get(0).getName());
        assertEquals("13800000001", result.getAppLoginListAccountModels().get(0).getMobile());
    }

    /** The common-API sync: the server's URLs replace the built-in defaults. */
    @Test
    public void commonApiAnswerReplacesDefaultUrls() throws Exception {
        AppCommonApiResult result = AppBasicProResult.convertFromWebResult(new AppCommonApiResult(),
                server.get("/app/common_api.php"));
        assertTrue(AppBasicProResult.isNormal(result));
        assertNotNull(result.getSkey());
        assertEquals(server.base + "/weibo/api_comment_article_url.php?act=get_comments",
                result.getInfo().getComment_list_url());
    }

    /** A refused request keeps the default object, marked not normal, with the server's message; bad JSON likewise. */
    @Test
    public void failuresLeaveTheDefaultResultNotNormal() throws Exception {
        AppFlockResult empty = new AppFlockResult();
        AppFlockResult refused = AppBasicProResult.convertFromWebResult(empty, server.get("/flock.php?app_id=999"));
        assertSame(empty, refused);
        assertFalse(AppBasicProResult.isNormal(refused));
        assertEquals("-1", refused.getState());
        assertEquals("no such channel", refused.getMsg());

        AppCommonApiResult cached = new AppCommonApiResult();
        AppCommonApiResult broken = AppBasicProResult.convertFromJsonString(cached, "{\"skey\": [");
        assertSame(cached, broken);
        assertFalse(AppBasicProResult.isNormal(broken));
    }
}
