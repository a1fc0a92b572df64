/*
 * List adapter that shows a list of SnsMessageModel objects through FeedMessageItemView rows
 * inflated from feed_message_item. Each getView binds the row to its model and position and gives
 * it the current click listener. release clears and drops the list and the other references, after
 * which getCount reports 0 and getItem returns null.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.view.sns.FeedMessageItemView;
import com.zalrito.SYLATO_Phone.view.sns.SnsMessageListener;

import java.util.List;

public class SnsMessageAdapter extends BaseAdapter {

    private List<SnsMessageModel> messages;
    private Context context;
    private LayoutInflater inflater;
    private SnsMessageListener clickListener;

    public SnsMessageAdapter(List<SnsMessageModel> msgList, Context context, Fragment fragmentkey) {
        // Stores the caller's list object itself, so removeMessageById and release change that
        // same list.
        this.messages = msgList;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView == null) {
            // Reuses a recycled row when one is given and inflates a new one otherwise; the cast
            // to FeedMessageItemView relies on the layout's root being that view.
            view = this.inflater.inflate(R.layout.feed_message_item, viewGroup, false);
        } else {
            view = convertView;
        }
        FeedMessageItemView itemView = (FeedMessageItemView) view;
        itemView.bind(getItem(position), position);
        // Set on every bind, so recycled rows also pick up a listener changed by
        // setOnFeedMessageClickListener.
        itemView.setOnFeedMessageClickListener(this.clickListener);
        return view;
    }

    public void release() {
        if (this.messages != null) {
            // Clearing empties the list object shared with the caller before this adapter drops
            // its reference.
            this.messages.clear();
            this.messages = null;
        }
        this.inflater = null;
        this.clickListener = null;
        this.context = null;
    }

    public void removeMessageById(String messageId) {
        if (this.messages == null || this.messages.size() == 0 || TextUtils.isEmpty(messageId)) {
            return;
        }
        // Only the first model whose id matches is removed, and the method returns right away;
        // null models are skipped.
        for (int i = 0; i < this.messages.size(); i++) {
            SnsMessageModel model = this.messages.get(i);
            if (model != null && messageId.equals(model.getId())) {
                this.messages.remove(model);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public SnsMessageModel getItem(int i) {
        if (this.messages != null) {
            return this.messages.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it changes for later rows after a message is removed.
        return i;
    }

    public void setOnFeedMessageClickListener(SnsMessageListener clickListener) {
        this.clickListener = clickListener;
    }

}
