package wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

/**
 * STAND-IN: the app's WeChat share client. The WeChat SDK and the WeChat app are outside this
 * build, so no share is sent: every share call only logs that WeChat is not available.
 * pendingKey names the web page callback that waits for a share result; with no share sent, it
 * stays as the page left it.
 */
public class CallbackRegistry {
    private static final String TAG = "CallbackRegistry";

    public static String pendingKey;

    public CallbackRegistry(Context context) {
    }

    public static String buildArticleExtra(ArticleModel articleModel) {
        return articleModel == null ? null : articleModel.getPk();
    }

    private void unavailable(String share) {
        Log.i(TAG, "WeChat is not available here, nothing shared: " + share);
    }

    public void shareImage(Bitmap image, Bitmap thumb, boolean toTimeline) {
        unavailable("image");
    }

    public void shareBitmap(Bitmap image, Bitmap thumb, boolean toTimeline) {
        unavailable("bitmap");
    }

    public void shareWeixinImage(Bitmap image, Bitmap thumb, boolean toTimeline) {
        unavailable("image");
    }

    public void sharePathToSession(String imagePath, Bitmap thumb) {
        unavailable("image path to session");
    }

    public void shareUrlToTimeline(String imageUrl, Bitmap thumb) {
        unavailable("image url to timeline");
    }

    public void shareGif(String imagePath, Bitmap thumb) {
        unavailable("gif to session");
    }

    public void shareGifToTimeline(String imagePath, Bitmap thumb) {
        unavailable("gif to timeline");
    }

    public void shareText(String text) {
        unavailable("text");
    }

    public void shareToSession(String text) {
        unavailable("text to session");
    }

    public void shareToTimeline(String text) {
        unavailable("text to timeline");
    }

    public void shareToTimeline(String pk, String title, String text, String url, Bitmap thumb,
                                CreditStatTask.CreditActionType creditType) {
        unavailable("link to timeline");
    }

    public void shareToFriend(String pk, String title, String text, String url, Bitmap thumb,
                              CreditStatTask.CreditActionType creditType) {
        unavailable("link to session");
    }

    public void shareArticleToFriend(String pk, String title, String text, String url, Bitmap thumb,
                                     CreditStatTask.CreditActionType creditType, String extra) {
        unavailable("article to session");
    }

    public void shareMiniProgram(String title, String text, String url, String id, String path,
                                 byte[] thumbData) {
        unavailable("mini program");
    }
}
