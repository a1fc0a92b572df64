/*
 * Draws one life-list card from a LifeItemSubModel or a LifeActivityModel, chosen in bindItem. The
 * model's template style string picks one of four layouts: picture only, big title below, small
 * title below, or title over the picture. Any other value falls back to small title below. Each
 * bind stores hideDivider before calling a show*Style method, because those methods read it to
 * choose which separator lines appear. After inflation, the top image and the overlay container
 * both get a height of screen width / 1.88. Taps go to ItemClickListener.onItemClick with the
 * bound model.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.util.AppUtils;
import app.util.ImageOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

public class LifeListItemView extends RelativeLayout{
	
	private LinearLayout centerContainer;
	private ImageView topImage;
	private View bottomContainer;
	
	private TextView centerTitle;
	private TextView centerSubtitle;
	private TextView centerTag;
	
	private TextView bottomTitle;
	private TextView bottomSubtitle;
	
	private View mainLine;
	private View mainLineGrey;
	private View dividerGrey;
	
	private ItemClickListener clickListener;
	/**
	 * Over-picture titles are cut to this many characters by truncateTitle.
	 */
	private final int maxTitleLength = 16;
	/**
	 * Last url requested by loadImage; an equal url is skipped, so rebinding the same picture does
	 * not reload it.
	 */
	private CharSequence loadedUrl;
	/**
	 * Set by each bind before the layout methods run, which read it to hide separators.
	 */
	private boolean hideDivider = false;
	
	public LifeListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.life_list_activity_item_view_layout, this);
	}
	
	/**
	 * Picture only: both text containers hide, and only mainLine may show, unless hideDivider is
	 * set.
	 */
	private void showAllPicStyle(){
		centerContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
		
		dividerGrey.setVisibility(View.GONE);
		if(hideDivider){
			mainLine.setVisibility(View.GONE);
		}else{
			mainLine.setVisibility(View.VISIBLE);
		}
        mainLineGrey.setVisibility(GONE);
	}
	/**
	 * Big title below: the grey main line shows unless hideDivider is set. Each style sets the
	 * title size itself, since a reused view may still carry the other style's size.
	 */
	private void showBFollowPicStyle(){
		centerContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.VISIBLE);
		
		mainLineGrey.setVisibility(View.VISIBLE);
		mainLine.setVisibility(View.GONE);
		dividerGrey.setVisibility(View.GONE);
		bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.life_list_big_title_size));
        if(hideDivider){
            mainLineGrey.setVisibility(GONE);
        }
	}
	
	
	/**
	 * Title prefers list_title when it is non-empty. Only the first thumbnail is loaded, through
	 * the image preprocessor; an empty or null list leaves the image as it was.
	 */
	private void bindActivity(boolean hideDivider,final LifeActivityModel requireFinal) {
		if(requireFinal==null){
			return;
		}
		this.hideDivider = hideDivider;
		String tplCellStyle = requireFinal.getTpl_cell_style();
		String title = requireFinal.getTitle();
		if(!TextUtils.isEmpty(requireFinal.getList_title())){
			title = requireFinal.getList_title();
		}
		String subTitle = requireFinal.getS_title();
		ArrayList<ArticleMediaModel> thumbNail = requireFinal.getThumbnail_medias();
		if (thumbNail != null && thumbNail.size() > 0) {
			//加载顶部图片
			loadThumbnail(true, thumbNail.get(0));
		}
		
		if(LifeItemStyle.allPic.getValue().equals(tplCellStyle)){
			showAllPicStyle();
        }else if(LifeItemStyle.bFollowPic.getValue().equals(tplCellStyle)){
        	showBFollowPicStyle();
        	bottomTitle.setText(title);
        	setSubtitle(subTitle);
        }else if(LifeItemStyle.overPic.getValue().equals(tplCellStyle)){
        	showOverPicStyle();
        	// The over-picture title is cut to 16 characters, and an empty title becomes "".
        	centerTitle.setText(title = truncateTitle(title));
        	// Unlike bindSubItem, the centre subtitle here is set and shown even when empty.
        	centerSubtitle.setVisibility(View.VISIBLE);
        	centerSubtitle.setText(subTitle);
        }else{
        	showSFollowPicStyle();
        	bottomTitle.setText(title);
        	setSubtitle(subTitle);
        }
		//绑定行为
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onItemClick(requireFinal);
				}
			}
		});
	}
	
	private void bindSubItem(boolean hideDivider,final LifeItemSubModel requireFinal){
		if(requireFinal == null){
			return;
		}
		this.hideDivider = hideDivider;
		String tplStyle = requireFinal.getTpl_cell_style();
		ArticleMediaModel thumbnail = requireFinal.getPic();
		// Sub-items load their picture without the preprocessor; loadThumbnail ignores a null
		// picture.
		loadThumbnail(false, thumbnail);
		String title = requireFinal.getTitle();
		String subTitle = requireFinal.getContent();
		requireFinal.getTag();
		if(LifeItemStyle.allPic.getValue().equals(tplStyle)){
			//全屏模式
			showAllPicStyle();
        }else if(LifeItemStyle.bFollowPic.getValue().equals(tplStyle)){
        	//大标题图
        	showBFollowPicStyle();
        	bottomTitle.setText(title);
        	setSubtitle(subTitle);
        }else if(LifeItemStyle.overPic.getValue().equals(tplStyle)){
        	showOverPicStyle();
        	centerTitle.setText(title = truncateTitle(title));
        	//subTitle如果为空，那么就隐藏
        	if(TextUtils.isEmpty(subTitle)){
        		centerSubtitle.setVisibility(View.GONE);
        	}else{
        		centerSubtitle.setVisibility(View.VISIBLE);
            	centerSubtitle.setText(subTitle);
        	}
        }else{
        	showSFollowPicStyle();
        	bottomTitle.setText(title);
        	setSubtitle(subTitle);
        }
		//绑定行为
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onItemClick(requireFinal);
				}
			}
		});
	}
	
	//设置中间图片的高度
	private void setImageHeight(int screenWidth) {
		// The cast requires the layout to give topImage RelativeLayout params. Example: width 1080
		// / 1.88 = 574.47, truncated to 574. The centre container gets the same height so the
		// overlaid text covers the image exactly.
		RelativeLayout.LayoutParams topImageParams = (android.widget.RelativeLayout.LayoutParams) topImage.getLayoutParams();
		int height = (int) (screenWidth/1.88); 
		topImageParams.height = height;
		topImage.setLayoutParams(topImageParams);
		RelativeLayout.LayoutParams centerContainerParams = (android.widget.RelativeLayout.LayoutParams) centerContainer.getLayoutParams();
		centerContainerParams.height = height;
		centerContainer.setLayoutParams(centerContainerParams);
	}
	
	private void showOverPicStyle(){
		centerContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.GONE);
		mainLineGrey.setVisibility(GONE);
		dividerGrey.setVisibility(View.GONE);
		if(hideDivider){
			mainLine.setVisibility(View.GONE);
		}else{
			mainLine.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Small title below: the grey divider shows unless hideDivider is set, and the title uses the
	 * medium text size in pixels.
	 */
	private void showSFollowPicStyle(){
		centerContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.VISIBLE);
		mainLineGrey.setVisibility(GONE);
		
		dividerGrey.setVisibility(View.VISIBLE);
		bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size));
		if(hideDivider){
			dividerGrey.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty or null subtitle hides the bottom subtitle view instead of showing blank space.
	 */
	private void setSubtitle(String subTitle){
		if(TextUtils.isEmpty(subTitle)){
			bottomSubtitle.setVisibility(View.GONE);
		}else{
			bottomSubtitle.setVisibility(View.VISIBLE);
			bottomSubtitle.setText(subTitle);
		}
	}
	
	/**
	 * Circular options with RGB_565 bitmaps and the content_loading drawable for empty urls;
	 * needFadeIn adds a 300 ms fade. Returns the builder so callers can add more settings before
	 * build().
	 */
	public static DisplayImageOptions.Builder createDisplayOptions(boolean needFadeIn){
		DisplayImageOptions.Builder imageOptionsBuilder = ImageOptions.createCircleBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.extraForDownloader(ImageOptions.createDecoderListener())
				.bitmapConfig(Bitmap.Config.RGB_565);
		if(needFadeIn){
			imageOptionsBuilder.displayer(new FadeInBitmapDisplayer(300, true, false, false));
		}
		return imageOptionsBuilder;
	}
	    
    /**
     * Counts UTF-16 chars: a 20-char title yields its first 16, one of 16 or fewer comes back
     * unchanged, and null or empty yields "".
     */
    private String truncateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.length() <= maxTitleLength) {
            return title;
        }
        return title.substring(0, maxTitleLength);
    }

	private void initViews() {
		//更改背景
		setBackgroundResource(R.color.white);
		
		topImage = findViewById(R.id.life_list_activity_item_main_top_iv);	
		centerContainer = findViewById(R.id.life_list_activity_item_main_center);
		bottomContainer = findViewById(R.id.life_list_activity_item_main_bottom);
		centerTitle = findViewById(R.id.life_list_activity_item_title_center);
		//设置字体
		centerTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		centerTitle.getPaint().setFakeBoldText(true);
		
		centerSubtitle = findViewById(R.id.life_list_activity_item_subtitle_center);
		centerTag = findViewById(R.id.life_list_activity_item_tag_center);
		bottomTitle = findViewById(R.id.life_list_activity_item_title_bottom);
		bottomSubtitle = findViewById(R.id.life_list_activity_item_subtitle_bottom);
		
		mainLine = findViewById(R.id.life_list_item_main_line);
		mainLineGrey = findViewById(R.id.life_list_item_main_line_grey);
		dividerGrey = findViewById(R.id.life_list_item_main_divider_grey);
		// Runs once after inflation, using the screen width rather than the measured width.
		setImageHeight(AppUtils.getScreenSize(getContext())[0]);
	}
	
	/**
	 * Drops the listener, clears the image, empties the centre container, then removes every child
	 * of this view.
	 */
	public void reset(){
		if(centerContainer != null){
			centerContainer.removeAllViews();
		}
		if(topImage != null){
	        topImage.setImageBitmap(null);
	    }	
		clickListener = null;
		removeAllViews();
	}

	/**
	 * Skips a url equal to the last one. The posted task builds fade-in options, adds
	 * ArticleImageProcessor when asked, and cancels any earlier load on the view before starting
	 * this one.
	 */
	protected void loadImage(final ImageView view, final String url, final boolean needImageProcessor) {
		if (!TextUtils.isEmpty(loadedUrl) && loadedUrl.equals(url)) {
			return;
		}
		topImage.setImageBitmap(null);
		post(new Runnable() {
			@Override
			public void run() {
				DisplayImageOptions.Builder options = createDisplayOptions(true).bitmapConfig(Bitmap.Config.RGB_565);
				if(needImageProcessor){
					options.preProcessor(new ArticleImageProcessor(view, ItemCoordinateInfo.ViewType.Image,true,false));
				}
		        ImageLoaderHelper.cancelDisplayTask2(view);
		        ImageLoaderHelper.displayImageWithContext(url, view, options.build(),getContext());
			}
		});
		// Recorded at once, before the posted task runs.
		loadedUrl = url;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	/**
	 * Objects of any other type are ignored, and the view keeps its previous content.
	 */
	public void bindItem(boolean hideDivider,Object currentObject){
		if(currentObject == null){
			return;
		}
		if(currentObject instanceof LifeItemSubModel){
			bindSubItem(hideDivider,(LifeItemSubModel)currentObject);
		}else if(currentObject instanceof LifeActivityModel){
			bindActivity(hideDivider,(LifeActivityModel)currentObject);
		}
	}
	private void loadThumbnail(boolean needImageProcessor, ArticleMediaModel thumbnail) {
		if(thumbnail!=null){
			// Uses the full url when the model asks for the big picture, otherwise the m_url
			// variant.
			String imageUrl = thumbnail.isNeedUseBigPic() ? thumbnail.getUrl() : thumbnail.getM_url();
			loadImage(topImage, imageUrl, needImageProcessor);
		}
	}
	public ItemClickListener getLifeItemSubClickListener() {
		return clickListener;
	}

	public void setLifeItemClickListener(ItemClickListener lifeItemSubClickListener) {
		this.clickListener = lifeItemSubClickListener;
	}

	//item被点击后的处理
	public interface ItemClickListener{
		/**
		 * Receives the bound LifeItemSubModel or LifeActivityModel, so implementations must check
		 * the type.
		 */
		void onItemClick(Object object);
		/**
		 * Called by LifeListItemHeadView with its header model when the more area is tapped.
		 */
		void onSubItemClick(LifeItemModel itemModel);
	}
	
	//列表项样式
	public enum LifeItemStyle{
		/**
		 * Each value is the tpl_cell_style string the bind methods compare against; getValue is
		 * package-private.
		 */
		allPic("all_pic"),
		bFollowPic("b_follow_pic"),
		sFollowPic("s_follow_pic"),
		overPic("over_pic");
		
		private final String value;
		LifeItemStyle(String value){
			this.value = value;
		}
		String getValue(){
			return value;
		}
	}
}
