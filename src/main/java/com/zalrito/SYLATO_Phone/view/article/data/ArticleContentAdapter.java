/*
 * Pager adapter that inflates one ArticleContentView per article page and passes it the settings
 * held here. The owner sets the open-from values, share channel list, channel URL model, iPad
 * config and short-video holder before pages are built, since initNormalView copies whatever is
 * present at that moment. Near the end of the data it asks ArticleContentFragmentData to load more
 * pages. Pages start loading at once when preloading is enabled or they are the current item.
 * close releases this class's own fields before the base class, while destory releases the shared
 * fields after it.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;

import java.util.List;

/**
 * 正文滚动页面的适配
 */
public class ArticleContentAdapter extends BaseArticleContentAdapter {


    /**
     * Copied into every page built after they are set; pages already built keep the old values.
     */
    protected String mOpenFrom;
    protected String mOpenFromId;
    protected boolean isCollect;
    protected List<ChannelShareModel> channelShareModelList;

    protected ChannelUrlModel mChannelUrlModel;
    protected IpadConfigModel mIpadConfigModel;
    protected ShortVideoDataHolder mShortVideoDataHolder;


    @Override
    public void close() {
        // Clears the list object passed to setChannelShareModelList, since the setter stores that
        // same reference; any other holder of it sees it emptied.
        mChannelUrlModel = null;
        if (channelShareModelList != null) {
            channelShareModelList.clear();
        }
        channelShareModelList = null;
        mIpadConfigModel = null;
        super.close();
    }

    @Override
    public void destory() {
        // The base class is torn down first, then the data source is closed before its reference
        // is dropped.
        super.destory();
        mAppGetRecommendResult = null;
        mArticleAdInfoModel = null;
        if (mIData != null) {
            mIData.close();
        }
        mIData = null;
        mISettingCurPage = null;
        mLayoutInflater = null;
        mWeiboAdMediaModel = null;
        mContext = null;
        channelPk = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Closes the page's web content before the base class removes the view.
        if (object instanceof ArticleContentView) {
            ((ArticleContentView) object).close();
        }
        super.destroyItem(container, position, object);
    }

    public ArticleContentAdapter(Context context) {
        super(context);

    }

    @Override
    protected View initNormalView(int position) {
        View articleContentView = mLayoutInflater.inflate(R.layout.article_content_normal, null);
        // Prefetch starts within the last five pages. Example: with 20 pages, positions 15 to 19
        // trigger loadNextData.
        if (position > this.getCount() - 6 && mIData != null) {
            // Only the fragment data source supports loading by position; other IZAKERData sources
            // are not asked for more.
            if (mIData  instanceof ArticleContentFragmentData) {
                ArticleContentFragmentData tempData  = (ArticleContentFragmentData) mIData;
                tempData.loadNextData(position);
            }
        }
        ContentModel model = (ContentModel) mIData.getItem(position);
        ArticleContentView mArticleContentView = (ArticleContentView) articleContentView;

        // A page that is already closed is returned without data or settings.
        if (mArticleContentView.isClosed()) {
            return articleContentView;
        }

        // Pages get a null recommend URL when no recommendation result has been loaded yet.
        if (mAppGetRecommendResult != null) {
            mArticleContentView.setRecommendUrl(mAppGetRecommendResult.getReadstat());
        } else {
            mArticleContentView.setRecommendUrl(null);
        }
        mArticleContentView.setOpenFrom(mOpenFrom);
        mArticleContentView.setOpenFromId(mOpenFromId);

        mArticleContentView.setIpadConfigModel(mIpadConfigModel);
        mArticleContentView.setChannelUrlModel(mChannelUrlModel);
        mArticleContentView.setShortVideoDataHolder(mShortVideoDataHolder);

        // Data is set before the share list and the article-dependent recommendation setup.
        mArticleContentView.setData(model);
        mArticleContentView.setChannelShareModelList(channelShareModelList);
        ArticleModel articleModelLocal = model.getmArticleModel();
        if (articleModelLocal != null) {
            SpecialInfoModel specialInfoModel = articleModelLocal.getSpecial_info();
            if (specialInfoModel != null) {
                // The channel-filtered recommendation list is given only to articles whose special
                // info asks for featured comments.
                if (specialInfoModel.isShowJingcai()) {
                    //显示精彩评轮
                    List<RecommendModel> recommendModelList = RecommendUtil.findRecommendModelList(mAppGetRecommendResult, this.channelPk);
                    mArticleContentView.setRecommendModelList(recommendModelList);
                }
            }
        }
        mArticleContentView.setSecondPage(this.isSecondPage);
        //非当前显示的页面播放媒体需要用户手势
        mArticleContentView.setMediaPlaybackRequiresUserGesture(mCurrentShowItem != position);
        // Off-screen pages load only when preloading is enabled; the current page always loads.
        if (mSettingMoreShareDB.isPreloadEnabled() || mCurrentShowItem == position) {
            mArticleContentView.startPage();
        }
        // Records the position and marks the view as live again.
        mArticleContentView.currentPage = position;
        mArticleContentView.isDestory = false;
        return articleContentView;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;

    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setChannelShareModelList(List<ChannelShareModel> channelShareModelList) {
        this.channelShareModelList = channelShareModelList;
    }

    public List<ChannelShareModel> getChannelShareModelList() {
        return this.channelShareModelList;
    }

    public void setmChannelUrlModel(ChannelUrlModel mChannelUrlModel) {
        this.mChannelUrlModel = mChannelUrlModel;
    }

    public void setmIpadConfigModel(IpadConfigModel mIpadConfigModel) {
        this.mIpadConfigModel = mIpadConfigModel;
    }

    public IpadConfigModel getmIpadConfigModel() {
            return this.mIpadConfigModel;
    }

    public void setShortVideoDataHolder(ShortVideoDataHolder mShortVideoDataHolder) {
        this.mShortVideoDataHolder = mShortVideoDataHolder;
    }
    public void setOpenFrom(String openFrom) {
        mOpenFrom = openFrom;
    }
    public void setOpenFromId(String openFromId) {
        mOpenFromId = openFromId;
    }

    public ChannelUrlModel getmChannelUrlModel() {
        return mChannelUrlModel;
    }
}
