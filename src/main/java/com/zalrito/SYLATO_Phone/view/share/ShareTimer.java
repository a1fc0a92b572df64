/*
 * Wraps one named java.util.Timer thread for delayed one-shot tasks. scheduleTask reports failure
 * as false instead of throwing, and once cancelTimer drops the timer every later call returns
 * false.
 */
package com.zalrito.SYLATO_Phone.view.share;

import java.util.Timer;
import java.util.TimerTask;

public class ShareTimer {

	private Timer timer = null;
	
	public ShareTimer(){
		timer = new Timer("timerTask");
	}
	
	public boolean scheduleTask(TimerTask task,long delay){
		if(timer == null){
			return false;
		}
		boolean isSchedule = true;
		try {
			timer.schedule(task, delay);
		} catch (Exception e) {
			e.printStackTrace();
			isSchedule = false;
		}
		return isSchedule;
	}
	
	public void cancelTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
}
