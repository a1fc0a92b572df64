/*
 * Builds header content for channel lists from remote images. buildHeader adds one full-width
 * promotion image whose height follows either the image's aspect ratio or a fixed ratio of the
 * screen width. buildGroups lays out rows of RecommendItemModel images, either several side by
 * side or one at full width, each opening its item through ContentOpener when tapped. Every image
 * is loaded by ImageLoaderHelper with circle-builder options plus a ScaleBitmapProcessor, sits
 * inside a FrameLayout and fades in over 300 ms. Both builders return null when there is nothing
 * to show and return this otherwise; the findTabUsed flag changes the open source reported for
 * taps.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ads.ContentOpener;

import java.util.List;

import app.analytics.OpenSource;
import app.util.AppUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class ChannelListHeaderView extends LinearLayout{

	public ChannelListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public ChannelListHeaderView(Context context) {
		super(context);
	}
    /**
     * Scales each bitmap to the target width and height after decoding; isCrop is passed through
     * to ScaleBitmapProcessor.
     */
    private DisplayImageOptions createImageOptions(int width,int height,boolean isCrop) {
        return ImageOptions.createCircleBuilder()
				.postProcessor(new ScaleBitmapProcessor(width, height,isCrop)).build();
    }
    /**
     * Returns null for a null or empty URL so that callers can skip the slot; the image is wrapped
     * in a FrameLayout that it fills.
     */
    private View createImageView(Context context,int width,int height,String url,boolean isCrop){
    	if(url== null||"".equals(url)){
    		return null;
    	}
    	FrameLayout resultLayout = new FrameLayout(context);
    	ImageView view = new HeaderBorderImageView(context);
    	view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	DisplayImageOptions options = createImageOptions(width,height,isCrop);
    	ImageLoaderHelper.displayImageWithContext(url, view, options, context);
    	view.startAnimation(createFadeAnimation(context));
    	resultLayout.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
    			,FrameLayout.LayoutParams.MATCH_PARENT));
    	return resultLayout;
    }
    /**
     * Clickable items carry their model as the view tag, which itemClickListener reads back.
     */
    private View createItemView(Context context,RecommendItemModel model,int width,int height,boolean isCrop,boolean enableClick){
    	if(model== null){
    		return null;
    	}
    	String imageUrl = model.getPromotion_img();  
    	View resultView = createImageView(context, width, height, imageUrl,isCrop);
    	if(enableClick&&resultView!=null){
    		resultView.setTag(model);
    		resultView.setOnClickListener(itemClickListener);
    	}
    	return resultView;
    }
    /**
     * Loads R.anim.alpha but overrides its duration to 300 ms.
     */
    private Animation createFadeAnimation(Context context){
    	Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha);
    	animation.setDuration(300);
    	return animation;
    }
    private boolean findTabUsed = false;
    /**
     * Shared by all item views; reports OpenFromDiscoveryPromotion when findTabUsed is set and
     * OpenDefault otherwise.
     */
    OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RecommendItemModel model =  (RecommendItemModel) v.getTag();
			if(model != null){
				OpenSource source = OpenSource.OpenDefault;

				if(findTabUsed){//是否为发现页的推广
					source = OpenSource.OpenFromDiscoveryPromotion;
				}
				ContentOpener.openItemWithSource(model,v.getContext(), null, source);
			}
		}
	};
	/**
	 * Kept from the last buildGroups call and returned by getList.
	 */
	private List<List<RecommendItemModel>> groups;
	
	
	/**
	 * Without crop and with known dimensions, the height keeps the image's ratio, multiplying
	 * before dividing: width 750, height 300 and content width 1040 give 300*1040/750 = 416.
	 * Otherwise the height is the screen width / 5.1666666667, e.g. 1080 gives 209.
	 */
	public ChannelListHeaderView buildHeader(Context context,String imgUrl,String title,int width,int height,boolean isCrop){
    	if(imgUrl==null||"".equals(imgUrl))return null;
    	setOrientation(VERTICAL);
    	int defaultHeight = (int) (AppUtils.getScreenSize(context)[0]/5.1666666667f);
    	int padding = context.getResources().getDimensionPixelSize(R.dimen.channellist_header_padding);
    	setPadding(padding, padding, padding, padding);
    	// Screen width minus the left and right padding.
    	int contentWidth = AppUtils.getScreenSize(context)[0]-2*padding;
    	int imageHeight = defaultHeight;
    	if(!isCrop&&width!=0&&height!=0){
    		imageHeight = height*contentWidth/width;
    	}
    	View resultView = createImageView(context, contentWidth, imageHeight, imgUrl,isCrop);
    	LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	if(resultView!=null){
    		addView(resultView, layoutParams);
    	}else{
    		return null;
    	}
    	return this;
    }
    /**
     * A headWidth of 0 yields null. Empty groups add nothing, a single item fills its row, and
     * larger groups share the row evenly.
     */
    public ChannelListHeaderView buildGroups(int headWidth,int leftPadding,int top,int bottom,int rightPadding,
    		int viewBetweenPadding,List<List<RecommendItemModel>> groups,Context context) {
    	
    	if(headWidth == 0){
    		return null;
    	}
    	
    	setOrientation(VERTICAL);
    	setPadding(leftPadding, top, rightPadding, bottom);
    	
    	this.groups = groups;
    	for(int i = 0;i<groups.size();i++){
    		LinearLayout childList = null;
    		List<RecommendItemModel> childGroup = groups.get(i);

    		if(childGroup.size()>1){
    			childList = createRow(childGroup,headWidth,leftPadding, rightPadding,viewBetweenPadding, context);
    		}else if(childGroup.size()==1){
    			
    			// Single item: full width minus side padding, with height headWidth /
    			// 5.1666666667, e.g. 1080 gives 209.
    			int width =headWidth-rightPadding-leftPadding ;
    			int height = (int) (headWidth/5.1666666667f);
    			childList = createSingleRow(childGroup, width, height, context);
    		}
    		
    		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    		// The bottom margin goes on every row except the last, so spacing appears only between
    		// rows.
    		if(i!=groups.size()-1){
    			params.setMargins(0, 0, 0, viewBetweenPadding);
    		}
    		
    		if(childList!=null){
    			// Rows in which no image could be created, for example because every URL was
    			// empty, are left out.
    			if(childList.getChildCount()>0){
    				addView(childList,params);
    			}
    		}
    	}
    	return this;
	}
	private LinearLayout createRow(List<RecommendItemModel> childGroup, int headWidth, int leftPadding,
			int rightPadding, int viewBetweenPadding, Context context) {
		LinearLayout childList = new LinearLayout(context);
		childList.setOrientation(LinearLayout.HORIZONTAL);
		// Splits the width left after side padding and gaps evenly with integer division:
		// headWidth 1080, padding 30 + 30, gap 20 and 3 items give (1080 - 40 - 60) / 3 = 326, and
		// height 326 / 2.5416666667 = 128.
		int childWidth = (headWidth-viewBetweenPadding*(childGroup.size()-1)-rightPadding-leftPadding)/childGroup.size();
		for(int j = 0;j<childGroup.size();j++){
			RecommendItemModel childModel = childGroup.get(j);
			int childHeight = (int) (childWidth/2.5416666667f);
			View childView = createItemView(context, childModel, childWidth, childHeight,true,true);
			LayoutParams itemParam = new LayoutParams(childWidth, childHeight);
			// A right margin goes on every item but the last, matching the gaps subtracted above.
			if(j!=childGroup.size()-1){
				itemParam.setMargins(0, 0, viewBetweenPadding, 0);
			}
			if(childView!=null){
				childList.addView(childView,itemParam);
			}
		}
		return childList;
	}
	/**
	 * Uses only the first model; returns null if its image could not be created, and buildGroups
	 * then skips the row.
	 */
	private LinearLayout createSingleRow(List<RecommendItemModel> childGroup, int width, int height, Context context) {
		LinearLayout childList = new LinearLayout(context);
		childList.setOrientation(LinearLayout.HORIZONTAL);
		RecommendItemModel childModel = childGroup.get(0);
		int childWidth = width;
		int childHeight = height;
		View childView = createItemView(context, childModel, childWidth, childHeight,true,true);
		// The width is MATCH_PARENT here, so the computed width only feeds the bitmap scaling.
		LayoutParams itemParam = new LayoutParams(LayoutParams.MATCH_PARENT, childHeight);
		if(childView!=null){
			childList.addView(childView,itemParam);
		}else{
			return null;
		}
		return childList;
	}
	public List<List<RecommendItemModel>> getList(){
		return groups;
	}
	/**
	 * Has no back step; canGoBack returns false, so AdChannelListView.handleBack finishes its
	 * activity instead of calling this.
	 */
	public void goBack() {
		
	}
	public boolean canGoBack() {
		return false;
	}
	public void setFindTabUsed(boolean findTabUsed) {
		this.findTabUsed = findTabUsed;
	}
}
