/*
 * Shows a feature card: a bold, auto-split title over a rounded 9:16-ratio image, with a coloured
 * background panel behind them. bind fills the card from an ArticleModel plus a colour string and
 * stores that colour for applyTheme. The FeatureType set through setFeatureType changes how bind
 * and applyTheme treat the panel, so it must be set before bind. For daily-feature cards the panel
 * is coloured only when hasDependId is true and is otherwise hidden; applyTheme in day mode then
 * leaves that hidden panel alone.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListItem;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import app.device.AppConfig;
import app.executor.AppSettings;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class FeatureBuiltInItemView extends ConstraintLayout implements ArticleListItem {
    private AutoSplitTextView titleView;
    private RoundedImageView imageView;
    private ArticleModel model;
    /**
     * Defaults to isEmpty, so until setFeatureType is called bind skips the daily-feature panel
     * handling.
     */
    private FeatureType type = FeatureType.isEmpty;
    private View background;
    /**
     * The colour string last passed to bind, re-applied by applyTheme in day mode; night mode
     * ignores it.
     */
    private String bgColor;

    public FeatureBuiltInItemView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public FeatureBuiltInItemView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews(){
        inflate(getContext(), R.layout.feature_built_in_item, this);
        titleView = findViewById(R.id.feature_built_title);
        titleView.setNeedBoldStyle(true);
        imageView = findViewById(R.id.feature_image);
        background = findViewById(R.id.feature_built_bg);
        imageView.setNeedDrawBorder(true);
    }

    private void updateTitle(){
        // The title needs both the view and a bound model; without either the text stays as it is.
        if(titleView == null || this.model == null){
            return;
        }
        this.titleView.setText(this.model.getTitle());
        if (!TextUtils.isEmpty(this.model.getThumbnail_title())) {
            this.titleView.setText(this.model.getThumbnail_title());
        }
    }

    /**
     * 加载文章图片
     */
    protected void loadImage(@NonNull final ImageView imageView, String imageUrl, final String gifUrl, boolean isAd){
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        final DisplayImageOptions options;
        boolean isPreProcess = false;
        if(!SYLATOApplication.isMainProcess || AppConfig.forceImagePreProcess){
            isPreProcess = true;
        }
        boolean ignoreBound = false;
        // Ads always load with ignoreBound false; other images follow the preprocess setting,
        // which is on outside the main process or when forced.
        if(!isAd){
            ignoreBound = isPreProcess;
        }else{
            ignoreBound = false;
        }
        imageView.setVisibility(View.VISIBLE);
        // Clearing the bitmap and cancelling any pending load stops a reused card from showing the
        // previous article's image.
        imageView.setImageBitmap(null);
        ImageLoaderHelper.cancelDisplayTask2(imageView);
        options = ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .extraForDownloader(ImageOptions.createDecoderListener())
                //加载原图bitmap预处理器
                .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, ignoreBound,true))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderHelper.cancelDisplayTask2(imageView);
        ImageLoaderHelper.displayImageWithListener(imageUrl, imageView, options, getContext(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView loadedView = (ImageView) view;
                    loadedView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // A bitmap recycled before this callback is not set, and the view keeps what
                    // it already shows.
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        loadedView.setImageBitmap(loadedImage);
                    }

                    if (!TextUtils.isEmpty(gifUrl)) {
                        LoadGifTask loadGifTask = new LoadGifTask(imageView, gifUrl, getContext());
                        loadGifTask.execute();
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Releases the main image only; the background panel is a plain view with a colour, not an
        // image.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void applyTheme() {
        if(titleView == null){
            return;
        }
        // Night mode ignores bgColor and uses the current theme colour. Day mode re-applies the
        // stored bgColor unless bind hid the daily-feature background, then forces a white title.
        if (AppSettings.isNightModel(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.white));
            background.setBackgroundColor(getResources().getColor(AppThemeManager.currentThemeColor));
        } else {
            if (type != FeatureType.isDailyFeature || background.getVisibility() != GONE) {
                applyBackgroundColor(bgColor);
            }
            titleView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void freeMemory() {
        // Only a hidden image is released, so a card on screen keeps its picture.
        if(imageView != null && imageView.getVisibility()!= VISIBLE){
            imageView.setImageDrawable(null);
        }
    }

    public void applyBackgroundColor(String bgColor){
        if(background == null){
            return;
        }
        // An empty string changes nothing, not even visibility. Color.parseColor throws
        // IllegalArgumentException on a string it can't read; the catch logs it, and because
        // visibility is set first the panel stays visible with its old colour.
        try {
            if(!TextUtils.isEmpty(bgColor)){
                background.setVisibility(VISIBLE);
                background.setBackgroundColor(Color.parseColor(bgColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind(ArticleModel model, String bgColor,boolean hasDependId) {
        // An equal model returns before bgColor or hasDependId are used, so a new colour passed
        // with the same model is ignored.
        if(this.model != null && this.model.equals(model)){
            return;
        }
        if(model == null || imageView == null || titleView == null){
            return;
        }
        // Stored before the type check, so applyTheme can use it for every type.
        this.bgColor = bgColor;
        this.model = model;
        updateTitle();
        imageView.setHeightWidthScale(0.5625f);
        List<ArticleMediaModel> medias = model.getThumbnail_medias();
        String imgUrl = null;
        if (medias != null && medias.size() > 0) {
            imgUrl = medias.get(0).getUrl();
        }
        loadImage(this.imageView, imgUrl,null, model.isIs_ad());
        //特型信号特殊处理判断
        if(type == FeatureType.isDailyFeature){
            if(hasDependId){
                applyBackgroundColor(bgColor);
            }else{
                background.setVisibility(GONE);
            }
        }
    }

    public void setFeatureType(FeatureType type) {
        this.type = type;
    }
}
