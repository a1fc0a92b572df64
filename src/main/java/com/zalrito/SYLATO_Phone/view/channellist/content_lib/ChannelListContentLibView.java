/*
 * Shows the channel list screen: a full-page loading view, a slim tip bar and two alternative
 * lists, a plain ListView and a sticky-header list, with only one of them visible after data
 * arrives. initViews must run after inflation and before loadData or setChannelData, because those
 * use the found views without null checks. loadData starts ChannelListLoader with this view as its
 * listener, and the loader calls back onLoadSuccess or onLoadError, which go through
 * setChannelData and updateLoadingState. Item clicks come back through ChannelItemListener and are
 * passed to ChannelClickManager with the subscription-category source.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderFactory;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;

import app.analytics.OpenSource;
import app.channellist.ChannelClickManager;
import app.channellist.ChannelItemListener;
import app.channellist.ChannelListAdapter;
import app.channellist.ChannelListStore;
import app.channellist.StickyHeaderChannelListAdapter;
import app.executor.AppSettings;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class ChannelListContentLibView  extends RelativeLayout implements ChannelListLoader.ChannelListLoadListener , ChannelItemListener ,GlobalTipText.OnRetryClickListener{
	
	public ChannelListContentLibView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	private GlobalLoadingView loadingView = null;

	private GlobalTipText tipView = null;
	
	public void initViews(){
		loadingView = (GlobalLoadingView)findViewById(R.id.channellist_load_view);
		// Retry reloads with the mode last given to loadData, kept in downType, which starts at 1.
		loadingView.setRetryButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData(downType);
			}
		});
		
		listView = (ListView)findViewById(R.id.channellist_listview);
		ViewUtils.disableOverScroll(listView);

        sonListView = (StickyListHeadersListView) findViewById(R.id.channellist_son_listView);
		
		tipView = (GlobalTipText)findViewById(R.id.channellist_tip_view);
		tipView.setOnRetryClick(this);
	}
	
	private void log(String msg){
	}
	
	private ListView listView;

    private StickyListHeadersListView sonListView;

	
	/**
	 * Set by loadData and read by onLoadSuccess to measure how fast the result came back.
	 */
	private long lastLoadTime = 0;
	

	@Override
	public void onLoadSuccess(final AppGetChannelListResult result) {

		long gap = System.currentTimeMillis() - lastLoadTime;
		
		// A result that comes back within a second of loadData is held a further full 1000 ms, not
		// just the rest of the second: a reply after 300 ms is shown at about 1300 ms.
		if(gap < 1000){
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					handleResult(result);
				}
			}, 1000);
			
		}else{
			handleResult(result);
		}
	}
	
	/**
	 * Header rows are taken from the "root" key of the header map, or none if the map is null;
	 * results from the loader always go to the plain list, since showList is true.
	 */
	private void handleResult(AppGetChannelListResult result){
		HashMap<String,List<List<RecommendItemModel>>> mHeaderModel = result.getHeaderChannelModel();
		List<List<RecommendItemModel>> list = null;
		if(mHeaderModel!=null){
			list = mHeaderModel.get("root");
		}
		setChannelData(result.getChannelListModels(), true,list);
	}

	@Override
	public void onLoadError() {
		updateLoadingState(2);
		
	}
	
	@Override
	public void onRetry() {
		loadData(downType);
	}

	/**
	 * State 3 first hides both the loading view and the tip, even when channellist is null or
	 * empty; in that case the lists keep what they showed before.
	 */
	public void setChannelData(List<ChannelListModel> channellist,boolean showList,List<List<RecommendItemModel>> headerChannelModel){
		updateLoadingState(3);
		if(channellist != null && channellist.size() != 0){
			int screenWidth = AppUtils.getScreenSize(getContext())[0];

            // The old header is removed from both lists, since it may be in either. If
            // headerChannelModel is null, the old headerView object stays and is added again
            // below.
            if(headerView != null){
                listView.removeHeaderView(headerView);
                sonListView.removeHeaderView(headerView);
            }
            if(headerChannelModel!=null){
               headerView = ChannelListHeaderFactory.createHeaderViewWithRows(screenWidth, headerChannelModel, getContext());
            }

			if (showList) {
				listView.setVisibility(View.VISIBLE);
                sonListView.setVisibility(View.GONE);
                // A new adapter is built on each call and stored in adapter, which applySkin,
                // getAdapter and clearAdapterSelection use; the list not chosen is set GONE.
                adapter = new ChannelListAdapter(getContext());
				adapter.setItemListener(this);
                adapter.setData(channellist);
				if(headerView != null){
					headerView.setBackgroundColor(getResources().getColor(R.color.transparent));
					listView.addHeaderView(headerView);
				}
                listView.setAdapter(adapter);
			}else {
                sonListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
				// The adapter field is declared as ChannelListAdapter, so
				// StickyHeaderChannelListAdapter must be assignable to it.
				adapter = new StickyHeaderChannelListAdapter(getContext());
				adapter.setItemListener(this);
				adapter.setData(channellist);
                if(headerView != null){
                    headerView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    sonListView.addHeaderView(headerView);
                }
                sonListView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * The last view passed to onItemClick or onAddClick, which markChannelAdded changes later.
	 */
	private View clickedView = null;
	@Override
	public void onItemClick(ChannelListModel model ,View view) {
		if(model == null) return;
		clickedView = view;
		Context context = getContext();
		new ChannelClickManager(context,OpenSource.OpenFromSubscriptionCategory).openChannel(model.getChannelModel());
	}
	
	/**
	 * Changes only the image of the last clicked view. That view must be an ImageView or the cast
	 * throws, and nothing happens before the first click.
	 */
	public void markChannelAdded(String model){
		if(clickedView != null){
			((ImageView)clickedView).setImageResource(R.drawable.channellist_hasadd_icon);
		}
	}

    public void collapseHeader(){
        if(headerView!=null){
           // The header reports its open state through canGoBack; collapsing is one goBack step,
           // and isHeaderShown uses the same test, giving false when there is no header.
           if(headerView.canGoBack()){
               headerView.goBack();
           }
        }
    }
    public boolean isHeaderShown(){
        if(headerView!=null){
            return headerView.canGoBack();
        }
        return false;
    }
	
	@Override
	public int onAddClick(ChannelListModel model,View view) {
		clickedView = view;
		Context context = getContext();
		// The value returned by ChannelClickManager.addChannel goes straight back to the adapter
		// that called this.
		return new ChannelClickManager(context,OpenSource.OpenFromSubscriptionCategory).addChannel(model.getChannelModel());
	}

	@Override
	public void onChildChannelClick(ChannelListModel model,View view) {
		new ChannelClickManager(getContext(),OpenSource.OpenFromSubscriptionCategory).openChannelList(model);
	}
	
	public void applySkin(){
		if(AppSettings.isNightModel(getContext())){
			this.setBackgroundResource(R.color.sylato_main_background_night);
		}else{
			this.setBackgroundResource(R.color.sylato_main_background);
		}
		
		if(adapter != null){
			// Redraws the rows so they pick up the night or day colours.
			adapter.notifyDataSetChanged();
		}
		
		if(loadingView != null){
			loadingView.updateBackground();
		}
		if(tipView != null){
			tipView.updateColors();
		}
	}
	
	/**
	 * States are 1 loading, 2 failed and 3 done. For 1 and 2, if ChannelListStore already holds a
	 * result with data, only the tip bar shows the state and the full loading view hides, so the
	 * old rows stay visible; with no data, the full view shows and the tip hides. Any other value
	 * does nothing.
	 */
	private void updateLoadingState(int showLoading) {
		log("showLoading==" + showLoading);
		AppGetChannelListResult result = ChannelListStore.getInstance().getResult();
		if(showLoading == 3){
			updateLoadingView(3);
			updateLoadingTip(3);
		}else if(showLoading == 1){
			if(result != null && result.hasData()){
				updateLoadingTip(1);
				updateLoadingView(3);
			}else{
				updateLoadingView(1);
				updateLoadingTip(Global_tip_hide);
			}
			
		}else if(showLoading == 2){
			if(result != null && result.hasData()){
				updateLoadingTip(2);
				updateLoadingView(3);
			}else{
				updateLoadingView(2);
				updateLoadingTip(Global_tip_hide);
			}
		}
	}
	
	private void updateLoadingTip(int showLoadingTip) {
		if(tipView == null) return;
		int type = tipView.getShowTextType();
		log("showLoadingTip==" + showLoadingTip+"  "+type);
		
		// Tip type 1 is the loading text and type 4 the failure text. Each is skipped if that type
		// is already showing, and Global_tip_hide dismisses the tip.
		if(showLoadingTip == 1){
			if(type == 1){
				return;
			}
			tipView.showTextResource(1,R.string.channellist_contentlib_loading);
		}else if(showLoadingTip == 2){
			if(type == 4){
				return;
			}
			tipView.showTextResource(4,R.string.channellist_contentlib_loading_fail);
		}else if(showLoadingTip == Global_tip_hide){
			tipView.dismiss();
		}
	}

	private void updateLoadingView(int showLoadingView) {
		if(loadingView == null) return;
		log("showLoadingView=="+showLoadingView +"  ");
		// 1 shows the spinner, 2 the network error view with its retry button, and Global_tip_hide
		// hides it with an animation.
		if(showLoadingView == 1){
			loadingView.showLoading();
		}else if(showLoadingView == 2){
			loadingView.showNetError();
		}else if(showLoadingView == Global_tip_hide){
			loadingView.hideWithAnimation();
		}
	}

	/**
	 * Hiding sets INVISIBLE, and marks, only the lists that are VISIBLE, and showing restores only
	 * the marked ones. A list set GONE by setChannelData stays GONE: with listView VISIBLE and
	 * sonListView GONE, hide then show makes only listView visible again.
	 */
	public void setListVisible(boolean show) {
		if(show){
			if(listView != null && listViewHidden){
				listView.setVisibility(View.VISIBLE);
				listViewHidden = false;
			}

            if (sonListView!=null && sonListViewHidden){
                sonListView.setVisibility(View.VISIBLE);
                sonListViewHidden = false;
            }

		}else{
			if(listView != null && listView.getVisibility() == View.VISIBLE){
				listViewHidden = true;
				listView.setVisibility(View.INVISIBLE);
			}

            if (sonListView!=null && sonListView.getVisibility() == View.VISIBLE){
                sonListViewHidden =true;
                sonListView.setVisibility(View.INVISIBLE);
            }

		}
	}

	/**
	 * Mode last passed to loadData; mode 3 loads without showing any loading state.
	 */
	private int downType = 1;
	
	/**
	 * Used by updateLoadingTip and updateLoadingView as the hide command, and equal to the done
	 * state 3 that updateLoadingState passes through.
	 */
	private final static int Global_tip_hide = 3;
	
	public void loadData(int datType) {
		downType = datType;
		lastLoadTime = System.currentTimeMillis();
		if(downType != 3){
			updateLoadingState(1);
		}
		// The loader always takes this view as its listener but may not start a task: it ignores
		// the request when the running task has the same mode, or when a mode 4 task is running
		// and this mode is not 2.
		ChannelListLoader.getInstance().startLoad(datType, ChannelListContentLibView.this,getContext());
	}
	private boolean listViewHidden = false;

    private boolean sonListViewHidden = false;
	
	ChannelListAdapter adapter = null;

    ChannelListHeaderView headerView = null;


	public ChannelListAdapter getAdapter(){
		return adapter;
	}

	/**
	 * Clears the current adapter's data; does nothing before the first data has arrived.
	 */
	public void clearAdapterSelection() {
		if(adapter != null){
			adapter.setData(null);
		}
	}
}
