/*
 * Builds a list header in code: a full-width, auto-switching banner on top and a padded horizontal
 * gallery below it, stacked vertically on a white background. Both constructors run init, so both
 * children exist right after construction, and the getters hand them to callers that fill them.
 * AbsListView.LayoutParams are used so the view can sit as a header inside a list.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;

public class LifeListHeaderContentView extends LinearLayout {
	//头部内容的控件
	private Context context;
	private BannerSwitchView bannerSwitchView;
	private DisplayMetrics displayMetrics;
	private HorizontalGalleryView horizontalGalleryView;
	
	public LifeListHeaderContentView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		this.context = context;
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.white);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		displayMetrics = getResources().getDisplayMetrics();
		
		bannerSwitchView = new BannerSwitchView(this.context);
		// Banner advances every 5000 ms.
		bannerSwitchView.setSwitchTime(5000L);
		ViewGroup.LayoutParams layoutParams = bannerSwitchView.getLayoutParams();
		int bannerWidth = displayMetrics.widthPixels;
		// Height follows screen width at 600:256 (2.34375); e.g. width 1080 gives 460.8, truncated
		// to 460.
		int bannerHeight = (int) (bannerWidth/2.34375f);//比例是600:256
		// Existing params from the banner are resized in place; otherwise new AbsListView params
		// of the same size are created.
		if(layoutParams!=null){
			layoutParams.width = bannerWidth;
			layoutParams.height = bannerHeight;
		}else{
			layoutParams = new AbsListView.LayoutParams(displayMetrics.widthPixels, bannerHeight);
		}
		bannerSwitchView.setPadding(0, 0, 0, 0);
		bannerSwitchView.setLayoutParams(layoutParams);
		addView(bannerSwitchView);
		
		//初始化控件
		horizontalGalleryView = new HorizontalGalleryView(this.context);
		int padding = getResources().getDimensionPixelSize(R.dimen.life_list_header_content_padding);
		horizontalGalleryView.setPadding(padding, padding, padding, padding);
		horizontalGalleryView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(horizontalGalleryView);
	}
	/**
	 * Forwards to the banner; init always creates it, so the null check only matters if init never
	 * ran.
	 */
	public void setLoopShow(boolean isLoop){
		if(bannerSwitchView!=null){
			bannerSwitchView.setLoopShow(isLoop);
		}
	}
	
	public LifeListHeaderContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BannerSwitchView getBannerSwitchView() {
		return bannerSwitchView;
	}
	
	public HorizontalGalleryView getHorizontalScrollImageView() {
		return horizontalGalleryView;
	}
	/**
	 * Forwards the listener straight to the gallery so its item taps reach the list's handler.
	 */
	public void setHorizontalGalleryViewListener(LifeListItemView.ItemClickListener lifeItemSubClickListener) {
		horizontalGalleryView.setItemViewClickListener(lifeItemSubClickListener);
	}
}
