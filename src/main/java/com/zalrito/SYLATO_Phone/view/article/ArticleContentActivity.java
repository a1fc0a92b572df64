/*
 * Article detail pager that gets its article list from the data object shared for a channel pk,
 * builds the page adapter from it and may put one ad page into the pager. It can start in two
 * ways: initData reads "page" and "channelPk" from the launch intent, or after a restore a
 * ChannelReloader reloads the channel, OnSuccessRestore writes those extras back into the intent
 * and runs initData and initMain. The first GateState event can place the ad again at a later
 * page. back reports the matching list page to the caller, and onDestroy and close release the
 * shared data, the adapter and the views.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdUtil;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleException;

import java.util.List;

import app.event.GateState;

import app.channel3.ChannelCacheData;
import app.channel3.ChannelReloader;

/**
 * 文章详情的viewpager
 */
public class ArticleContentActivity extends BaseArticleContentActivity implements ChannelReloader.RestoreListener {

    public static final int APPLY_COMMENT_REQUEST_CODE = 333; //申请评论结果回调
    public final static int ARTICLE_IMAGE_CLICK_REQUEST_CODE = 777; //点击评论图片回调
    private ArticleFragmentData mIArticleData; //需要新闻列表数据提供者的接口
    private ArticleContentFragmentData mArticleContentFragmentData;

    private List<ArticleAdInfoModel> mArticleAdInfoModels; // 广告数据
    private List<WeiboAdMediaModel> mWeiboAdMediaModels;
    private boolean mHasReceived = false;

    /**
     * Only runs when there are ads and the ad helper picks an ad with media. The target page is
     * one past currPage, or two past when needWeiboAd is false: with currPage 3 that is page 4, or
     * 5 for the gate path. The ad is shown only if isShowPage accepts the list page behind that
     * index, and then showAdPage and the adapter are updated.
     */
    private void initAD(List<ArticleAdInfoModel> articleAdInfoModels, List<WeiboAdMediaModel> weiboAdMediaModels, boolean needWeiboAd) {
        if (articleAdInfoModels == null || articleAdInfoModels.size() <= 0){
            return;
        }

        ArticleContentAdUtil articleAdUtil = new ArticleContentAdUtil(ArticleContentActivity.this);
        articleAdUtil.setmArticleAdInfoModels(articleAdInfoModels);
        articleAdUtil.setmWeiboAdMediaModels(weiboAdMediaModels, screenWidth, screenHeight);

        ArticleAdInfoModel articleAdInfoModel = articleAdUtil.getShowAd(needWeiboAd);

        if (articleAdInfoModel == null){
            return;
        }
        WeiboAdMediaModel weiboAdMediaModel = articleAdUtil.getAdMedia(articleAdInfoModel);

        if (weiboAdMediaModel == null){
            return;
        }

        int page = currPage;

        if (!needWeiboAd) {
            page++;
        }

        page++;

        if (articleAdUtil.isShowPage(mIArticleData.getContentPage(page) + "", articleAdInfoModel)) {

            showAdPage = page;
            mPagerAdapter.setShowAdPage(page);
            mPagerAdapter.setmArticleAdInfoModel(articleAdInfoModel);
            mPagerAdapter.setmWeiboAdMediaModel(weiboAdMediaModel);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    private Runnable mHideGuideRunnabel;
    /**
     * Callback of mRestoreUtil after onRestoreInstanceState started a reload. A result that is not
     * ChannelCacheData ends the activity.
     */
    @Override
    public void OnSuccessRestore(Object object) {
        ChannelCacheData cacheData = null;
        if (object instanceof ChannelCacheData) {
            cacheData = (ChannelCacheData) object;
        }
        if (cacheData == null) {
            finish();
            return;
        }

        ChannelModel channel = cacheData.getChannel();

        // The data object already shared for the channel is reused; a new one is built from the
        // cached list and index only when none is registered.
        mIArticleData = (ArticleFragmentData) BaseNewsFragmentData.get(channel.getPk());
        if (mIArticleData == null){
            mIArticleData = new ArticleFragmentData(this, channel, cacheData.getResults(),cacheData.getIndex());
            mIArticleData.initDSPResult();
        }
        // These extras are the same ones initData reads, so the normal start path can run
        // unchanged on the restored data.
        getIntent().putExtra("page",currPage);
        Bundle bundle = new Bundle();
        bundle.putString("channelPk",channel.getPk());
        getIntent().putExtra("channel_model_pk",channel.getPk());

        getIntent().putExtras(bundle);
        initData();
        initMain();
    }

    @Override
    public void OnFailRestore(String msg) {

    }

    @Override
    public void OnStartRestore() {

    }

    @Override
    public void OnEndRestore() {

    }

    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
    }

    /**
     * Maps the pager index back to a list page. Once an ad page is placed, pages from showAdPage
     * onward are shifted by it: with showAdPage 4, currPage 5 reports getContentPage(5), while
     * currPage 2 reports getContentPage(3). Without an ad, currPage + 1 is always used. Result
     * code 1 with isReflush true is always set, even when there is no data.
     */
    @Override
    public void back() {
        Intent intent = new Intent();
        if (mIArticleData != null && showAdPage != -1) {
            if (currPage >= showAdPage) {
                intent.putExtra("curPage", mIArticleData.getContentPage(currPage));
            } else {
                intent.putExtra("curPage", mIArticleData.getContentPage(currPage + 1));
            }
        }
        else if(mIArticleData!=null){
            intent.putExtra("curPage", mIArticleData.getContentPage(currPage + 1));
        }

        intent.putExtra("isReflush", true);
        setResult(1, intent);
        super.back();
    }

    @Override
    protected void close() {
        // The adapter is closed and destroyed and then set to null, so later calls must check it
        // for null.
        super.close();
        if (mIArticleData != null){
            mIArticleData.clear();
        }
        if(mPagerAdapter!=null){
            mPagerAdapter.close();
            mPagerAdapter.destory();
        }
        mPagerAdapter=null;
    }

    /**
     * Copies the channel settings from the shared data into fields and into the adapter. The
     * adapter is registered as the content change listener, so updates to the shared data reach
     * the pager. Nothing happens when mIArticleData is null.
     */
    protected void createAdapter() {
        if (mIArticleData != null) {
            isSecondPage = mIArticleData.isSecondPage();
            mChannelUrlModel = mIArticleData.getChannelUrlModel();
            channelShareModelList = mIArticleData.getListChannelShareModel();
            IpadConfigModel mIpadConfigModel = mIArticleData.getIpadConfigModel();

            mPagerAdapter.setmIpadConfigModel(mIpadConfigModel);
            mPagerAdapter.setmAppGetRecommendResult(mIArticleData.getAppGetRecommendResult());
            mPagerAdapter.setmIData(mArticleContentFragmentData);
            mPagerAdapter.setmISettingCurPage(this);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setChannelShareModelList(channelShareModelList);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setSecondPage(isSecondPage);
            mIArticleData.setOnDataChangeListenerForContent(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /*
       初始化数据
    */
    @Override
    protected void initData() {
        // The adapter is created before any early return, so close and onDestroy still find an
        // adapter when the intent is missing.
        mPagerAdapter = new ArticleContentAdapter(this);

        if (getIntent() == null){
            return;
        }

        // currPage and page both start from the "page" extra, or 0 when it is missing.
        currPage = this.page = getIntent().getIntExtra("page", 0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String channelPk = bundle.getString("channelPk");
            getIntent().putExtra("channel_model_pk",channelPk);
            mIArticleData = (ArticleFragmentData)BaseNewsFragmentData.get(channelPk);

            if (mIArticleData != null){
                mArticleContentFragmentData = mIArticleData.getArticleContentFragmentData();
            }
        }

        // Without shared data for the channel the exception is only printed, and the activity
        // finishes before any ad or adapter setup.
        if (mIArticleData == null) {
            try {
                throw new ArticleException("~~~~~~~~~~~~~~~~~~~~content data exception~~~~~~~~~~~~~~~~~~~");
            } catch (ArticleException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }

        mArticleAdInfoModels = mIArticleData.getArticleContentAdArray();
        mWeiboAdMediaModels = mIArticleData.getWeiboAdMediaModels();

        createAdapter();
        // The first try places the ad one page past currPage; a later GateState event may try
        // again with a different offset.
        initAD(mArticleAdInfoModels, mWeiboAdMediaModels, true);
    }

    /*
       释放资源
     */
    @Override
    protected void onDestroy() {
        // The pending guide callback is removed first, so it cannot run on views that are being
        // cleared.
        if(mContentView != null && mHideGuideRunnabel != null) {
            mContentView.removeCallbacks(mHideGuideRunnabel);
            mHideGuideRunnabel = null;
        }
        super.onDestroy();
        close();
        if (mRestoreUtil != null) {
            mRestoreUtil.release();
        }

        if (mArticleContentFragmentData != null){
            mArticleContentFragmentData.close();
        }
        if (mAdUrls != null){
            mAdUrls.clear();
        }

        if (null != mContentView) {
            mContentView.removeAllViews();
        }
        if (null != mContentVp) {
            mContentVp.removeAllViews();
        }

        mRestoreUtil = null;
        mWeiboAdMediaModels = null;
        mContentVp = null;
        mContentView = null;
        mIArticleData = null;
        mArticleAdInfoModels = null;
        mAdUrls = null;
        mArticleContentFragmentData = null;
        mPagerAdapter = null;
    }

    /**
     * Only the first event that arrives after the adapter exists is handled. A disabled gate calls
     * initAD with needWeiboAd false, which moves the ad one page further.
     */
    public void onEventMainThread(GateState event){
        if (!mHasReceived && mPagerAdapter != null) {

            mHasReceived = true;

            if (!event.isEnabled()) {
                initAD(mArticleAdInfoModels, mWeiboAdMediaModels, false);
            }
        }
    }

    private ChannelReloader mRestoreUtil;

    /*
       恢复数据,重建数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // State saved without content data holds no channel, so restoring it ends the activity.
        ChannelModel channelModel = (ChannelModel) savedInstanceState.getSerializable("channelModel");
        if (channelModel == null) {
            finish();
            return;
        }
        mRestoreUtil = new ChannelReloader(this);
        mRestoreUtil.setRestoreListener(this);
        // The reload result arrives in OnSuccessRestore, which then rebuilds the pager.
        mRestoreUtil.load(channelModel, false);

        if (mArticleContentFragmentData != null){
            // Removes the data registered under the old channel pk, so OnSuccessRestore registers
            // new data rather than reusing stale data.
            BaseNewsFragmentData.remove(mArticleContentFragmentData.getmIDataTransport().getChannel().getPk());
        }
        // currPage is read here so that OnSuccessRestore can write it back as the "page" extra.
        currPage = savedInstanceState.getInt("currPage");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Channel and page are saved only while content data exists.
        if (mArticleContentFragmentData != null) {
            outState.putSerializable("channelModel", mArticleContentFragmentData.getmIDataTransport().getChannel());
            outState.putInt("currPage", currPage);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
