/*
 * Draws the header strip above a group of list items: either a text title or a banner image scaled
 * to the view width, plus an optional more icon whose taps go to ItemClickListener.onSubItemClick.
 * setItemValue drives everything and skips work when handed the same model again. loadImage
 * likewise skips a url equal to the last one it was given, so a recycled row does not reload.
 * Child views and the starting width are looked up in onFinishInflate, which must run before
 * setItemValue. clear cancels pending loads and removes every child view.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.util.AppUtils;
import app.util.ImageOptions;
import app.util.ImageUrlSelector;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import imageutil.ImageLoaderHelper;

public class LifeListItemHeadView extends RelativeLayout {
	private ImageView rightImage;
	private View topContent;
	private ImageView topImage;

	private LifeItemModel itemModel;
	
	/**
	 * Copied from the model on each bind; decides whether the more icon and the tap handler are
	 * set up.
	 */
	private boolean showMore = false;
	/**
	 * Url most recently passed to loadImage, for either image view; the next call compares against
	 * it to skip a reload.
	 */
	private CharSequence imageUrl;
	private LifeListItemView.ItemClickListener clickListener;
	private View dividerView;
	
	private TextView titleView;
	/**
	 * Default banner height from a dimen, used for text banners and when the image has no usable
	 * size.
	 */
	private int headerHeight;
	/**
	 * Starts as the screen width and is replaced with the real width whenever the view's size
	 * changes.
	 */
	private int width;
	/**
	 * Placeholder shown while images load, built lazily on first use.
	 */
	private Drawable loadingDrawable = null;
	
	public LifeListItemHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.life_list_new_item_view_layout, this);
	}
	
	//获取加载时的占位图片
	private Drawable getLoadingDrawable(){
		// Paints a solid rectangle in the placeholder colour, sized to the current width and
		// topImage's layout height; returns null when either is not positive, for example while
		// the height is still wrap_content.
		ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
		if(layoutParams!=null){
			if(width>0 && layoutParams.height>0){
				Bitmap bitmap = Bitmap.createBitmap(width, layoutParams.height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setColor(getResources().getColor(R.color.life_list_circle_img_bg_color));
				paint.setAntiAlias(true);
				//画矩形
				canvas.drawRect(0, 0, width,layoutParams.height, paint);
				//转换成drawable
				return new BitmapDrawable(getResources(), bitmap);
			}
		}
		return null;
	}
	
	private DisplayImageOptions getNormalDisplayImageOptions(){
		// A null result is not cached as a value, so the next call tries again.
		if(loadingDrawable == null){
			loadingDrawable = getLoadingDrawable();
		}
		return ImageOptions.createCircleBuilder()
				.showImageOnLoading(loadingDrawable)
				.extraForDownloader(ImageOptions.createDecoderListener())
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	//清空数据和试图
	public void clear(){
		clickListener = null;
		if(rightImage!=null){
			ImageLoaderHelper.cancelDisplayTask2(rightImage);
			rightImage.setImageDrawable(null);
		}
		if(topImage!=null){
			ImageLoaderHelper.cancelDisplayTask2(topImage);
			topImage.setImageDrawable(null);
		}
		removeAllViews();
	}
	
	//加载图片
	protected void loadImage(final ImageView view, final String url) {
        // Same url as last time: nothing is reloaded.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(url)) {
        	new StringBuilder().append("loadImages is reuse : ").append(itemModel!=null?itemModel.getTitle():"").toString();
        	return;
        }
        view.setImageBitmap(null);
        // The load runs in a posted task after the current call returns; the options, and the
        // placeholder on first use, are built there.
        post(new Runnable() {
			
			@Override
			public void run() {
				final DisplayImageOptions options = getNormalDisplayImageOptions();
		        ImageLoaderHelper.cancelDisplayTask2(view);
		        ImageLoaderHelper.displayImageWithContext(url, view, options, getContext());
			}
		});
        // Recorded before the posted task runs, so a repeat call in between is already skipped.
        imageUrl = url;
	}
	
	//重复赋值检查
	public void setItemValue(Boolean hideDivider, final LifeItemModel model) {
		// A null model or one equal to the model already bound is ignored.
		if (model == null || model.equals(itemModel)) {
			new StringBuilder().append("setItemValue is reuse : ").append(model!=null?model.getTitle():"").toString();
			return;
		}
		String currentStyle = model.getStyle();
		// The divider hides when the caller asks or when the style is all_pic or over_pic.
		boolean needHideDivider = (hideDivider || LifeListItemView.LifeItemStyle.allPic.getValue().equals(currentStyle)||LifeListItemView.LifeItemStyle.overPic.getValue().equals(currentStyle));
		dividerView.setVisibility(needHideDivider?View.GONE:View.VISIBLE);
		
		itemModel = model;
		showMore = model.isShowMore();
		if(model.isShowBanner()){
			topContent.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams headerContentLayoutParams = topContent.getLayoutParams();
			// Starts from the default height; a text banner, or an image banner without valid
			// dimensions, keeps it.
			int headerHeightTemp = headerHeight;
			//处理标题栏
			if(model.isTextBanner()){
				topImage.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(model.getTitle());
			}else{
				//图片栏
				topImage.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				ArticleMediaModel articleMediaModel = model.getBanner();
				if(articleMediaModel!=null){
					int articlePicWidth = width;
					int articlePicOrgWidth = articleMediaModel.getW();
					int articlePicOrgHeight = articleMediaModel.getH();
					if(articlePicOrgWidth>0&&articlePicOrgHeight>0&&articlePicWidth>0){
						// Keeps the image's aspect ratio at the current width; e.g. a 600x256
						// banner at width 1080 gives 256/600*1080 = 460.8, truncated to 460.
						headerHeightTemp = (int) (((float)articlePicOrgHeight*1.0f/articlePicOrgWidth)*articlePicWidth);
					}
					String displayUrl = ImageUrlSelector.getInstance(getContext()).getDisplayUrl(articleMediaModel, true);
					loadImage(topImage, displayUrl);
				}
			}
			// Only a positive height is applied; otherwise the container keeps its current layout
			// height.
			if(headerHeightTemp>0){
				headerContentLayoutParams.height = headerHeightTemp;
				topContent.setLayoutParams(headerContentLayoutParams);
			}
			
			if(showMore){
				rightImage.setVisibility(View.VISIBLE);
				// The handler captures this model but reads clickListener at tap time, so a
				// listener set after binding still receives the tap.
				topContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(clickListener!=null){
							clickListener.onSubItemClick(model);
						}
					}
				});
				loadImage(rightImage, model.getMore_icon());
			}else{
				rightImage.setVisibility(View.GONE);
				topContent.setOnClickListener(null);
			}
		}else{
			// Without a banner, the whole top area hides; rightImage and the tap handler keep
			// their previous state.
			topContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rightImage = findViewById(R.id.life_list_item_right);
		topImage = findViewById(R.id.life_list_item_top_image);
		topContent = findViewById(R.id.life_list_item_top_content);
		
		dividerView = findViewById(R.id.life_list_item_divider_grey);
		titleView = findViewById(R.id.life_list_item_header_title);
		
		headerHeight = getResources().getDimensionPixelSize(R.dimen.life_list_header_height);
		
		// Screen width stands in until onSizeChanged reports the measured width.
		width = AppUtils.getScreenSize(getContext())[0];
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
	}
	
	public LifeListItemView.ItemClickListener getLifeItemSubClickListener() {
		return clickListener;
	}

	public void setLifeItemClickListener(
			LifeListItemView.ItemClickListener lifeItemSubClickListener) {
		this.clickListener = lifeItemSubClickListener;
	}

}
