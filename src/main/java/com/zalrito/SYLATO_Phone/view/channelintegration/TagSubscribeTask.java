/*
 * Subscribes to a tag in the background and reports the outcome to a listener on the main thread.
 * The tag name is the first execute argument, and the fetch asks TagService with a page count of
 * 3. The context is held weakly, so a queued task doesn't keep it alive.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleTagSubscribeResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

import app.channel2.TagService;

public class TagSubscribeTask extends BaseAsyncTask<String,Void,AppGetArticleTagSubscribeResult> {
    private ArticleTagActivity.TagSubscribeListener listener;
    private WeakReference<Context> contextRef;
    private final int pageCount=3;

    public TagSubscribeTask(ArticleTagActivity.TagSubscribeListener listener, Context context) {
        this.listener = listener;
        contextRef=new WeakReference<>(context);
    }

    @Override
    protected AppGetArticleTagSubscribeResult doInBackground(String[] strings) {
        Context context = contextRef.get();
        if (context!=null&&strings != null && strings.length >=1) {
            String tagName=strings[0];
            TagService tagService = new TagService(context);
            return tagService.fetchTagSubscribe(tagName,pageCount);
        }
        return null;
    }

    @Override
    protected void onPostExecute(AppGetArticleTagSubscribeResult appGetArticleTagSubscribeResult) {
        super.onPostExecute(appGetArticleTagSubscribeResult);
        if(listener==null){
            return;
        }
        if (AppBasicProResult.isNormal(appGetArticleTagSubscribeResult)) {
            listener.onSubscribeSucceeded();
        } else {
            listener.onSubscribeFailed();
        }
    }
}
