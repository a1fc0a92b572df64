package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

/**
 * 搜索框的回调Listener
 *
 */
public interface ChannelSearchListener {


    /**
     * @param condition 搜索条件
     * @param result 搜索结果，如果为空的话，说明搜索结果为空
     */
    void onSearchResult(String condition, @Nullable List<ChannelListModel> result);

    /**
     * 关闭搜索
     */
    void onSearchClosed();

}
