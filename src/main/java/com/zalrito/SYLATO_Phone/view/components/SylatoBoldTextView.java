/*
 * Text view that applies FontManager's bold typeface, in place of the parent's, whenever
 * refreshTypeface runs.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

public class SylatoBoldTextView extends SylatoTextView {

	public SylatoBoldTextView(Context context) {
		this(context, null);
	}
	
	public SylatoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SylatoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Invalidating redraws the text with the new typeface at once.
	 */
	@Override
	public void refreshTypeface() {
		setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
		invalidate();
	}
}
