/*
 * Holds the message, more and title views of a topic header row, looked up once from the inflated
 * item view so the binding code can set them.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

//更多话题的标题栏
public class TopicHeaderViewHolder extends  RecyclerView.ViewHolder{
    public View messageView,moreView;
    public TextView titleView;
    public TopicHeaderViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.topic_header_messagev);
        moreView = itemView.findViewById(R.id.topic_header_morev);
        titleView = (TextView) itemView.findViewById(R.id.topic_header_title);
    }
}
