/*
 * Runs as a task that loads an article's full content and posts it to a Handler as message 1, with
 * the article pk in the data bundle under "pk". It tries the local lookup first and falls back to
 * an online fetch when that gives no normal result. setCanceled stops the work before either
 * lookup starts; a cancelled run clears its references and sends nothing.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

/**
 * 加载sns文章全文的线程类
 */
public class SnsArticleContentRunnable implements Runnable {
	private boolean isCanceled = false;
	private ArticleModel mArticleModel;
	private Handler mHandler;

	private String articlePk; 
	private String app_id;
	public SnsArticleContentRunnable(ArticleModel articleModel, String appId,Handler handler) {
		mArticleModel = articleModel;
		app_id = appId;
		mHandler = handler;
		// A null article leaves articlePk null, and run would then fail at mArticleModel.getPk().
		if (mArticleModel != null) {
			articlePk = mArticleModel.getPk();
		}
	}

	// 发对应的消息
	private void sendMessageToHandler(ArticleFullContentModel fullContentModel, long delayMillis) {
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = fullContentModel;
		Bundle bundle = new Bundle();
		bundle.putString("pk", articlePk);
		message.setData(bundle);
		mHandler.sendMessageDelayed(message, delayMillis);
	}

    @Override
	public void run() {
		if (isCanceled) {
			mArticleModel = null;
			app_id = null;
			return;
		}
		AppService appService = AppService.getInstance();
		AppGetArticleFullContentResult appGetArticleFullContentResult = appService.getFullContent(
                mArticleModel.getPk(), app_id);
		// Cancellation is checked again here, so a cancel issued during the local lookup skips the
		// network call.
		if (appGetArticleFullContentResult == null || !appGetArticleFullContentResult.isNormal()) {// 本地获取失败从网络获取
			if (isCanceled) {
				app_id = null;
				mArticleModel = null;
				return;
			}
			AppGetArticleFullContentResult appService_getFullContent_OL = appService.getFullContent_OL(
                    mArticleModel.getFull_url(), mArticleModel.getPk(), app_id, mArticleModel.getFull_arg());
			ArticleFullContentModel fullContentModel = appService_getFullContent_OL.getmFullContentModel();		
			sendMessageToHandler(fullContentModel, 0);
		} else {
            ArticleFullContentModel fullContentModel = appGetArticleFullContentResult.getmFullContentModel();
            // A local hit is delivered after 500 ms; the online result goes out at once.
            sendMessageToHandler(fullContentModel, 500);
		}
	}
	public void setCanceled(boolean needCancel) {
		isCanceled = needCancel;
	}
}
