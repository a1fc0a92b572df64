/*
 * Tab fragment that hosts ChannelListContentLibView and chooses which load mode to ask of it.
 * onCreateView inflates the view, calls initViews and starts a forced load in mode 4; startLoading
 * later picks a mode from the message refresh info or the ChannelListStore refresh state. onDetach
 * unhooks the view from the ChannelListLoader singleton, and switchAppSkin passes skin changes on
 * to the view.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.channellist.ChannelListStore;

public class ChannelListFragment  extends BaseTabFragment{
	ChannelListContentLibView contentView = null;
	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		if(contentView != null){
			contentView.applySkin();
		}
	}

	public static ChannelListFragment newInstance() {   
		ChannelListFragment radio = new ChannelListFragment();   
        Bundle bundle = new Bundle();   
        radio.setArguments(bundle);   
        return radio;   
	}

	
	/**
	 * Acts only while viewCreated is false. viewCreated is set in onCreateView and never cleared
	 * in this class, so after that the call does nothing. Otherwise it clears the adapter data,
	 * cancels the loader and clears the store.
	 */
	public void stopLoading(){
		if(!viewCreated){
			if(contentView != null){
				contentView.clearAdapterSelection();
			}
			ChannelListLoader.getInstance().cancel();
			ChannelListStore.getInstance().clear();
		}
	}

	public void startLoading(){
		log("startLoading......");
		// Once the view exists, every call makes an unforced load. Before that, the first call
		// reuses a store result that isNormal or else loads, and later calls force a load only
		// when there is no normal result.
		if(viewCreated){
			loadChannelData(false);
		}else{
			if(firstLoad){
				if(ChannelListStore.getInstance().getResult() != null && ChannelListStore.getInstance().getResult().isNormal()){
					if(contentView != null){
						contentView.onLoadSuccess(ChannelListStore.getInstance().getResult());
					}
				}else{
					loadChannelData(false);
				}
				
				firstLoad = false;
			}else{
				if (ChannelListStore.getInstance().getResult() != null&& ChannelListStore.getInstance().getResult().isNormal()) {

				}else{
					loadChannelData(true);
				}
			}
		}
	}

	private void loadChannelData(boolean force) {
		if(contentView == null) return;
		log("loadData==" + force);
		// Forcing uses mode 4, which the loader keeps running against any later request except
		// mode 2.
		if(force){
			contentView.loadData(4);
		}else{
			MessageRefreshInfoModel refreshInfo = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.SC_CATEGORY,context);
			int freshType = -1;
			if(refreshInfo != null){
				freshType = refreshInfo.getRefreshTag();
			}
			log("loadData==freshType" + freshType);
			
			// Refresh tag 1 gives mode 2 and 0 gives mode 3, and both mark the SC_CATEGORY bubble
			// as shown. With no info, tag -1, store state 1 gives mode 1 and 2 gives mode 3; any
			// other state loads nothing.
			if (freshType ==1) {
				contentView.loadData(2);
				MessageBubbleManager2.getInstance(context).ensureItemShown(MessageBubbleType.SC_CATEGORY);
			}else if(freshType == 0){
				contentView.loadData(3);
				MessageBubbleManager2.getInstance(context).ensureItemShown(MessageBubbleType.SC_CATEGORY);
			}else if (freshType == -1) {
				int type = ChannelListStore.getInstance().getRefreshState(context);
				log("type==" + type);
				if (1 == type) {
					contentView.loadData(1);
				} else if (2 == type) {
					contentView.loadData(3);
				}
			}
		}
		
	}
	
	private boolean viewCreated = false;
	boolean firstLoad = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		viewCreated = true;
		// Inflated without a parent; initViews must run before loadChannelData, since loading
		// touches the views it finds.
		contentView = (ChannelListContentLibView)inflater.inflate(R.layout.channellist_contentlib_view, null);
		contentView.initViews();
		if(viewCreated){
			loadChannelData(true);
		}
		log("onCreateView");
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		log("onStart====");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		log("onStop====");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		log("onDestroyView");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(contentView != null){
			// Stops loader callbacks from reaching the detached view; the running task itself is
			// not cancelled.
			ChannelListLoader.getInstance().removeListener(contentView);
			contentView.removeAllViews();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		log("onHiddenChanged hidden = " + hidden);
	}
	
	private void log(String msg){
	}
	
	private static final String TAG = ChannelListFragment.class.getSimpleName();
	/**
	 * 86400000 ms is 24 hours.
	 */
	public static final Long REFRESH_INTERVAL = 86400000L;

}
