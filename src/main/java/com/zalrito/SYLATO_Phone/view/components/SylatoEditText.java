/*
 * Edit text that uses FontManager's regular typeface and reapplies it when a broadcast arrives
 * whose "options" extra is "font_type". The receiver is registered on attach and unregistered on
 * detach, and the receiver field is null in between, so font changes are only heard while
 * attached.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

@SuppressLint("AppCompatCustomView")
public class SylatoEditText extends EditText {
	private BroadcastReceiver receiver = null;
	private Context context;
	public SylatoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The typeface is set at construction, so the text uses it before any broadcast arrives.
		updateTypeface();
	}
	private void registerFontReceiver(final Context context) {
		if (context == null) return ;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter matches one action, and among its broadcasts only the font option
				// triggers a refresh.
				if (context == null || intent == null) {
					return ;
				}
				String charFlag = intent.getStringExtra("options");
				if (charFlag != null) {
					if ("font_type".equals(charFlag)) {
						updateTypeface();
					}
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
	}

	public void updateTypeface() {
		setTypeface(FontManager.getInstance(context).getRegularTypeface());
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerFontReceiver(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public SylatoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		updateTypeface();
	}
}
