/*
 * Placeholder row backed by a bare Space view; bind ignores its Bundle, so nothing is ever shown.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.widget.Space;

import androidx.annotation.NonNull;

public class NothingViewHolder extends BaseViewHolder {
    public NothingViewHolder(@NonNull Context context) {
        super(new Space(context));
    }

    @Override
    public void bind(Bundle para) {
        //EMPTY
    }
}
