/*
 * Binds comment rows from a caller-owned list of GroupPostCommentModel, and routes taps and long
 * presses to optional listeners. Each row's header text, time and colors are set on every bind.
 * Views are inflated once, cached in a ViewHolder and rebound on reuse. Comments marked as
 * deleting get muted colors, while normal ones get back the colors and background captured at
 * inflation. The list is edited in place by insert, remove and replace. After release drops it,
 * getCount reports 0.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter {
    private ArrayList<GroupPostCommentModel> items;
    private LayoutInflater inflater;
    private PostCommentManager manager;
    private int iconPadding;
    private Context context;
    private PostCommentSwapListener longPressListener;
    private OnCommentClickListener clickListener;

    public CommentDetailAdapter(Context context, ArrayList<GroupPostCommentModel> commentArray, PostCommentManager manager) {
        this.context = context;
        // The caller's list is held by reference, so edits made here and edits made by the caller
        // act on the same list.
        items = commentArray;
        this.inflater = LayoutInflater.from(context);
        this.manager = manager;
        // The row indent is the icon size plus padding on both sides. For example, a 40px icon
        // with 8px padding gives 40 + 8 * 2 = 56px.
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_icon_size) +
                context.getResources().getDimensionPixelSize(R.dimen.comment_ends_padding) * 2;
    }

    public void insertComment(int position,GroupPostCommentModel comment){
        // Position may equal getCount, which appends at the end. A negative or larger position, or
        // a null comment, is ignored silently.
        if (position <= this.getCount() && position > -1
                && comment != null){
            this.items.add(position,comment);
        }
    }

    public void release() {
        if (items != null){
            items.clear();
            items = null;
        }
        manager = null;
        clickListener = null;
        inflater = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.group_post_comment_detail_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.container = convertView.findViewById(R.id.comment_item_v);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.comment_item_tv);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
            // The original time colors and content background are saved once per inflated row.
            // This lets a recycled row that was shown as deleting be restored.
            viewHolder.timeColors = viewHolder.timeText.getTextColors();
            viewHolder.contentBackground = viewHolder.contentText.getBackground();
            //左边距为图标尺寸加两侧间距
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
            params.leftMargin = iconPadding;
            viewHolder.container.setLayoutParams(params);
            viewHolder.container.setOnLongClickListener(new CommentLongClickListener());
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Both branches set every color and background because a reused row may still carry the
        // other state's styling.
        if (getItem(position).hasDeleting()) {
            SpannableStringBuilder builder = SpannableTextBuilder.getInstance().buildCommentHeader(getItem(position), context,true, viewHolder.contentText);
            viewHolder.contentText.setText(builder);
            int color = convertView.getResources().getColor(R.color.invaild_color);
            viewHolder.contentText.setTextColor(color);
            viewHolder.contentText.setBackgroundResource(R.color.sylato_item_color);
            viewHolder.timeText.setTextColor(color);
            viewHolder.container.setBackgroundResource(R.color.sylato_item_color);
        } else {
            SpannableStringBuilder builder = SpannableTextBuilder.getInstance().buildCommentHeader(getItem(position), context,false, viewHolder.contentText);
            viewHolder.contentText.setText(builder);
            int color = convertView.getResources().getColor(R.color.comment_content_color);
            viewHolder.contentText.setTextColor(color);
            viewHolder.contentText.setBackgroundDrawable(viewHolder.contentBackground);
            viewHolder.timeText.setTextColor(viewHolder.timeColors);
            viewHolder.container.setBackgroundResource(R.drawable.sylato_item_selector);
        }
        viewHolder.timeText.setText(getItem(position).getPublishTimeDscri());
        // The position is stored as the container's tag so CommentLongClickListener can read it
        // back.
        viewHolder.container.setTag(position);
        // A fresh listener is set on each bind so it captures the current position, not the
        // position the row was first built for.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentClick(getItem(position), position);
                }
            }
        });
        return convertView;
    }

    public boolean removeComment(int position) {
        GroupPostCommentModel comment = this.getItem(position);
        if (comment != null) {
            // Goes through ArrayList.remove(Object), which drops the first element equal to the
            // comment at this position.
            return this.items.remove(comment);
        }
        return false;
    }

    public boolean replaceComment(int position,GroupPostCommentModel comment) {
        // Unlike insertComment, position must be strictly below getCount. Otherwise the method
        // returns false and leaves the list unchanged.
        if (position < this.getCount() && position > -1) {
            this.items.set(position,comment);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public GroupPostCommentModel getItem(int position) {
        // A position outside the list gives null rather than an exception.
        return this.getCount() > position && position > -1 ? this.items.get(position) : null;
    }

    public void setLongPressListener(PostCommentSwapListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder {
        View container;
        TextView contentText;
        TextView timeText;
        ColorStateList timeColors;
        Drawable contentBackground;
    }

    public interface OnCommentClickListener {
        void onCommentClick(GroupPostCommentModel comment, int index);
    }

    public class CommentLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Reports the long-pressed comment, passing null and -1 as the last two arguments. The
            // event is consumed even without a listener, so a normal click does not also fire.
            if (longPressListener != null){
                int idx = (Integer) v.getTag();
                longPressListener.onCommentSwapped(getItem(idx), idx, null, -1);
            }
            return true;
        }
    }
}
