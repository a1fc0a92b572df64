/*
 * Persists the in-memory article state: collection info, visited-article records, recommend read
 * info and the read-id cache. Each is saved through its own utility with the stored Context.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.recommend.ReadIdCache;

public class ArticleListSaveInfoRunable implements Runnable {

    private Context mContext;

    public ArticleListSaveInfoRunable(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // A null Context skips every save, since each helper is called with it.
        if (mContext == null) {
            return;
        }
        CollectionPkUtil.saveData(mContext);//保存文章收藏信息
        ReadStateRecoder.saveAllData(mContext);//保存当前访问过的文章记录
        RecommendReadInfoUtil.saveData(mContext);
        ReadIdCache.persistIfChanged(mContext);
    }
}
