package sender;

import android.app.Activity;
import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;

import java.util.ArrayList;

import app.config.AppSettings;
import app.social.PostSendController;
import app.social.PostSendTask;

/**
 * Shares an article into a community topic as a post with the user's words: a text post that
 * carries the article's pk, queued and sent by the post send controller.
 */
public final class CommunityPostSender {

    private CommunityPostSender() {
    }

    public static void sendPost(Activity activity, ArticleModel article, String topicPk, String content) {
        if (activity == null || article == null || topicPk == null) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        String uid = AppSettings.getInstance(activity).getLoginUid();
        PostSendTask task = PostSendTask.create(activity, topicPk, uid, "", content == null ? "" : content,
                new ArrayList<FileItem>(), -1, null, content, null, article.getPk());
        PostSendController.getInstance(appContext).addTask(task, null);
        PostSendController.getInstance(appContext).startTask(task, true);
    }
}
