/*
 * Toolbar for the favorites screen that can switch between a normal title row and an animated
 * search bar. initViews must run first, because it binds every child view that the other methods
 * use, and several of them do not check for null. openSearch and closeSearch set searchActive and
 * then scale the search bar in or out from its right edge over 250 ms. This view is the listener
 * for those animations, so onAnimationEnd reads searchActive to decide how to finish.
 * handleBackPress lets the host close an open search instead of leaving the screen.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.nineoldandroids.animation.Animator;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;
import keyboard.KeyboardHelper;
import style.ChannelSearchStyle;

public class MyFavoriteHeadBar extends RelativeLayout
		implements Animator.AnimatorListener,TextView.OnEditorActionListener {

	private View divider;
	private SearchEditText searchEdit;
	private ImageView backButton;
	private ImageView cleanButton;
	private ImageView searchBackButton;
	private ImageView searchIcon;
	private TextView editBar;
	/**
	 * Set to true by openSearch and to false by closeSearch; onAnimationEnd and handleBackPress
	 * decide what to do from it.
	 */
	private boolean searchActive = false;
	private View searchBar;


	public MyFavoriteHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Returns true, so openSearch and closeSearch animate the search bar.
	 */
	private boolean canAnimateSearch(){
		return true;
	}


	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// hide the on-screen keyboard
			searchEdit.clearFocus();
		Context context = this.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any window token from this view hierarchy works for hiding the keyboard, so the bar's
		// own token is used.
		IBinder token = MyFavoriteHeadBar.this.getWindowToken();
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

	}


	/**
	 * 关闭搜索按钮
	 */
	public void closeSearch() {
		searchActive = false;

		if (canAnimateSearch()) {
			// Putting the pivot at the measured width makes the bar shrink toward its right edge.
			ViewHelper.setPivotX(searchBar, getMeasuredWidth());
			ViewHelper.setScaleX(searchBar, 1.0f);
			// The bar is hidden in onAnimationEnd only after this animation has finished, so it
			// stays visible while it fades out.
			ViewPropertyAnimator.animate(searchBar).scaleX(0.0f).alpha(0.0f).setDuration(250L).setListener(this);
		} else {
			searchBar.setVisibility(View.GONE);
			searchIcon.setVisibility(View.VISIBLE);
		}


		// Runs right away, without waiting for the animation, so the keyboard goes down at the
		// same time the bar shrinks.
		this.hideKeyboard();
	}


	public void initViews() {
		backButton = (ImageView) this.findViewById(R.id.actionbar_back);
		searchIcon = (ImageView) this.findViewById(R.id.search_image);
		searchIcon.setVisibility(View.GONE);
		searchEdit = (SearchEditText) this.findViewById(R.id.search_field);
		cleanButton = (ImageView) this.findViewById(R.id.search_clean_button);
		// The search bar id comes from a different R class than the other views, so the layout
		// must use that id.
		searchBar = this.findViewById(in.srain.cube.R.id.search_bar);
		searchBackButton = (ImageView) this.findViewById(R.id.searcb_bar_back);
		divider = this.findViewById(R.id.base_toolbar_divider);
		editBar = (TextView) this.findViewById(R.id.edit_bar);

	}


	/**
	 * @return true 处理返回按钮
	 * false 不需要处理
     */
	public boolean handleBackPress() {

		// Returns false after closing the search, so the caller consumes the back press and does
		// not leave the screen.
		if (searchActive) {
			closeSearch();
			return false;
		}
		return true;
	}


	/**
	 * 进入搜索
	 *
	 * @return true 弹出成功
	 */
	public boolean focusSearchInput() {

		if (searchEdit != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles the keyboard, so it is called only when the keyboard is not already
			// showing. The return value is whether focus was taken.
			if (!KeyboardHelper.isKeyboardVisible(getContext())) {
				imm.toggleSoftInput(0, 0);
			}
			return searchEdit.requestFocus();
		}

		return false;
	}


	public void openSearch() {

		searchActive = true;

		// Any query left from the last search is cleared before the bar appears.
		searchEdit.setText("");


		if (canAnimateSearch()) {
			ViewHelper.setPivotX(searchBar, getMeasuredWidth());
			// Scale and alpha are set to 0 before the bar is made visible, so it grows from
			// nothing at the right edge and does not flash at full size.
			ViewHelper.setScaleX(searchBar, 0);
			ViewHelper.setAlpha(searchBar, 0);
			ViewPropertyAnimator.animate(searchBar).scaleX(1.0f).alpha(1.0f).setDuration(250L).setListener(this);
		} else {
			searchIcon.setVisibility(View.GONE);
		}


		// Set after the animation is started; the animator only begins drawing on a later frame,
		// so the bar still starts at scale 0.
		searchBar.setVisibility(View.VISIBLE);


		// Focus is requested right away, while the bar is still growing.
		this.focusSearchInput();
	}

	public String getSearchEditText() {
		// Returns null, not an empty string, if initViews has not bound the field yet.
		String text = null;
		if (searchEdit != null) {
			text = searchEdit.getText().toString();
		}
		return text;


	}

	public void applySkin() {
		//设置标题栏背景色
		this.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
		ChannelSearchStyle style = new ChannelSearchStyle(this.getContext());
		if (this.backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
			backButton.setEnabled(true);
		}
		if (searchIcon != null) {
			searchIcon.setImageResource(style.searchIconRes);
		}
		if (divider != null) {
			divider.setBackgroundColor(BoxStyleAttrs.colorDivider);
		}
		if (searchEdit != null) {
			searchEdit.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
		}
	}


	@Override
	public void onAnimationCancel(Animator animator) {

	}

	@Override
	public void onAnimationEnd(Animator animator) {

		if (searchActive) {
			searchIcon.setVisibility(View.GONE);

		} else {
			ViewHelper.setAlpha(searchIcon, 0.0f);
			ViewPropertyAnimator.animate(searchIcon).alpha(1.0f).setDuration(250L);
			searchBar.setVisibility(View.GONE);
		}


	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}

	@Override
	public void onAnimationStart(Animator animator) {

	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// The search action is consumed even when the field is empty, but the keyboard is only
		// hidden when there is text.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if(!TextUtils.isEmpty(this.searchEdit.getText().toString())){
				this.hideKeyboard();
			}
			return true;
		}
		return false;
	}


	public void setBackIcon(Drawable drawable) {
		if (backButton != null) {
			backButton.setImageDrawable(drawable);
		}
	}

	public void setCleanButtonVisibility(boolean visibility) {
		if (null == cleanButton) {
			return;
		}
		if(visibility){
			cleanButton.setVisibility(VISIBLE);
		}else{
			cleanButton.setVisibility(GONE) ;
		}
	}

	public void setEditText(String editString){
		editBar.setText(editString);
	}

	public void setEditViewVisible(boolean visible){
		if(visible){
			editBar.setVisibility(VISIBLE);
		}else{
			editBar.setVisibility(GONE);
		}
	}

	public void setSearchBackIcon(Drawable drawable) {
		if (searchBackButton != null) {
			searchBackButton.setImageDrawable(drawable);
		}
	}

	public void setSearchEditOnEditorActionListener(TextView.OnEditorActionListener listener) {
		if (searchEdit != null) {
			searchEdit.setOnEditorActionListener(listener);
		}
	}

	public void setSearchEditText(String text) {
		if (searchEdit != null) {
			searchEdit.setText(text);
		}
	}

	public void setSearchIcon(Drawable drawable) {
		if (searchIcon != null) {
			searchIcon.setImageDrawable(drawable);
		}
	}

	public void setSearchViewVisible(boolean visible){
		if(visible){
			searchIcon.setVisibility(VISIBLE);
		}else{
			searchIcon.setVisibility(GONE);
		}
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		if (searchEdit != null) {
			// Watchers are added, not replaced, so each call adds one more listener.
			searchEdit.addTextChangedListener(textWatcher);
		}
	}
}
