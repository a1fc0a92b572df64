/*
 * Resolves a local path for one article-content image and reports it. onDoInBackground chooses
 * between the model's full and small URL through ImageSelectUtil and looks the choice up with
 * AppService.getPicPath. When that lookup is empty and AppSettings.isDefaultEnabled() holds, it
 * falls back to getPicPath_OL. onPost, scheduled by BaseImageRunnable's Handler, sends index, path
 * and pk to mHandler with what 3, then notifies the optional listener.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;

import app.executor.AppSettings;

//文章详情内容加载图片Runnable
public class ContentPicRunnable extends BaseImageRunnable {
    private final String TAG = ContentPicRunnable.class.getSimpleName();
    private ArticleMediaModel mArticleMediaModel;
    private int index;
    private String pk;
    /**
     * Stays null when no lookup yields a value, and onPost then sends no message.
     */
    private String path;
    /**
     * Receives the result message; it is distinct from the private Handler in BaseImageRunnable
     * that schedules onPre and onPost.
     */
    private Handler mHandler;
    private Context mContext;

    public ContentPicRunnable(int index, ArticleMediaModel model, String pk, Handler handler, Context mContext) {
        this.index = index;
        this.mArticleMediaModel = model;
        this.pk = pk;
        this.mHandler = handler;
        this.mContext = mContext;
    }

    @Override
    public void onPre() {
    }

    @Override
    public void onDoInBackground() {
        if (mArticleMediaModel != null) {
            String url = mArticleMediaModel.getUrl();//文章详情内容大图片地址
            String minUrl = mArticleMediaModel.getM_url();//文章详情内容小图片地址
            String urlString = ImageSelectUtil.findShowImageUrl(url, minUrl, mContext);//获取图片详情地址
            String picPath = AppService.getInstance().getPicPath(urlString);//获取图片地址
            // With an empty local path, getPicPath_OL is tried only when
            // AppSettings.isDefaultEnabled() is true; otherwise path stays null.
            if (picPath == null || TextUtils.isEmpty(picPath)) {
                if (AppSettings.isDefaultEnabled()) {
                    path = AppService.getInstance().getPicPath_OL(urlString);
                }
            } else {
                path = picPath;
            }
        }
    }

    @Override
    public void onPost() {
        if (mHandler != null && path != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            Bundle b = new Bundle();
            b.putInt("index", index);
            b.putString("url", path);
            b.putString("pk", pk);
            msg.setData(b);
            mHandler.sendMessageDelayed(msg, 0);
        }
        // The listener is told even when no message was sent, so it also fires for lookups that
        // found no path.
        if (mIArticleDownloadPicListener != null) {
            mIArticleDownloadPicListener.onPost(pk, index);
        }

    }

    IArticleDownloadPicListener mIArticleDownloadPicListener = null;

    public IArticleDownloadPicListener getmIArticleDownloadPicListener() {
        return mIArticleDownloadPicListener;
    }

    public void setmIArticleDownloadPicListener(IArticleDownloadPicListener iArticleDownloadPicListener) {
        this.mIArticleDownloadPicListener = iArticleDownloadPicListener;
    }

    /**
     * Package-private, so only classes in this package can implement it and register it through
     * setmIArticleDownloadPicListener.
     */
    interface IArticleDownloadPicListener {
        void onPost(String pk, int index);
    }

}
