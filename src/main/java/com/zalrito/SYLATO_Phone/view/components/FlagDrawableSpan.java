/*
 * Flag image span that forwards onClick to a listener. The span itself does not call onClick, so
 * something else must call it with the clicked view.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class FlagDrawableSpan extends FlagImageSpan{

    private ClickListener clickListener;

    public void onClick(View widget) {
        if(clickListener!=null){
            clickListener.onClick(widget);
        }
    }

    public FlagDrawableSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    public void setClickListener(@Nullable ClickListener listener) {

        // A null listener is ignored, so the previous listener stays in place and cannot be
        // cleared this way.
        if(listener == null){
            return;
        }
        WeakReference<ClickListener> weakReference = new WeakReference<>(listener);

        this.clickListener = weakReference.get();
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
