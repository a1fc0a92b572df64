/*
 * Shows a channel list loaded from a URL: loadUrl hands the URL to a new AdChannelLoader, which
 * calls back onLoaded or onFailed on this view as its LoadCallback. On success, showData builds a
 * header from the result's promotion image, title and image size, then a ChannelListAdapter over
 * the result's models. On failure, the loading view switches to its network-error state, whose
 * retry button reloads the stored URL. Row taps arrive through ChannelItemListener and go to
 * ChannelClickManager, tagged as opened from a channel topic. initViews must be called after
 * inflation and before loadUrl so that the loading and list views are known.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderFactory;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import app.channel.AdChannelLoader;
import app.channel.ChannelListAdapter;
import app.channel.LoadCallback;

import app.channellist.ChannelClickManager;
import app.channellist.ChannelItemListener;

import app.analytics.OpenSource;

import app.executor.AppSettings;

import app.util.ViewUtils;

public class AdChannelListView extends LinearLayout implements LoadCallback,ChannelItemListener {

	public AdChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	ChannelListHeaderView headerView;
	/**
	 * Replaced by a new loader on every load or retry and cleared by handleBack; getHeadView and
	 * showData read its result.
	 */
	private AdChannelLoader presenter = null;
	private GlobalLoadingView  loadingView = null;
	private ListView listView=null;
	/**
	 * Kept so that the retry button can reload the same address.
	 */
	private String url = null;
	private RelativeLayout contentLayout = null;
	private ChannelListAdapter adapter = null;
	private View clickedView = null;
	/**
	 * Expects the loader to hold a result, which showData checks before calling; the header is
	 * sized from the result's reported image width and height.
	 */
	private ChannelListHeaderView getHeadView(){
		String url  = presenter.getResult().getPromotion_img();
		String title = presenter.getResult().getTitile();
		int width = presenter.getResult().getImg_width();
		int height = presenter.getResult().getImg_height();
		
		return ChannelListHeaderFactory.createSimpleHeaderView(getContext(), url, title, width, height,false);
	}
	private void showLoading(){
		if(listView!=null) listView.setVisibility(View.GONE);
		if(loadingView!=null)
			loadingView.showLoading();
	}
	/**
	 * Despite the name, switches the loading view to its network-error state, which offers the
	 * retry button set up in initViews.
	 */
	private void hideLoading(){
		if(loadingView!=null)
			loadingView.showNetError();
	}
	/**
	 * Returns early without a result and leaves the loading view up; the list stays GONE from
	 * showLoading until it is made visible here. The header is added before setAdapter, which
	 * older ListView versions require.
	 */
	private void showData(){
		if(presenter==null)return;
		if(presenter.getResult()==null) return;
		if(loadingView!=null)loadingView.hideWithAnimation();
		if(listView==null)return;
		listView.setVisibility(View.VISIBLE);
		headerView = getHeadView();
		if(headerView!=null)
		{
			listView.addHeaderView(headerView);
		}
		adapter = new ChannelListAdapter(this.getContext());
		adapter.setItemListener(this);
		adapter.setChannels(presenter.getResult().getModels());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Each call makes a fresh loader bound to the application context, so a retry replaces the
	 * previous loader.
	 */
	private void loadData(String url){
		showLoading();
		presenter = new AdChannelLoader(this.getContext().getApplicationContext(), this);
		presenter.load(url);	
	}
	public void loadUrl(String url){
		this.url = url;
		loadData(url);
	}
	/**
	 * Must run after inflation, because findViewById searches this view's children. The retry
	 * listener reads the url field when clicked, so it reloads whatever loadUrl stored last.
	 */
	public void initViews(){
		contentLayout = findViewById(R.id.ad_channellist_content);
		loadingView = findViewById(R.id.channellist_ad_load_view);
		loadingView.setRetryButtonOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData(url);
			}
			
		});
		listView = findViewById(R.id.ad_channellist_list);
		ViewUtils.disableOverScroll(listView);
	}
	
	
	@Override
	public void onLoaded() {
		showData();
	}
	
	@Override
	public void onFailed() {
		hideLoading();
	}
	@Override
	public void onItemClick(ChannelListModel model,View view) {
		if(model == null){
			return;
		}
		clickedView = view;
		ChannelClickManager clickManager = new ChannelClickManager(this.getContext(), OpenSource.OpenFromChannelTopic);
		clickManager.openChannel(model.getChannelModel());
	}

	@Override
	public int onAddClick(ChannelListModel model,View view) {
		clickedView = view;
		ChannelClickManager clickManager = new ChannelClickManager(this.getContext(), OpenSource.OpenFromChannelTopic);
		return clickManager.addChannel(model.getChannelModel());
	}

	@Override
	public void onChildChannelClick(ChannelListModel model,View view) {
		ChannelClickManager clickManager = new ChannelClickManager(this.getContext(), OpenSource.OpenFromChannelTopic);
		clickManager.openChildChannel(model);
	}
	/**
	 * Lets the header consume back first; ChannelListHeaderView.canGoBack returns false, so with
	 * that header this clears the loader and finishes the activity with a slide-out. The cast
	 * requires the view's context to be an Activity.
	 */
	public void handleBack(){
		if(headerView!=null&&headerView.canGoBack()){
			headerView.goBack();
		}else{
			if(presenter!=null){
				presenter.clear();
				presenter = null;
			}
			((Activity)getContext()).finish();
			ActivityTransitions.pushRightOut(((Activity)getContext()));
		}
	}
	/**
	 * Picks the night or day background from AppSettings and redraws the rows so the adapter can
	 * restyle them.
	 */
	public void refreshSkin(){
		if(contentLayout!=null){
			if(AppSettings.isNightModel(getContext())){
				contentLayout.setBackgroundResource(R.color.sylato_main_background_night);
			}else{
				contentLayout.setBackgroundResource(R.color.sylato_main_background);
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	public ChannelListAdapter getAdapter(){
		return adapter;
	}
}
