/*
 * Runnable that loads the channel list in the background and reports to a Handler: message 2
 * carries the result in its Bundle under "result", and an empty message -1 signals failure. The
 * mode passed to the constructor selects the path for a run; network fetches go through
 * ChannelService with an update key taken from the result held in ChannelListStore, some paths
 * fall back to ChannelService's cached copy, and usable results are stored back in
 * ChannelListStore. cancel() sets a flag that is checked between steps so a cancelled run stops
 * before posting.
 */
package app.channellist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageRecordHelper;
import app.channel2.ChannelService;
import app.config.SettingsStore2;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;

public class ChannelListTask implements Runnable{
	/**
	 * Used both for the network fetch and for the cached fallback.
	 */
	ChannelService cache = null;
	private Context context;
	private Handler handler;
	private int mode;
	public static final int RELOADWITHBG = 1;
	public static final int REFRESH_FROM_CACHE = 4;
	public static final int RELOADSILENTLY = 2;
	private boolean cancelled;
	
	public static final int RELOADMEMORY = 3;//仅加载数据，不进行显示回调
	
	public ChannelListTask(Context context, Handler handler, int mode){
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		this.cancelled = false;
		cache = new ChannelService(context);
	}
	/**
	 * With no usable stored data this does a full fetch with an empty key; otherwise it asks for
	 * changes since the stored result's update time.
	 */
	private void deliverFromStore(boolean isclickrefresh){
		AppGetChannelListResult result = ChannelListStore.getInstance().getResult();
		if(result==null || !result.isNormal() || !result.hasData()){
			deliverFromNetwork(isclickrefresh);
			return;
		}
		deliverWithUpdateKey(isclickrefresh);
	}
	
	/**
	 * Returns null when offline, when cancelled before the fetch, or when the fetch is missing or
	 * not normal. A normal result saves the current time as the last download time that
	 * ChannelListStore's checks compare against; with isclickrefresh the message keys are saved
	 * too.
	 */
	private AppGetChannelListResult loadFromMemory(String key, boolean isclickrefresh) {
		AppGetChannelListResult result = null;
		if (NetworkUtils.isNetworkConnected(context)) {
			
			if (this.cancelled) return null;
			
			new StringBuilder().append("memory key==").append(key);
			AppGetChannelListResult fetched = this.cache.fetchAllChannels(context, key);
			if(fetched != null && fetched.isNormal()){
				if(isclickrefresh){
					saveMessageKeys(fetched);
				}
				result = fetched;
			}
			
		}
		if ((result != null) && (result.isNormal())) {
			new StringBuilder().append("memory key==").append(key);
			SettingsStore2.getInstance(context).saveChannelListDownTime(System.currentTimeMillis());
		}
		return result;
	}
	
	private void runByMode(){
		// Clearing the flag here means cancel() only affects a run that is already in progress.
		this.cancelled = false;
		int i = mode;
		if (i == RELOADWITHBG) {
			reloadWithUpdates();
		} else if (i == RELOADSILENTLY) {
			reloadSilently();
		}else if(i == RELOADMEMORY){
			reloadMemory();
		}else if(i ==REFRESH_FROM_CACHE){
			refreshFromCache();
		}
		// Reset after every run, and an unknown mode runs nothing, so getMode() returns 0 once a
		// run has finished.
		this.mode = 0;
	}
	
	private void deliverFromNetwork(boolean isclickrefresh){
		// The empty key is also what getUpdateKey returns when nothing usable is stored; the
		// cached copy is consulted only if this fetch yields nothing usable.
		AppGetChannelListResult result = loadFromMemory("",isclickrefresh);
		if ((result == null) || (!result.isNormal()) || (!result.hasData())) {
	        if (cancelled) {
	            return;
	          }
	        result = this.cache.loadCachedChannels();
		}
	        if (cancelled) {
	          return;
	        }
		
	        if ((result == null) || (!result.isNormal()) || (!result.hasData())) {
	          this.handler.sendEmptyMessage(-1);
	          return;
	        }
	        if (cancelled) {
	          return;
	        }
	        if(cancelled){
	        	return;
	        }
	        ChannelListStore.getInstance().setResult(result);
	        Message msg = Message.obtain();
	        Bundle bundle = new Bundle();
	        bundle.putParcelable("result", result);
	        msg.what = 2;
	        msg.setData(bundle);
	        this.handler.sendMessage(msg);
	}

	private void deliverWithUpdateKey(boolean isclickrefresh){

		String updateKey = getUpdateKey();
		AppGetChannelListResult result = loadFromMemory(updateKey,isclickrefresh);
		if (cancelled) {
			return;
		}
		// No cached fallback on this path: a failed incremental fetch is reported as -1 at once.
		if ((result == null) || (!result.isNormal())) {
	        handler.sendEmptyMessage(-1);
	        return;
		}
	        if (cancelled) {
	          return;
	        }
	        // A normal result without data is still sent to the handler but does not replace the
	        // stored result, so the stored list and its update key stay as they were.
	        if (result.hasData()) {
	          ChannelListStore.getInstance().setResult(result);
	        }
	        Message msg = Message.obtain();
	        Bundle bundle = new Bundle();
	        bundle.putParcelable("result", result);
	        msg.what = 2;
	        msg.setData(bundle);
	        handler.sendMessage(msg);
	}
	
	/**
	 * Reverses deliverFromNetwork's order: the cached copy first, the network with an empty key
	 * only if the cache has no usable data, and message keys are not saved.
	 */
	private void refreshFromCache() {
	   if (cancelled) {
	        return;
	      }
	    AppGetChannelListResult result = cache.loadCachedChannels();
	    if ((result == null) || (!result.isNormal()) || (!result.hasData())) {
	       result = loadFromMemory("",false);
	    }
	    if (cancelled) {
	          return;
	    }
	    
	    if ((result == null) || (!result.isNormal()) || (!result.hasData())) {
	          handler.sendEmptyMessage(-1);
	          return;
	    }
	    if (cancelled) {
	          return;
	    }
	    if(cancelled){
	        return;
	    }
	    ChannelListStore.getInstance().setResult(result);
	    
	    Message msg = Message.obtain();
	    Bundle bundle = new Bundle();
	    bundle.putParcelable("result", result);
	    msg.what = 2;
	    msg.setData(bundle);
	    handler.sendMessage(msg);
	}
	
	private void reloadMemory(){
		String updateKey = getUpdateKey();
		loadFromMemory(updateKey,true);
	}
	
	/**
	 * Empty when nothing is stored or the stored result is not normal.
	 */
	private String getUpdateKey(){
		String key ="";
		AppGetChannelListResult result = ChannelListStore.getInstance().getResult();
		if(result != null && result.isNormal()){
			key = result.getSkeyUpdateTime();
		}
		return key;
	}
	
	/**
	 * Missing message info still updates the keys, with both passed as null, and still marks the
	 * category bubble as read.
	 */
	private void saveMessageKeys(AppGetChannelListResult result){
		String refreshkey = null;
		String showKey = null;
		MessageInfo mMessageInfo = result.getmMessageInfo();
		if(mMessageInfo!=null){
			
			refreshkey = mMessageInfo.getRefresh_key();
			showKey = mMessageInfo.getShow_key();
		}
		
		MessageRecordHelper messageRecordHelper = MessageRecordHelper.getInstance();
		MessageBubbleType type = MessageBubbleType.SC_CATEGORY;
		messageRecordHelper.updateKeys(type, refreshkey, showKey,context);
		MessageBubbleManager2.getInstance(context).markParentReaded(type);
	}
	/**
	 * Zeroing the mode makes a task cancelled before run() do nothing; otherwise runByMode would
	 * clear the flag and proceed.
	 */
	public void cancel() {
		this.cancelled = true;
		this.mode = 0;
	}
	  
	  /**
	   * Takes the same path as reloadWithUpdates, saving message keys.
	   */
	  private void reloadSilently()
	  {
		  deliverFromStore(true);
	  }
	
	  private void reloadWithUpdates()
	  {
		  deliverFromStore(true);
	  }
	
	  public int getMode()
	  {
	    return this.mode;
	  }

	@Override
	public void run() {
		runByMode();
	}
	
}
