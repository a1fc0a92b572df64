/*
 * Toolbar-style bar with a back button, a title and a search icon that toggles a search mode.
 * openSearch fades out back and title, expands the search edit, opens a ChannelSearchPopupWindow
 * under the bar and swaps the icon to the close drawable. closeSearch hides the keyboard and, 50
 * ms later, dismisses the popup and fades everything back in, with onAnimationEnd swapping the
 * icon back to the search drawable. The bar also forwards search results from the edit to the
 * popup, and handleBack consults the popup before finishing the host activity. The searching flag
 * and searchPopup are the shared state, and initViews must run before the other calls.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchEdit;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchListener;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchPopupWindow;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannelListSonView;
import com.nineoldandroids.animation.Animator;

import java.util.List;

import app.util.AppUtils;
import app.util.ViewEnableDelayer;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ChannelListHeadBar extends RelativeLayout 
	implements View.OnClickListener,ChannelSearchListener,Animator.AnimatorListener{

	public ChannelListHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private ImageView backView=null;
	private TextView titleView = null;
	private ImageView searchImage = null;
	ChannelSearchEdit searchEdit = null;
	/**
	 * True from openSearch until closeSearch; decides which icon is shown and what a tap on the
	 * search image does.
	 */
	private boolean searching = false;
	/**
	 * Remembers that the back button was shown, so that applyTheme can reapply its icon and
	 * listener.
	 */
	private boolean backVisible = false;
	
	private Drawable closeIcon;
	private Drawable searchIcon;
	
	/**
	 * Applied at once only while searching; otherwise kept for the next openSearch.
	 */
	public void setCloseIcon(Drawable closeIcon) {
		this.closeIcon = closeIcon;
		if(this.searchImage != null && this.searching) {
			this.searchImage.setImageDrawable(this.closeIcon);
		}
	}

	/**
	 * Applied at once only while not searching; otherwise used when onAnimationEnd swaps the icon
	 * back after closing.
	 */
	public void setSearchIcon(Drawable searchIcon) {
		this.searchIcon = searchIcon;
		if(this.searchImage != null && !this.searching) {
			this.searchImage.setImageDrawable(this.searchIcon);
		}
	}

	/**
	 * Call once after inflation; icons set earlier through the setters are overwritten here by the
	 * theme drawables from BoxStyleAttrs.
	 */
	public void initViews(){
		searchEdit = this.findViewById(R.id.seach_edit);
		backView = this.findViewById(R.id.back_view);
		titleView = this.findViewById(R.id.title_view);
		searchImage = this.findViewById(R.id.search_image);
		searchIcon = this.getResources().getDrawable(BoxStyleAttrs.drawableToolbarSearch);
		closeIcon = this.getResources().getDrawable(BoxStyleAttrs.drawableToolbarClose);
		searchEdit.setVisibility(View.INVISIBLE);
		searchEdit.setListener(this);
		searchImage.setOnClickListener(this);
	}
	/**
	 * Returns true when back was handled. An open popup whose container is showing returns to its
	 * content, any other open popup closes search, and with no popup the host activity finishes
	 * with a slide-out. Returns false only when the context is not an Activity.
	 */
	public boolean handleBack(){
		if(this.searchPopup != null && this.searchPopup.isShowing()){
			if(this.searchPopup.isContainerShowing()){
				this.searchPopup.showContainerContent();
				return true;
			}else{
				this.closeSearch();
				return true;
			}
		}else{
			Context context = getContext();
			if(context instanceof Activity){
				((Activity)getContext()).finish();
				ActivityTransitions.pushRightOut(((Activity)getContext()));
			}else{
				return false;
			}
		}
		return true;
	}
	public void setTitle(String title){
		if(titleView!=null){
			titleView.setText(title);
		}
	}
	/**
	 * Search mode ends at once and the keyboard is hidden first; the popup dismissal and the fades
	 * are posted 50 ms later.
	 */
	private void closeSearch() {
		searching = false;
		searchEdit.hideKeyboard();
		setParentContainerVisible(true);
		
		postDelayed(new Runnable(){

			@Override
			public void run() {
				if(searchPopup!=null){
					// If dismiss throws, the exception is ignored and searchPopup keeps its
					// reference.
					try{
						searchPopup.dismiss();
						searchPopup = null;
					}catch(Exception e){
						
					}
				}
				// isSearchEnabled returns true, so the else branch runs: the icon fades out, and
				// onAnimationEnd then sets the search icon and fades it back in.
				if(!isSearchEnabled()){
					ViewHelper.setAlpha(searchImage, 0.0f);
					ViewPropertyAnimator.animate(searchImage)
					.alpha(1.0f).setListener(null).setDuration(300);
					searchImage.setImageDrawable(searchIcon);
				}else{
					ViewHelper.setAlpha(searchImage, 1.0f);
					ViewPropertyAnimator.animate(searchImage).alpha(0.0f)
					.setDuration(250).setListener(ChannelListHeadBar.this);
				}
				ViewHelper.setAlpha(backView, 0.0f);
				ViewPropertyAnimator.animate(backView).alpha(1.0f).setDuration(250);

				ViewHelper.setAlpha(titleView, 0.0f);
				ViewPropertyAnimator.animate(titleView).alpha(1.0f).setDuration(250);
				
				if(isSearchEnabled()){
					searchEdit.showAnimated();
				}else{
					searchEdit.hideAnimated();
				}
				

			}
		
		}, 50);
	}
	/**
	 * Non-null while a search popup is open: created in openSearch and cleared after dismissal in
	 * closeSearch.
	 */
	ChannelSearchPopupWindow  searchPopup = null;
	
	private void openSearch(){
		searching = true;
		
		searchPopup = new ChannelSearchPopupWindow(getContext());
		searchPopup.setWidth(LayoutParams.MATCH_PARENT);
		
		// On M and below the popup instead gets the screen height minus this bar's height, e.g.
		// 1920 - 144 = 1776 px.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M){//Android N时popupWindow高度设置为自适应
			searchPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}else {
			int[] screenWidthAndHeight = AppUtils.getScreenSize(this.getContext());
			int resultHeight = screenWidthAndHeight[1] - getHeight();
			searchPopup.setHeight(resultHeight);
		}
		// Lets the popup take keyboard input and pans the window rather than resizing it when the
		// keyboard opens.
		searchPopup.setInputMethodMode(ChannelSearchPopupWindow.INPUT_METHOD_NEEDED);
		searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		searchPopup.setAnimationStyle(R.style.channlistSearchStype);
		searchPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		searchPopup.showSearch(this);
		searchPopup.showDropDown(this);
		
		ViewHelper.setAlpha(backView, 1.0f);
		ViewPropertyAnimator.animate(backView).alpha(0.0f);

		ViewHelper.setAlpha(titleView, 1.0f);
		ViewPropertyAnimator.animate(titleView).alpha(0.0f);
		
		if(isSearchEnabled()){
			searchEdit.expand();
		}else{
			searchEdit.showWithKeyboard();
		}
		// Hides the parent ChannelListSonView's container while searching; this does nothing at
		// API M and below.
		setParentContainerVisible(false);
		
		// The icon fades in from 0 with the close drawable; setListener(null) removes any listener
		// closeSearch set, so onAnimationEnd does not fire for this fade.
		ViewHelper.setAlpha(searchImage, 0.0f);
		ViewPropertyAnimator.animate(searchImage)
		.alpha(1.0f).setListener(null).setDuration(300);
		
		searchImage.setImageDrawable(closeIcon);
		
		
	}
	private void setParentContainerVisible(boolean visible){
		// Matches the API split in openSearch: the parent container is toggled only where the
		// popup height is wrap-content.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M){
			return;
		}
		ViewParent parent = getParent();
		if(parent instanceof ChannelListSonView){
			((ChannelListSonView)parent).setContainerVisible(visible);
		}
	}
	private boolean isSearchEnabled(){
		return true;
	}
	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}
	@Override
	public void onAnimationEnd(Animator arg0) {
		if(searching){
			searchImage.setImageDrawable(closeIcon);
			ViewHelper.setAlpha(searchImage, 0.0f);
			ViewPropertyAnimator.animate(searchImage)
			.alpha(1.0f).setDuration(250).setListener(null);
		}else{
			searchImage.setImageDrawable(searchIcon);
			searchEdit.hideKeyboard();
			ViewHelper.setAlpha(searchImage, 0.0f);
			ViewPropertyAnimator.animate(searchImage)
			.alpha(1.0f).setDuration(250).setListener(null);
		}
	}
	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}
	@Override
	public void onAnimationStart(Animator arg0) {
		
	}
	//点击事件 click 事件
	@Override
	public void onClick(View v) {
		ViewEnableDelayer delayer = new ViewEnableDelayer(v, 500);
		// Back taps go through handleBack, so an open search popup is closed before the activity
		// is.
		if(v==backView){
			handleBack();
		}
		if(v==searchImage){
			if(!searching){
				openSearch();
			}else{
				closeSearch();
			}
		}
		
	}
	@Override
	public void onSearchResult(String key, List<ChannelListModel> models) {
		if(searchPopup!=null){
			searchPopup.updateResults(key,models);
		}
	}

	@Override
	public void onSearchClosed() {
		if(searchPopup!=null)searchPopup.clearSearch();
	}
	
	public void setBackIcon(Drawable drawable){
		if(backView != null) {
			backView.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Showing the button resets it to the theme navigation drawable, replacing any drawable from
	 * setBackIcon, and makes this bar its click listener.
	 */
	public void setBackButtonVisible(boolean v){
		if(backView == null){
			return;
		}
		if(v){
			backVisible = true;
			backView.setVisibility(View.VISIBLE);
			backView.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
			backView.setEnabled(true);
			backView.setOnClickListener(this);
		}else{
			backVisible = false;
			backView.setVisibility(View.GONE);
		}
	}
	/**
	 * Requires initViews first, since titleView is used without a null check. Reapplies the back
	 * icon from the theme and hides an open popup's container.
	 */
	public void applyTheme(){
		this.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
		titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
		if(backVisible){
			setBackButtonVisible(true);
		}
		if(searchPopup!=null){
			searchPopup.hideContainer();
		}
	}
	
	public void setTitleColor(int color){
		if(titleView!=null){
			titleView.setTextColor(color);
		}
	}
	
}
