/*
 * Base RecyclerView holder whose subclasses receive their row data as a Bundle through bind
 * instead of a typed model.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Bundle bundle);
}
