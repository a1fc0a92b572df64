package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

/** TextView that draws with the app's chosen typeface (FontManager), keeping its bold style. */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        this(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshTypeface();
    }

    /** Applies the typeface FontManager holds now; with none (font key "0") the system face stays. */
    public void refreshTypeface() {
        if (isInEditMode()) {
            return;
        }
        Typeface current = getTypeface();
        boolean bold = current != null && current.isBold();
        FontManager fm = FontManager.getInstance(getContext());
        Typeface face = bold ? fm.getBoldTypeface() : fm.getRegularTypeface();
        if (face != null) {
            setTypeface(face);
        }
    }
}
