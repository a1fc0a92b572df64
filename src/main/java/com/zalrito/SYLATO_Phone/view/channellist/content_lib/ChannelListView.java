/*
 * ListView subclass that adds a helper for headers that cannot be selected; setAdapter just hands
 * the adapter to ListView.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ChannelListView extends  ListView {
	@SuppressWarnings("unused")
	private final String className = ChannelListView.class.getName();
	
	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		
	}
	public ChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The header is added with no data object and isSelectable false, so it is never selectable as
	 * a list item.
	 */
	public void setHeadView(View view) {
		this.addHeaderView(view,null,false);
	}

}
