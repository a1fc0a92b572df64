/*
 * Routes a click on a channel list row to a ChannelItemListener, choosing the callback by whether
 * the channel has child channels and by which view was clicked. For the two subscribe controls,
 * the listener's return value is written back into the clicked view's look, so the view shows the
 * new state at once.
 */
package app.channellist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.subscribe.ChannelButtonStyler;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

public class ChannelItemClickListener implements View.OnClickListener {
	private ChannelItemListener listener;
	private ChannelListModel model;
	public ChannelItemClickListener(ChannelItemListener listener, ChannelListModel model){
		this.model = model;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		// Channels with children bypass the per-view dispatch, so even a click on the add icon
		// opens the child list.
		if(model.getChannelModel().isExitChildChannel()){//有子频道
			if(listener!=null){
				listener.onChildChannelClick(model, v);
			}
		}else{
			if(v.getId()==R.id.messagelist_endicon){
				// Stays 0 when there is no listener, which matches neither branch below and leaves
				// the icon unchanged.
				int addResult  = 0;
				if(listener!=null){
					addResult = listener.onAddClick(model, v);
				}
				if(addResult == 1){//已经订阅
					((ImageView)v).setImageResource(R.drawable.channellist_hasadd_icon);
				}else if(addResult == 2){//未订阅
					((ImageView)v).setImageResource(R.drawable.channellist_noadd_icon);
				}
			}else if(v.getId()==R.id.channel_subscribe){
				int addResult = 0;
				if(listener!=null){
					addResult = listener.onAddClick(model, v);
				}
				ChannelButtonStyler.styleSubscribeButtonOutlined((TextView)v,addResult);
			}else{
				//打开相关频道
				if(listener!=null){
					// Passes the row's add icon, looked up by id under the clicked view, not the
					// row itself; it is null if no such child exists.
					listener.onItemClick(model,v.findViewById(R.id.messagelist_endicon));
				}
			}
		}
	}

}
