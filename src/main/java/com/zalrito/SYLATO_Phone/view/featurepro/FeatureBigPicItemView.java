/*
 * Shows one article as a list card: a title, a rounded thumbnail whose height is 0.5625 of its
 * width, an optional author line, a comment-count line, and a "special" line with an icon and one
 * of distance, activity tips, icon text or relative date. setItemValue is the entry point; it
 * fills every part from an ArticleModel and skips the work when handed an equal model. Later theme
 * changes go through applyTheme, which then calls refreshCard so that read articles take the read
 * colours from updateTextColors. destroy and freeMemory release the two image views' drawables,
 * and freeMemory does so only for views that are not visible.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListItem;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import app.device.AppConfig;
import app.executor.AppSettings;
import app.util.DateUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class FeatureBigPicItemView extends LinearLayout implements RefreshableItem, ArticleListItem{
	private TextView titleView;
	private RoundedImageView imageView;
	private TextView authorView;
	private ImageView specialIcon;
	private TextView specialView;
	private ArticleModel model;
	/**
	 * Holds the last flag passed to setSpecialTextColor, so that rebinding the same model can
	 * recolour the special line for the current theme without rebinding the text.
	 */
	private boolean isSpecialActive = false;//是否点亮
    private TextView commentCountView;

	public FeatureBigPicItemView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public FeatureBigPicItemView(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	private void initViews(){
		// The layout must be inflated into this view before any findViewById call, or every lookup
		// below returns null.
		LinearLayout.inflate(this.getContext(), R.layout.feature_big_pic_item, this);
		this.titleView = findViewById(R.id.feature_big_pic_title);

        imageView = findViewById(R.id.feature_image);
        imageView.setNeedDrawBorder(true);
        this.authorView = findViewById(R.id.author);
        this.specialIcon = findViewById(R.id.special_icon);
        this.specialView = findViewById(R.id.special);
		this.commentCountView = findViewById(R.id.comment_count);
    }

	/**
	 * Applies the read-article colours. In night mode all four texts share one colour; in day mode
	 * only the title uses the title colour and the other three use the author colour.
	 */
	private void updateTextColors(){
        if (AppSettings.isNightModel(getContext())) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            authorView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            specialView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            commentCountView.setTextColor(getResources().getColor(R.color.alverix_list_title_read_text_night));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text));
            authorView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
            specialView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
            commentCountView.setTextColor(getResources().getColor(R.color.alverix_list_author_read_text));
        }
    }

	private void updateAuthor() {
		// An author name made only of spaces counts as missing, so "  " hides the line instead of
		// showing a blank row.
		if (this.model.getAuther_name() != null && !this.model.getAuther_name().trim().equals("")) {
			this.authorView.setVisibility(View.VISIBLE);
			this.authorView.setText(this.model.getAuther_name());
		} else {
			this.authorView.setVisibility(View.GONE);
		}
	}

	private void updateTitle(){
		// The plain title is set first so that, when the thumbnail title is empty, the card falls
		// back to it; a non-empty thumbnail title replaces it.
		this.titleView.setText(this.model.getTitle());
		if (!TextUtils.isEmpty(this.model.getThumbnail_title())) {
			this.titleView.setText(this.model.getThumbnail_title());
		}
	}

	/**
	 * 加载文章图片
	 */
	protected void loadImage(final ImageView imageView, String imageUrl, final String gifUrl,boolean isAd){
		// With no URL the view is hidden and nothing is requested. Otherwise it is made visible
		// again, because an earlier bind may have hidden it.
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		final DisplayImageOptions options;
		boolean isPreProcess = false;
		// Preprocessing is on outside the main process, or whenever the config forces it.
		if(!SYLATOApplication.isMainProcess || AppConfig.forceImagePreProcess){
			isPreProcess = true;
		}
		boolean ignoreBound = false;
		// Only non-ad images may ignore bounds; an ad always passes false to the processor.
		if(!isAd){
			ignoreBound = isPreProcess;
		}else{
			ignoreBound = false;
		}
		// Clearing the bitmap and cancelling the view's pending load keeps a reused card from
		// showing the previous article's picture, or having it arrive late.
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

                    // A bitmap that was recycled before the callback ran is skipped, and the view
                    // keeps whatever it already holds.
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        loadedView.setImageBitmap(loadedImage);
                    }

                    // The GIF task starts only after the still image has loaded. setItemValue
                    // passes null here, so binding through it never starts one.
                    if (!TextUtils.isEmpty(gifUrl)) {
                        LoadGifTask loadGifTask = new LoadGifTask(imageView, gifUrl, getContext());
                        loadGifTask.execute();
                    }
                }
            }
        });
	}

	protected void loadIcon(final ImageView imageView , String iconUrl) {
		if (TextUtils.isEmpty(iconUrl)) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(null);
		ImageLoaderHelper.cancelDisplayTask2(imageView);
		DisplayImageOptions options = ImageOptions.createCircleBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.extraForDownloader(ImageOptions.createDecoderListener())
				.displayer(new FadeInBitmapDisplayer(300, true, false, false) {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
							if (bitmap != null && !bitmap.isRecycled()) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				})
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageView.setImageBitmap(null);
		ImageLoaderHelper.cancelDisplayTask2(imageView);
		ImageLoaderHelper.displayImageWithContext(iconUrl, imageView, options, getContext());
	}

	protected void bindSpecialInfo(ArticleModel m) {
		SpecialInfoModel specialInfo = m.getSpecial_info();
		// With no special info, the special line is cleared and its icon hidden.
		if (specialInfo == null) {
			this.specialView.setText("");
			this.loadIcon(specialIcon, null);
			this.setSpecialTextColor(false);
			return;
		}
		loadSpecialIcon(specialInfo.getIcon_url(),specialInfo.getIconWidth(),specialInfo.getIconHeight());

		// The first match wins: both coordinates give a distance, else activity tips, else the
		// icon text, each shown in the active colour. Only the date fallback uses the inactive
		// colour.
		if (TextUtils.isEmpty(specialInfo.getLatitude()) == false && TextUtils.isEmpty(specialInfo.getLongitude()) == false) {
			String distance = NewsItemUtils.formatDistance(specialInfo.getLatitude(), specialInfo.getLongitude(), getContext().getApplicationContext());
			this.specialView.setText(distance);
			this.setSpecialTextColor(true);
		} else if (!TextUtils.isEmpty(specialInfo.getActTips())) {
			String tips = specialInfo.getActTips();
			this.specialView.setText(tips);
			this.setSpecialTextColor(true);
		} else if (TextUtils.isEmpty(specialInfo.getIcon_str()) == false) {
			String icon_str = specialInfo.getIcon_str();
			this.specialView.setText(icon_str);
			this.setSpecialTextColor(true);
		} else {
			String date = m.getDate();
			// When the model asks to hide list dates, null is formatted instead of the date.
			date = app.util.DateUtils2.formatRelativeTime(m.getHideListDate() ? null : date, 1);
			this.specialView.setText(date);
			this.setSpecialTextColor(false);
		}
	}

	protected void loadSpecialIcon(String specialIconUrl,int iconWidth,int iconHeight) {
		// Sizes the icon; an empty URL then hides it through loadIcon(null), a non-empty URL loads it.
		CardImageSizer.applySpecialIconSize(getContext(), specialIcon, iconWidth, iconHeight);
		this.loadIcon(specialIcon, specialIconUrl);
	}

	@Override
	public void destroy() {
		// Clears the drawables whether or not the views are shown, unlike freeMemory.
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
		if(specialIcon != null){
			specialIcon.setImageDrawable(null);
		}
	}

	/**
	 * A still picture has nothing playing, so the list's pause leaves it as it is.
	 */
	public void pause() {
	}

	@Override
	public void refreshCard() {
		// Unread articles are left untouched, so they keep the colours set by applyTheme.
		if (model != null && ReadStateRecoder.getInstance().isRead(model.getPk())) {
			updateTextColors();//已读变色
		}
	}

	@Override
	public void applyTheme() {
		// Only title, author and special text are recoloured here; the comment count keeps its
		// colour until the next updateTextColors. refreshCard runs last so that read colours win
		// over these.
		if (AppSettings.isNightModel(getContext())) {
			titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
			authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
			specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
		} else {
			titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
			authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
			specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
		}
		refreshCard();
	}

	@Override
	public void freeMemory() {
		// Visible images are kept so that the card on screen does not go blank.
		if(imageView != null && imageView.getVisibility()!= VISIBLE){
			imageView.setImageDrawable(null);
		}
		if(specialIcon != null && specialIcon.getVisibility() != VISIBLE){
			specialIcon.setImageDrawable(null);
		}
	}

	protected void setSpecialTextColor(boolean active){
		this.isSpecialActive = active;
		// Reads night mode from the theme manager, while the other colour methods ask AppSettings.
		if (AppThemeManager.currentTheme.isNightMode()) {
			if (active) {
				this.specialView.setTextColor(getResources().getColor(R.color.alverix_list_special_text_night));
			}else{
				this.specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
			}
		}else {
			if (active) {
				this.specialView.setTextColor(getResources().getColor(R.color.alverix_list_special_text));
			}else{
				this.specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
			}
		}
	}

	public void setItemValue(ArticleModel m){
		// For an equal model, only the special-line colour is re-applied, using the stored flag;
		// title, image and texts are not reloaded.
		if(this.model != null && this.model.equals(m)){
			this.setSpecialTextColor(this.isSpecialActive);
			return;
		}
		this.model = m;
		updateTitle();

		updateAuthor();
		// A ratio of 0.5625 is 9/16, so a 320 px wide image is drawn 180 px tall.
		imageView.setHeightWidthScale(0.5625f);
		List<ArticleMediaModel> medias = m.getThumbnail_medias();
		String imgUrl = null;
		// Only the first thumbnail media is used; a null or empty list leaves the URL null, and
		// loadImage then hides the image.
		if (medias != null && medias.size() > 0) {
			imgUrl = medias.get(0).getUrl();
		}
		loadImage(this.imageView, imgUrl,null, m.isIs_ad());
		bindSpecialInfo(m);

		// Runs after bindSpecialInfo, so the special-line colour chosen there is replaced by the
		// read-colour scheme.
		updateTextColors();
	}

}
