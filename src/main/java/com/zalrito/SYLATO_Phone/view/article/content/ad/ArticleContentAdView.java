/*
 * Image view that shows one article ad. The caller sets the media model, ad model and channel id,
 * then calls loadImage, which picks a display url and decodes the cached file off the main thread.
 * When the bitmap arrives, the view sets its scale type from the display type, takes the screen
 * size and becomes clickable to open the ad. While attached it listens on the event bus and
 * reloads its image when a GateState is enabled. showCurrPage adds one display to the shared
 * "ADINFO" counter, under the key the utility reads to enforce show limits.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.config.ShowCounter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

import app.event.GateState;

import app.util.AppUtils;
import app.util.ImageUrlSelector;

import de.greenrobot.event.EventBus;

import ads.BitmapTools;
import ads.OpenDispatcher;

public class ArticleContentAdView extends ImageView {
    private WeiboAdMediaModel mWeiboAdMediaModel;
    private OnTabStateChange mOnTabStateChange;
    private ArticleAdInfoModel mArticleAdInfoModel;
    private String channelID;
    /**
     * The load task delivers its result only while this field is non-null; destory clears it so
     * that a late result is ignored.
     */
    private ImageLoadTask mImageLoadTask;
    
    
    public ArticleContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE); //设置scaleType最中心类型
    }
    
    /**
     * Static, and holds the view through a weak reference, so a pending load does not keep a
     * discarded view alive.
     */
    private static class ImageLoadTask extends BaseAsyncTask<String, Void, Bitmap>{
        
        private WeakReference<ArticleContentAdView> mViewRef;
        private String src;
        private String display_type;
        
        public ImageLoadTask(ArticleContentAdView view,String src,String display_type){
            mViewRef = new WeakReference<ArticleContentAdView>(view);
            this.src = src;
            this.display_type = display_type;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            // Skips decoding when the view is gone or its task was cleared. A null path from
            // getPicPath yields a null bitmap.
            ArticleContentAdView mView = mViewRef.get();
            if(mView != null && mView.mImageLoadTask != null){
                String url = AppService.getInstance().getPicPath(src);
                if(url != null){
                    return BitmapTools.decodeRgb565File(url);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            ArticleContentAdView mView = mViewRef.get();
            if(mView != null && mView.mImageLoadTask != null){
                int[] screenSize = AppUtils.getScreenSize(mView.getContext());
                int width = screenSize[0];
                int height = screenSize[1];
                // On a null bitmap, the image and click listener are left as they were, but the
                // background color is still applied.
                if(result != null){
                    //根据显示类型设置显示方式
                    if("0".equals(display_type)){
                        mView.setScaleType(ScaleType.CENTER_CROP);
                    }else{
                        mView.setScaleType(ScaleType.FIT_CENTER);
                    }
                    mView.setImageBitmap(result);
                    // Sets the view's bounds to the full screen size directly rather than waiting
                    // for layout.
                    mView.setFrame(0, 0, width, height);
                    mView.initInfo();
                }
                if(mView.mWeiboAdMediaModel != null)
                	mView.setBackgroundColor(mView.mWeiboAdMediaModel.getBgColor());
                super.onPostExecute(result);
            }
        }
     
    }
    
    /**
     * Reads, increments and writes back the count, and needs the ad model to be set. Example: a
     * stored 2 becomes 3, which makes the utility drop an ad whose show_num is 3.
     */
    private void saveShowNum(){
        ShowCounter counter = new ShowCounter(getContext(),"ADINFO");
        int showCount = getShowNum(counter);
        showCount++;
        counter.putInt2(mArticleAdInfoModel.getId()+"_"+channelID+"_show",showCount);
    }

    /**
     * Cancels and clears the task so that any result still in flight is ignored, then releases the
     * models and the bitmap.
     */
    public void destory(){
        if(mImageLoadTask != null){
            mImageLoadTask.cancel(true);
            mImageLoadTask = null;
        }
        this.mWeiboAdMediaModel = null;
        this.mOnTabStateChange = null;
        this.mArticleAdInfoModel = null;
        this.setImageBitmap(null);
    }
    
    //加载显示图片
    public void loadImage(){
        ArticleMediaModel articleMediaModel = new ArticleMediaModel();
        articleMediaModel.setUrl(mWeiboAdMediaModel.getUrl());
        articleMediaModel.setM_url(mWeiboAdMediaModel.getmUrl());
        String src = ImageUrlSelector.getInstance(getContext()).getDisplayUrl(articleMediaModel , true);
        String display_type = mWeiboAdMediaModel.getDisplay_type();
        mImageLoadTask = new ImageLoadTask(this, src, display_type);
        mImageLoadTask.execute();
    }
    
    /**
     * Registration follows attachment, so only views in a window receive bus events, and detached
     * views are released from the bus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
    
    
    /**
     * Runs on the main thread for each GateState; a disabled state keeps the current image.
     */
    public void onEventMainThread(GateState state){
        if(state.isEnabled()){
            //更换图片
            loadImage();
        }
    }
    
    
    /**
     *  当显示当前页时
     */
    public void showCurrPage(){
        saveShowNum();
        if(mOnTabStateChange != null){
            mOnTabStateChange.OnHideTab();
        }
    }

    /**
     * 获取显示次数
     * @param counter
     * @return
     */
    private int getShowNum(ShowCounter counter){
        return counter.getInt(mArticleAdInfoModel.getId()+"_"+channelID+"_show",0);
    }

    /**
     * The listener is set only after a bitmap is shown, so the view cannot be clicked until its
     * first image loads.
     */
    private void initInfo(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after destory has cleared the ad model.
                if(mArticleAdInfoModel != null && getContext() != null){
                    OpenDispatcher.dispatchAdOpen(mArticleAdInfoModel, getContext());
                }
            }
        });
    }

    public String getChannelID() {
        return channelID;
    }

    public ArticleAdInfoModel getmArticleAdInfoModel() {
        return mArticleAdInfoModel;
    }

    public OnTabStateChange getmOnTabStateChange() {
        return mOnTabStateChange;
    }

    
    public WeiboAdMediaModel getmWeiboAdMediaModel() {
        return mWeiboAdMediaModel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }
    public void setmArticleAdInfoModel(ArticleAdInfoModel mArticleAdInfoModel) {
        this.mArticleAdInfoModel = mArticleAdInfoModel;
    }
    public void setmOnTabStateChange(OnTabStateChange mOnTabStateChange) {
        this.mOnTabStateChange = mOnTabStateChange;
    }
    public void setmWeiboAdMediaModel(WeiboAdMediaModel mWeiboAdMediaModel) {
        this.mWeiboAdMediaModel = mWeiboAdMediaModel;
    }
    
    
}
