/*
 * Frame layout for a video preview that holds a rounded cover image, a waiting shutter, a wifi tip
 * icon and a label, and sets its own height to a fixed fraction of its width. The cover loads
 * either through Glide, with optional face-based cropping, or through Universal Image Loader with
 * a fade-in. Both paths store the result in previewBitmap and previewUrl. These let a call with an
 * already-loaded URL return early, and the stored bitmap is re-applied to the image view each time
 * the layout draws.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.util.FadeInBitmapDisplayer2;
import app.util.ImageOptions;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

public class VideoPreviewLayout extends FrameLayout {
    private RoundedImageView previewPic;
    private ImageLoadingListener imageListener;
    private View shutterWait;
    private View wifiTip;
    private String previewUrl;
    private TextView labelView;
    private Bitmap previewBitmap;

    /**
     * Height-to-width ratio used by onMeasure and the image view: a width of 1080 gives a height
     * of (int)608.7 = 608.
     */
    private final float aspectRatio = 0.5636071f;

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_preview_layout, this, true);
        setBackgroundResource(R.drawable.round_image_bg);

        previewPic = findViewById(R.id.video_preview_pic);
        shutterWait = findViewById(R.id.shutter_wait);
        labelView = (TextView) findViewById(R.id.controller_total_tv);
        wifiTip = findViewById(R.id.shutter_wifi_tip_iv);

        //设置宽度自适应，高度根据宽度比例变化
        previewPic.setNeedDrawBorder(true);
        previewPic.setHeightWidthScale(aspectRatio);
    }

    public void setPreviewImageWithFace(@Nullable final String previewPicUrl, @Nullable final FaceDataModel faceData) {
        final Context context = getContext();
        if (previewPic == null || context == null) return;
        // A null or empty URL cancels pending Universal Image Loader and Glide work on the image
        // and forgets the bitmap and URL, so the next real URL always loads.
        if (previewPicUrl == null || TextUtils.isEmpty(previewPicUrl)) {
            ImageLoaderHelper.cancelDisplayTask2(previewPic);
            GlideHelper.withContext(context).clear(previewPic);
            previewPic.setImageBitmap(null);
            previewBitmap = null;
            previewUrl = null;
            return;
        }

        // previewUrl is set only after a successful load, so a URL that is still loading or has
        // failed is requested again.
        if (TextUtils.equals(previewPicUrl, this.previewUrl)) return;

        new StringBuilder().append("setPreviewImage in ---> image width:")
                .append(previewPic.getWidth()).append(" layout width: ")
                .append(getWidth()).append(" previewPicUrl: ")
                .append(previewPicUrl);

        // Requests the bitmap at the layout's current size. Face data gives a crop from the face
        // box corners; otherwise a plain center crop is used.
        GlideHelper
                .withContext(context)
                .asBitmap()
                .load(previewPicUrl)
                .override(getWidth(), getHeight())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(faceData == null ? (new CenterCrop()) : (new FaceCropTransformation(faceData.getLeftTopPoint(), faceData.getRightBottomPoint())))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        previewPic.setImageBitmap(null);
                        previewBitmap = null;
                        previewUrl = null;
                        // Returning true tells Glide the listener handled the result, so the
                        // target is not updated and the bitmap is set here by hand. A failure
                        // clears the state so the same URL can be retried.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        new StringBuilder().append("setPreviewImage in onResourceReady---> resource width: ")
                                .append(resource.getWidth()).append(" height: ")
                                .append(resource.getHeight()).append("\nview width:")
                                .append(getWidth()).append(" - ").append(getHeight());
                        previewPic.setImageBitmap(resource);
                        previewBitmap = resource;
                        previewUrl = previewPicUrl;
                        return true;
                    }
                })
                .into(previewPic);
    }

    public void setWifiTipVisible(boolean visible) {
        if (wifiTip != null && shutterWait != null) {
            // Only one of the two views is visible after this call; nothing changes if either view
            // is missing.
            wifiTip.setVisibility(visible ? VISIBLE : GONE);
            shutterWait.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    public boolean isWifiTipShown() {
        // isShown also needs every ancestor to be visible, so a hidden parent makes this false.
        return wifiTip != null && wifiTip.isShown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-applies the stored bitmap on each draw, so a null previewBitmap also empties the
        // image view.
        if (previewPic != null) previewPic.setImageBitmap(previewBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the parent's modes and height: the width is kept, the height becomes width times
        // aspectRatio, and both are exact.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(widthSize * aspectRatio), MeasureSpec.EXACTLY));
    }

    public void setLabel(String label) {
        if (labelView == null) return;

        // A null or empty label hides the view instead of showing blank text.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setText(label);
            labelView.setVisibility(VISIBLE);
        }
    }

    /**
     * Universal Image Loader path. An empty URL clears the image, previewUrl and
     * previewBitmap.
     */
    public void setPreviewImage(String url) {
        if (TextUtils.isEmpty(url)) {
            if (previewPic != null) {
                ImageLoaderHelper.cancelDisplayTask2(previewPic);
                previewPic.setImageBitmap(null);
            }
            previewBitmap = null;
            previewUrl = null;
            return;
        }
        // previewUrl is set only once a load completes, so repeated calls during a load start it
        // again.
        if (url.equals(previewUrl)) {
            return;
        }
        if (previewPic != null) {
            previewPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image stays hidden until the listener fades it in, so the previous bitmap is not
            // shown during the load.
            previewPic.setVisibility(GONE);
            // Circle options with an empty-URI placeholder and RGB_565 decoding, which uses two
            // bytes per pixel.
            DisplayImageOptions options = ImageOptions.createCircleBuilder()
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .extraForDownloader(ImageOptions.createDecoderListener())
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // One listener is created on first use and reused for every later load.
            if (imageListener == null) {
                imageListener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Stores the reported URI and bitmap, which the early return and onDraw
                        // then use.
                        previewUrl = imageUri;
                        previewBitmap = loadedImage;
                        if (previewPic != null) {
                            previewPic.setVisibility(VISIBLE);
                            FadeInBitmapDisplayer2.fadeIn(previewPic);
                            previewPic.setImageBitmap(loadedImage);
                        }
                    }
                };
            }
            ImageLoaderHelper.displayImageWithListener(url, previewPic, options, getContext(), imageListener);
        }
    }
}
