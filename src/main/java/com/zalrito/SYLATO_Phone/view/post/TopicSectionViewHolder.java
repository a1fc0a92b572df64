/*
 * Holds the title TextView of a section header row so the adapter can set its text directly.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

public class TopicSectionViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TopicSectionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.section_tv);
    }
}
