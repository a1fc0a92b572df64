/*
 * Routes messages to an ArticleContentViewController by msg.what, using the constants declared
 * here as the message codes. The controller is held only through a weak reference, so pending
 * messages do not keep it alive. Image messages hand over the message's Bundle; comment and toast
 * messages hand over the whole Message; the video message passes arg1 and arg2 unchanged.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ArticleContentHandler extends Handler {
    public static final String ARTICLE_PK_KEY = "articlePk";
    public static final int ARTICLE_SHOW_TOAST_INFORM = 94;
    public static final int ARTICLE_COMMENT_REPORT = 100;
    public static final int ARTICLE_COMMENT_DELETE = 200;
    public static final int ARTICLE_COMMENT_INPUT_STATUS = 300;
    public static final int ARTICLE_VIDEO_FULLSCREEN_QUIT = 400;
    public static final int ARTICLE_LOAD_COMMENT_DATA_INIT = 97;
    public static final int ARTICLE_LOAD_COMMENT_DATA_NEXT = 98;
    public static final int ARTICLE_LOAD_IMAGE = 3;
    public static final int ARTICLE_LOAD_TEMPLATE_IMAGE = 4;
    public static final int ARTICLE_UPDATE_IMAGE_PROGRESS = 5;
    private WeakReference<ArticleContentViewController> mArticleContentViewControllerRef;

    /**
     * Only a WeakReference is stored; once the controller is collected, get returns null and
     * messages are dropped.
     */
    public ArticleContentHandler(ArticleContentViewController mArticleContentViewController) {
        this.mArticleContentViewControllerRef = new WeakReference(mArticleContentViewController);
    }

    public void handleMessage(Message msg) {
        ArticleContentViewController mArticleContentViewController = this.mArticleContentViewControllerRef.get();
        // Nothing runs after the controller is gone or after isArticleClosed reports true, so late
        // replies cannot touch a closed page.
        if(mArticleContentViewController != null && !mArticleContentViewController.isArticleClosed()) {
            Bundle bundle = msg.getData();
            // Cases use the numeric values of the constants above; for example, 97 is
            // ARTICLE_LOAD_COMMENT_DATA_INIT and 400 is ARTICLE_VIDEO_FULLSCREEN_QUIT. A code that
            // matches no case is ignored.
            switch(msg.what) {
                case 3:
                    mArticleContentViewController.initImage(bundle);
                    return;
                case 4:
                    mArticleContentViewController.initDynamicTemplateCover(bundle);
                    return;
                case 5:
                    mArticleContentViewController.updateDownloadImageProgress(bundle);
                    return;
                case 94:
                    mArticleContentViewController.showCommentTip(msg);
                    return;
                case 97:
                    mArticleContentViewController.initCommentResult(msg);
                    return;
                case 98:
                    mArticleContentViewController.handleNextCommentResult(msg);
                    return;
                case 100:
                    mArticleContentViewController.reportComment(msg);
                    return;
                case 200:
                    mArticleContentViewController.deleteComment(msg);
                    return;
                case 300:
                    mArticleContentViewController.changeCommentBarStatus();
                    return;
                case 400:
                    // The last case needs no return; control simply leaves the switch.
                    mArticleContentViewController.videoQuitFullScreenScrollToPreY(msg.arg1, msg.arg2);
            }

        }
    }
}
