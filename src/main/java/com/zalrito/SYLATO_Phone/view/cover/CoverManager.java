/*
 * Process-wide singleton, created lazily with double-checked locking on a volatile field; reset
 * drops it so the next getInstance builds a fresh one. logEvent forwards to logEventWithFlag with
 * end false.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;

import androidx.annotation.NonNull;

public class CoverManager {

	private static volatile CoverManager instance = null;

	public static CoverManager getInstance() {
		if(instance == null){
			synchronized (CoverManager.class) {
				if(instance == null){
					instance = new CoverManager();
				}
			}
		}
		return instance;
	}

	public static void reset(){
		instance = null;
	}
	
	/**
	 * Set only by markDirty; a fresh instance after reset starts false.
	 */
	private boolean dirty = false;

	public void markDirty(){
		this.dirty = true;
	}
	
	public void logStart(@androidx.annotation.NonNull Context context) {

	}

	public void logTime(String name) {

	}
	
	public void logEvent(String name){
		logEventWithFlag(name, false);
	}
	
	public void logEventWithFlag(String name, boolean end){

	}
}
