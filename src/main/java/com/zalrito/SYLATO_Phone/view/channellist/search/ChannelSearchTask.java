package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.List;

/**
 * Runs searchChannelByKey on the given channel list result off the main thread. It then returns
 * the keyword together with the matching models to the callback on the main thread.
 */
public class ChannelSearchTask extends BaseAsyncTask<Void,Void,List<ChannelListModel>>{

    private @NonNull String keyword;
    private AppGetChannelListResult result = null;
    private ChannelSearchCallback callback = null;

    private final String TAG = getClass().getSimpleName();

    ChannelSearchTask(@NonNull String keyword,
                      AppGetChannelListResult result,ChannelSearchCallback callback){
        this.keyword = keyword;
        this.result = result;
        this.callback = callback;
    }

    @Override
    protected List<ChannelListModel> doInBackground(Void... voids) {
        // With no result to search the list is null, which the callback takes as an empty search.
        if(result == null ){
            return null;
        }
        return result.searchChannelByKey(keyword);

    }

    @Override
    protected void onPostExecute(@Nullable List<ChannelListModel> channelListModels) {
        super.onPostExecute(channelListModels);

        // The keyword is passed back with the list, so the receiver can tell which query these
        // results belong to.
        if(callback!=null){
            callback.onSearchResult(keyword,channelListModels);
        }
    }

}
