/*
 * Shows one randomly chosen picture or GIF from a FlockModel inside an inflated layout that holds
 * a single LoadGifImageView. setItemValue stores the model and calls loadRandomMedia.
 * loadRandomMedia picks one media, loads it into the image view, and records that media's
 * height-to-width ratio. When fixed scaling is on, onMeasure keeps the measured width and derives
 * its own height from that ratio. The same flag and ratio are also passed to the image view.
 */
package com.zalrito.SYLATO_Phone.view.flockentry;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;

import common.GlideHelper;

import imageutil.ImageLoaderHelper;

import java.util.Random;

public class FlockEntryItemView extends FrameLayout {

    private FlockModel flockModel;
    private LoadGifImageView imageView;
    /**
     * Height divided by width of the current media. It starts at 1.0, so a fixed-scale item
     * measures square until a media with a nonzero width is loaded.
     */
    private float heightWidthScale = 1.0f;
    /**
     * When true, onMeasure replaces the measured height with width times heightWidthScale.
     */
    private boolean fixedHeightWidthScale = false;

    /**
     * The media most recently picked and loaded. It keeps its old value when the list is empty or
     * the chosen entry is null.
     */
    private ArticleMediaModel currentMedia;

    public FlockEntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public FlockEntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * 从flockModel的medias中随机获取一个media，加载出来
     */
    private void loadRandomMedia(){
        // With nothing to choose from, the view keeps whatever image and ratio it already had.
        if (this.flockModel == null || this.flockModel.getMedias() == null || this.flockModel.getMedias().isEmpty()){
            return;
        }
        int mediaSize = this.flockModel.getMedias().size();
        // nextInt(mediaSize) returns 0 to size-1, so with 3 medias the index is 0, 1 or 2. The
        // bound is positive because the list was checked as non-empty.
        int mediaRandomIndex = new Random().nextInt(mediaSize);
        ArticleMediaModel mediaModel = this.flockModel.getMedias().get(mediaRandomIndex);
        if (mediaModel == null){
            return;
        }
        currentMedia = mediaModel;
        String mediaUrl = mediaModel.getUrl();
        String gifUrl = mediaModel.getGif_url();
        // A non-empty GIF URL takes precedence, and the static URL is used only when there is no
        // GIF.
        if (!TextUtils.isEmpty(gifUrl)){
            this.imageView.setGifUrl(gifUrl);
        }else {
            Context context = this.getContext();
            // The static image goes through Glide, which caches the decoded resource on disk and
            // center-crops it to the view's bounds.
            ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(mediaUrl)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(this.imageView);
        }

        String log = "media random : mediaSize : " + mediaSize + " , mediaRandomIndex : " + mediaRandomIndex;
        updateHeightWidthScale(mediaModel.getW(), mediaModel.getH());
    }

    private void updateHeightWidthScale(int width, int height) {
        // A zero width would divide by zero, so the previous ratio is kept.
        if (width == 0) {
            return;
        }
        if (this.imageView == null){
            return;
        }
        // Multiplying by 1.0f forces float division. For example, width 400 and height 300 give
        // 0.75 rather than 0.
        float targetHeightWidthScale = height / (width * 1.0f);
        String noticeStr = "targetHeightWidthScale: " + targetHeightWidthScale + " ， mHeightWidthScale : " + heightWidthScale;
        this.heightWidthScale = targetHeightWidthScale;
        if (this.imageView != null) {
            this.imageView.setHeightWidthScale(targetHeightWidthScale);
        }
    }

    private void initView(){
        LayoutInflater.from(this.getContext()).inflate(R.layout.zha_dui_entry_item_layout,this,true);
        this.imageView = findViewById(R.id.zhadui_entry_item_img_iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.fixedHeightWidthScale){//高度将会根据图片的宽高比动态适配
            int width = this.getMeasuredWidth();
            // Example: a measured width of 1080 with a ratio of 0.75 gives a height of 810. The
            // cast truncates any fraction.
            int height = (int) (this.heightWidthScale * width);
            this.setMeasuredDimension(width, height);
        }
    }

    public void setFixedHeightWidthScale(boolean fixedHeightWidthScale) {
        this.fixedHeightWidthScale = fixedHeightWidthScale;
        if (this.imageView != null){
            this.imageView.setFixedHeightWidthScale(fixedHeightWidthScale);
        }
    }

    /**
     * A model equal to the current one, by FlockModel.equals, is ignored, so rebinding the same
     * flock does not pick and load another random media. A null model is stored, but
     * loadRandomMedia returns at once and the old image stays.
     */
    public void setItemValue(FlockModel flockModel){
        if (this.flockModel != null && this.flockModel.equals(flockModel)){
            return;
        }
        this.flockModel = flockModel;
        this.loadRandomMedia();
    }

    /**
     * Returns the media currently shown, or null before any media has been loaded.
     */
    public ArticleMediaModel getArticleMediaModel(){
        return currentMedia;
    }
}
