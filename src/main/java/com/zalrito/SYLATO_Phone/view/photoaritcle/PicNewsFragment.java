/*
 * Displays the picture-news article list in a ListView inside a pull-to-refresh layout, with a
 * global loading/error view and a footer that switches between a "load more" label and a spinner.
 * The fragment holds no data or loading logic: its owner supplies articles through setArticleList
 * and listeners through the setters, and drives the footer, the refresh spinner and the loading
 * view. Until setArticleList runs, nine empty placeholder rows are shown through an adapter that
 * is not kept in the adapter field. setArticleList hands the adapter the load-more listener stored
 * at that moment, so setLoadMoreListener has to come first. onDetach releases row views,
 * animations and the adapter.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

import app.util.ViewUtils;

/**
 * 图集新闻列表
 */
public class PicNewsFragment extends BaseFragment{
	final String TAG = "PicNewsFragment";
	private PicNewsAdapter adapter;
	private ListView listView;
	private GlobalLoadingView loadingView;
	private SwipeRefreshLayout refreshLayout;
	private View footerView;
	private SylatoLoading footerLoading;
	private TextView footerTextView;
	private View.OnClickListener loadMoreListener;
	
	/**
	 * Gap left below the first visible row: list height minus that row's measured height, e.g.
	 * 1200 - 400 = 800 px; 0 when no row is laid out.
	 */
	private int getFirstItemOffset(){
		View firstView = listView.getChildAt(0);
		if(firstView == null){
			return 0;
		}
		int height = firstView.getMeasuredHeight();
		return listView.getMeasuredHeight()-height;
	}
	
	private void addFooterView(LayoutInflater inflater){
		footerView = inflater.inflate(R.layout.footerview_contentlist_layout,listView,false);
		// Hidden until setFooterState shows it; added as a selectable footer with no data object.
		footerView.setVisibility(View.GONE);
		footerTextView = (TextView)footerView.findViewById(R.id.footerview_text);
		footerTextView.setText(R.string.sns_load_more);
		footerLoading = (SylatoLoading)footerView.findViewById(R.id.footerview_loading);
		listView.addFooterView(footerView, null, true);
	}
	
	
	public void notifyAdapterDataChanged(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Switches the loading view to its empty state with no retry option.
	 */
	public void showLoadingView(){
		loadingView.showEmptyNoRetry();
	}
	public void hideLoadingView(){
		// Switches the loading view to its network-error state.
		loadingView.showNetError();
	}
	
	/**
	 * 显示占位列表
	 */
	void showPlaceholderList(){
		ArrayList<ArticleModel> articleModels = new ArrayList<ArticleModel>();
		for(int i = 0; i < 9; i++){
			ArticleModel model = new ArticleModel();
			articleModels.add(model);
		}
		// This adapter is local, so the adapter field stays null; notifyAdapterDataChanged does
		// nothing and getItemHeight returns 0 until setArticleList runs.
		PicNewsAdapter adapter = new PicNewsAdapter(getActivity(),articleModels);
		listView.setAdapter(adapter);
	}
	
	// 释放列表项中的视图引用
	@Override
	public void onDetach() {
		super.onDetach();
		if (listView != null) {
			int count = listView.getCount();
			for (int i = 0; i < count; i++) {
				// getChildAt takes a position relative to the first visible row and returns null
				// outside the attached children, so only rows currently on screen have their
				// holders cleared.
				View v = listView.getChildAt(i
						- listView.getFirstVisiblePosition());
				if (v != null && v.getTag() instanceof PicNewsAdapter.ViewHolder) {
					((PicNewsAdapter.ViewHolder) v.getTag()).doubleItem = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).singleItem = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).singlePlay = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).leftItem = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).leftPlay = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).rightItem = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).rightPlay = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).singleTitle = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).leftTitle = null;
					((PicNewsAdapter.ViewHolder) v.getTag()).rightTitle = null;
					// Drawables are detached from the image views before the references are
					// dropped.
					if (((PicNewsAdapter.ViewHolder) v.getTag()).singleImage != null) {
						((PicNewsAdapter.ViewHolder) v.getTag()).singleImage
								.setImageDrawable(null);
						((PicNewsAdapter.ViewHolder) v.getTag()).singleImage = null;
					}
					if (((PicNewsAdapter.ViewHolder) v.getTag()).leftImage != null) {
						((PicNewsAdapter.ViewHolder) v.getTag()).leftImage
								.setImageDrawable(null);
						((PicNewsAdapter.ViewHolder) v.getTag()).leftImage = null;
					}
					if (((PicNewsAdapter.ViewHolder) v.getTag()).rightImage != null) {
						((PicNewsAdapter.ViewHolder) v.getTag()).rightImage
								.setImageDrawable(null);
						((PicNewsAdapter.ViewHolder) v.getTag()).rightImage = null;
					}
				}
			}
		}
		if (footerLoading != null) {
			footerLoading.stopAnimation();
		}
		if(loadingView != null){
			loadingView.hideWithAnimation();
		}
		// With the listener cleared, a later setArticleList would give the adapter null.
		loadMoreListener = null;
		if (adapter != null) {
			adapter.release();
		}
		if (refreshLayout != null) {
			refreshLayout.removeAllViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View defaultView = inflater.inflate(R.layout.fragment_pic_news, container, false);
        //加载及错误页
		loadingView = (GlobalLoadingView) defaultView.findViewById(R.id.pic_news_loadingv);
		refreshLayout = (SwipeRefreshLayout)defaultView.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
		listView = (ListView)defaultView.findViewById(R.id.list);
		TextView tv = new TextView(getActivity());
		tv.setText("sfasfdafd");
		listView.setEmptyView(tv);
		ViewUtils.disableOverScroll(listView);
		addFooterView(inflater);
		initBackground();
		// Placeholder rows fill the list until real articles arrive.
		showPlaceholderList();
		return defaultView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 根据主题设置背景色
	 */
	public void initBackground(){
		// The refresh layout's background is the theme's pressedColor.
		PicNewsTheme theme = new PicNewsTheme(getActivity());
		if(refreshLayout != null){
			refreshLayout.setBackgroundColor(theme.pressedColor);
		}
	}
	public void dismissLoading(){
		loadingView.hideWithAnimation();
	}

	public void setLoadMoreListener(View.OnClickListener listener){
		this.loadMoreListener = listener;
	}
	public void setOnRefreshListener( SwipeRefreshLayout.OnRefreshListener listener){
		refreshLayout.setOnRefreshListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener){
		listView.setOnScrollListener(listener);
	}

	public void setArticleList(ArrayList<ArticleModel> articleList) {
		// Does nothing before the view exists; otherwise each call replaces the adapter with a new
		// one built from this list and the current load-more listener.
		if(listView == null){
			return;
		}
		adapter = new PicNewsAdapter(getActivity(),articleList);
		adapter.setClickListener(loadMoreListener);
		listView.setAdapter(adapter);
	}
	public void setFooterState(boolean visible,boolean loading){
		// Visible and loading shows the spinner only; visible and not loading shows the label
		// only; not visible hides the footer and stops the spinner. The footer fields exist only
		// after onCreateView.
		if(visible){
			if(loading){
				footerTextView.setVisibility(View.GONE);
				footerLoading.startAnimation();
			}else{
				footerTextView.setVisibility(View.VISIBLE);
				footerLoading.stopAnimation();
			}
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerLoading.stopAnimation();
			footerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		if(this.refreshLayout != null){
			// Re-applies the refresh indicator colors for the new theme, as onCreateView did.
			this.refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
		}
	}

	public int getItemHeight(int position){
		// Delegates to the adapter's getRowForIndex; 0 while no adapter is kept.
		return adapter==null?0:adapter.getRowForIndex(position);
	}

	public void scrollToPosition(int position,boolean keepHead){
		if(listView == null){
			return;
		}
		// With keepHead the row is placed getFirstItemOffset pixels below the top, e.g. 800 px in
		// the example above; otherwise it is placed at the top.
		if(keepHead){
			listView.setSelectionFromTop(position,getFirstItemOffset());
		}else{
			listView.setSelection(position);
		}
	}
	
	public void stopRefreshing(){
		if(refreshLayout!=null){
			// Ends the pull-to-refresh spinner.
			refreshLayout.setRefreshing(false);
		}
	}

}
