/*
 * View holder for the quick adapter that adds setTextColorRes. It resolves a colour resource with
 * the target view's own context and applies it as the text colour. A missing view is skipped, and
 * the holder is returned for chaining.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;

public class SkinHelper extends BaseViewHolder {
    public SkinHelper(View view) {
        super(view);
    }

    public BaseViewHolder setTextColorRes(int viewId, @ColorRes int colorId) {
        TextView view = getView(viewId);
        if (view == null) return this;
        view.setTextColor(resolveColor(view.getContext(), colorId));
        return this;
    }

    @ColorInt
    private static int resolveColor(@NonNull Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
