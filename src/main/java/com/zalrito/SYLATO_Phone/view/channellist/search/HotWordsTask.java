/*
 * Fetches hot words from HotWordsDataSource in the background. When the word list is non-empty, it
 * posts a HotWordsHolder wrapping the whole result on the default EventBus. The context is held
 * only weakly and is checked at both steps.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.event.HotWordsHolder;
import app.channel2.HotWordsDataSource;
import de.greenrobot.event.EventBus;

/**
 * 加载频道页热词的线程任务，加载完成后通过事件抛出。
 */
public class HotWordsTask extends BaseAsyncTask<Void,Void,AppGetHotWordsResult> {

    /**
     * A weak reference keeps the running task from holding the context in memory.
     */
    private WeakReference<Context> contextRef;

    public HotWordsTask(Context context){
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected AppGetHotWordsResult doInBackground(Void... voids) {
        Context c = contextRef.get();
        // If the context has been collected, nothing is fetched and onPostExecute gets null.
        if(c==null){
            return null;
        }
        HotWordsDataSource dataSource = new HotWordsDataSource(c);
        return dataSource.getHotWords();
    }

    @Override
    protected void onPostExecute(AppGetHotWordsResult result) {
        super.onPostExecute(result);
        Context c = contextRef.get();
        // The context is checked again, so no event is posted once it is gone, even if the fetch
        // succeeded.
        if(result == null || c == null){
            return;
        }
        ArrayList<HotWordsModel> hotWords = result.getWordList();
        // A null or empty list posts nothing, so subscribers keep what they had.
        if(hotWords!=null && !hotWords.isEmpty()){
            HotWordsHolder holder = new HotWordsHolder(result);
            EventBus.getDefault().post(holder);
        }
    }
}
