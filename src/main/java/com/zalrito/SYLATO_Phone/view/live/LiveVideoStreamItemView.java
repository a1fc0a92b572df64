/*
 * Draws one cell of the video strip: a centred cover image, a translucent shade of the same size
 * over it, and a text label on top. bind loads the cover and switches between two looks. The
 * selected video shows no shade and a label marking it as current; any other video shows the shade
 * and its own title. The cover's tag holds the last URL requested, so rebinding with that URL
 * starts no new load. Taps on the shade are handled by the adapter, and other taps on the cell
 * post ValueHolder(-1).
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

public class LiveVideoStreamItemView extends FrameLayout {

	/**
	 * Holds the task of the most recent GIF load started.
	 */
	private LoadGifTask gifTask;
	/**
	 * One builder is shared by all loads. Each static-image load sets a new pre-processor on it
	 * before building the options.
	 */
	private DisplayImageOptions.Builder imageOptions;
	private View shadeView;
	private ImageView coverImage;
	private TextView titleView;

	public LiveVideoStreamItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	private void initViews(Context context) {
		// The adapter sets its own listener on the shade, so this listener fires for taps that
		// miss the shade. That includes every tap on a selected cell, whose shade is hidden.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ValueHolder(-1));
			}
		});
		imageOptions = LifeListItemView.createDisplayOptions(false);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		// Each cell is the image width plus this padding on both sides, the same sum
		// LiveVideoStreamView uses to centre a short list.
		int padding = getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_padding);
		setPadding(padding,padding,padding,padding);
		
		this.coverImage = new ImageView(context);

		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams coverImageLayoutParams = new LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width), getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_height));
		coverImageLayoutParams.gravity = Gravity.CENTER;
		addView(coverImage,coverImageLayoutParams);
		
		shadeView = new View(context);
		shadeView.setBackgroundColor(Color.parseColor("#80000000"));
		LayoutParams shadeViewLayoutParams = new LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width), getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_height));
		shadeViewLayoutParams.gravity = Gravity.CENTER;
		addView(shadeView,shadeViewLayoutParams);
		
		titleView = new TextView(context);
		titleView.setBackgroundResource(R.drawable.live_video_stream_item_current_bg);
		titleView.setTextColor(ContextCompat.getColor(context,R.color.white));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sylato_small_text_size));
		int subscribeHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_radius);
		titleView.setPadding(subscribeHorizontalPadding, 0, subscribeHorizontalPadding, 0);
		// This first text matches the selected look; bind overwrites it.
		titleView.setText(getResources().getString(R.string.live_video_stream_item_current));
		titleView.setGravity(Gravity.CENTER);
		LayoutParams titleViewlayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_height));
		titleViewlayoutParams.gravity = Gravity.CENTER;
		titleViewlayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_current_margin_top), 0, 0);
		
		addView(titleView, titleViewlayoutParams);
	}

	/**
	 * A GIF URL takes priority and is loaded when it is non-empty and differs from the tag.
	 * Otherwise the static URL is loaded under the same rule. When both URLs are empty the cover
	 * is cleared.
	 */
	private void loadCover(ArticleMediaModel coverMedia) {
		// A missing cover clears the previous image and tag, which a recycled view may
		// still be showing.
		if(coverMedia==null || coverImage==null || getContext()==null){
			clearCover();
			return;
		}
		String gifUrl = coverMedia.getGif_url();
		String imageUrl = coverMedia.getUrl();
		if(!TextUtils.isEmpty(gifUrl) && !gifUrl.equals(coverImage.getTag())){
			coverImage.setTag(gifUrl);
			gifTask = new LoadGifTask(coverImage, gifUrl, getContext());
			gifTask.execute();
		}else if(!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(coverImage.getTag())){
			coverImage.setTag(imageUrl);
			ImageLoaderHelper.cancelDisplayTask2(coverImage);
			// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
			ImageLoaderHelper.displayImageWithContext(imageUrl,coverImage, imageOptions.preProcessor(new ArticleImageProcessor(coverImage, ItemCoordinateInfo.ViewType.ImageText, true, true)).bitmapConfig(Bitmap.Config.RGB_565).build(),getContext());
		}else if(TextUtils.isEmpty(gifUrl) && TextUtils.isEmpty(imageUrl)){
			clearCover();
		}
	}

	/**
	 * The tag is cleared along with the image, so the next non-empty URL cannot match the tag and
	 * will be loaded.
	 */
	private void clearCover() {
		if(coverImage==null){
			return;
		}
		ImageLoaderHelper.cancelDisplayTask2(coverImage);
		coverImage.setTag(null);
		coverImage.setImageDrawable(null);
	}
	public LiveVideoStreamItemView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * video must be non-null; the adapter returns early for null videos before calling this.
	 */
	public void bind(VideoModel video, boolean isSelected) {
		loadCover(video.getCover_media());
		if(isSelected){
			shadeView.setVisibility(GONE);
			titleView.setText(getResources().getString(R.string.live_video_stream_item_current));
			titleView.setBackgroundResource(R.drawable.live_video_stream_item_current_bg);
		}else{
			shadeView.setVisibility(VISIBLE);
			titleView.setText(video.getTitle());
			titleView.setBackgroundResource(R.color.transparent);
		}
	}
	public View getShadeView() {
		return shadeView;
	}
}
