/*
 * Binds one banner card: a cover image with a fixed aspect ratio, an optional animated GIF, and a
 * click handler. Binding tags the card view with the banner's key, which the exposure tracker
 * reads to decide what is on screen, and sets the edge margins from the item's position. The
 * static image loads first, and the GIF, if there is one, starts only after the image completes. A
 * click opens the banner's content and schedules its click-stat URL.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.CircularCoverView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ads.ContentOpener;

import app.analytics.OpenSource;

import imageutil.ImageLoaderHelper;

import java.util.HashMap;

import app.stat.StatisticsScheduler;

import stats.StatisticsHelper;

import app.util.CommonParams;
import app.util.ImageOptions;

public class DiscoverBannerItemViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private View rootView;
    @NonNull
    private RoundedImageView coverImage;
    @NonNull
    private SylatoTextView titleView;

    @NonNull
    private CircularCoverView circularCoverView;
    @NonNull
    private Context context;
    private DiscoverBannerModel model;

    DiscoverBannerItemViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        coverImage = itemView.findViewById(R.id.banner_img);
        coverImage.setNeedFixedHeightWidthRadio(true);
        coverImage.setHeightWidthScale(0.5625f);
        titleView = itemView.findViewById(R.id.category_title);
        // The title is hidden here and nothing in this class makes it visible, though bind still
        // sets its text.
        titleView.setVisibility(View.GONE);
        circularCoverView = itemView.findViewById(R.id.circular_cover_view);
        coverImage.setImageResource(R.drawable.discover_banner_place_holder);
    }

    private DisplayImageOptions buildDisplayOptions() {
        return ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.drawable.discover_banner_place_holder)
                .extraForDownloader(ImageOptions.createDecoderListener())
                .bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    private void loadGif(@NonNull Context context, String gifUrl) {
        if (!TextUtils.isEmpty(gifUrl) && circularCoverView != null && coverImage != null) {
            // The overlay view appears as soon as a GIF load starts, and bind hides it again for
            // each new model.
            circularCoverView.setVisibility(View.VISIBLE);
            LoadGifTask task = new LoadGifTask(coverImage, gifUrl, context);
            task.execute();
        }
    }

    private void loadImage(@NonNull Context context, String imgUrl, String gifUrl) {

        // There are three cases. With no URLs nothing loads; with only a GIF URL the GIF loads
        // straight away; with an image URL the image loads and the GIF, if any, is chained onto
        // its completion.
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(gifUrl)) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(gifUrl)) {
            loadGif(context, gifUrl);
            return;
        }
        // Cancels any display still pending on this reused view before requesting the new image.
        ImageLoaderHelper.cancelDisplayTask2(coverImage);
        DisplayImageOptions options = buildDisplayOptions();
        ImageLoaderHelper.displayImageWithListener(imgUrl, coverImage, options, context, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView && !TextUtils.isEmpty(gifUrl)) {
                    loadGif(context, gifUrl);
                }
            }
        });
    }

    private void handleClick(Context context, DiscoverBannerModel model) {
        // Opening uses the bound model, while the click-stat URL comes from the model captured
        // when the listener was set. bind replaces the listener for each new model, so both refer
        // to the banner bound at that time.
        if (this.model != null && this.model.getItemOpenInfo() != null && context != null && model != null) {
            StatisticsHelper.sendBaiduEvent(this.context, "DiscoveryBannerClick");

            ContentOpener.reportClickAndOpen(this.model.getItemOpenInfo(), this.context, null, OpenSource.OpenDefault, "DiscoverTab", "");

            String statClickUrl = model.getStatClickUrl();
            if (!TextUtils.isEmpty(statClickUrl)) {
                HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
                StatisticsScheduler.getInstance(this.context).scheduleWithParams(statClickUrl, baseParams);
            }
        }
    }

    public void bind(@NonNull Context context, @Nullable DiscoverBannerModel model, boolean isFirst, boolean isLoast) {
        // Rebinding a model equal to the current one returns early, which also skips the margin
        // update below.
        if (model == null || model.equals(this.model)) {
            return;
        }
        this.model = model;
        // BannerExposureTracker reads this tag to identify visible banners.
        rootView.setTag(model.getPk());
        titleView.setText(this.model.getTitle());
        circularCoverView.setVisibility(View.INVISIBLE);
        loadImage(context, this.model.getImg(), this.model.getGifUrl());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(context, model);
            }
        });
        int margin = this.context.getResources().getDimensionPixelOffset(R.dimen.discover_banner_first_item_margin_left);
        int padding = this.context.getResources().getDimensionPixelOffset(R.dimen.discover_banner_item_padding_left);
        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // With three items, the first gets the first-item margin on its left and the others get
        // the item padding. Only the last gets the margin on its right.
        lps.leftMargin = isFirst ? margin : padding;
        lps.rightMargin = isLoast ? margin : 0;
    }
}
