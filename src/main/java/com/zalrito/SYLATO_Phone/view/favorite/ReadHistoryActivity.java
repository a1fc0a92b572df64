/*
 * Screen with tabs for collected articles and reading history. It has a shared head bar that can
 * search and a bottom bar used for deleting in edit mode. Switching edit mode is sent to the list
 * fragments as a BoolFlag event. The fragments send back the current selection as an
 * ArticleListHolder, and the delete buttons post an ArticleListPage for the current tab type.
 * Searching hides the pager and puts a search fragment on the back stack; pressing back closes the
 * search, pops that fragment and shows the pager again.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.swipeback.SwipeBackPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import app.event.ArticleListHolder;
import app.event.ArticleListPage;
import app.event.BoolFlag;
import app.event.ValueFlag;
import keyboard.KeyboardHelper;

public class ReadHistoryActivity extends
		BaseActivity {

	/**
	 * editMode is 1 when not editing and 0 when editing. It is static, so it is shared by every
	 * instance and is read by the static HistoryHandler; onCreate resets it. collectionType 1
	 * marks the collection tab type.
	 */
	private static int editMode = 1;
	private static int collectionType = 1;


	private MyFavoriteHeadBar headBar;
	private TabLayout tabLayout;
	private ViewPager pager;
	private FavoritePagerAdapter pagerAdapter;
	private int currentPosition;
	private MyFavoriteSearchFragment searchFragment;

	private FrameLayout bottomLayout;
	private TextView deleteAllText;
	private TextView deleteSelectText;
	private TextView editText;
	private View divider;
	private LinearLayout contentLayout;
	private int selectedCount;
	private boolean searchable = false;

	private List<ArticleModel> selectedArticles = new ArrayList<ArticleModel>();
	/**
	 * Updated on each tab selection; it is used for the delete events and for picking the tab name
	 * in the confirm message.
	 */
	private int currentTabType = collectionType;

	/**
	 * Both onTabReselected and onTabSelected sync the pager to the tab. onTabSelected also leaves
	 * edit mode, greys out the edit label,
	 * updates the action bar and records the tab type.
	 */
	TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

			ReadHistoryActivity.this.currentPosition = tab.getPosition();
			if (ReadHistoryActivity.this.pager.getCurrentItem() != currentPosition) {
				ReadHistoryActivity.this.pager.setCurrentItem(currentPosition);
			}

		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			ReadHistoryActivity.this.currentPosition = tab.getPosition();
			if (ReadHistoryActivity.this.pager.getCurrentItem() != currentPosition) {
				ReadHistoryActivity.this.pager.setCurrentItem(currentPosition);
			}
			// Switching tabs while editing leaves edit mode first, so the new tab does not start
			// with the delete bar showing.
			if(editMode == 0){
				toggleEditMode();
			}
			int myFavPosition = ReadHistoryActivity.this.pagerAdapter.findTabIndex("my_fav");
			ReadHistoryActivity.this.setEditBarEnabled(false);
			Fragment fragment = ReadHistoryActivity.this.pagerAdapter.createFragment(currentPosition);
			if (fragment instanceof ReadHistoryFragment){
				((ReadHistoryFragment) fragment).updateActionBar();
			}
			currentTabType = ReadHistoryActivity.this.pagerAdapter.getFragmentType(currentPosition);
			// Both branches hide the search icon. searchable only decides, in toggleEditMode,
			// whether delete-all is shown: it is false on the "my_fav" tab and true on every other
			// tab.
			if (ReadHistoryActivity.this.currentPosition == myFavPosition) {
				ReadHistoryActivity.this.headBar.setSearchViewVisible(false);
				searchable = false;
			}else{
				ReadHistoryActivity.this.headBar.setSearchViewVisible(false);
				searchable = true;
			}

		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}
	};
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so that the slide-out replaces the default exit transition.
		ActivityAnimator.pushRightOut(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_activity);
		headBar = (MyFavoriteHeadBar) this.findViewById(R.id.favorite_headbar);
		tabLayout = (TabLayout)this.findViewById(R.id.read_main_tabs);
		pager = (ViewPager)this.findViewById(R.id.read_main_pager);
		contentLayout = (LinearLayout)this.findViewById(R.id.faorite_view);

		bottomLayout = (FrameLayout) this.findViewById(R.id.faorite_bottom_layout);
		deleteAllText = (TextView) this.findViewById(R.id.text_delete_all);
		deleteSelectText = (TextView) this.findViewById(R.id.text_delete_select);
		deleteSelectText.setClickable(false);
		bottomLayout.setVisibility(View.GONE);
		// editMode is static, so it is reset here in case an earlier instance left it at 0.
		editMode = 1;
		deleteAllText.setVisibility(View.GONE);
		editText = (TextView) this.findViewById(R.id.edit_bar);
		editText.setClickable(false);
		divider = this.findViewById(R.id.divider_view);
		// setupHeadBar must run before setupTabs, because setupTabs calls switchAppSkin, which
		// calls headBar.applySkin, and that needs the views bound by initViews.
		this.setupHeadBar();
		this.setupTabs();
		headBar.setSearchViewVisible(false);
		headBar.setEditViewVisible(true);
		// The edit label starts at half alpha and cannot be clicked, the same state
		// setEditBarEnabled(false) gives, until a tab calls setEditBarEnabled.
		editText.setTextColor(editText.getTextColors().withAlpha(128));
		SwipeBackPresenter swipeBackPresenter = this.mSwipeBackPresent;
		if (swipeBackPresenter != null) {
			swipeBackPresenter.setOnSwipeListener(new SwipeBackListener() {
				//闭上键盘
				@Override
				public void onStateChanged(int value) {
					// The keyboard is hidden on every swipe-back state change, so it does not stay
					// open over a screen that is sliding away.
					super.onStateChanged(value);
					if(KeyboardHelper.isKeyboardShown(ReadHistoryActivity.this)){
						KeyboardHelper.hideKeyboard(ReadHistoryActivity.this,headBar);
					}
				}
			});
		}

	}
	private void handleBack(){
		boolean needCallSuper = true;
		if (headBar != null) {
			// Returns false if an open search was just closed. The search fragment is then popped
			// and the pager shown again, and the activity stays open.
			needCallSuper = headBar.handleBackPress();
			//pop 最后一个fragment
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager().executePendingTransactions();
				if(pager != null){
					pager.setVisibility(View.VISIBLE);
				}
			}
		}

		// This only runs when no search was open, or when there is no head bar.
		if (needCallSuper) {
			super.onBackPressed();
			this.finish();
		}
	}
	@Override
	public void onBackPressed() {
			handleBack();
	}
	public void onClick(View v) {
		this.onBackPressed();
	}
	public void onDeleteAllHistoryClick(View view){

		final YesNoDialogFragment dialog = new YesNoDialogFragment();
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.delete_all_reading_history));
		dialog.setNoText(getString(R.string
				.cancle_delete_select));
		dialog.setYesText(getString(R.string.sure_delete_select));
		dialog.setListener(new YesNoDialogFragment.EmptyButtonListener() {
			@Override
			public void onYesButtonClick(View b) {
				// Passing true marks this as delete-all for the current tab type; afterwards
				// toggleEditMode leaves edit mode, which was on because the delete-all text is
				// only shown from its editing branch.
				EventBus.getDefault().post(new ArticleListPage(selectedArticles,true,currentTabType));
				toggleEditMode();
			}

			@Override
			public void onNoButtonClick(View b) {
				dialog.dismiss();
			}
		});
		dialog.show(this.getSupportFragmentManager(), YesNoDialogFragment.TAG);
	}

	public void onDeleteSelectClick(View view){
		final YesNoDialogFragment dialog = new YesNoDialogFragment();
		dialog.setCancelable(true);

		String tabName = this.getString(currentTabType == collectionType?R.string.collection:R.string.reading_history) ;
		// The message is the confirm text, then the count, then the tab name; for example, with 3
		// items selected on the collection tab it reads as that text followed by "3" and the
		// collection string.
		dialog.setMessage(this.getString(R.string.sure_to_detele)+selectedCount +tabName);
		dialog.setNoText(getString(R.string
				.cancle_delete_select));
		dialog.setYesText(getString(R.string.sure_delete_select));
		dialog.setListener(new YesNoDialogFragment.EmptyButtonListener() {
			@Override
			public void onNoButtonClick(View b) {
				dialog.dismiss();
			}

			@Override
			public void onYesButtonClick(View b) {
				// Passing false marks this as deleting only the selected articles. Edit mode stays
				// on, so the user can go on selecting.
				EventBus.getDefault().post(new ArticleListPage(selectedArticles,false,currentTabType));
			}
		});
		dialog.show(this.getSupportFragmentManager(), YesNoDialogFragment.TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (headBar != null) {
			headBar.setTextWatcher(null);
			headBar.removeAllViews();
			headBar.setSearchEditOnEditorActionListener(null);
		}
		if (tabLayout !=null){
			tabLayout.release();
		}

		if (pager !=null){
			pager.removeAllViews();
		}

	}

	public void onEventMainThread(ArticleListHolder articleListHolder){
		// greenrobot EventBus delivers this on the main thread, based on its method name. The
		// delete-selected button is enabled at full alpha when the list has at least one article,
		// and is dimmed and not clickable when the list is empty.
		selectedArticles = articleListHolder.articles;
		selectedCount = selectedArticles.size();
		if(deleteSelectText!=null){
			if(selectedCount>0){
				deleteSelectText.setTextColor(deleteSelectText.getTextColors().withAlpha(255));
				deleteSelectText.setClickable(true);
			}else{
				deleteSelectText.setTextColor(deleteSelectText.getTextColors().withAlpha(128));
				deleteSelectText.setClickable(false);
			}
		}
	}
	public void onSearchBarClick(View v) {
		if (headBar != null) {
			headBar.openSearch();
		}
		if (pager != null){
			pager.setVisibility(View.GONE);
		}
		showSearchFragment();

	}
	public void onSearchCleanClick(View view){
		if (headBar != null) {
			headBar.setSearchEditText("");
			headBar.focusSearchInput();
		}
	}

	public void onSearchButtonClick(View v) {
		this.performSearch();
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		if (this.headBar != null) {
			this.headBar.applySkin();
		}
		if(null != tabLayout){
			tabLayout.applySkin(false);
		}

		if(null!=divider){
			divider.setBackgroundColor(BoxStyleAttrs.colorDivider);
		}

		if(bottomLayout!=null&&contentLayout!=null){
			// The night-mode and day-mode branches set matching colours on the bottom bar, the
			// content area and the edit label.
			if (AppThemeManager.currentTheme.isNightMode()) {
				bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.article_comment_bk_clolor_night));
				contentLayout.setBackgroundColor(this.getResources().getColor(R.color.black));
				editText.setTextColor(this.getResources().getColor(R.color.webview_title_text));
			}else {
				bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.article_item_bg));
				contentLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
				editText.setTextColor(this.getResources().getColor(R.color.article_content_comment_name_color));
			}
		}
	}

	public void onEventMainThread(ValueFlag flag){
		// A true flag opens search the same way as a click on the search bar. If edit mode is on,
		// it is turned off by hand first: the label is reset, the bottom bar hidden and
		// BoolFlag(false) posted to the fragments.
		if(flag.flag){
			if (headBar != null) {
				headBar.openSearch();
			}
			if(pager != null){
				pager.setVisibility(View.GONE);
			}
			if(bottomLayout!=null){
				if (headBar != null&&editMode == 0) {
					headBar.setEditText(getResources().getString(R.string.edit));
					bottomLayout.setVisibility(View.GONE);
					EventBus.getDefault().post(new BoolFlag(false));
					editMode = 1;
				}
			}
			this.showSearchFragment();
		}
	}
	private void setupHeadBar() {
		this.headBar.initViews();
		this.headBar.applySkin();
		this.headBar.setSearchEditOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// The keyboard's search action runs the same search as the search button.
					ReadHistoryActivity.this.performSearch();
					return true;
				}
				return false;
			}
		});
		this.headBar.setTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The clean button is shown only while the query is not empty, so clearing the
				// text in onSearchCleanClick hides it again.
				if (editable.length() > 0) {
					headBar.setCleanButtonVisibility(true);
				}else {
					headBar.setCleanButtonVisibility(false);
				}
			}
		});
	}

	private void setupTabs() {
		this.switchAppSkin();
		pagerAdapter = new FavoritePagerAdapter(this.getSupportFragmentManager(),this);
		tabLayout.setTabMode(0);
		tabLayout.setAdjustWithTextWidth(true);
		tabLayout.setSelectedIndicatorMode(1);
		tabLayout.setTabAdapter(pagerAdapter);
		tabLayout.setOnTabSelectedListener(tabSelectedListener);
		tabLayout.setTabHandler(new HistoryHandler(this));

		pager.setAdapter(pagerAdapter);
		// Keeps two pages on each side of the current one alive, so swiping between tabs does not
		// recreate their fragments.
		pager.setOffscreenPageLimit(2);
		// The TabLayout listener is added as well as the one set below, so the tab indicator
		// follows the pager and edit mode is also watched.
		pager.addOnPageChangeListener(tabLayout.getPageChangeListener());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
				// i1 is the scroll offset in pixels. As soon as a drag moves 67 px or more while
				// editing, edit mode is turned off the same way as in the ValueFlag handler.
				if (i1 >= 67 && bottomLayout != null&&headBar != null&&editMode == 0) {
					headBar.setEditText(getResources().getString(R.string.edit));
					bottomLayout.setVisibility(View.GONE);
					EventBus.getDefault().post(new BoolFlag(false));
					editMode = 1;
				}
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
			@Override
			public void onPageSelected(int i) {
			}
		});
	}

	private void performSearch() {
		if (this.headBar == null) {
			return;
		}
		if (!TextUtils.isEmpty(this.headBar.getSearchEditText())) {
			// searchFragment is set by showSearchFragment, so a search needs the search fragment
			// to have been opened first. An empty query is ignored.
			searchFragment.setKeyword(this.headBar.getSearchEditText());
			searchFragment.loadSearchUrl();
			this.headBar.hideKeyboard();
		}
	}

	public void setEditBarEnabled(boolean selected){
		if(selected){
			editText.setTextColor(editText.getTextColors().withAlpha(255));
		}else{
			editText.setTextColor(editText.getTextColors().withAlpha(128));
		}
		// Full alpha (255) and clickable when enabled; half alpha (128) and not clickable when
		// disabled.
		editText.setClickable(selected);
	}

	public void showSearchFragment() {
		// Each call makes a new fragment and puts it on the back stack; handleBack pops one of
		// them for each back press.
		searchFragment = MyFavoriteSearchFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.favorite_fragments, searchFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		// The commit is carried out right away instead of on a later frame.
		getSupportFragmentManager().executePendingTransactions();
	}
	public void toggleEditMode(){
		// Any earlier selection is dropped on both entering and leaving edit mode, so
		// delete-selected starts dimmed with a count of 0.
		if(deleteSelectText != null){
			deleteSelectText.setTextColor(deleteSelectText.getTextColors().withAlpha(128));
			deleteSelectText.setClickable(false);
		}
		selectedCount = 0;
		// Flips between 1 (not editing) and 0 (editing). For example, from 1 it becomes 0: the
		// label reads cancel, the bottom bar appears and BoolFlag(true) is posted.
		editMode = editMode == 1? 0:1;
		if (headBar != null &&bottomLayout!=null) {
			if(editMode == 1){
				headBar.setEditText(getResources().getString(R.string.edit));
				bottomLayout.setVisibility(View.GONE);
				EventBus.getDefault().post(new BoolFlag(false));
			}else{
				headBar.setEditText(getResources().getString(R.string.cancle_edit));
				bottomLayout.setVisibility(View.VISIBLE);
				if(searchable ){
					deleteAllText.setVisibility(View.VISIBLE);
				}else{
					deleteAllText.setVisibility(View.GONE);
				}
				EventBus.getDefault().post(new BoolFlag(true));
			}

		}
	}
	public void onEditBarClick(View view) {
		toggleEditMode();
	}
	/**
	 * Holds the activity through a weak reference, so a queued message does not keep a destroyed
	 * activity in memory. Only a message with what 7777 does anything: it refreshes the current
	 * tab's fragment, and only when edit mode is off.
	 */
	private static class HistoryHandler extends Handler{
		WeakReference<ReadHistoryActivity> activityRef;
		HistoryHandler(ReadHistoryActivity activity){
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			if (activityRef != null && activityRef.get() != null ){
				ReadHistoryActivity activity = activityRef.get();
				FavoritePagerAdapter pagerAdapter = activity.getPagerAdapter();
				if(pagerAdapter == null){
					return;
				}
				ReadHistoryFragment  fragment = (ReadHistoryFragment)pagerAdapter.createFragment(activity.currentPosition);
				// Reads the static editMode directly, so a refresh is skipped while any instance
				// is editing.
				if (editMode == 0) {
					return;
				}
				if (msg.what != 7777 || fragment == null) {
					return;
				}
				fragment.pullToRefresh(true);
			}
		}
	}

	public FavoritePagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}
}
