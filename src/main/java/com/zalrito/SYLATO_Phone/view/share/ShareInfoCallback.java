/*
 * Handles the server share-info response for an article share. A mini-program result that carries
 * program details starts a second load for the program thumbnail, which MiniProgramCallback
 * finishes; every other result falls back to ShareHelper.shareArticleWithFallback. It keeps the
 * context, loader, article, dialog callback, task manager and full content from
 * shareArticleWithInfo so either path can go on.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatProgramResult;

import loader.WechatProgramLoader;
import app.task.ShareCallback;
import app.task.TaskManager;

/*package-private*/class ShareInfoCallback implements ObservableLoader.LoadCallback<ShareInfoResult> {

    final Context context;
    final ObservableLoader loader;
    final ArticleModel model;
    final ShareCallback callback;
    final TaskManager taskManager;
    final ArticleFullContentModel fullModel;

    @Override
    public void onLoaded(@Nullable ShareInfoResult shareInfoResult) {
        // A mini-program result with no program details falls back to the default share.
        if(shareInfoResult == null || !shareInfoResult.isMiniProgram()){
            //默认分享
            ShareHelper.shareArticleWithFallback(context, taskManager, model, fullModel, callback);
        }else{
            ShareWechatProgramResult wechatProgramResult = shareInfoResult.getWechatProgram();
            //跳转小程序
            if(wechatProgramResult != null){
                WechatProgramLoader wechatProgramLoader = new WechatProgramLoader(context, wechatProgramResult);
                // The same ObservableLoader that delivered the share info is reused for the
                // thumbnail load and is not added to the TaskManager again; MiniProgramCallback
                // reads the context, model and callback back from this object.
                loader.load(wechatProgramLoader, new MiniProgramCallback(this, wechatProgramResult));
            }else{
                ShareHelper.shareArticleWithFallback(context, taskManager, model, fullModel, callback);
            }
        }

    }

    ShareInfoCallback(Context context, ObservableLoader loader, ArticleModel articleModel, ShareCallback callback, TaskManager taskManager, ArticleFullContentModel articleFullContentModel){
        this.context = context;
        this.loader = loader;
        this.model = articleModel;
        this.callback = callback;
        this.taskManager = taskManager;
        this.fullModel = articleFullContentModel;

    }
}
