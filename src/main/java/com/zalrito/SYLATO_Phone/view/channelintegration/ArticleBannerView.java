/*
 * Shows an article-list banner that displays either a remote image or a single-line centred title
 * with a centre line, never both. initViews inflates the layout and caches its child views.
 * loadBannerImage sets the first state and starts an image load; its displayer, like
 * setBannerImage, sets the bitmap and then re-runs applyNetworkState. Outside night mode that
 * method always shows the image; in night mode the ad and special-picture flags decide, so setIsAd
 * and setIsSpeicalPic must be called before a load or refresh to take effect.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util.AppUtils;
import app.util.ImageOptions;

import app.executor.AppSettings;

import imageutil.ImageLoaderHelper;

public class ArticleBannerView extends LinearLayout {

	public View rootView;
    public ImageView bannerImage;
    private View bannerImageFrame;
    public View bannerImageShade;
	public View centerLine;
	public SylatoTextView titleView;
	public View.OnClickListener adClickListener;
    /**
     * Together with isSpecialPic, this picks the image state over the title state in night mode
     * and before an image has arrived.
     */
    private boolean isAd = false;
    private boolean isSpecialPic = false;

    int titleMaxWidth;
    int titlePadding;

    public ArticleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Outside night mode the image state wins unconditionally. In night mode it falls through to
     * applyDisplayState, which shows the title unless the banner is an ad or a special picture.
     */
    private void applyNetworkState() {
        if(!AppSettings.isNightModel(this.getContext())){
            showImageState();
        }else{
            applyDisplayState();
        }
    }

    public void applyDisplayState() {
        if (this.isAd || this.isSpecialPic) {
            this.showImageState();
        } else {
            this.showTitleState();
        }
    }

    public void loadBannerImage(IpadConfigModel bannerConfigModel, ImageLoadingListener imageLoadListener) {
        // Sets the state before any load, so a plain banner shows its title until the bitmap is
        // displayed.
        applyDisplayState();
        if (bannerConfigModel != null && bannerConfigModel.getDiy()!=null) {
            String imageUrl = bannerConfigModel.getDiy().getTitle_image_url();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            // Nothing is loaded when the URL is empty or equals this view's tag object.
            if (!imageUrl.equals(getTag())){
                bannerConfigModel.getDiy().getTitle_bg_color();
                // Waits 100 ms before loading and hands the bitmap to BannerImageDisplayer instead
                // of the default displayer.
                DisplayImageOptions displayOptions = ImageOptions.createCircleBuilder().delayBeforeLoading(100).displayer(new BannerImageDisplayer()).build();

                ImageLoaderHelper.displayImageWithListener(imageUrl, bannerImage, displayOptions, this.getContext(), imageLoadListener);
            }
        }
    }

    public void showTitleState() {
        bannerImage.setVisibility(INVISIBLE);
        bannerImageShade.setVisibility(INVISIBLE);
        titleView.setVisibility(VISIBLE);
        centerLine.setVisibility(VISIBLE);
    }

    public void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.article_list_banner, this,false);
        titleView = (SylatoTextView)rootView.findViewById(R.id.bannerTitle);
        bannerImageFrame = rootView.findViewById(R.id.bannerImage_fl);
        bannerImage = (ImageView)rootView.findViewById(R.id.bannerImage);
        bannerImageShade = rootView.findViewById(R.id.bannerImageShade);
        // Half the screen width, e.g. 540 px on a 1080-px-wide screen, so a long single-line title
        // cannot span the whole banner.
        titleMaxWidth = AppUtils.getScreenSize(context)[0]/2;
        titleView.setMaxWidth(titleMaxWidth);
        centerLine = rootView.findViewById(R.id.centerline);
        // This listener consumes clicks on the image until setOnAdClickListener replaces it.
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        // The layout was inflated with attachToRoot false, so it joins this view only here.
        this.addView(rootView);
    }

    public void showImageState() {
        bannerImage.setVisibility(View.VISIBLE);
        // The dark shade lies over the image only in night mode.
        if(AppSettings.isNightModel(this.getContext())){
            bannerImageShade.setVisibility(View.VISIBLE);
        }else{
            bannerImageShade.setVisibility(View.INVISIBLE);
        }
        titleView.setVisibility(View.INVISIBLE);
        centerLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the bitmap and then reapplies the state; null or recycled bitmaps are dropped without
     * changing the view.
     */
    private class BannerImageDisplayer implements BitmapDisplayer{

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            if(bitmap!=null && imageAware!=null && !bitmap.isRecycled()){
                imageAware.setImageBitmap(bitmap);
                applyNetworkState();
            }
        }
    }

    public void setBannerImage(final Bitmap image){
        if(bannerImage!=null){
            // Posting runs the change on this view's UI thread, so callers may pass a bitmap from
            // another thread.
            post(new Runnable() {
                @Override
                public void run() {
                    bannerImage.setImageBitmap(image);
                    applyNetworkState();
                }
            });
        }
    }

    /**
     * Stored and, once the views exist, installed on the image itself.
     */
    public void setOnAdClickListener(OnClickListener adClickListener) {
        this.adClickListener = adClickListener;
        if(bannerImage!=null){
            bannerImage.setOnClickListener(adClickListener);
        }
    }

    public void setTitleTextPadding(int padding){
        this.titlePadding = padding;
        titleView.setPadding(padding,0,padding,0);
    }

    public ImageView getBannerImage(){
        return bannerImage;
    }

    public void refreshNetworkState() {
        this.applyNetworkState();
    }

	public void setCenterLineColor(int color) {
		centerLine.setBackgroundColor(color);
	}

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setIsSpeicalPic(boolean isSpeicalPic) {
        this.isSpecialPic = isSpeicalPic;
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
