/*
 * Shows a row of up to five category shortcuts, each with a circular icon, a label and a tap
 * target. Callers pass the list to setCategoryModels, which stores it and fills slots 0 to 4 from
 * list positions 1 to 5, so the entry at index 0 is not shown. A position past the end of the list
 * leaves its slot untouched. The view hides itself once inflated, so whoever shows it must set its
 * visibility. Tapping a slot logs a stats event and starts the category screen built by
 * LifeListMoreActivity.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.util.ImageOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

public class LifeListHeadCategoryView extends LinearLayout {
	
	/**
	 * Constructor context, used for image loading, stats logging and starting the category screen;
	 * the click handler casts it to Activity, so it must be one.
	 */
	private Context context;
	private ArrayList<LifeCategoryModel> categoryModels;

	public LifeListHeadCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.life_list_bottom_category_layout, this);
	}

	/**
	 * Returns without binding when no list has been set. Example: with a 4-entry list, slots 0 to
	 * 2 take indexes 1 to 3, while getCategoryAt(4) and getCategoryAt(5) return null and bindItem3
	 * and bindItem4 return early.
	 */
	private void bindCategories() {
		if(categoryModels == null){
			return;
		}
		bindItem0(getCategoryAt(1));
		bindItem1(getCategoryAt(2));
		bindItem2(getCategoryAt(3));
		bindItem3(getCategoryAt(4));
		bindItem4(getCategoryAt(5));
	}
	/**
	 * Each bindItemN does the same work against slot N's icon, text and container ids; a null
	 * model skips that slot.
	 */
	private void bindItem0(final LifeCategoryModel requireFinal){
		if(requireFinal==null){
			return;
		}
		ImageView imageView0 = findViewById(R.id.life_bottom_category_item_icon0);
		loadIcon(imageView0,requireFinal.getIcon());
		TextView textView0 = findViewById(R.id.life_bottom_category_item_text0);
		textView0.setText(requireFinal.getCategory());
		
		View lifeCategoryItemContainer0 = findViewById(R.id.life_bottom_category_item_0);
		bindClickListener(lifeCategoryItemContainer0, requireFinal);
	}
	private void bindItem1(final LifeCategoryModel categoryModel) {
		if(categoryModel==null){
			return;
		}
		ImageView lifeCategoryItemIcon = findViewById(R.id.life_bottom_category_item_icon1);
		loadIcon(lifeCategoryItemIcon, categoryModel.getIcon());
		TextView lifeCategoryItemText = findViewById(R.id.life_bottom_category_item_text1);
		lifeCategoryItemText.setText(categoryModel.getCategory());
		
		View lifeCategoryItemContainer = findViewById(R.id.life_bottom_category_item_1);
		bindClickListener(lifeCategoryItemContainer, categoryModel);
	}
	private void bindItem2(final LifeCategoryModel requireFinal) {
		if(requireFinal==null){
			return;
		}
		ImageView imageView = findViewById(R.id.life_bottom_category_item_icon2);
		loadIcon(imageView,requireFinal.getIcon());
		TextView textView = findViewById(R.id.life_bottom_category_item_text2);
		textView.setText(requireFinal.getCategory());
		
		View layout = findViewById(R.id.life_bottom_category_item_2);
		bindClickListener(layout, requireFinal);
	}
	
	private void bindItem3(final LifeCategoryModel requireFinal) {
		if(requireFinal==null){
			return;
		}
		ImageView imageView3 = findViewById(R.id.life_bottom_category_item_icon3);
		loadIcon(imageView3,requireFinal.getIcon());
		TextView textView3 = findViewById(R.id.life_bottom_category_item_text3);
		textView3.setText(requireFinal.getCategory());
		
		View layout3 = findViewById(R.id.life_bottom_category_item_3);
		bindClickListener(layout3, requireFinal);
	}
	private void bindItem4(final LifeCategoryModel requireFinal) {
		if(requireFinal==null){
			return;
		}
		ImageView imageView = findViewById(R.id.life_bottom_category_item_icon4);
		loadIcon(imageView,requireFinal.getIcon());
		TextView textView = findViewById(R.id.life_bottom_category_item_text4);
		textView.setText(requireFinal.getCategory());
		
		View layout = findViewById(R.id.life_bottom_category_item_4);
		bindClickListener(layout, requireFinal);
	}
	
	/**
	 * Circular image with ARGB_8888 bitmaps; the content_loading drawable stands in when the url
	 * is empty. Built anew on each call.
	 */
	private DisplayImageOptions getNormalDisplayImageOptions(){
		return ImageOptions.createCircleBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.extraForDownloader(ImageOptions.createDecoderListener())
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	/**
	 * Only the upper bound is checked; callers pass 1 to 5 only, and any index at or past size()
	 * yields null.
	 */
	private LifeCategoryModel getCategoryAt(int index){
		if(index>=categoryModels.size()){
			return null;
		}
		return categoryModels.get(index);
	}
	
	/**
	 * An empty url returns early and keeps whatever image the slot already shows.
	 */
	protected void loadIcon(final ImageView iconView,String url){
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The old bitmap is cleared and any pending load on the same ImageView is cancelled first,
		// so an earlier, slower request cannot overwrite the new icon.
		iconView.setImageBitmap(null);
        final DisplayImageOptions options = getNormalDisplayImageOptions();
        ImageLoaderHelper.cancelDisplayTask2(iconView);
        ImageLoaderHelper.displayImageWithContext(url, iconView, options,context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Hidden straight after inflation, whether or not data has been set.
		this.setVisibility(GONE);
	}
	
	public ArrayList<LifeCategoryModel> getCategoryModels() {
		return categoryModels;
	}

	/**
	 * Rebinds at once; passing null stores null, and bindCategories then binds nothing.
	 */
	public void setCategoryModels(ArrayList<LifeCategoryModel> categoryModels) {
		this.categoryModels = categoryModels;
		this.bindCategories();
	}

	private void bindClickListener(View view,final LifeCategoryModel requireFinal){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(requireFinal == null){
                    return;
                }
                StatsManager statsManager = StatsManager.getInstance();
                // Event label joins category and pk with an underscore, e.g. "Food_12".
                statsManager.logEvent(context,"LifeBottomCategoryItemClick",requireFinal.getCategory()+"_"+requireFinal.getPk());
                // Throws ClassCastException if the view was inflated with a context that is not an
                // Activity.
                Intent intent = LifeListMoreActivity.createCategoryIntent((Activity)context, requireFinal);
                context.startActivity(intent);
			}
		});
	}
}
