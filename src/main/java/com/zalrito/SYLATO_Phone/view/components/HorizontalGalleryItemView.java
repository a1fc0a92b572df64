/*
 * A horizontal row holding an image followed by a divider, used as one gallery entry. bind scales
 * the image to a fixed height while keeping the media's aspect ratio, starts loading either the
 * GIF or the still image, and shows or hides the divider; cancelLoading stops that work. The image
 * and divider are looked up in onFinishInflate, so the row must be inflated from XML before
 * setItemSize or bind is called.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import imageutil.ImageLoaderHelper;

/**
 * 横向滑动图片条目
 */
public class HorizontalGalleryItemView extends LinearLayout {
    private ImageView imageView;
    private LoadGifTask gifTask;
    private DisplayImageOptions.Builder imageOptionsBuilder;
    private int itemHeight;
    private ArticleMediaModel media;
    private Context context;
    private View divider;

    public HorizontalGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates the row's children directly into this layout.
        inflate(context, R.layout.horizontal_gallery_item_view,this);
        this.context = context;
    }

    private void loadMedia(ArticleMediaModel media){
        if(imageView == null || media == null || context == null){
            return;
        }
        String gifUrl = media.getGif_url();
        String picUrl = media.getUrl();

        // The tag holds the URL last requested for this ImageView, so binding the same GIF URL
        // again starts no second task; a new non-empty GIF URL is tried before the still image.
        if(!TextUtils.isEmpty(gifUrl) && !gifUrl.equals(imageView.getTag())){
            imageView.setTag(gifUrl);
            gifTask = new LoadGifTask(imageView, gifUrl, context);
            gifTask.execute();
        }else if(!TextUtils.isEmpty(picUrl) && !picUrl.equals(imageView.getTag())){
            imageView.setTag(picUrl);
            // Cancels any display still pending for this view before starting the new one.
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            // The shared builder is reused, and each call sets a fresh pre-processor and RGB_565,
            // which has no alpha and uses two bytes per pixel.
            ImageLoaderHelper.displayImageWithContext(picUrl
                    , imageView
                    , imageOptionsBuilder
                            .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, true, true))
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    , context);
        }
    }

    public void cancelLoading(){
        ImageLoaderHelper.cancelDisplayTask2(imageView);
        if(imageView != null){
            // Clearing the tag makes the next bind load again, even for the same URL.
            imageView.setTag(null);
        }
        if(gifTask != null){
            gifTask.cancel(true);
            gifTask = null;
        }
    }

    public void bind(ArticleMediaModel media, boolean showDivider){
        if(media == null)return;
        this.media = media;
        ViewGroup.LayoutParams imageLP = imageView.getLayoutParams();
        int mediaW = media.getW();
        int mediaH = media.getH();
        // The width follows the aspect ratio at the fixed item height; for example, itemHeight 300
        // and media 800x600 give width 400. A height of 0 or less keeps the previous size.
        if(mediaH > 0){
            imageLP.width = itemHeight * mediaW / mediaH;
            imageLP.height = itemHeight;
            imageView.setLayoutParams(imageLP);
        }
        loadMedia(media);
        if(showDivider){
            divider.setVisibility(VISIBLE);
        }else {
            divider.setVisibility(GONE);
        }
    }

    public void setItemSize(int imageHeight, int imageWidth){
        itemHeight = imageHeight;
        ViewGroup.LayoutParams dividerLP = divider.getLayoutParams();
        // The second argument sizes the divider, not the image, and the divider's height matches
        // the item height.
        dividerLP.width = imageWidth;
        dividerLP.height = itemHeight;
        divider.setLayoutParams(dividerLP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOrientation(HORIZONTAL);
        imageOptionsBuilder = LifeListItemView.createDisplayOptions(false);
        imageView = (ImageView) findViewById(R.id.horizontal_gallery_item_imageview);
        divider = findViewById(R.id.horizontal_gallery_item_divider);
    }
}
