/*
 * Backs a comment list view with an in-memory list of comment models. Each row is drawn through a
 * CommentViewHolder that is created once per row view and kept in that view's tag. The mutators
 * change only the list, and none of them calls notifyDataSetChanged, so callers must refresh the
 * view after adding, removing or clearing.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

import java.util.ArrayList;

/**
 * 评论列表的Adapter
 *
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * List order is display order; addItemFirst inserts at index 0.
     */
    private ArrayList<ArticleWriterProModel> items = new ArrayList<ArticleWriterProModel>();

    private LayoutInflater inflater;

    private Context context;

    private ThemeResourceHolder themeColors;

    public CommentListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // One theme holder is shared by every row holder this adapter creates.
        themeColors = new ThemeResourceHolder(this.context,false);
    }

    public void addAll(ArrayList<ArticleWriterProModel> items) {
        // Null or empty input is ignored rather than clearing the list.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ArticleWriterProModel getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.sns_comment_detail_item, parent, false);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommentViewHolder(this.context, convertView, themeColors);
            convertView.setTag(holder);
        }

        holder.bind(this.items.get(position));

        // Only the final row hides its footer divider; in a 3-item list that is position 2.
        boolean isLast = position == (items.size() - 1);
        holder.setFooterDividerVisible(isLast);

        return convertView;
    }

    public void removeItem(int idx) {
        // An index at or past the end is ignored.
        if (items.size() > idx) {
            items.remove(idx);
        }
    }

    public void setDeleting(boolean hasDeleting, int position) {
        // This only flags the model; the row hides itself on its next bind, when CommentViewHolder
        // reads hasDeleting.
        ArticleWriterProModel model = getItem(position);
        if (model != null) {
            model.setHasDeleting(hasDeleting);
        }
    }

    /**
     * 把添加的评论放在第一个位置
     */
    public void addItemFirst(ArticleWriterProModel cmtModel) {
        if (cmtModel != null) {
            items.add(0, cmtModel);
        }
    }

    public void clear() {
        this.items.clear();
    }
}
