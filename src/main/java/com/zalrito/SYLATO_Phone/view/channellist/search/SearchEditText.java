package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;

/**
 * Adds only a class-name tag to SylatoEditText. SearchHeadBar casts the search_field view to this
 * type.
 */
public class SearchEditText extends SylatoEditText{
    private final String tag = this.getClass().getSimpleName();

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
