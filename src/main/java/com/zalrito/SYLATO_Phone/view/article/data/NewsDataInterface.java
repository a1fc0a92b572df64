package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

import java.util.List;

/** The views a news list gives to its readers. */
public interface NewsDataInterface {

    /** The paged article list of a channel. */
    interface IArticleData {

        Object getPageData(int position);

        AppCommonApiResult getAppCommonApiResult();

        ChannelModel getChannel();

        ChannelUrlModel getChannelUrlModel();

        int getContentTotalPager();

        int getCount();

        int getCurPage();

        List<ChannelShareModel> getListChannelShareModel();

        int getPageNumber();

        boolean isSecondPage();

        void close();
    }

    /** The items of an episode list. */
    interface IEpisodeData {

        ChannelUrlModel getChannelUrlModel();

        Object getItemData(int position);

        int getItemSize();
    }
}
