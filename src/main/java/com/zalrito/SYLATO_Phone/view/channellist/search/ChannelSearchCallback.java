package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

/**
 * 频道列表搜索的回调
 */
public interface ChannelSearchCallback {
    /**
     *
     * @param condition 搜索条件
     * @param result 搜索结果，如果为空的话，说明搜索结果为空
     */
    void onSearchResult(String condition, @Nullable List<ChannelListModel> result);
}
