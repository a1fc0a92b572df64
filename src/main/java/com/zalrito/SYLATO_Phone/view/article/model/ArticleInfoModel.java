package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;

import java.util.List;

/**
 * One page of a channel's paged article list: its articles laid out by the page config, or,
 * for an inserted ad page, the ad and its media.
 */
public class ArticleInfoModel {

    public final List<ArticleModel> mArticleListModels;
    public final IpadConfigModel mConfigModel;
    public final ChannelModel mChannelModel;
    /** How the page shows article times (the list's hidden_time value). */
    public final int mHideTime;
    public final boolean isInsertPageAd;
    public final ArticleAdInfoModel mArticleAdInfo;
    public final WeiboAdMediaModel mAdMediaModel;

    public ArticleInfoModel(List<ArticleModel> articleListModels, IpadConfigModel configModel, ChannelModel channelModel,
                            int hideTime, boolean insertPageAd, ArticleAdInfoModel articleAdInfo, WeiboAdMediaModel adMediaModel) {
        this.mArticleListModels = articleListModels;
        this.mConfigModel = configModel;
        this.mChannelModel = channelModel;
        this.mHideTime = hideTime;
        this.isInsertPageAd = insertPageAd;
        this.mArticleAdInfo = articleAdInfo;
        this.mAdMediaModel = adMediaModel;
    }
}
