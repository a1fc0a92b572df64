package app.channel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** Job 31: an article's comments loaded from the common API's comment_list_url; an unknown article is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void commentsLoadForAnArticle() {
        CommentService service = new CommentService(RuntimeEnvironment.getApplication());
        String url = "http://c.newsapp.example/weibo/api_comment_article_url.php?act=get_comments";
        AppCommentProResult result = service.fetchComment(url, "5001");
        assertTrue(AppBasicProResult.isNormal(result));
        assertEquals("Great news for the neighbourhood.",
                result.getCommentContents().get(0).getCommentWriters().get(0).getContent());

        AppCommentProResult none = service.fetchComment(url, "404");
        assertFalse(AppBasicProResult.isNormal(none));
        assertTrue(none.getCommentContents() == null || none.getCommentContents().isEmpty());
    }
}
