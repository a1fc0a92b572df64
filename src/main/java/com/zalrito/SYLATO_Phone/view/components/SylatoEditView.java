/*
 * An EditText that sets the SERIF typeface from both constructors, after the base constructor has
 * applied any style or XML attributes.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可自定义字体样式的 EditView.
 */
public class SylatoEditView extends EditText {
	public SylatoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyTypeface();
	}

	public SylatoEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public void applyTypeface(){
		setTypeface(Typeface.SERIF);
	}

}
