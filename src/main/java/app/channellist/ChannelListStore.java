/*
 * Process-wide holder for the last channel list result and a channel model, plus checks that
 * decide whether the list should be reloaded. Both checks compare the last download time saved in
 * SettingsStore2 with ChannelListFragment.REFRESH_INTERVAL.
 */
package app.channellist;

import android.content.Context;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppBaseResult;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListFragment;

/**
 * 频道列表信息缓存区
 *
 */
public class ChannelListStore {
	private static ChannelListStore instance = null ;
	private ChannelListModel model = null;
	private AppGetChannelListResult result = null;
	
	private ChannelListStore(){
		
	}

	public static ChannelListStore getInstance()
	{
		if (instance == null) {
			instance = new ChannelListStore();
		}
		return instance;
	}
	
	public void clear()
	{
		this.result = null;
		this.model = null;
		// Dropping the instance means the next getInstance() builds a fresh, empty store.
		instance = null;
		System.gc();
	}
	
	/**
	 *  判断当前ChannelListStore 是否需要刷新
	 */
	public boolean needsRefresh(Context c) {
		Long lastDownTime = SettingsStore2.getInstance(c).getChannelListLastDownTime();
		// Within the interval the forced-refresh flag decides; once the elapsed time exceeds it
		// the answer is true.
		if(!(System.currentTimeMillis()-lastDownTime>ChannelListFragment.REFRESH_INTERVAL)){
			return SettingsStore2.getInstance(c).isRefreshForceChannelList();
		}
		return true;
	}
	
//	0 --不刷新
//	1 --强制刷新
//	2 --更新数据
	public int getRefreshState(Context c){
		// Example: a stored normal result downloaded within the interval gives 0; the same result
		// past the interval gives 2; a missing or abnormal result gives 1 whatever the time.
		AppBaseResult result = this.result;
		if(result==null){
			return 1;
		}
		if(!result.isNormal()){
			return 1;
		}
		Long lastDownTime = SettingsStore2.getInstance(c).getChannelListLastDownTime();
		if(!(System.currentTimeMillis()-lastDownTime>ChannelListFragment.REFRESH_INTERVAL)){
			return 0;
		}
		return 2;
		
	}
	
	public AppGetChannelListResult getResult(){
		return result;
	}

	public ChannelListModel getModel() {
		return model;
	}

	public void setResult(AppGetChannelListResult result) {
		this.result = result;
	}
	
	public void setModel(ChannelListModel model){
		this.model = model;
	}
	
	
	
}
