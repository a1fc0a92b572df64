/*
 * Chooses which article ad to show for a channel. Callers set the ad info list and the media list,
 * which must share ad ids, and may set the channel id used in show-count keys. Setting the media
 * list also swaps each item's image for the extra image whose aspect ratio best fits the given
 * screen. getShowAd drops ads past their show limit or end time, then keeps only ads whose image
 * is already cached, optionally queues a background download of missing images, and returns the
 * first ad left. The download task reports through the event bus whether a bigger image should be
 * loaded.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.text.TextUtils;

import app.config.ShowCounter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdExtraImageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.util.ArrayList;
import java.util.List;

import app.event.GateState;

import app.executor.ThreadPoolManager;

import app.util.ImageUrlSelector;

import de.greenrobot.event.EventBus;

public class ArticleContentAdUtil {
	private Context mContext;
	private String channelId;//频道ID
	private List<ArticleAdInfoModel> mArticleAdInfoModels ;//ad的文字信息
	private List<WeiboAdMediaModel> mWeiboAdMediaModels;//ad的多媒体信息
	/**
	 * Set during a scan when an ad's medium image is cached but its full image is not. The next
	 * AdInfoRunnable captures it and clears it.
	 */
	private boolean isNeedLoadBigImage = false;

	/**
	 *
	 * @param context 上下文
	 */
	public ArticleContentAdUtil(Context context){
		mContext = context;
	}
	
	/**
	 * 下载广告的多媒体
	 * @param mWeiboAdMediaModels
	 */
	private void downloadADInfo(List<WeiboAdMediaModel> mWeiboAdMediaModels){
		// A null or empty list starts no task, so no GateState event is posted for it.
		if(mWeiboAdMediaModels == null || mWeiboAdMediaModels.size() <= 0){
			return;
		}
	
		// Building the runnable here reads and resets isNeedLoadBigImage on the caller's thread;
		// only run() executes on the pool.
		ThreadPoolManager.getInstance().execute(new AdInfoRunnable(mWeiboAdMediaModels));
	}
	
	/**
	 * 得到已下载的广告信息
	 * @param counter
	 * @param pageArticleAdList
	 * @return
	 */
	private List<ArticleAdInfoModel> getInfoReadyAD(ShowCounter counter,List<ArticleAdInfoModel> pageArticleAdList,boolean isDownload){
		List<WeiboAdMediaModel> downloadList = new ArrayList<WeiboAdMediaModel>();
		List<ArticleAdInfoModel> articleAdInfoModels = new ArrayList<ArticleAdInfoModel>();
		for(int i = 0; i < pageArticleAdList.size(); i++){
			for(int j = 0; mWeiboAdMediaModels != null && j < mWeiboAdMediaModels.size(); j++){
				String mid = mWeiboAdMediaModels.get(j).getAd_id();
				String aid = pageArticleAdList.get(i).getAd_id();
				if(!TextUtils.isEmpty(mid) && mid.equals(aid)){
					String adPath = mWeiboAdMediaModels.get(j).getUrl();//真实的大小图片链接地址
					String adMinPath = mWeiboAdMediaModels.get(j).getmUrl();//中图型广告的图片链接地址
					String realPath = AppService.getInstance().getPicPath(adPath);
					String minPath = AppService.getInstance().getPicPath(adMinPath);
					// Low memory: the ad is ready if either its full or its medium image is
					// cached, otherwise it is queued. Normal memory: the ad is ready if its full
					// image is cached. If only the medium one is cached, the ad is shown now,
					// queued for the full image, and the big-image flag is set. If neither is
					// cached, the ad is queued but not returned.
					boolean islowmemory = ImageUrlSelector.getInstance(mContext).shouldLoadMinUrl();
					if(islowmemory && TextUtils.isEmpty(realPath) && TextUtils.isEmpty(minPath) ){
						downloadList.add(mWeiboAdMediaModels.get(j));
					}else if(!islowmemory && TextUtils.isEmpty(realPath)){
					    downloadList.add(mWeiboAdMediaModels.get(j));
					    if (!TextUtils.isEmpty(minPath)) {
					        isNeedLoadBigImage = true;
					        articleAdInfoModels.add(pageArticleAdList.get(i));
                        }
					}else{
					    articleAdInfoModels.add(pageArticleAdList.get(i));
					}
				}
			}
		}
		// The download list is built even when isDownload is false, and the big-image flag may
		// still be set; only the task start is skipped.
		if(isDownload){
			downloadADInfo(downloadList);
		}
		return articleAdInfoModels;
	}
	
	/**
	 * app根据手机屏幕，图片尺寸，选择最合适的图片
	 * @param images  备用图片
	 * @param originRatio  原图尺寸比例
	 * @param w 手机宽
	 * @param h 手机高
	 * @return 返回匹配度最高的图片
	 */
	public static CoverAdExtraImageModel getRightImage(ArrayList<CoverAdExtraImageModel> images,double originRatio,int w,int h){
		if(images==null||images.size()<1) {
			return null;
		}
		if (h == 0) {
			return null;
		}
		double needRatio=(double)w/h;
		double currRatio =  Math.abs( needRatio- originRatio);
		int index=-1;
		for(int i=0;i<images.size();i++){
			CoverAdExtraImageModel item=images.get(i);
			double curr = needRatio - (double) item.getW() / item.getH();
			if(Math.abs(curr) < currRatio){
				currRatio = Math.abs(curr);
				index = i;
			}
		}
		if(index<0){
			return null;
		}
		return images.get(index);
	}
	
	/**
	 * Returns null until both lists are set. Each call opens a fresh counter on the "ADINFO"
	 * store. The result is the first ad, in list order, that passes both the show-limit filter and
	 * the cache filter.
	 */
	public ArticleAdInfoModel getShowAd(boolean isDownload){
		if(mArticleAdInfoModels == null || mWeiboAdMediaModels == null){
			return null;
		}
		ShowCounter counter = new ShowCounter(mContext,"ADINFO");
		List<ArticleAdInfoModel> articleAdInfoModels = getShowNumberAD(counter,mArticleAdInfoModels);
		articleAdInfoModels = getInfoReadyAD(counter,articleAdInfoModels,isDownload);
		ArticleAdInfoModel adInfoModel = null;
		if(!articleAdInfoModels.isEmpty()){
			adInfoModel = articleAdInfoModels.get(0);
		}
		return adInfoModel;
	}
	
	/**
	 * 设置显示的频道ID
	 */
	public void setChannelId(String channelId){
		this.channelId = channelId;
	}
	
	/**
	 * 判断当前页面是否可以显示
	 * @return
	 */
	public boolean isShowPage(String currPage,ArticleAdInfoModel adInfoModel){
		// A null ad or a null page list means no page is enabled. currPage must be non-null
		// whenever the list has entries.
		List<String> enablePages = adInfoModel == null ? null:adInfoModel.getEnable_pages();
		for(int i = 0; enablePages  != null && i < enablePages.size();i++){
			String page = enablePages.get(i);
			if(currPage.equals(page)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 设置广告多媒体信息 设置的广告多媒体一定要和广告信息一致，即ID要相同
	 */
	public void setmWeiboAdMediaModels(List<WeiboAdMediaModel> mWeiboAdMediaModels,int w,int h) {
		for (WeiboAdMediaModel item: mWeiboAdMediaModels){
			if (item.getH()== 0){
				continue;
			}
			double originRatio=(double)item.getW()/(double)item.getH();
			CoverAdExtraImageModel resultImage=getRightImage(item.getExtraImages(), originRatio, w, h);
			if (resultImage!=null){
				item.setW(resultImage.getW());
				item.setH(resultImage.getH());
				item.setUrl(resultImage.getUrl());
			}
		}
		this.mWeiboAdMediaModels = mWeiboAdMediaModels;
	}

	/**
	 * 过滤已经达到显示上限的广告
	 * @param counter
	 * @param showList
	 * @return
	 */
	private List<ArticleAdInfoModel> getShowNumberAD(ShowCounter counter,List<ArticleAdInfoModel> showList){
		List<ArticleAdInfoModel> needShowList = new ArrayList<ArticleAdInfoModel>();
		for(int i = 0; i < showList.size(); i++){
			int total = 0;//总的显示次数
			long time = 0;//结束的时间
			ArticleAdInfoModel adInfoModel = showList.get(i);
			try{
				String toSh = adInfoModel.getShow_num();
				// A parse failure in either field lands in the catch, so a bad endDate also sets
				// total to 0. With the default count of 0, that hides the ad.
				total = Integer.parseInt(toSh);
				String endDate = adInfoModel.getEndDate();
				if(!TextUtils.isEmpty(endDate))
					time = Long.parseLong(endDate);
			}catch(Exception e){
				total = 0;
			}
			int showCount = getShowNum(counter, adInfoModel);
			long cur = System.currentTimeMillis();
			// endDate is read as seconds, so the current milliseconds are divided by 1000. An end
			// date of 0 or an empty one means there is no end.
			boolean isUnLimit = time == 0 || cur/1000 <= time;//没有时间限制， 或者在时间限制内
			if(total == -1 && isUnLimit){
				needShowList.add(adInfoModel);
			}else if(showCount != -1 && isUnLimit){
				if(showCount < total){
					needShowList.add(adInfoModel);
				}
			}else if(isUnLimit){
				needShowList.add(adInfoModel);
			}
		}
		return needShowList;
	}
	
	/**
	 * 根据广告信息，匹配出广告多媒体信息
	 * @param adInfoModel
	 * @return
	 */
	public WeiboAdMediaModel getAdMedia(ArticleAdInfoModel adInfoModel){
		// Returns the first media item with the same ad id, or null. The ad's own id must be
		// non-null.
		String adId = adInfoModel.getAd_id();
		for(int i = 0; mWeiboAdMediaModels != null && i < mWeiboAdMediaModels.size();i++){
			WeiboAdMediaModel adMediaModel = mWeiboAdMediaModels.get(i);
			if(adId.equals(adMediaModel.getAd_id())){
				return adMediaModel;
			}
		}
		return null;
	}
	
	/**
	 * 获取广告显示的次数 
	 */
	private int getShowNum(ShowCounter counter , ArticleAdInfoModel adInfoModel){
	    // The key uses the ad's id rather than its ad_id, joined with the channel id, matching the
	    // key the ad view writes on each display. If the channel id was never set, it becomes the
	    // text "null" inside the key.
	    return counter.getInt(adInfoModel.getId()+"_"+channelId+"_show",0);
	}
	
    /**
     * Inner class that reads the outer context and flag. It fetches each queued image whose path
     * is not found locally, then posts one GateState.
     */
    public class AdInfoRunnable implements Runnable {

        private List<WeiboAdMediaModel> mWeiboAdMediaModels;
        private AppService mAppService;
        private boolean mNeedLoadBigImage;

        /**
         * 初始化 需要下载的广告信息
         * @param mWeiboAdMediaModels
         */
        public AdInfoRunnable(List<WeiboAdMediaModel> mWeiboAdMediaModels){
            this.mWeiboAdMediaModels = mWeiboAdMediaModels;
            mAppService= AppService.getInstance();
            mNeedLoadBigImage = isNeedLoadBigImage;
            isNeedLoadBigImage = false;
        }
        
        @Override
        public void run() {
            for(int i = 0; i < mWeiboAdMediaModels.size(); i++){
                WeiboAdMediaModel adMediaModel = mWeiboAdMediaModels.get(i);
                String adPath = adMediaModel.getUrl();
                // Low-memory state is read again for each item here, so it may differ from the
                // state used when the list was built. In low memory the medium url is fetched
                // instead.
                boolean islowmemory = ImageUrlSelector.getInstance(mContext).shouldLoadMinUrl();
                if(islowmemory){
                	adPath = adMediaModel.getmUrl();
                }
                if(mAppService.getPicPath(adPath) == null){
                	mAppService.getPicPath_OL(adPath);
                }
            }
            // The flag tells listeners whether a larger image is now available. It is captured and
            // reset when the task is created so the next batch starts false.
            EventBus.getDefault().post(new GateState(mNeedLoadBigImage));
        }
        
  
    }

	public String getChannelId() {
		return channelId;
	}

	public List<ArticleAdInfoModel> getmArticleAdInfoModels() {
		return mArticleAdInfoModels;
	}

	
	public List<WeiboAdMediaModel> getmWeiboAdMediaModels() {
		return mWeiboAdMediaModels;
	}

	
	public void setmArticleAdInfoModels(List<ArticleAdInfoModel> mArticleAdInfoModels) {
		this.mArticleAdInfoModels = mArticleAdInfoModels;
	}
	
}
