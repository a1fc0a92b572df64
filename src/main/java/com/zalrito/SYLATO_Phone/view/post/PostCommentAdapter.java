/*
 * Feeds comments into GroupPostCommentItemView rows and keeps a comment count as text, which every
 * row also receives. The shared image loader is given to a row once, at inflation. Listeners, the
 * redirect URL and the count are handed over on each bind. incrementCount and decrementCount parse
 * the count text on demand and write the new value back as text. The comment list belongs to the
 * caller and is edited in place.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class PostCommentAdapter extends BaseAdapter {
    private ArrayList<GroupPostCommentModel> comments;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private PostCommentSwapListener longPressListener;
    private PostCommentActionListener replyListener;
    /**
     * Held as text and passed unchanged to each row through bindComment; it is parsed only when
     * changed.
     */
    private String countText;
    private String urlRedirect;
    private Context context;

    public PostCommentAdapter(Context context, ArrayList<GroupPostCommentModel> commentArray) {
        this.context = context;
        this.comments = commentArray;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoaderFactory.create(context);
    }

    public boolean addComment(GroupPostCommentModel comment) {
        if (this.comments != null) {
            return this.comments.add(comment);
        }
        return false;
    }

    public void addCommentFirst(GroupPostCommentModel comment) {
        if (this.comments != null) {
            this.comments.add(0, comment);
        }

    }

    /**
     * Yields 0 for null, empty or non-numeric text. Surrounding spaces are trimmed, so " 7 "
     * parses as 7.
     */
    private int parseCount() {
        int count = 0;
        if (TextUtils.isEmpty(this.countText)) {
            return count;
        } else {
            try {
                String text = this.countText;
                count = Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return count;
        }
    }

    public boolean decrementCount() {
        int count = this.parseCount();
        // Keeps the count from going below zero. "1" becomes "0", while "0" or unparseable text
        // returns false and is left as it was.
        if (count > 0) {
            --count;
            String ret = String.valueOf(count);
            this.setCountText(ret);
            return true;
        } else {
            return false;
        }
    }

    public void release() {
        if (this.comments != null) {
            this.comments.clear();
            this.comments = null;
        }
        this.imageLoader = null;
        this.inflater = null;
        this.context = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupPostCommentItemView postCommentView;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.group_post_comment_item, parent, false);
            postCommentView = (GroupPostCommentItemView) convertView;
            // The image loader is attached only when a row is first inflated, since all rows share
            // it.
            postCommentView.setmImageLoader(this.imageLoader);
        }
        postCommentView = (GroupPostCommentItemView) convertView;
        GroupPostCommentModel comment = this.getItem(position);
        // These values are reassigned on every bind because a recycled row keeps whatever its
        // previous bind set.
        postCommentView.setOnReplyPostListener(this.replyListener);
        postCommentView.setOnGroupPostLongClickListener(this.longPressListener);
        postCommentView.setUrlRedirect(this.urlRedirect);
        postCommentView.bindComment(comment, position, this.countText);
        postCommentView.refreshReplyPosts(comment);
        return convertView;
    }

    /**
     * A linear scan returns the index of the first comment whose pk matches. It returns -1 when pk
     * is null or empty or nothing matches.
     */
    public int indexOfPk(String pk) {
        int index = -1;
        if (!TextUtils.isEmpty(pk)) {
            for (int i = 0; i < this.getCount(); ++i) {
                GroupPostCommentModel model = this.getItem(i);
                String modelPk = model.getPk();
                if (pk.equals(modelPk)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public boolean incrementCount() {
        int count = this.parseCount();
        // A parsed count of zero or more goes up by one, so empty text becomes "1". A negative
        // parsed value returns false.
        if (count >= 0) {
            ++count;
            String ret = String.valueOf(count);
            this.setCountText(ret);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeComment(int position) {
        GroupPostCommentModel comment = this.getItem(position);
        if (comment != null) {
            // Removes the first element equal to the comment at position, using
            // ArrayList.remove(Object).
            return this.comments.remove(comment);
        }
        return false;
    }

    public boolean replaceComment(int position, GroupPostCommentModel comment) {
        // Position must be strictly below getCount; otherwise nothing changes and false is
        // returned.
        if (position < this.getCount() && position > -1) {
            this.comments.set(position, comment);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return this.comments != null ? this.comments.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public GroupPostCommentModel getItem(int position) {
        return this.getCount() > position && position > -1 ? this.comments.get(position) : null;
    }

    public void setLongPressListener(PostCommentSwapListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public final void setReplyListener(PostCommentActionListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

}
