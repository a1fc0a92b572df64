/*
 * Holds one channel's article list: batches of article results keyed by batch number, the index
 * model that maps page numbers to batches, share, URL, gallery and column info taken from the
 * first batch, and the ad (DSP) results. Both constructors run initData, which registers the
 * instance in a static key-to-instance table and fills the state from the first article list.
 * loadData and loadRefresh do their reads and requests on a thread pool, then post messages to a
 * Handler, which updates the result map on the Handler's thread and calls the listener. isLoading
 * and isReflush allow one load and one refresh at a time. close, which static remove also calls,
 * sets isClose so any message that arrives later is dropped.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.article.feed.ArticleListMerger;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleRestoredModel;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.util.NetworkUtils;

import app.executor.ThreadPoolManager;

import app.channel2.ChannelCache;

/**
 * 文章列表数据基类 负责文章列表分页请求的解析，刷新和加载更多操作
 * 
 */
public abstract class BaseNewsFragmentData implements IArticleDataBase{
	/**
	 * Batch results keyed by batch number. initResult fills keys 0 to n-1 from list positions,
	 * LOAD_SUCCESS adds one key, and REFRESH_SUCCESS leaves only key 0.
	 */
	Map<Integer,AppGetCacheArticlesResult> mArticleResultMap;
    protected ChannelModel channel;
    private ArticleRestoredModel mArticleRestoredModel;
    /**
     * Set from the index model in initPage. loadData uses it to decide whether a batch needs the
     * network.
     */
    private int totalBatchCount =0;
    NewsIndexModel mNewsIndexModel;
    int totalPageNumber=0;
    protected ChannelUrlModel mChannelUrlModel;
    private ArticleColumnInfoModel mArticleColumnInfoModel;
    List<ChannelShareModel> mChannelShareModels;
    List<RecommendItemModel> mGallerys;

    /**
     * Shared by all instances and keyed by channel key. Hashtable synchronizes each call, so the
     * pool threads and the main thread can use it.
     */
    private static  Map<String, BaseNewsFragmentData> articleProvider=new Hashtable<String, BaseNewsFragmentData>();
    protected Context context;
    /**
     * Each flag is set before a worker is posted and cleared by the Handler, which keeps a second
     * refresh or load from starting meanwhile.
     */
    private boolean isReflush=false;
    protected boolean isLoading=false;
    protected boolean isClose = false;

	private ChannelCache appNewsService;

	/**
	 * Registers under the given channelPK instead of the channel's own pk.
	 */
	public BaseNewsFragmentData(Context context
			,ChannelModel channelModel
			,List<AppGetCacheArticlesResult> articleList
			,NewsIndexModel newsIndexModel
			,String channelPK){
		this.initData(context, channelModel, articleList, newsIndexModel,channelPK);
	}
	
	/**
	 * 通过频道Model直接构造BaseNewsFragmentData对象
	 * @param context 上下文
	 * @param channelModel 频道model
	 * @param articleList 首批数据列表
	 * @param newsIndexModel 批次跳转数据
	 */
	public BaseNewsFragmentData(Context context
			,ChannelModel channelModel
			,List<AppGetCacheArticlesResult> articleList
			,NewsIndexModel newsIndexModel){
		this.initData(context, channelModel, articleList, newsIndexModel);
	}
	
	/**
	 * Returns Object, so callers must cast.
	 */
	public static Object get(String key){
		return articleProvider.get(key);
	}
	public static void put(String key ,BaseNewsFragmentData baseNewsFragmentData){
		articleProvider.put(key, baseNewsFragmentData);
	}
	public static void remove(String key){
		// Hashtable does not accept null keys, so a null key returns here.
		if(key == null){
			return;
		}
		BaseNewsFragmentData baseNewsFragmentData=articleProvider.remove(key);
		// Closing the removed instance stops its Handler from applying late results and saves the
		// list info.
		if(baseNewsFragmentData!=null){
			baseNewsFragmentData.close();
		}
	}
	
	private AppDSPArticleResult mDSPResult=null;
	
	public AppDSPArticleResult getDSPResult(){
		return getDSPResult(-1);
	}

	/**
	 * A fixed DSP result wins when it has a picture ad for this batch index. The public overload
	 * passes -1.
	 */
	AppDSPArticleResult getDSPResult(int batchIndex) {
		if (hasFixedDSP(batchIndex)) {
			return mFixedDSPResult;
		}
		return mDSPResult;
	}
	
	public ChannelUrlModel getChannelUrlModel(){
		return mChannelUrlModel;
	}

	/**
	 * Returns the entry's batchSelfIndex, or -1 without an index model or without an entry for
	 * pageNumber.
	 */
	int getBatchNumber(int pageNumber){
    	int batchNumber = -1;
    	// Reads the field once into a local, because the loadData and loadRefresh workers can
    	// replace mNewsIndexModel from another thread.
    	NewsIndexModel newsIndexModel=mNewsIndexModel;
		if(newsIndexModel !=null){
			Map<Integer, NewsIndexItemModel> newsIndexItemModels = newsIndexModel.getNewsIndexItems();
			NewsIndexItemModel newsIndexItemModel = newsIndexItemModels.get(pageNumber);
			if(newsIndexItemModel != null){
				batchNumber = newsIndexItemModel.batchSelfIndex;
			}
		}
		return batchNumber;
    }

	/**
	 * Same lookup as getBatchNumber, but it returns the entry's batchInnerIndex, or -1.
	 */
	int getBatchIndex(int pageNumber){
		int batchIndex = -1;
		NewsIndexModel newsIndexModel=mNewsIndexModel;
		if(newsIndexModel !=null){
			Map<Integer, NewsIndexItemModel> newsIndexItemModels = newsIndexModel.getNewsIndexItems();
			NewsIndexItemModel newsIndexItemModel = newsIndexItemModels.get(pageNumber);
			if(newsIndexItemModel != null){
				batchIndex = newsIndexItemModel.batchInnerIndex;
			}
		}
		return batchIndex;
	}

    public List<ChannelShareModel> getListChannelShareModel(){
    	return mChannelShareModels;
    }

    public ArticleColumnInfoModel getmArticleColumnInfoModel() {
		return mArticleColumnInfoModel;
	}

	public Map<Integer, AppGetCacheArticlesResult> getmArticleResultMap() {
		return mArticleResultMap;
	}

	/**
	 * Blocking request that is called from initDSPResult's pool thread. Unlike loadDspResult, it
	 * replaces mDSPResult instead of merging into it.
	 */
	private void getDSPResult(ChannelUrlModel mChannelUrlModel){
		if(mChannelUrlModel ==null) return;
		String url=mChannelUrlModel.getAd_url();
		if(!TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context)){
			new StringBuilder().append("BaseNews getDSPResult is run: ").append(url);
			mDSPResult=appNewsService.requestDspArticlesSimple(url);
		}
	}

    public void initData(Context context
    		,ChannelModel channelModel
    		,List<AppGetCacheArticlesResult> articleList
    		,NewsIndexModel newsIndexModel){
    	// channelModel must be non-null, since its pk becomes the registry key.
    	initData(context, channelModel, articleList, newsIndexModel, channelModel.getPk());
    }
    
    //初始化数据
    @SuppressLint("UseSparseArrays")
	public void initData(Context context
    		,ChannelModel channelModel
    		,List<AppGetCacheArticlesResult> articleList
    		,NewsIndexModel newsIndexModel
    		,String channelPK){
    	// Resets the counters so a second init starts fresh. initPage sets them again only when an
    	// index model is given.
    	this.totalPageNumber=0;
    	this.totalBatchCount=0;
    	this.context=context;
    	this.channel=channelModel;
    	this.mNewsIndexModel=newsIndexModel;
    	// A new map drops every batch loaded before.
    	this.mArticleResultMap = new HashMap<Integer, AppGetCacheArticlesResult>();
    	this.appNewsService = new ChannelCache(context);
		//初始化浏览的页码信息
    	this.mArticleRestoredModel = new ArticleRestoredModel();
		// Replaces any instance already stored under channelPK without closing it.
		articleProvider.put(channelPK,this);
		// initShare must set mChannelUrlModel, which loadDspResult and initDSPResult read as their
		// fallback ad URL.
		initShare(articleList);
		initPage(newsIndexModel);
		initResult(articleList);
		initGalleryInfo(articleList);
    }

	private void initGalleryInfo(List<AppGetCacheArticlesResult> articleList) {
		if (articleList == null || articleList.size() <= 0) {
			return;
		}
		// The gallery comes from the first batch only.
		mGallerys = articleList.get(0).getGallery();
	}

	private void initResult(List<AppGetCacheArticlesResult> articleList ) {
		if(articleList!=null){
			// List position i becomes batch number i. The list must therefore start at batch 0, or
			// findNextUrl will look up the wrong previous batch.
			for (int i = 0; i < articleList.size(); i++) {
				AppGetCacheArticlesResult model = articleList.get(i);
				mArticleResultMap.put(i, model);
			}
		}
	}

	private void initShare(List<AppGetCacheArticlesResult> articleList) {
		if(articleList!=null && articleList.size()>0){
			AppGetCacheArticlesResult model = articleList.get(0);
			mChannelUrlModel = model.getInfoUrlModel();
			mChannelShareModels = model.getChannelShares();
		}
	}
	
	private AppDSPArticleResult mFixedDSPResult = null;

	public void setFixedDSPResult(AppDSPArticleResult appDSPArticleResult){
		this.mFixedDSPResult = appDSPArticleResult;
	}
	public AppDSPArticleResult getFixedDSPResult(){
		return this.mFixedDSPResult;
	}

	boolean hasFixedDSP(int batchIndex){
		// Lets a fixed DSP result set with setFixedDSPResult override mDSPResult for one batch at
		// a time.
		return this.mFixedDSPResult != null && mFixedDSPResult.isExistPicDsp(batchIndex);
	}

	/**
	 * 请求 Dsp
	 */
	private void loadDspResult(){
		String url = null;
		// Pages through the ads by using the current result's next_url. The first call, or one
		// with no next URL, falls back to the channel's ad_url.
		if(this.mDSPResult == null){
			url = null;
		}else {
			url = mDSPResult.getNext_url();
		}
		if (TextUtils.isEmpty(url) && mChannelUrlModel != null) {
			url = mChannelUrlModel.getAd_url();
		}
		if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context) && appNewsService != null) {
			new StringBuilder().append("BaseNews loadDspResult is run dspUrl: ").append(url);
			//获取到dsp模拟文章的接口信息
			AppDSPArticleResult appDSPArticle = appNewsService.requestDspArticlesSimple(url);
			//merge
			this.mDSPResult = ArticleListMerger.mergeDspResults(this.mDSPResult, appDSPArticle);
		}
	}

	/**
	 * Codes for the messages that workers send to the Handler.
	 */
	private static final int LOAD_SUCCESS=1;
	private static final int LOAD_FAIL=2;
	private static final int REFRESH_SUCCESS=3;
	private static final int REFRESH_FAIL=4;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			int what=msg.what;
			// After close, every message is ignored, including successes, so the map and the busy
			// flags stay as they were.
			if(isClose){
				return;
			}else if(what == LOAD_SUCCESS){
				// arg1 carries the batch number that loadData put there.
				int batchNumber = msg.arg1;
				AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) msg.obj;
				mArticleResultMap.put(batchNumber, result);
	    		loadComplete(true,result,batchNumber,result.getMsg());
	    		loadEnd();
				isLoading=false;
			}else if(what == LOAD_FAIL){
				String object = (String) msg.obj;
				// An empty failure text falls back to the net_error string.
				if(TextUtils.isEmpty(object) && context !=null){
					object = context.getResources().getString(R.string.net_error);
				}
				loadComplete(false,null,-1,object);
				loadEnd();
				isLoading=false;
			}else if(what == REFRESH_SUCCESS){
				AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) msg.obj;
				// A refresh drops all batches and stores the new first page as batch 0, so a later
				// loadData(1) follows its next_url.
				mArticleResultMap.clear();
				mArticleResultMap.put(0, result);
				refreshComplete(true,result,result.getMsg());
				refreshEnd();
				isReflush = false;
			}else if(what == REFRESH_FAIL){
				refreshComplete(false,null,(String)msg.obj);
				refreshEnd();
				isReflush=false;
			}else {
				// Unknown codes only end the refresh callbacks.
				refreshEnd();
			}
		}
	};

	@Override
	public int getNextBatch(int batchNumber){
		NewsIndexModel mModels = mNewsIndexModel;
		//请求到"跳转列表"时
		if(null != mModels){
			Map<Integer, NewsIndexItemModel> newsIndexItems = mModels.getNewsIndexItems();
			NewsIndexItemModel nextNewsIndexItemModel = newsIndexItems.get(batchNumber +1);
			if(nextNewsIndexItemModel !=null){
				return nextNewsIndexItemModel.batchSelfIndex +1;
			}
		}
		return -1;
	}

	@Override
	public int getProBatch(int batchNumber){
		NewsIndexModel mModels=mNewsIndexModel;
		//请求到"跳转列表"时
		if(null != mModels){
			Map<Integer, NewsIndexItemModel> newsIndexItems = mModels.getNewsIndexItems();
			NewsIndexItemModel nextNewsIndexItemModel = newsIndexItems.get(batchNumber +1);
			if(nextNewsIndexItemModel !=null){
				return nextNewsIndexItemModel.batchSelfIndex - 1;
			}
		}
		return -1;
	}
    
    /**
     * initData does not call this, so the column info stays null until someone does.
     */
    void initColumnInfo(List<AppGetCacheArticlesResult> articleList){
    	if(articleList!=null && articleList.size()>0){
			AppGetCacheArticlesResult model = articleList.get(0);
			mArticleColumnInfoModel = model.getArticleColumnInfoModel();
		}
	}
    
    void initPage(NewsIndexModel newsIndexModel){
    	// Without an index model both totals stay at the 0 that initData set.
    	if(newsIndexModel !=null){
			this.totalPageNumber =newsIndexModel.getCurTotalPageNum();
			this.totalBatchCount=newsIndexModel.getCurTotalBatchNum();
		}
    }
    
    //close fragment  clean
    @Override
	public void close() {
		// The flag is set first, so pending messages are ignored even when context is null and the
		// method returns early. The saving task runs on the pool, and the fixed DSP result is
		// kept.
		isClose=true;
    	if(context == null){
    		return;
    	}
		ThreadPoolManager.getInstance().execute(new ArticleListSaveInfoRunable(context));
		mDSPResult=null;
	}
	    
    /**
	 * 列表加载数据
	 * @param batchNumber 请求批次号
     */
	@Override
	public void loadData(final int batchNumber){
		// Batches past the known count need the network, while earlier ones may come from the file
		// cache offline. For example, with totalBatchCount 3, loadData(5) while offline reports
		// LOADING_NET_ERROR without calling loadStart.
		if(batchNumber > totalBatchCount && !NetworkUtils.isNetworkConnected(context)) {
			netWorkError(LOADING_NET_ERROR);
			return;
		}
		new StringBuilder().append("BaseNewsFragmentData loadData mArticleResultMap.containsKey(i): ").append(mArticleResultMap.containsKey(batchNumber));
		// A batch already in the map returns without any callback.
		if (mArticleResultMap.containsKey(batchNumber)) {
			return;
		}
		// A call made while another load is running is dropped, not queued.
		if (!isLoading) {
			isLoading = true;
			loadStart();
			//thread
			ThreadPoolManager.getInstance().post(new Runnable() {
				public void run() {
					// Ads are fetched first on the same worker, so they are updated before the
					// article result is posted.
					loadDspResult();
					// The cached file is read first. The network is used only when that read gives
					// null or a result that is not normal.
					AppGetBasicResult model = appNewsService.
							readArticlesFromFile(channel,String.valueOf(batchNumber));
					if (null == model || !model.isNormal()) {
						// Batch 0 is fetched as the first page. Any other batch needs the next_url
						// of the batch before it, so batches must load in order.
						if (batchNumber == 0) {
							model = appNewsService.getFirstArticles(channel);
						} else {
							String url = findNextUrl(batchNumber);
							// With no previous batch or URL, it reports the end page as a failure.
							if (TextUtils.isEmpty(url)) {
								Message message = handler.obtainMessage();
								message.obj = context.getResources().getString(R.string.num_end_page);
								message.what = LOAD_FAIL;
								handler.sendMessage(message);
								return;
							} else {
								model = appNewsService.getOtherArticles(url, channel, batchNumber+"");
							}
						}
					}
					if (model != null) {
						if (model.isNormal()) {
							// The index is reloaded on the worker after a success, so
							// page-to-batch lookups reflect the new batch.
							mNewsIndexModel = appNewsService.readNewsIndex(channel);
							Message msg = handler.obtainMessage();
							msg.obj = model;
							msg.arg1 = batchNumber;
							msg.what = LOAD_SUCCESS;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.obj = model.getMsg();
							msg.what = LOAD_FAIL;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.obj = context.getResources().getString(R.string.net_error);
						msg.what = LOAD_FAIL;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	private String findNextUrl(int position) {
		// Reads the previous batch's next URL, so position 2 reads key 1. The result is null when
		// that batch is not loaded.
		AppGetCacheArticlesResult result = mArticleResultMap.get(position - 1);
		if (result != null) {
			return result.getInfoUrlModel().getNext_url();
		}
		return null;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void loadRefresh(){
		// A refresh always needs the network, unlike loadData, which can use the cache.
		if(!NetworkUtils.isNetworkConnected(context)){
			netWorkError(REFRESH_NET_ERROR);
			return;
		}
		if(!isReflush){
			isReflush = true;
			refreshStart();
			ThreadPoolManager.getInstance().post(new Runnable() {
				
				public void run() {
					// Always fetches the first page from the network and skips the file cache.
					// lastUpdateTime changes only when this succeeds.
					AppGetBasicResult model = appNewsService.getFirstArticles(channel);
					if(model != null && model.isNormal()){
						mNewsIndexModel = appNewsService.readNewsIndex(channel);

						mArticleRestoredModel.lastUpdateTime = System.currentTimeMillis();
						
						Message msg=handler.obtainMessage();	
						msg.obj=model;
						msg.what=REFRESH_SUCCESS;
						handler.sendMessage(msg);
					}else{
						Message msg=handler.obtainMessage();	
						// A null result becomes the net_error text.
						msg.obj=model != null ? model.getMsg() : context.getResources().getString(R.string.net_error);
						msg.what=REFRESH_FAIL;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 页起始回调
	 */
	protected void loadStart(){
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataLoadingStart();
		}  		
	}
	
	/**
	 * 页完成回调
	 * @param isSuccess 是否加载成功
	 * @param result 请求结果Model
	 * @param batchNumber 批次
	 * @param msg 提示信息
	 */
	protected void loadComplete(boolean isSuccess,AppGetCacheArticlesResult result,int batchNumber,String msg){
		// The base class passes only isSuccess and msg to the listener. Subclasses can override it
		// to use result and batchNumber.
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataLoadingComplete(isSuccess, msg);
		}
	}
	
	/**
	 * 页结束回调
	 */
	protected void loadEnd(){
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataLoadingEnd();
		}
	}
	/**
	 * 刷新起始回调
	 */
	private void refreshStart(){
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataRefreshStart();
		}
	}
	/**
	 * 刷新完成回调
	 * @param isSuccess 成功
	 * @param result 请求结果Model
	 * @param msg 提示信息
	 */
	protected void refreshComplete(boolean isSuccess,AppGetCacheArticlesResult result,String msg){
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataRefreshComplete(isSuccess, msg);
		}
	}
	/**
	 * 刷新结束回调
	 */
	private void refreshEnd(){
		if(this.mOnDataChangeListenerForList != null){
			this.mOnDataChangeListenerForList.onDataRefreshEnd();
		}
	}
	/**
	 * 基础网络异常回调
	 * @param errType 1:刷新出错  2:加载出错
	 */
	protected void netWorkError(int errType){
		if(this.mOnDataChangeListenerForList!=null){
			this.mOnDataChangeListenerForList.onNetWorkError(errType);
		}  		
	}
	public static final int LOADING_NET_ERROR = 2;
	public static final int REFRESH_NET_ERROR = 1;
	
	private OnDataChangeListener mOnDataChangeListenerForList;

	public void setmOnDataChangeListenerForList(OnDataChangeListener onDataChangeListenerForList) {
		this.mOnDataChangeListenerForList = onDataChangeListenerForList;
	}

	public void initDSPResult() {
		// Runs the blocking ad request off the caller's thread. The result lands in mDSPResult
		// without any listener callback.
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getDSPResult(mChannelUrlModel);
			}
		});
	}
}
