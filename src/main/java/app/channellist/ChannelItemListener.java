/*
 * Callbacks a channel row's click handler invokes: opening a channel, toggling its subscription
 * and reporting the resulting state, or opening its child channels.
 */
package app.channellist;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

public interface ChannelItemListener {
	public void onItemClick(ChannelListModel mChannelListModel, View view);
	/**
	 * 返回1表示已订阅，返回2表示未订阅
	 */
	public int onAddClick(ChannelListModel mChannelListModel, View view);
	
	public void onChildChannelClick(ChannelListModel mChannelListModel, View view);
}
