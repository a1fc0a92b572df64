/*
 * Loads a thumbnail of the share picture off the main thread, then routes the share to the chosen
 * platform back on the main thread. The picture path is looked up locally first and falls back to
 * getPicPath_OL when empty. WeChat and WeChat friends shares go through ShareHelper, while Sina is
 * handed back to the ShareDispatcher that started the task. Other platforms do nothing.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.lang.ref.WeakReference;

import app.util.BitmapUtils;

public class ShareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    private final String sharePic;
    /**
     * The context, model and dispatcher are held weakly so the running task does not keep them
     * alive, and each is checked for null before use.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<CustomShareInfoModel> modelRef;
    private WeakReference<ShareDispatcher> listenerRef;
    private final ShareMenuItem platform;

    ShareBitmapTask(@NonNull Context context, ShareDispatcher listener, CustomShareInfoModel model, ShareMenuItem platform) {
        this.contextRef = new WeakReference<>(context);
        this.modelRef = new WeakReference<>(model);
        this.listenerRef = new WeakReference<>(listener);
        // The picture key is copied now because the model is only weakly held afterwards, so the
        // model must not be null at construction.
        this.sharePic = model.getSharePic();
        this.platform = platform;
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        // A missing picture or a collected context gives a null bitmap, yet onPostExecute still
        // runs and performs the share.
        if (TextUtils.isEmpty(sharePic) || contextRef == null || contextRef.get() == null) return null;

        String path = AppService.getInstance().getPicPath(sharePic);
        if (TextUtils.isEmpty(path)) path = AppService.getInstance().getPicPath_OL(sharePic);
        return BitmapUtils.getInstance().loadThumbnail(contextRef.get(), path);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (contextRef == null || contextRef.get() == null) return;
        if (modelRef == null || modelRef.get() == null) return;
        Context context = contextRef.get();
        CustomShareInfoModel model = modelRef.get();
        switch (platform) {
            case isWeChat:
                ShareHelper.shareCustomInfo(context, model, CreditStatTask.CreditActionType.isLive);
                break;
            case isWeChatFriends:
                ShareHelper.shareCustomTimeline(context, model, CreditStatTask.CreditActionType.isLive);
                break;
            case isSina:
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().shareToSina(model);
                }
                break;
            default:
                break;
        }
    }
}
