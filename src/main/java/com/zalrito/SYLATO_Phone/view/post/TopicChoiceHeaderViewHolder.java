/*
 * Holds the widgets of the selected-list header row, looked up once by id from the item view so
 * binding code can reach them directly. They include an auto-looping switch view, tip and retry
 * text, a no-content tip, an auto-adjusting grid container and a divider.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

/**
 * 精选列表头部
 */
public class TopicChoiceHeaderViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout headerLayout;
    //自动轮播的切换视图
    public AutoLoopSwitchView loopSwitchView;
    public TextView tipsView;
    //无内容提示
    public LinearLayout noContentTip;
    public AutoAdjustFrameLayout gridView;

    public View dividerView;
    public TextView retryView;


    /**
     * Each lookup is cast to its expected type. A layout lacking an id leaves that field null, and
     * a view of a different type makes the cast throw.
     */
    public TopicChoiceHeaderViewHolder(View itemView) {
        super(itemView);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.post_list_choice_header_view);
        loopSwitchView = (AutoLoopSwitchView) itemView.findViewById(R.id.post_list_choice_loop_switch_view);
        tipsView = (TextView) itemView.findViewById(R.id.post_list_choice_header_tips);
        noContentTip = (LinearLayout) itemView.findViewById(R.id.post_list_nocontent_tip);
        gridView = (AutoAdjustFrameLayout) itemView.findViewById(R.id.post_list_choice_grid_view);
        dividerView = itemView.findViewById(R.id.post_list_header_divider);
        retryView = (TextView) itemView.findViewById(R.id.post_list_header_retry_view);
    }

}
