/*
 * A screen that shows one parent channel's sons through ChannelListSonView. The parent model comes
 * from ChannelListStore, and the screen finishes at once when that model or its channel is
 * missing. A local receiver for "intent.block.add" redraws the list adapter so block state shows,
 * and onDestroy unregisters it. A result with code 1 and a non-empty "pk" marks that channel added
 * and blocks it through BlockManager with "hand_add". The back key goes to the son view.
 */
package com.zalrito.SYLATO_Phone.view.channellist.son_channellist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListContentLibView;

import app.block.BlockManager;
import app.channellist.ChannelListAdapter;
import app.channellist.ChannelListStore;

/**
 * 二级频道页
 *
 */
public class ChannellistSonActivity extends BaseActivity {
	ChannelListSonView sonView = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data and a non-empty "pk" extra is handled; any other result is
		// ignored.
		if (resultCode == 1&&data!=null) {
			String pk = data.getStringExtra("pk");
			if(pk!=null&&!"".equals(pk)) {
				if (sonView != null) {
					sonView.search(pk);
				}
				// The block is added only when the store holds a result to look the pk up in.
				AppGetChannelListResult result = ChannelListStore.getInstance().getResult();
				if (result != null) {
					ChannelModel localModelItem = result.getModelByPk(pk);
					BlockManager.getInstance().addBlock(getApplicationContext(), "hand_add", new AppGetBlockResult(localModelItem));
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the model checks, and onDestroy unregisters it even
		// when onCreate finishes early.
		if(receiver == null) {
			receiver = new BlockAddReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("intent.block.add");
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
					receiver, iFilter);
		}
		ChannelListModel modelItem = ChannelListStore.getInstance().getModel();
		if(modelItem == null) {
			finish();
			return;
		}
		if(modelItem.getChannelModel() == null) {
			finish();
			return;
		}

		//加载二级频道页的内容
		setContentView(R.layout.channellist_son_view);
		// setContentView has to come first, because both this lookup and bind find views by id.
		sonView = (ChannelListSonView)findViewById(R.id.channellist_son_view);
		sonView.bind(modelItem);
		// This runs after bind because applySkin uses the divider and content view that bind looks
		// up.
		switchAppSkin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			// Unregistering here stops block broadcasts from reaching a destroyed activity.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
			receiver = null;
		}
		if(sonView != null) {
			sonView.removeAllViews();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever the son view exists, and the son view decides what happens;
		// the default handling runs only without it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(sonView != null) {
				sonView.onBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		if(sonView != null) {
			sonView.applySkin();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class BlockAddReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("intent.block.add".equals(action)) {
				if (sonView != null) {
					// The ListView is reached through the content library container, and its
					// adapter is cast to ChannelListAdapter before it is redrawn.
					RelativeLayout layout =
							(ChannelListContentLibView) sonView.findViewById(R.id.channellist_son_list_container);
					if (layout == null) {
						return;
					}
					ListView listView = (ListView) layout.findViewById(R.id.channellist_listview);
					if (listView != null && listView.getAdapter() != null) {
						ChannelListAdapter adapter = ((ChannelListAdapter) listView.getAdapter());
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	BlockAddReceiver receiver;
}
