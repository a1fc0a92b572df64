/*
 * Serves page data for an article pager and a companion content pager built from cached article
 * batches. Each layout config in a batch is one list page, and kept articles are flattened into
 * one list, with a map from each content page to its list page. An optional ad page can sit among
 * the list pages, and articles in a page can be swapped for DSP ads, after which the flat list and
 * map are rebuilt. Load and refresh callbacks update the page counters before passing the events
 * on to the base class and to the content listener.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ShowCounter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleFilterUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.StringListHolder;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdInsertHelper;
import app.ads.AdReplacement;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

/**
 * 用于ArticleFragment的数据层
 */

public class ArticleFragmentData extends BaseNewsFragmentData implements IDataTransport, NewsDataInterface.IArticleData {

	/**
	 * Set only by close(); the image-load callback checks it so a closed instance no longer posts
	 * ad changes.
	 */
	private boolean isClose;
	//总页数
	private int totalPageCount = 0;
	/**
	 * Only stored and returned; no logic here reads it.
	 */
	private boolean isSecondPage = false;
	/**
	 * Filled only by getIpadConfigModel(), so the ad page built in getPageData gets null until
	 * that method has run.
	 */
	private IpadConfigModel mIpadConfigModel = null;
	private AppGetRecommendResult mAppGetRecommendResult;

	private AppCommonApiResult mAppCommonApiResult = null;
	//文章内容广告集合,用于数据配置
	private @Nullable List<ArticleAdInfoModel> mArticleContentAdArray;
	//微博广告数据集合
	private @Nullable List<WeiboAdMediaModel> mWeiboAdMediaModels;
	//文章列表页插入的广告数据集合
	private @Nullable List<ArticleAdInfoModel> mArticleListAdArray;

	/**
	 * Number of articles kept in mArticleList, set by initContentPageNum(), and reported as the
	 * content pager's total.
	 */
	private int mArticleContentPageNum = 0;
	//记录每一页对应的文章内容页
	private @NonNull final SparseIntArray mArticlePageMap;
	/**
	 * Next list page number to hand out, 1-based; it advances once per config whose article list
	 * is non-null.
	 */
	private int mListPageNum = 1;
	/**
	 * Next content page number to hand out, 1-based, so content page 0 is never a key in
	 * mArticlePageMap.
	 */
	private int mContentPageNum = 1;
	/**
	 * Flat list of articles the content pager can swipe through, with topics and excluded types
	 * already removed.
	 */
	private @NonNull final ArrayList<ArticleModel> mArticleList;
	/**
	 * Given this object as its IDataTransport in the constructor, and closed by destory().
	 */
	private ArticleContentFragmentData mArticleContentFragmentData = new ArticleContentFragmentData();
	private OnDataChangeListener mOnDataChangeListenerForContent;

	/**
	 * -1 means no ad page; it counts only while it lies strictly between 0 and totalPageCount.
	 */
	private int mInsertedAdPageNum = -1;

	/**
	 * The first list ad that passes the show-count and end-time checks, plus its matching media
	 * entry; both are reset on each search.
	 */
	private ArticleAdInfoModel validAdInfoModel = null;
	private WeiboAdMediaModel validAdMediaModel = null;

	/**
	 * The maps are created before defaultData runs because defaultData fills them.
	 */
	public ArticleFragmentData(Context context, ChannelModel channelModel, List<AppGetCacheArticlesResult> appGetCacheArticlesResult, NewsIndexModel newsIndexModel) {
		super(context, channelModel, appGetCacheArticlesResult, newsIndexModel);
		this.mArticleContentFragmentData.setmIDataTransport(this);
		this.mArticlePageMap = new SparseIntArray();
		this.mArticleList = new ArrayList<>();
		defaultData(appGetCacheArticlesResult);
	}

	/**
	 * Order matters: page totals first, then ads from the first cached batch only, then column
	 * info, and the flat article list last.
	 */
	private void defaultData(List<AppGetCacheArticlesResult> appGetCacheArticlesResult) {
		this.totalPageCount = 0;
		initDefaultPage(appGetCacheArticlesResult);
		if (appGetCacheArticlesResult != null && !appGetCacheArticlesResult.isEmpty()) {
			AppGetCacheArticlesResult result = appGetCacheArticlesResult.get(0);
			initAdArticle(result);
		}
		initColumnInfo(appGetCacheArticlesResult);
		initAllArticle();
		initContentPageNum();
		this.mAppCommonApiResult = SnsApi.getInstance().getCommonApi();
	}

	private void initAdArticle(@Nullable AppGetCacheArticlesResult result) {
		if(result != null){
			//初始化文章内容页广告
			mArticleContentAdArray = result.getArticleContentAdModels();
			//初始化微博广告内容
			mWeiboAdMediaModels = result.getWeiboAdMediaModels();
			//初始化文章列表页插入的广告
			mArticleListAdArray = result.getArticleListAdModels();
			loadArticleListInsertedAd();
		}
	}

    /**
     * 初始化ContentFragment和当前的列表数据
     */
    private void initAllArticle(){
        // Counters restart at 1 and the list is emptied, but totalPageCount and
        // mArticleContentPageNum are left unchanged.
        mListPageNum = 1;
        mContentPageNum = 1;
        mArticleList.clear();
        // Rebuilds the list and map from every stored batch, in index order, so page numbers come
        // out as they would on first load.
        int size = mArticleResultMap.size();
        for(int index = 0; index < size; index++){
            AppGetCacheArticlesResult result = mArticleResultMap.get(index);
            onLoadingInitArticles(result);
        }
    }

	/**
	 * Adds each batch's config count to totalPageCount; a null list adds nothing.
	 */
	private void initDefaultPage(List<AppGetCacheArticlesResult> appGetCacheArticlesResult){
		int sizeArray = 0;
		if(appGetCacheArticlesResult != null){
			sizeArray = appGetCacheArticlesResult.size();
		}
		for(int index = 0; index < sizeArray;index ++){
		    AppGetCacheArticlesResult result = appGetCacheArticlesResult.get(index);
			initTotalPage(result);
		}
	}

	/**
	 * 通知界面微博广告信息改变
	 */
	private void notifyAdChanged(){
		if(validAdInfoModel == null){
			return;
		}
		// Subscribers on the default EventBus get the chosen ad's enable-pages list wrapped in a
		// StringListHolder.
		List<String> enablePages = validAdInfoModel.getEnable_pages();
        EventBus.getDefault().post(new StringListHolder(enablePages));
	}

    /**
     * Appends one batch to the flat list and map, continuing the running counters; a null batch or
     * null config list is skipped.
     */
    private void onLoadingInitArticles(@Nullable AppGetCacheArticlesResult appGetCacheArticlesResult) {
        if (appGetCacheArticlesResult == null || appGetCacheArticlesResult.getIpadconfigs() == null) {
            return;
        } else {
            int ipadconfigsSize;
            List<IpadConfigModel> ipadconfigs = appGetCacheArticlesResult.getIpadconfigs();
            ipadconfigsSize = ipadconfigs.size();
            for (int j = 0; j < ipadconfigsSize; j++) {
                IpadConfigModel ipadConfigModel = ipadconfigs.get(j);
                // All of a config's articles are added first; excluded ones are then removed again
                // by equality, which drops the first equal element in mArticleList.
                List<ArticleModel> articleList = ArticleFilterUtil.findArticleList(ipadConfigModel, appGetCacheArticlesResult);
                if (articleList != null) {
                    mArticleList.addAll(articleList);
                    int artListSize = articleList.size();
                    for (int artIndex = 0; artIndex < artListSize; artIndex++) {
                        ArticleModel articleModel = articleList.get(artIndex);
                        if (articleModel.isTopic()) {
                            mArticleList.remove(articleModel);
                        } else if ("web2".equals(articleModel.getType()) || AudioTypeArticleUtils.isForbidSlide(articleModel) || "other".equals(articleModel.getType())) {
                            mArticleList.remove(articleList.get(artIndex));
                        } else if ("web3".equals(articleModel.getType()) && articleModel.getSpecial_info() != null && articleModel.getSpecial_info().isVideoInside()) {
                            mArticleList.remove(articleList.get(artIndex));
                        } else {
                            // Each kept article takes the next content page and records its list
                            // page. Example: config A has three articles with the second a topic,
                            // and config B has two articles. Content pages map 1→1, 2→1, 3→2, 4→2,
                            // and the counters end at list 3 and content 5.
                            mArticlePageMap.put(mContentPageNum++, mListPageNum);
                        }
                    }
                    // Advances once per config with a non-null list, even when every article was
                    // removed.
                    mListPageNum++;
                }

            }
        }
    }

    /**
     * Parses "w,h" into a Point: "640,360" gives (640,360), "1,2,3" gives (1,2), and "640" gives
     * null. Text that Integer.valueOf rejects, such as " 360", is caught and also gives null.
     */
    private static Point thumbnailPicSizeToPoint(@Nullable String pt) {
        Point result = null;
        if (pt != null && !TextUtils.isEmpty(pt)) {
            String[] pts = pt.split(",");
            if (pts.length > 1) {
                try {
                    int w = Integer.valueOf(pts[0]);
                    int h = Integer.valueOf(pts[1]);
                    result = new Point(w, h);
                } catch (Exception err) {
                    result = null;
                }
            }
        }
        return result;
    }

	@Override
	public void close() {
		// Set before the base close so a late image callback sees the flag.
		isClose = true;
		super.close();
	}
	
	/**
	 * Empties collections in place and closes the content data; it does not set isClose.
	 */
	public void destory(){
		if(mArticleContentAdArray != null){
			mArticleContentAdArray.clear();
		}
		if(mArticleContentFragmentData != null){
			mArticleContentFragmentData.close();
		}
		if(mArticleList != null){
			mArticleList.clear();
		}
		if(mArticlePageMap != null){
			mArticlePageMap.clear();
		}
		if(mArticleResultMap != null){
			mArticleResultMap.clear();
		}
		if(mWeiboAdMediaModels != null){
			mWeiboAdMediaModels.clear();
		}
		if(mChannelShareModels != null){
			mChannelShareModels.clear();
		}
		if(mGallerys != null){
			mGallerys.clear();
		}
	}
	
	@Override
	public ArticleModel findArticleByIndex(int position) {
		// Out-of-range positions, negatives included, return null rather than throwing.
		if(position < mArticleList.size() && position >= 0){
			return mArticleList.get(position);
		}
		return null;
	}

	/**
	 * Returns -1 when the article is not in the flat list, as indexOf does.
	 */
	public int findArticleIndex(ArticleModel articleModel) {
		int index = 0;
		if(mArticleList != null){
			index = mArticleList.indexOf(articleModel);
		}
		return index;
	}


    /**
     * Caches the first config of batch 0. If there is none, the earlier cached value is returned,
     * which may be null.
     */
    public IpadConfigModel getIpadConfigModel(){
        if (mArticleResultMap != null && mArticleResultMap.size() > 0) {
            AppGetCacheArticlesResult result = mArticleResultMap.get(0);
            List<IpadConfigModel> ipadConfigModelList = result.getIpadconfigs();
            if (ipadConfigModelList != null && ipadConfigModelList.size() > 0) {
                mIpadConfigModel = ipadConfigModelList.get(0);
            }
        }
        return mIpadConfigModel;
    }

	@Override
	public Object getPageData(int position) {
		new StringBuilder().append("getTableGdtAd ArticleFragmentData getPageData position: ").append(position).append(" mInsertedAdPageNum: ").append(mInsertedAdPageNum).append(" getCount(): ").append(getCount());
		// The ad page carries no article list and zero hidden time, and is flagged as an ad with
		// the chosen ad and media models.
		if(hasInsertedAdPage() && position == mInsertedAdPageNum) {
			return new ArticleInfoModel(null, mIpadConfigModel, channel, 0,true, validAdInfoModel, validAdMediaModel);
		}
        // 当插入广告模板存在并且广告模板在新闻页之前时,需要将广告模板页占用的显示顺序位置
        int newPos = position;
        // Pages after the ad shift back by one. Example: with totalPageCount 5 and the ad at 2,
        // getCount is 6, position 2 is the ad, position 3 reads data page 2, and position 1 reads
        // page 1.
        if (hasInsertedAdPage() && position > mInsertedAdPageNum) {
            newPos = position - 1;
        }

        // The base class splits the shifted index into a batch and a config index within that
        // batch.
        int batchNumber = getBatchNumber(newPos);
        int batchIndex = getBatchIndex(newPos);
        AppGetCacheArticlesResult articlesResult = mArticleResultMap.get(batchNumber);
        // A missing batch or one that is not normal gives a null page.
        if (articlesResult == null || !articlesResult.isNormal()) {
            return null;
        }

        int hiddenTime = articlesResult.getHiddenTime();
        List<IpadConfigModel> ipadConfigModelList = articlesResult.getIpadconfigs();
        if (ipadConfigModelList != null && ipadConfigModelList.size() > batchIndex) {
            IpadConfigModel ipadConfigModel = ipadConfigModelList.get(batchIndex);
            List<ArticleModel> articleList = ArticleFilterUtil.findArticleList(ipadConfigModel, articlesResult);
            // DSP results are looked up by the unshifted position, while the ad helper is given
            // the shifted newPos.
            AppDSPArticleResult dspResult = getDSPResult(position);
            //处理广告
            AdReplacement insert = AdInsertHelper.insertAd(articleList, dspResult, newPos, hasFixedDSP(position));
            // A head ad replaces one news item in the batch's own article list, so the original
            // item is gone for later reads too.
            if (AdInsertHelper.hasHeadAd(insert)) {
                //插入头位置的广告文章
                //要修改原始数据, 表现为替换一条新闻, 原新闻不可用
                List<ArticleModel> allList = articlesResult.getArticles();
                // When the original is found, the pk inside the config's id string is replaced at
                // every place it appears, and the config is marked as an ad.
                int originPos = allList.indexOf(insert.originalArticle);
                if (originPos != -1) {
                    allList.set(originPos, insert.adArticle);
                    //文章id列表
                    String originArtString = ipadConfigModel.getArticles();
                    String adPk = insert.adArticle.getPk();
                    String origPk = insert.originalArticle.getPk();
                    originArtString = originArtString.replace(origPk, adPk);
                    ipadConfigModel.setArticles(originArtString);
                    ipadConfigModel.setIs_ad("Y");
                    //设置特殊图片的宽高, 用于指定广告图片显示尺寸
                    Point sizeX = thumbnailPicSizeToPoint(insert.adArticle.getThumbnail_picsize());
                    if (sizeX != null) {
                        ipadConfigModel.setmPoint(sizeX);
                    }
                    //原始数据更新后清除重建Map,以便重新生成插入位置信息
                    initAllArticle();
                }
                //记录广告文章插入位置
                dspResult.getGridArticleListPositions().put(newPos, insert.position);
                //在当前文章列表也插入这条广告
                articleList.set(insert.position, insert.adArticle);
            } else if (AdInsertHelper.hasInsertedAd(insert)) {
                //替换原始数据列表中的文章
                List<ArticleModel> allList = articlesResult.getArticles();
                // Same swap as the head case, minus the ad flag and picture size, followed by a
                // rebuild of the flat list and page map.
                int originPos = allList.indexOf(insert.originalArticle);
                if (originPos != -1) {
                    allList.set(originPos, insert.adArticle);
                    String originArtString = ipadConfigModel.getArticles();
                    String adPk = insert.adArticle.getPk();
                    String origPk = insert.originalArticle.getPk();
                    originArtString = originArtString.replace(origPk, adPk);
                    ipadConfigModel.setArticles(originArtString);
                    initAllArticle();
                }
                //记录广告文章插入位置
                dspResult.getGridArticleListPositions().put(newPos, insert.position);
                //在当前文章列表也插入这条广告
                articleList.set(insert.position, insert.adArticle);
            } else {
                AdInsertHelper.isSupported(insert);
			}
            new StringBuilder().append("ArticleFragmentData getTableGdtAd -----------> position: ").append(position);
            // Returns the config's filtered list with any ad swapped in, flagged as a normal page.
            return new ArticleInfoModel(articleList, ipadConfigModel, channel, hiddenTime,false, null, null);
        }
		return null;
	}

	/**
	 * 加载列表插入型广告
	 */
	public void loadArticleListInsertedAd(){
		// Cleared first so a failed search leaves no stale ad behind for getPageData or
		// notifyAdChanged.
		this.validAdInfoModel = null;
		this.validAdMediaModel = null;
		// Without ad lists, channel or context, no ad is chosen.
		if(mArticleListAdArray == null || mWeiboAdMediaModels == null || channel == null || context == null){
			return;
		}
		String channelId = channel.getPk();
		// Shown counts are read per channel pk and ad id through ShowCounter.
		ShowCounter showCounter = new ShowCounter(context, "ADINFO");
		// 未设置结束时间的广告沿用上一条广告的结束时间
		long endTime = 0;
		//查找可用的微博广告
		for(int idx = 0; idx < mArticleListAdArray.size(); idx++){
			ArticleAdInfoModel tempAdM = mArticleListAdArray.get(idx);
			if(tempAdM == null){
				continue;
			}
			int showCount = -1;
			try {
				// A missing or non-numeric show_num stays -1, which counts as unlimited below.
				showCount = Integer.valueOf(tempAdM.getShow_num());
			} catch (NumberFormatException e) {
			}
			// Times this ad has already been shown in this channel.
			int readyShowCount = showCounter.getCount(channelId, tempAdM.getId());
			String endTimeStr = tempAdM.getEndDate();
			// A non-empty but unparseable date resets endTime to 0, and that ad is then rejected.
			if(!TextUtils.isEmpty(endTimeStr)){
				endTime = 0;
				try {
					endTime = Long.parseLong(endTimeStr);
				} catch (NumberFormatException e) {
				}
			}
			// Example: show_num "3" with 2 shows passes, and with 3 shows is skipped.
			if(showCount < 0 || showCount > readyShowCount){
				//找到可用广告
				if(endTime < 0 || System.currentTimeMillis() < endTime * 1000){
					this.validAdInfoModel = tempAdM;
					break;
				}
			}
		}
		if(validAdInfoModel == null){
			return;
		}
		//获取对应的MeidaModel
		String adId = validAdInfoModel.getAd_id();
		// No break here, so if several media entries share the ad id, the last one wins.
		for(int idx = 0; idx < mWeiboAdMediaModels.size(); idx++){
			WeiboAdMediaModel tempMediaM = mWeiboAdMediaModels.get(idx);
			if(tempMediaM == null){
				continue;
			}
			if(TextUtils.equals(tempMediaM.getAd_id(), adId)){
				this.validAdMediaModel = tempMediaM;
			}
		}
		// Without matching media or an image URL, the ad stays chosen but no change is posted.
		if(validAdMediaModel == null){
			return;
		}
		String imgStr = validAdMediaModel.getUrl();
		if(TextUtils.isEmpty(imgStr)){
			return;
		}
		new StringBuilder().append("loadArticleListInsertedAd mInsertedAdPageNum: ").append(mInsertedAdPageNum).append(" getCount(): ").append(getCount());
		// Pages are told of the ad only after its image has finished loading, and only if this
		// data was not closed in the meantime.
		ImageLoaderHelper.loadImage(imgStr, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(isClose){
					return;
				}
				//加载成功后通知View
				notifyAdChanged();
			}
		}, context);
	}

	@Override
	protected void loadComplete(boolean successed, AppGetCacheArticlesResult appGetCacheArticlesResult, int loadingType, String id) {
		// A successful load needs a non-null result, since initTotalPage dereferences it even
		// though onLoadingInitArticles accepts null.
		if(successed){
			initPage(this.mNewsIndexModel);
            // Appends the new batch after the existing ones, so earlier page numbers stay valid.
            onLoadingInitArticles(appGetCacheArticlesResult);
			initTotalPage(appGetCacheArticlesResult);
			initContentPageNum();
		}
		// Local counters are already updated when the base class and then the content listener are
		// told.
		super.loadComplete(successed, appGetCacheArticlesResult, loadingType, id);
		OnDataChangeListener onDataChangeListener = this.mOnDataChangeListenerForContent;
		if(onDataChangeListener != null){
			onDataChangeListener.onDataLoadingComplete(successed, id);
		}
	}
	
	@Override
	protected void loadEnd() {
		super.loadEnd();
		OnDataChangeListener onDataChangeListener = this.mOnDataChangeListenerForContent;
		if(onDataChangeListener != null){
			onDataChangeListener.onDataLoadingEnd();
		}
	}
	
	@Override
	public void loadNextData(int targetPage, boolean isListPageNum){
		// List page numbers go straight to getNextBatch.
		if(isListPageNum){
			loadData(getNextBatch(targetPage));
		}else{
			// A content page is first turned into its list page. Example: content page 3 maps to
			// list page 2, so getNextBatch(1) is called; unmapped pages load nothing.
			if(mArticlePageMap.get(targetPage, -1) != -1){
				int firstPage = mArticlePageMap.get(targetPage);
				loadData(getNextBatch(firstPage - 1));
			}
		}
	}
	
	@Override
	protected void loadStart() {
		super.loadStart();
		OnDataChangeListener onDataChangeListener = this.mOnDataChangeListenerForContent;
		if(onDataChangeListener != null){
			onDataChangeListener.onDataLoadingStart();
		}
	}
	
	@Override
	protected void netWorkError(int state) {
		super.netWorkError(state);
		OnDataChangeListener onDataChangeListener = this.mOnDataChangeListenerForContent;
		if(onDataChangeListener != null){
			onDataChangeListener.onNetWorkError(state);
		}
	}
	
	@Override
	protected void refreshComplete(boolean successed, AppGetCacheArticlesResult appGetCacheArticlesResult, String id) {
		// Successful refresh also requires a non-null result, for the same reason as in
		// loadComplete.
		if(successed){
			// The total restarts from zero and counts only the refreshed batch's configs, while
			// initAllArticle rebuilds from every stored batch.
			this.totalPageCount = 0;
			initPage(this.mNewsIndexModel);
			initAllArticle();
			initTotalPage(appGetCacheArticlesResult);
			// Re-reads the ad lists from the refreshed batch and searches again for a list ad.
			initAdArticle(appGetCacheArticlesResult);
			initContentPageNum();
		}
		super.refreshComplete(successed, appGetCacheArticlesResult, id);
	}

	private boolean hasInsertedAdPage(){
		// Position 0 and positions at or past the last data page never count as an ad page.
		return mInsertedAdPageNum > 0  && mInsertedAdPageNum < totalPageCount;
	}

	private void initContentPageNum(){
		mArticleContentPageNum = mArticleList.size();
	}
	
	private void initTotalPage(AppGetCacheArticlesResult appGetCacheArticlesResult){
		// Requires a non-null result. A null config list adds no pages; otherwise the count grows
		// by one page per config.
		if (appGetCacheArticlesResult.getIpadconfigs() == null) {
			return;
		}
		totalPageCount += appGetCacheArticlesResult.getIpadconfigs().size();
	}
	
	public void clear(){
		// Only the content listener is dropped; data and ads are kept.
		this.mOnDataChangeListenerForContent = null;
	}

	@Override
	public AppCommonApiResult getAppCommonApiResult() {
		return mAppCommonApiResult;
	}

	public AppGetRecommendResult getAppGetRecommendResult() {
		return mAppGetRecommendResult;
	}

	public List<ArticleAdInfoModel> getArticleContentAdArray() {
		return mArticleContentAdArray;
	}

	public ArticleContentFragmentData getArticleContentFragmentData() {
		return mArticleContentFragmentData;
	}

	public List<ArticleAdInfoModel> getArticleListAdArray() {
		return mArticleListAdArray;
	}

	@Override
	public ChannelModel getChannel() {
		return channel;
	}

	@Override
	public ChannelUrlModel getChannelUrlModel() {
		return mChannelUrlModel;
	}

	public int getContentPage(int position) {
		// Gives the list page for a content page, or 1 when unmapped.
		return mArticlePageMap.get(position, 1);
	}

	@Override
	public int getContentTotalPager() {
		return mArticleContentPageNum;
	}

	@Override
	public int getCount() {
		// Adds one slot for the ad page only while its position is valid.
		return hasInsertedAdPage() ? this.totalPageCount + 1 : this.totalPageCount;
	}

	@Override
	public int getCurPage() {
		// Always 0 here.
		return 0;
	}

	public int getInsertedAdPageNum() {
		// Reports -1 whenever the stored position falls outside the valid range.
		return hasInsertedAdPage() ? mInsertedAdPageNum : -1;
	}

	@Override
	public List<ChannelShareModel> getListChannelShareModel() {
		return mChannelShareModels;
	}

	@Override
	public int getPageNumber() {
		return totalPageNumber;
	}

	public List<WeiboAdMediaModel> getWeiboAdMediaModels() {
		return mWeiboAdMediaModels;
	}

	@Override
	public boolean isSecondPage() {
		return this.isSecondPage;
	}

	public void setAppGetRecommendResult(AppGetRecommendResult result) {
		this.mAppGetRecommendResult = result;
	}

	public void setInsertedAdPageNum(int insertedAdPageNum) {
		this.mInsertedAdPageNum = insertedAdPageNum;
	}

	public void setOnDataChangeListenerForContent(OnDataChangeListener listener) {
		this.mOnDataChangeListenerForContent = listener;
	}

	public void setSecondPage(boolean secondPage) {
		this.isSecondPage = secondPage;
	}

	
}
