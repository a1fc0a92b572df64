/*
 * Loads a feature topic page in the background and hands a FeatureProDataHolder to the UI. The
 * loader id picks the mode: 0 loads the first page, 1 refreshes, and 2 loads the next page. Each
 * load first reads pk and the URLs from the constructor bundle and fills a new holder through
 * FeatureDataSource. Normal results that are not one of five excluded feature kinds also have
 * their articles added to ArticleResultCache under pk. The delivered holder is kept in result,
 * which backs the gallery-based PromoteSource methods. mergeDspAds separately fetches DSP ads and
 * places one at the end of each eligible recommend list.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import app.article.data.ArticleResultCache;
import app.channel2.FeatureDataSource;
import app.config.AppSettings;
import app.config.SettingsStore2;
import app.util.Md5Utils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPTopicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.PromoteSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class FeatureProLoader extends AsyncTaskLoader<FeatureProDataHolder> implements PromoteSource {
    /**
     * Last holder delivered to the UI; getGalleryItems reads it, and onReset releases it and sets
     * it to null.
     */
    private FeatureProDataHolder result;
    /**
     * Holder filled by the load that is running; loadInBackground replaces it before calling any
     * load helper, so those helpers must only run after that.
     */
    private FeatureProDataHolder loadingResult;
    private Bundle args;//需要加载一些参数
    private FeatureDataSource requester;//数据源请求类
    private String firstUrl;
    private String nextUrl;
    /**
     * Key under which the article list is cached in ArticleResultCache; successive pages append to
     * the same entry.
     */
    private String pk;

    public FeatureProLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        requester = new FeatureDataSource(context);
    }

    /**
     * 将广告文章转化为推荐Item并放入阻塞队列。
     * @param dspList 广告文章。
     * @return 可分配的广告Item。
     */
    private LinkedBlockingDeque<RecommendItemModel> toRecommendItems(List<ArticleModel> dspList){
        // A null ad list yields an empty deque, not null, so mergeDspAds can test size() without a
        // null check.
        LinkedBlockingDeque<RecommendItemModel>items=new LinkedBlockingDeque<>();
        if (null==dspList){
            return items;
        }
        for (ArticleModel articleModel : dspList) {
            RecommendItemModel itemModel=new RecommendItemModel();
            itemModel.setArticle(articleModel);
            itemModel.setPk(articleModel.getPk());
            itemModel.setTitle(articleModel.getThumbnail_title());
            itemModel.setType("a");
            itemModel.setIs_ad("Y");
            if (null!=articleModel.getSpecial_info()){
                itemModel.setSpecialInfoModel(articleModel.getSpecial_info());
            }
            items.add(itemModel);
        }
        return items;
    }

    /**
     * Appends this page's articles to the cached entry for pk, creating the entry if none exists,
     * so next-page loads build up one growing list.
     */
    private void cacheFeatureResult(AppGetFeatureResult appGetFeatureResult){
        //成功的专题，缓存文章列表数据。
        if (null==appGetFeatureResult||!appGetFeatureResult.isNormal()){
            return;
        }
        if (appGetFeatureResult.isOldFeature()
                ||appGetFeatureResult.isSponsorFeature()
                ||appGetFeatureResult.isChangeFeature()
                ||appGetFeatureResult.isNewFeature()
                ||appGetFeatureResult.isDailyFeature()){
            //这几种专题不处理。
            return;
        }

        BaseArticleContentResult baseArticleContentResult = ArticleResultCache.getResult(pk);
        if (null==baseArticleContentResult){
            baseArticleContentResult=new BaseArticleContentResult();
        }
        //追加本次的文章。
        List<ArticleModel> articles = appGetFeatureResult.getArticles();
        for (ArticleModel article : articles) {
            baseArticleContentResult.getAllContent().add(article);
        }
        //记录原始Url。
        baseArticleContentResult.setmChannelUrlModel(appGetFeatureResult.getInfoUrlModel());
        //记录Pk。
        baseArticleContentResult.setmPk(pk);
        // The entry is put back under pk after it is changed, which also stores an entry that was
        // newly created above.
        ArticleResultCache.putResult(baseArticleContentResult,pk);
    }

    /**
     * 第一次启动时加载专题文章。
     * @return 总是返回true。
     */
    private boolean loadFirstPage(){
        //加载文章阅读状态。
        ReadStateRecoder.findAllData(getContext());
        //已登录用户，加载收藏列表。
        if (AppSettings.getInstance(getContext()).isLoggedIn()){
            CollectionPkUtil.findData(getContext());
        }
        // Unlike refresh and next page, the first page goes straight to getFeature without trying
        // getFeatureFromCache first.
        AppGetFeatureResult useCacheResult=requester.getFeature(firstUrl,true,null);
        if (useCacheResult!=null) {
            // A null response leaves the holder empty, and loadInBackground still returns that
            // holder.
            loadingResult.setResult(useCacheResult);
            cacheFeatureResult(useCacheResult);
        }
        return true;
    }

    private void loadNextPage(){
        AppGetFeatureResult cacheResult=requester.getFeatureFromCache(nextUrl);
        // With expireTime "0" the interval is 0 ms, so a cached page counts as expired once its
        // stored time is at least 1 ms in the past; for example, stored 5000 and now 5001 gives 1
        // > 0.
        if (null==cacheResult||!cacheResult.isNormal()||isCacheExpired(getContext(),nextUrl,"0")){
            cacheResult=requester.getFeature(nextUrl,true,null);
        }
        if (cacheResult!=null) {
            loadingResult.setResult(cacheResult);
            cacheFeatureResult(cacheResult);
        }
    }

    private void loadRefreshed(){
        AppGetFeatureResult cacheResult=requester.getFeatureFromCache(firstUrl);
        // Refresh uses the response's own refreshTime in seconds; for example, "300" keeps the
        // cached page for 300000 ms.
        if (null==cacheResult||!cacheResult.isNormal()||isCacheExpired(getContext(),firstUrl,cacheResult.getrefreshTime())){
            cacheResult=requester.getFeature(firstUrl,true,null);
        }
        if (cacheResult!=null) {
            loadingResult.setResult(cacheResult);
            //需要移除上一次的阅读历史缓存。
            ArticleResultCache.removeResult(pk);
            cacheFeatureResult(cacheResult);
        }
    }

    /**
     * 缓存是否已过期。
     * @param context 上下文。
     * @param url 缓存地址。
     * @param expireTime 过期时间（秒）。
     * @return 是则返回true。
     */
    static boolean isCacheExpired(Context context,String url,String expireTime) {
        // The timestamp is read from settings under md5Half of the URL, so each URL has its own
        // stored time.
        long cachedDataTime= SettingsStore2.getInstance(context).getLongByKey(Md5Utils.md5Half(url));
        long curTime=System.currentTimeMillis();
        //默认一分钟过期。
        long interval=60*1000;
        if (!TextUtils.isEmpty(expireTime)){
            try {
                interval=Long.parseLong(expireTime)*1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Example: stored 1000, now 62001, default interval gives 61001 > 60000, so the cache is
        // expired; a stored time later than now also counts as expired.
        return curTime - cachedDataTime > interval || cachedDataTime > curTime;
    }



    @Override
    public void deliverResult(FeatureProDataHolder data) {
        if (isReset()){//已重置时释放结果资源
            if (data != null) {
                releaseResult(data);
            }
        }
        FeatureProDataHolder oldData = this.result;
        this.result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old holder is released only if it is a different object, so delivering the same
        // holder again does not release it.
        if (oldData != null && oldData != data) {
            releaseResult(oldData);
        }
    }

    /**
     * Only the promotion methods below carry data for PromoteSource; this list view reports no
     * items.
     */
    @Override
    public CopyOnWriteArrayList<?> getItemList() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public BasicProObject getPromotion(int pos) {
        List<RecommendItemModel> galleryItems = getGalleryItems();
        // Returns null when there is no gallery or pos is at or beyond its size; for example, with
        // 3 items, pos 3 gives null.
        if (galleryItems==null||galleryItems.size()<=pos){
            return null;
        }
        return galleryItems.get(pos);
    }

    @Override
    public int getPromotionCount() {
        List<RecommendItemModel> galleryItems = getGalleryItems();
        if (galleryItems==null){
            return 0;
        }
        return galleryItems.size();
    }

    /**
     * 获取Gallery文章列表
     * @return Gallery列表
     */
    @SuppressWarnings("WeakerAccess")
    List<RecommendItemModel> getGalleryItems(){
        // Gallery data comes from the delivered result, not the holder being loaded, so it is null
        // before the first delivery or when that result is not normal.
        if (result==null){
            return null;
        }
        AppGetFeatureResult appGetFeatureResult = result.getResult();
        if (appGetFeatureResult==null||!appGetFeatureResult.isNormal()){
            return null;
        }
        return appGetFeatureResult.getGallery();
    }



    /**
     * 加载DSP广告。
     * @param appGetFeatureResult 专题内容接口返回。
     * @return 是否成功合并广告内容。
     */
    boolean mergeDspAds(AppGetFeatureResult appGetFeatureResult){
        ShareInfoModel shareInfo = appGetFeatureResult.getInfo();
        String dspUrl=null;
        if (null!=shareInfo){
            dspUrl=shareInfo.getAdUrl();
        }
        AppDSPTopicResult dspResult = requester.getDspTopic(dspUrl);
        // When the ad request fails, no recommend list is touched.
        if (null==dspResult||!AppBasicProResult.isNormal(dspResult)){
            return false;
        }
        //有可用广告。
        List<ArticleModel> dspList = dspResult.getAdList();
        LinkedBlockingDeque<RecommendItemModel> dspListHolder = toRecommendItems(dspList);
        List<RecommendModel> recommendModels = appGetFeatureResult.getRecommendModels();
        // The ad request has already been made by the time a missing recommend list is detected.
        if (recommendModels==null){
            return false;
        }
        boolean didInsert=false;
        //对于每一个列表，将DSP广告插入到最后一个，如果不足3个内容实体，则不进行广告填充。
        for (RecommendModel model : recommendModels) {
            if (!model.isShowDsp()){
                //不需要显示dsp广告。
                continue;
            }
            if (dspListHolder.size()==0){
                //广告使用完毕。
                break;
            }
            List<RecommendItemModel> itemList = model.getItemList();
            if (itemList==null||itemList.size()<3){
                continue;
            }
            RecommendItemModel last = itemList.get(itemList.size() - 1);
            // The size check counts a trailing ad, so a 3-item list ending in an ad becomes 2
            // entries plus the new ad; replacing it keeps a single ad at the end when merging
            // again.
            if (last.isAd()){//移除上一次的广告
                itemList.remove(last);
            }
            //添加一次
            RecommendItemModel popItem=dspListHolder.poll();
            itemList.add(popItem);
            didInsert=true;
        }
        if (didInsert){
            //合并后重新处理专题数据。
            appGetFeatureResult.handleData();
            return true;
        }

        return false;
    }


    /**
     * 释放资源
     * @param data 数据
     */
    protected void releaseResult(FeatureProDataHolder data) {

    }

    /**
     * 后台初始化Loader
     * @return 数据
     */
    @Override
    public FeatureProDataHolder loadInBackground() {
        // A new holder per load keeps the holder already delivered in result unchanged while this
        // one fills.
        loadingResult = new FeatureProDataHolder();
        pk = args.getString("pk");
        firstUrl = args.getString("first_url");
        nextUrl=args.getString("next_url");
        // Any other loader id skips loading and returns an empty holder.
        switch (this.getId()){
            case 0://首次加载
                loadFirstPage();
                break;
            case 1://刷新
                loadRefreshed();
                break;
            case 2://下一页
                loadNextPage();
                break;
        }
        return loadingResult;
    }

    @Override
    public void onCanceled(FeatureProDataHolder data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stopping cancels any running load before the cached result is released.
        onStopLoading();
        if (result != null) {
            releaseResult(result);
            result = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (result != null) {
            // A cached result is delivered again straight away; a new load runs only if content
            // changed or nothing has been loaded yet.
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }
}
