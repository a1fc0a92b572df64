/*
 * Holds the footer row of the topic list, finding its SelectedTextView once and starting it
 * unhighlighted.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

public class TopicFooterViewHolder extends RecyclerView.ViewHolder {
    public SelectedTextView footerView;
    public TopicFooterViewHolder(View itemView) {
        super(itemView);
        this.footerView = (SelectedTextView) itemView.findViewById(R.id.topic_footer);
        footerView.setHighlighted(false);
    }
}
