/*
 * Template for image tasks. run calls onDoInBackground on the executing thread, while onPre and
 * onPost are delivered through a Handler created in the constructor. They therefore run on the
 * Looper thread of whoever constructed the runnable.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.Handler;
import android.os.Message;

public abstract class BaseImageRunnable implements Runnable {
	private final int RUNNABLE_START_PRE = 1;
	private final int RUNNABLE_DO_IN_BACKGROUND = 2;
	private final int RUNNABLE_POST = 3;
	
	private Handler mHandler = null;
	
	public BaseImageRunnable(){
		initHandler();
	}
	
	@Override
	public void run() {
		if(mHandler != null){
			mHandler.sendEmptyMessage(RUNNABLE_START_PRE);
			onDoInBackground();
			try {
				// The post message is sent at least 300 ms after onDoInBackground returns, so
				// onPost is delayed by that much.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(RUNNABLE_POST);
		}
	}
	
	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RUNNABLE_START_PRE:
					onPre();
					break;
				case RUNNABLE_POST:
					onPost();
					break;
				}
			}
		};
	}
	
    public abstract void onPre();
	
	public abstract void onDoInBackground();
	
	/**
	 * 刷新界面，实现之后此runable推出
	 */
	public abstract void onPost();
	
}
