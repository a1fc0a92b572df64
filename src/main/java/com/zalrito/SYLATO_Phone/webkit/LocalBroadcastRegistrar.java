/*
 * Registers one receiver with LocalBroadcastManager on the application context and forwards each
 * received broadcast to the callback passed to the constructor.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 注册本地广播帮助类
 *
 */
final class LocalBroadcastRegistrar {

	/**
	 * The same receiver is used for every register and unregister call on this instance, so both
	 * calls must be made on the same registrar.
	 */
	@NonNull
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			callback.onReceive(context, intent);
		}
	};
	@NonNull
	private Context appContext;
	@NonNull
	private BroadcastCallback callback;

	LocalBroadcastRegistrar(@NonNull Context context, @NonNull BroadcastCallback broadcastCallback) {
		callback = broadcastCallback;
		// Only the application context is kept, so the registrar does not hold a reference to an
		// activity.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * All the given actions go into a single filter; passing no actions registers a filter that
	 * matches nothing.
	 */
	void registerActions(@NonNull String... actions) {
		IntentFilter intentFilter = new IntentFilter();
		for (String action : actions) {
			intentFilter.addAction(action);
		}
		LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);
	}

	void unregister() {
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
	}


	interface BroadcastCallback {
		void onReceive(@Nullable Context context, @Nullable Intent intent);
	}

}
