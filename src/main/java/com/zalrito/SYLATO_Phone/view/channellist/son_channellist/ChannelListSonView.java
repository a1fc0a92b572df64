/*
 * The view for a second-level channel list. bind fills the head bar with the parent channel's
 * title and fills the content library view with the parent's sons. The header rows for that
 * content are looked up in ChannelListStore's result by the parent's pk. search, onBack and
 * setContainerVisible forward to those child views and do nothing before bind. onBack collapses an
 * expanded header first, and otherwise lets the head bar handle back and clears the store's model.
 */
package com.zalrito.SYLATO_Phone.view.channellist.son_channellist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeadBar;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListContentLibView;

import app.channellist.ChannelListStore;

import java.util.HashMap;
import java.util.List;

/**
 * 二级频道列表的view
 *
 */
public class ChannelListSonView extends LinearLayout{

	private ChannelListHeadBar headBar = null;
	private View divider;
	//频道内容区
	private ChannelListContentLibView contentLib = null;

	public ChannelListSonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only marks the channel with this pk as added in the content view; it runs no query.
	 */
	public void search(String pk) {
		if(contentLib != null) {
			contentLib.markChannelAdded(pk);
		}

	}

	/**
	 * This looks up children by id, so it must run after this view's layout has been inflated; the
	 * search bar starts hidden with its back button showing.
	 */
	public void bind(@NonNull ChannelListModel modelItem) {
		//初始化搜索bar
		headBar = (ChannelListHeadBar) findViewById(R.id.channellist_son_search_bar);
		//初始化搜索框的视图
		headBar.initViews();
		//默认搜索框不展示
		headBar.setVisibility(GONE);
		//显示返回按钮
		headBar.setBackButtonVisible(true);
		if(modelItem.getChannelModel() != null) {
			headBar.setTitle(modelItem.getChannelModel().getTitle());
		}

		divider = findViewById(R.id.channellist_son_divider);
		contentLib = (ChannelListContentLibView) findViewById(R.id.channellist_son_list_container);
		List<List<RecommendItemModel>> headersModels = null;
		HashMap<String, List<List<RecommendItemModel>>> headersModelMaps = null;
		// The headers are looked up only when the store has a result and the model has a channel;
		// otherwise setChannelData gets null headers.
		AppGetChannelListResult ch =ChannelListStore.getInstance().getResult();
		if(ch!=null){
			headersModelMaps= ChannelListStore.getInstance().getResult().getHeaderChannelModel();
		}
		if(headersModelMaps != null && modelItem.getChannelModel() != null) {
			// The map is keyed by the parent's pk, so a pk with no entry also gives null headers.
			headersModels = headersModelMaps.get(modelItem.getChannelModel().getPk());
		}
		contentLib.initViews();
		contentLib.setChannelData(modelItem.getSons(), modelItem.sonsAreEnd(), headersModels);
		return;


	}

	/**
	 * 返回键按下后的逻辑分发到框内
	 */
	public void onBack() {
		// With a header shown, back collapses it, and a second back goes on to the head bar and
		// clears ChannelListStore's model.
		if(contentLib != null && contentLib.isHeaderShown()) {
			contentLib.collapseHeader();
		} else if(headBar != null) {
			headBar.handleBack();
			ChannelListStore.getInstance().setModel(null);
		}
	}

	//切换主题
	public void applySkin() {
		// Colors and icons are read from BoxStyleAttrs at call time, so calling this again after a
		// theme switch repaints the bar.
		if(headBar != null) {
			headBar.applyTheme();
			headBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
			headBar.setTitleColor(BoxStyleAttrs.colorToolbarTitleText);
			Context context = headBar.getContext();
			headBar.setBackIcon(context.getResources().getDrawable(BoxStyleAttrs.drawableToolbarNavigationIcon));
			headBar.setSearchIcon(context.getResources().getDrawable(BoxStyleAttrs.drawableToolbarSearch));
            headBar.setCloseIcon(context.getResources().getDrawable(BoxStyleAttrs.drawableToolbarClose));
		}
        divider.setBackgroundColor(BoxStyleAttrs.colorDivider);
		contentLib.applySkin();
	}

	/**
	 * 设置内容区容器的可见性
	 */
	public void setContainerVisible(boolean visible) {
		// Shows or hides the content list; does nothing before bind.
		if(contentLib != null ) {
			contentLib.setListVisible(visible);
		}
	}

	public ChannelListHeadBar getHeadBar(){
		return headBar;
	}

}
