/*
 * Hosts an AdChannelListView that loads a channel list from the "url" extra and shows the "title"
 * extra in the toolbar. It finishes at once when no URL is given. A local broadcast receiver for
 * the "intent.block.add" action is registered in onCreate and unregistered in onDestroy; when such
 * a broadcast arrives while the activity is paused, it redraws the view's adapter. The back key
 * goes to the view's handleBack instead of the default handling, and skin switches are passed on
 * to the view's refreshSkin.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import app.channel.ChannelListAdapter;

public class AdChannelListActivity extends BaseToolbarActivity {
	private AdChannelListView listView = null;
	private AdChannelListReceiver receiver;
	/**
	 * Starts true, is set false in onPause and true again in onResume; the receiver reads it so
	 * that it redraws only while the activity is paused.
	 */
	private boolean resumed = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channellist_ad_view);
		
		//receiver
		if(receiver == null){
			receiver = new AdChannelListReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("intent.block.add");
			LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(receiver, filter);
		}
		listView = findViewById(R.id.ad_channellist);
		// initViews looks up the loading and list views that loadUrl then uses to show progress
		// and data, so it must come first.
		listView.initViews();
		listView.setFocusable(true);
		listView.requestFocus();
		String title =  this.getIntent().getStringExtra("title");
		String url = this.getIntent().getStringExtra("url");
		// Without a URL there is nothing to load, so the activity closes and the toolbar title and
		// skin are never set.
		if(url==null){
			this.finish();
			return;
		}
		listView.loadUrl(url);
		mToolbar.setTitle(title);
		switchAppSkin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: the view either steps back inside its header or finishes
		// the activity with a slide-out transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(listView!=null){
				listView.handleBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		// Also recolours the list background and redraws its rows for the current day or night
		// setting.
		if(listView!=null) listView.refreshSkin();
	}
	class AdChannelListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("intent.block.add".equals(intent.getAction())){
				if(listView != null){
					ChannelListAdapter adapter = listView.getAdapter();
					// The adapter exists only after the view has shown loaded data, so a broadcast
					// before that does nothing.
					if(adapter != null && !resumed){
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
