/*
 * Holds the loading indicator and label of a list footer row, both found once by id in the
 * constructor so binding code reaches them without repeated lookups.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class TopicMoreFooterViewHolder extends RecyclerView.ViewHolder {

    public final SylatoLoading loadingView;

    public final TextView footerTv;

    public TopicMoreFooterViewHolder(View itemView) {
        super(itemView);
        this.loadingView = (SylatoLoading) itemView.findViewById(R.id.footer_loadingv);
        this.footerTv = (TextView) itemView.findViewById(R.id.footer_tv);
    }
}
