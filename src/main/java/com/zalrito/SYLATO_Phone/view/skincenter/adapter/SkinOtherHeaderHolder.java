package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the header view that the skin list was given from outside.
 */
public class SkinOtherHeaderHolder extends RecyclerView.ViewHolder {
    public SkinOtherHeaderHolder(View itemView) {
        super(itemView);
    }
}
