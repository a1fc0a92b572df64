package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;

import app.channellist.ChannelListTask;
import app.executor.ThreadPoolManager;

/**
 * Process-wide singleton. getInstance has no locking, so use it from one thread.
 */
public class ChannelListLoader {
	private ChannelListLoader(){
		
	}
	private static ChannelListLoader instance;
	
	public static ChannelListLoader getInstance(){
		if(instance == null){
			instance = new ChannelListLoader();
		}
		return instance;
	}
	
	ChannelListTask loadTask = null;
	/**
	 * The handler binds to the looper of the thread that first creates the loader, and listeners
	 * are called there. A what of 2 carries the result under "result", and -1 signals an error.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Bundle bundle = msg.getData();
		        AppGetChannelListResult result = (AppGetChannelListResult) bundle.getParcelable("result");
		        if(listener != null){
		        	listener.onLoadSuccess(result);
		        }
				
				break;
			case -1:
				if(listener != null){
					listener.onLoadError();
				}
				break;
			}
		}
	};
	
	/**
	 * Only the listener from the latest startLoad is called, even when that request itself is
	 * ignored, and none is called after cancel.
	 */
	private ChannelListLoadListener listener = null;
	private Context context = null;
	public void startLoad(int downType,ChannelListLoadListener li,Context c) {
		this.listener = li;
		context = c.getApplicationContext();
		// loadTask stays set after a task ends, so these checks compare against the last task
		// started. Type 4 blocks everything but type 2, a repeated type is ignored, and anything
		// else cancels the old task.
		if(loadTask !=null){
			int oldDownType = loadTask.getMode();
			log("oldDownType==" +oldDownType);
			log("downType==" + downType);
			if(oldDownType == 4 && downType != 2){
				return;
			}
			if(oldDownType == downType){
				return;
			}
			//cancel the runing task
			loadTask.cancel();
		}
		
		loadTask = new ChannelListTask(context, handler, downType);
		ThreadPoolManager.getInstance().execute(loadTask);
	}
	
	

	public void cancel() {
		listener = null;
		if(loadTask != null){
			loadTask.cancel();
		}
	}

	/**
	 * Drops the listener if it is the given one, so that a screen that is gone is not kept. The
	 * task goes on.
	 */
	public void removeListener(ChannelListLoadListener li) {
		if(listener == li){
			listener = null;
		}
	}

	private void log(String msg){
	}
	
	public interface ChannelListLoadListener{
		void onLoadSuccess(AppGetChannelListResult result);
		
		void onLoadError();
	}
}
