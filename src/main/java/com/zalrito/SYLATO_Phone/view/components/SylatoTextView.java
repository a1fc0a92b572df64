/*
 * A text view that calls refreshTypeface when attached to a window and again on each local
 * broadcast with the action "com.zalrito.SYLATO_Phone.font" while attached. A receiver is created
 * and registered on attach, then unregistered and dropped on detach. A detached view therefore
 * gets no broadcasts, and a reattached one registers a fresh receiver.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** 可设定自定义 Typeface 的 TextView. */
public class SylatoTextView extends BaseTextView {

    public SylatoTextView(Context context) {
        // Delegates with null attributes to the two-argument constructor.
        this(context, null);
    }
    public SylatoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SylatoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private BroadcastReceiver fontChangeReceiver = null;

    private void registerFontReceiver() {
        // The null check keeps a second attach from registering a second receiver.
        if (fontChangeReceiver == null) {
            this.fontChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SylatoTextView.this.refreshTypeface();
                }
            };
            IntentFilter filter = new IntentFilter("com.zalrito.SYLATO_Phone.font");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(fontChangeReceiver, filter);
        }
    }
    private void unregisterFontReceiver() {
        if (this.fontChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fontChangeReceiver);

            // Cleared so the next attach creates and registers a new receiver.
            this.fontChangeReceiver = null;
        }
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshing on attach picks up any font change broadcast while the view was detached.
		refreshTypeface();
		registerFontReceiver();
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterFontReceiver();
    }
}
