/*
 * Loads one article image as a prioritized task and reports back to a Handler. run() stops at once
 * if the task was canceled or if the context, handler or media model is missing. Otherwise it
 * either resolves a full-size or GIF path itself (loadBigImage) or hands the work to
 * ImageRunnable.loadSingleImage. In both cases close() then drops the references and marks the
 * task finished. While a GIF downloads online, the image service calls updateImageDownloadProgress
 * on this listener, which posts what=5 progress messages. cancel() sets the flag and asks the
 * service to stop the GIF download.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.priorityexector.PriorityTask;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentImageService;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleImageExtrasBuilder;

import java.lang.ref.WeakReference;

public class SingleImageRunnable extends PriorityTask implements ArticleContentImageService.IDownloadImageListener {
    private String mArticlePk;
    private ArticleMediaModel mMediaModel;
    private Context mContext;
    private int mIndex;
    private Handler mHandler;
    /**
     * isFinished is reset at the start of run() and set again by close(). isLoadBigImage comes
     * from the constructor's isHaveCurRange and chooses the branch in run().
     */
    private boolean isCanceled = false, isFinished = false, isLoadBigImage;

    public SingleImageRunnable(String articlePk, int imageIndex, ArticleMediaModel mediaModel, Context context, Handler handler, boolean isHaveCurRange) {
        mMediaModel = mediaModel;
        mArticlePk = articlePk;
        mIndex = imageIndex;
        mContext = new WeakReference<>(context).get();
        mHandler = new WeakReference<>(handler).get();
        isLoadBigImage = isHaveCurRange;
    }

    /**
     * Once these fields are null, cancel() and the progress callback return early. A second run()
     * also treats the missing fields as a reason to stop.
     */
    private void close() {
        isFinished = true;
        mContext = null;
        mHandler = null;
        mMediaModel = null;
        mArticlePk = null;
    }

    /**
     * For a GIF, the still-image path is only the cached lookup, and the GIF path falls back to an
     * online download that reports progress to this listener. For a non-GIF, a missing cached path
     * falls back to getPicPath_OL. Both paths reach the handler in a single sendMessageToImage
     * call.
     */
    private void loadBigImage() {
        String url = mMediaModel.getUrl();
        final String gifUrl = mMediaModel.getGif_url();
        boolean isGif = !TextUtils.isEmpty(gifUrl);

        String imagePath = AppService.getInstance().getPicPath(url);
        String gifPath = null;
        if (isGif) {
            gifPath = AppService.getInstance().getPicPath(gifUrl);
            if (TextUtils.isEmpty(gifPath)) {
                gifPath = ArticleContentImageService.getInstance(mContext).getImageOnline(gifUrl, mArticlePk, mIndex, this);
            }
        } else {
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = AppService.getInstance().getPicPath_OL(url);
            }
        }
        ImageRunnable.sendMessageToImage(mHandler, mIndex, imagePath, mArticlePk, gifPath, false, isGif, false, true);
    }

    public void cancel() {
        isCanceled = true;
        // Copies the fields into locals before checking them, because close() at the end of run()
        // can null them at any moment.
        ArticleMediaModel mediaModel = mMediaModel;
        Context context = mContext;
        String articlePk = mArticlePk;
        if (mediaModel == null || context == null) {
            return;
        }
        String gifUrl = mediaModel.getGif_url();
        if (!TextUtils.isEmpty(gifUrl)) {
            ArticleContentImageService.getInstance(context).cancelDownload(gifUrl, articlePk, mIndex);
        }
    }

    @Override
    public void run() {
        isFinished = false;
        // A cancel that arrives before the task starts, or a task whose fields were already
        // cleared, ends here without loading anything.
        if (isCanceled || mContext == null || mHandler == null || mMediaModel == null) {
            close();
            return;
        }
        if (isLoadBigImage) {
            //加载原图
            loadBigImage();
        } else {
            ImageRunnable.loadSingleImage(mHandler, mIndex, mArticlePk, mMediaModel, mContext, false);
        }
        close();
    }

    @Override
    public void updateImageDownloadProgress(int progress) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        // what=5 marks a download-progress update. The bundle built below carries the image index,
        // the progress value and the article key.
        message.what = 5;
        ArticleImageExtrasBuilder articleImageExtrasBuilder = new ArticleImageExtrasBuilder();
        articleImageExtrasBuilder.setIndex(mIndex);
        articleImageExtrasBuilder.setDownloadProgress(progress);
        articleImageExtrasBuilder.setArticlePk(mArticlePk);
        Bundle bundle = articleImageExtrasBuilder.build();
        message.setData(bundle);
        // A delay of 0 queues the message just as sendMessage would.
        handler.sendMessageDelayed(message, 0);
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Unlike cancel(), this only sets the flag and does not stop a GIF download in progress. It
     * takes effect if run() has not yet started.
     */
    public void setCanceled() {
        isCanceled = true;
    }
}
