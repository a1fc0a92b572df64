/*
 * Resolves image paths for every media item of one article and posts each to a Handler. run walks
 * the list in order and calls loadSingleImage per item. That method picks a thumbnail URL, looks
 * for a local file, then an online path, and passes the result to sendMessageToImage. setCanceled
 * stops the loop before the next item, and close releases the list, context and handler once the
 * loop ends or stops. The two static methods can also be called on their own.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleImageExtrasBuilder;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util.ImageUrlSelector;

/**
 * 取得大图地址，设置handler
 * 此Runnable已处理线程的取消
 * 使用setCanceled或当Runnable正在执行loadSingleImage取消可让Runnable在加载下一张小图之前终止loadSingleImage
 */
public class ImageRunnable implements Runnable {
	
	private List<ArticleMediaModel> urlList;
	private String pk;
	private Context mContext;
	private Handler mhandler;
	private boolean isCanceled = false;
	/**
	 * Becomes true only in close, and is reset at the start of run.
	 */
	private boolean isFinished = false;

	String title = null;
    //导读内容图样式
    private boolean isNewTempletCover;

    public ImageRunnable(String pk,List<ArticleMediaModel> list,Context context,Handler handler,String title,boolean isSimple){
    	this.urlList = list;
    	this.pk = pk;
    	this.mContext = new WeakReference<>(context).get();
    	this.mhandler = new WeakReference<>(handler).get();
    	this.title = title;
    	this.isNewTempletCover = isSimple;
    }
    
    /**
     * Marks the task finished and releases the list, context, handler and pk.
     */
    private void close(){
    	isFinished = true;
    	mContext = null;
    	mhandler = null;
    	urlList = null;
    	pk = null;
    }
    
	public static void loadSingleImage(Handler handler,int index,String url,final ArticleMediaModel model,
                                       Context context, boolean isSimple) {
		String pic_url = model.getUrl();
		String minUrl = model.getMinUrl();
		String picGifUrl = model.getGif_url();
		final boolean isGif = !TextUtils.isEmpty(picGifUrl);
		String picPath = ImageUrlSelector.getInstance(context).getThumbUrl(model);
		// The small image counts as loaded only when minUrl is non-empty, differs from the full
		// URL and is what ImageUrlSelector chose. For example, minUrl "a_s", url "a" and chosen
		// "a_s" give true, while chosen "a" gives false.
		final boolean isLoadSmallImage = !TextUtils.isEmpty(minUrl) && !minUrl.equals(pic_url) && minUrl.equals(picPath);
		String imageUrl_sd = AppService.getInstance().getPicPath(picPath);
		// The GIF path is only looked up on API level M and newer; older versions get an empty
		// string.
		String gifPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?AppService.getInstance().getPicPath(picGifUrl) : "";
		if (TextUtils.isEmpty(imageUrl_sd) ) {
			imageUrl_sd = AppService.getInstance().getPicPath_OL(picPath);
			// The traffic-saving size is recorded only when the small image came from
			// getPicPath_OL and that returned a path, not when it was found locally.
			if(isLoadSmallImage&&!TextUtils.isEmpty(imageUrl_sd)){
				ImageSelectUtil.setSaveTrafficSize(context);
			}
		}
		sendMessageToImage(handler,index,imageUrl_sd,url,gifPath,isLoadSmallImage,isGif, isSimple, false);
	}

	public static void  sendMessageToImage (Handler handler, int index, String imageUrl_sd, String url, String picGifPath,boolean isLoadSmallImage, boolean isGif, boolean isSimple,boolean isLoadBigImage){
		if(handler == null){
			//无效的handler
			return;
		}
		Message msg = handler.obtainMessage();
		// what 4 is used for the simple cover style and 3 otherwise, so receivers can route the
		// two layouts apart.
		if (isSimple) {
			msg.what = 4;
		} else {
			msg.what = 3;
		}

		ArticleImageExtrasBuilder  builder = new ArticleImageExtrasBuilder();
		builder.setIndex(index);//第几张图片
		builder.setUrl(imageUrl_sd);
		// Receives the url parameter, which run fills with this task's pk.
		builder.setArticlePk(url);//当前文章id
		builder.setGifUrl(picGifPath);//如果是GIF，则返回GIF地址
		builder.setMinUrl(isLoadSmallImage);//是否加载的minUrl
		builder.setGif(isGif);//是否是GIF
		// loadSingleImage always passes false here.
		builder.setLoadBigImage(isLoadBigImage);
		msg.setData(builder.build());
		handler.sendMessageDelayed(msg, 0);
	}
	
	@Override
	public void run(){
		isFinished = false;
		if(isCanceled){
			close();
			return;
		}
		int size = urlList.size();
		if(size > 0){
			// Each iteration rechecks the cancel flag, context and handler, so a cancel during one
			// loadSingleImage takes effect before the next image. Without braces, the loop body is
			// just this if/else.
			for(int i = 0;i<size;i++)
			if(!isCanceled && mContext != null && mhandler != null){
				loadSingleImage(mhandler,i,pk,urlList.get(i),mContext,isNewTempletCover);
			}else{
				close();
				return;
			}
		}	
		close();
	}


	public boolean isFinished() {
		return isFinished;
	}

	public boolean isNewTempletCover() {
		return isNewTempletCover;
	}


	public void setCanceled(boolean canceled) {
		isCanceled = canceled;
	}


}
