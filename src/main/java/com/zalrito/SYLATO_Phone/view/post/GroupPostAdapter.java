/*
 * Feeds a ListView with posts from a shared list and overlays the send state of posts that are
 * still uploading. Pending uploads live in pendingItems, keyed by pk, and their GroupPostModel
 * also sits in postList, so addOrUpdatePending, replacePost and removePost keep both lists in
 * step. getView reuses rows, and bindListItemData draws each row with its pending state and
 * big-image flag. onClick reports a tap only for a row that is not pending. bigImageFlags is
 * indexed by list position, so any change that shifts positions clears it, and updateBigImageFlags
 * refills it for the visible range.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.ArrayList;

import app.social.PostSendController;
import app.social.PostSendTask;
import app.util.DrawableFactory;

/**
 * 版块帖子列表的adapter
 *
 */
public class GroupPostAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Passed with discussionId to ResendPostTask when a pending post reaches STATE_SUCCESS, to
     * pick the cached post list that task writes into.
     */
    private String postId;
    private String discussionId;
    /**
     * Held by reference, not copied, so a caller that passed the list sees clearPosts, release and
     * the pending inserts made here.
     */
    private ArrayList<GroupPostModel> postList;
    private LayoutInflater inflater;
    private BasePostListItemView.PostListItemViewListener itemListener;
    private PostItemClickListener clickListener;
    private Context context;
    /**
     * Posts still being sent, newest first because new items are added at index 0, and matched to
     * list rows by pk.
     */
    private ArrayList<PostMenuHelper.PendingPostItem> pendingItems;
    //是否显示评论内容
    private boolean showComments;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    @Override
    public int getCount() {

        return postList != null ? postList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<GroupPostModel> getPostList() {
        return postList;
    }

    @Override
    public GroupPostModel getItem(int position) {

        // Returns null rather than throwing for any position outside 0..count-1, which
        // findPostingIndex and updateBigImageFlags rely on when their range runs past the list.
        return (getCount() > position && position > -1) ? postList.get(position) : null;
    }

    public interface PostItemClickListener {
        void onItemClick(View itemView, int index);
    }

    /**
     * 设置消息的点击监听器
     *
     * @param clickListener 监听对象
     */
    public void setClickListener(PostItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置item的监听器
     *
     * @param itemListener 监听对象
     */
    public void setPostListItemViewListener(BasePostListItemView.PostListItemViewListener itemListener) {
        this.itemListener = itemListener;
    }

    public GroupPostAdapter(Context context, ArrayList<GroupPostModel> postList, boolean showComments) {
        super();
        this.context = context;
        this.postList = postList;
        inflater = LayoutInflater.from(context);
        pendingItems = new ArrayList<>();
        bigImageFlags = new SparseBooleanArray();
        this.showComments = showComments;
    }

    /**
     * 为listview中的item进行数据设置
     *
     * @param index       索引
     * @param model       数据源
     * @param itemSubView item View
     */
    public void bindListItemData(int index, GroupPostModel model, PostListItemView itemSubView) {
        if (model != null && itemSubView != null) {
            new StringBuilder("setListItemData-> ").append(index).append(" || ").append(model.getPk()).append(" || ");
            // SparseBooleanArray.get returns false for unset positions, so only rows flagged by
            // updateBigImageFlags get the big-image layout.
            boolean hasBigImage = bigImageFlags.get(index);
            itemSubView.setHasBigImage(hasBigImage);//外部告知是否有大图
            itemSubView.bindModel(model, index, showComments);
            itemSubView.refresh();
            // onClick reads this tag back to learn the tapped position. It is rewritten on every
            // bind because recycled rows move between positions.
            itemSubView.setTag(R.id.postlist_item_click_index_key, index);//标记点击区域的索引
            // A post that is also pending shows its send state, status text and upload progress.
            // Any other row is reset to STATE_DONE with progress -1, so a recycled row does not
            // keep an earlier row's upload state.
            PostMenuHelper.PendingPostItem item = findPendingByPk(model.getPk());
            if (item != null) {
                //设置当前项的状态
                itemSubView.setSendState(true, item.getState(), item.getStatusText(), item.getProgress());
            } else {
                //设置当前项的状态
                itemSubView.setSendState(false, PostSendTask.TaskState.STATE_DONE, "", -1);
            }


        }
    }

    /**
     * 移除所有待发送的帖子
     */
    private void removeAllPending() {
        // Removes each pending post from postList before the pending list is emptied, so
        // replacePendingItems starts from a list with no stale pending rows.
        for (PostMenuHelper.PendingPostItem item : pendingItems) {
            if (item != null)
                removePostByPk(item.getPk());
        }
        pendingItems.clear();
    }

    public void clearPosts() {
        if (postList != null) {
            postList.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View postItem;
        PostListItemView itemSubView;
        // A FrameLayout convertView is reused, and its tag is read as the cached PostListItemView.
        // Anything else triggers a fresh inflate.
        if (convertView instanceof FrameLayout) {
            itemSubView = (PostListItemView) convertView.getTag();
            postItem = convertView;
        } else {
            postItem = inflater.inflate(R.layout.post_list_item, parent, false);
            itemSubView = (PostListItemView) postItem.getTag();

        }
        GroupPostModel model = getItem(position);
        // A freshly inflated row has no cached item view yet, so the listeners, click handling and
        // ripple background are set once here and the view is cached in the row tag. Reused rows
        // skip this step.
        if (itemSubView == null) {
            itemSubView = (PostListItemView) postItem.findViewById(R.id.post_list_item_layout);
            itemSubView.setPostListItemViewListener(itemListener);
            itemSubView.setOnClickListener(this);
            Drawable selectorDrawable = DrawableFactory.createDefaultRipple(context);
            if (selectorDrawable != null) {
                itemSubView.setBackgroundDrawable(selectorDrawable);//加入selector背景
            }
            postItem.setTag(itemSubView);
        }
        bindListItemData(position, model, itemSubView);
        return postItem;
    }

    /**
     * After release, getCount returns 0 and getItem returns null, because postList is null.
     */
    public void release() {
        if (postList != null) {
            postList.clear();
            postList = null;
        }
        postId = null;
        inflater = null;
        itemListener = null;
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
        discussionId = null;
        context = null;
    }

    /**
     * Linear scan by pk. Returns -1 for an empty pk or when no post matches, and the first match
     * when several posts share a pk.
     */
    public int indexOfPk(String pk) {
        int index = -1;
        if (!TextUtils.isEmpty(pk)) {
            for (int i = 0; i < this.getCount(); i++) {
                GroupPostModel item = this.getItem(i);
                if (pk.equals(item.getPk())) {
                    index = i;
                    break;
                }


            }
        }
        return index;
    }

    /**
     * 在可见范围内查找指定帖子的索引，
     *
     * @return 索引，
     */
    public int findPostingIndex(String pk, int firstVisiable, int lastVisiable) {
        int index = -1;
        new StringBuilder("getPostingPostIndex-> ").append(pk)
                .append(" || count-> ").append(getCount())
                .append("  || firstVisiable-> ").append(firstVisiable)
                .append(" || lastVisiable-> ").append(lastVisiable)
                .append(" || ");
        // The range includes lastVisiable. Indices past the list make getItem return null and are
        // skipped, so first 3 and last 7 with 5 posts only checks 3 and 4.
        for (int i = firstVisiable; i < lastVisiable + 1; i++) {
            GroupPostModel item = getItem(i);
            if (item != null) {
                (new StringBuilder("getPostingPostIndex pk -> pk-> ")).append(pk).append(" || ").append(item.getPk());
            }
            if (item != null && item.getPk().equals(pk)) {
                index = i;
                new StringBuilder("getPostingPostIndex index -> index-> ").append(index);
                break;
            }
        }
        return index;
    }

    /**
     * 用新帖子替换旧帖子，找不到旧帖子时插到最前面
     */
    private void replacePost(@NonNull String pk, @NonNull String newPk, @NonNull GroupPostModel model) {
        // Looks up by the current key first, then by the fallback key newPk.
        GroupPostModel item = findPostByPk(pk, postList);
        if (item == null) {
            item = findPostByPk(newPk, postList);
        }
        // Inserting at the top moves every row down one position, so the position-keyed big-image
        // flags are dropped. Replacing in place keeps positions, so the flags stay.
        if (item == null) {
            postList.add(0, model);
            bigImageFlags.clear();

        } else {
            // Adds before the old entry and then removes it, so the new model takes the old
            // position: with the old post at 2 in [a,b,old,c], the result is [a,b,new,c].
            int index = postList.indexOf(item);
            postList.add(index, model);
            postList.remove(item);
        }

    }

    private GroupPostModel findPostByPk(@NonNull String pk, ArrayList<GroupPostModel> postList) {
        GroupPostModel item = null;
        if (postList == null) {
            return null;
        }
        for (GroupPostModel m : postList) {
            String temp = m.getPk();
            // Posts with an empty pk never match.
            if (!TextUtils.isEmpty(temp) && temp.equals(pk)) {
                item = m;
                break;
            }
        }
        return item;
    }

    /**
     * Returns null on an empty or released pending list, otherwise the first pending item with the
     * same pk.
     */
    private PostMenuHelper.PendingPostItem findPendingByPk(@NonNull String pk) {
        PostMenuHelper.PendingPostItem item = null;
        if (pendingItems == null || pendingItems.isEmpty()) {
            return null;
        }
        for (PostMenuHelper.PendingPostItem m : pendingItems) {
            if (m != null && m.getPk().equals(pk)) {
                item = m;
                break;
            }
        }
        return item;
    }

    /**
     * A post that is not pending counts as STATE_DONE, the same default that bindListItemData
     * shows.
     */
    public PostSendTask.TaskState getPendingState(String pk) {
        PostMenuHelper.PendingPostItem item = findPendingByPk(pk);
        if (item != null) {
            return item.getState();
        } else {
            return PostSendTask.TaskState.STATE_DONE;
        }

    }

    private void removePostByPk(@NonNull String pk) {
        for (GroupPostModel m : postList) {
            // The break after remove is required, since continuing the for-each over a list just
            // modified would throw ConcurrentModificationException. Only the first match is
            // removed.
            if (m.getPk().equals(pk)) {
                postList.remove(m);
                bigImageFlags.clear();
                break;
            }
        }

    }

    public void removePendingByPk(@NonNull String pk) {
        PostMenuHelper.PendingPostItem item = findPendingByPk(pk);
        if (item != null) {
            pendingItems.remove(item);
        }

    }

    public boolean removeAt(int index) {
        GroupPostModel item = getItem(index);
        if (item != null) {
            // Positions after the removed item shift up by one, so the big-image flags are
            // cleared.
            bigImageFlags.clear();
            return postList.remove(item);
        } else
            return false;

    }

    /**
     * Replaces in place, so positions and big-image flags stay valid. An out-of-range index
     * returns false and changes nothing.
     */
    public boolean setPostAt(int index, GroupPostModel model) {
        if (getCount() > index && index > -1) {
            postList.set(index, model);
            return true;
        } else {
            return false;
        }

    }

    public void addOrUpdatePending(PostMenuHelper.PendingPostItem item) {

        // Items without a post are ignored, because the post is what the list shows.
        if (item == null || item.getPost() == null) {
            return;
        }
        String pk = item.getPk();
        GroupPostModel post = item.getPost();
        PostMenuHelper.PendingPostItem oldItem = findPendingByPk(pk);
        // Fallback key for replacePost: the old pending item's pk when one exists, otherwise
        // empty.
        String postPk = "";
        if (oldItem != null) {
            postPk = oldItem.getPk();
        }
        PostSendTask.TaskState state = item.getState();
        // A successful send is removed from pendingItems and handed to ResendPostTask, which
        // writes the post into the cached list for this discussion. The post still replaces its
        // row below.
        if (state == PostSendTask.TaskState.STATE_SUCCESS) {
            removePendingByPk(pk);
            new PostMenuHelper.ResendPostTask(context, discussionId, postId, post).execute();
        } else {
            //增加入界面
            SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(context);
            // A pending post built on the device may lack an author, so the current user's model
            // is filled in before the post is shown.
            if (post.getUserModel() == null) {
                post.setUserModel(snsUserModel);
            }
            ArrayList<ArticleMediaModel> thumbnailMedias = post.getThumbnailMedias();
            if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
                ArticleMediaModel articleMediaModel = thumbnailMedias.get(0);
                String imageUrl = articleMediaModel.getUrl();
                if (!TextUtils.isEmpty(imageUrl) && (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:") && !imageUrl.startsWith("file:"))) {
                    imageUrl = "file://" + imageUrl;//处理本地图片
                    articleMediaModel.setUrl(imageUrl);
                }
            }
            // A new pending item goes to the top. An existing one is replaced at its own position,
            // which keeps the order of pending items.
            if (oldItem == null) {
                pendingItems.add(0, item);
            } else {
                int index = pendingItems.indexOf(oldItem);
                pendingItems.add(index, item);
                pendingItems.remove(oldItem);
            }
        }
        replacePost(pk, postPk, post);//放入新的
        new StringBuilder().append(pk).append("  :  ").append(state.name()).append("  :  ").append(post.getContent());
    }

    public void replacePendingItems(@NonNull Context context, ArrayList<PostMenuHelper.PendingPostItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // Uses the adapter's stored context to get the controller and the argument context to
        // enqueue.
        PostSendController postSendController = PostSendController.getInstance(this.context);
        postSendController.enqueuePosts(context, newItems);//加入队列
        // Existing pending rows are removed first so the new set does not duplicate them.
        removeAllPending();
        // Walks backwards because each add goes to index 0. For [A,B,C] it adds C, then B, then A,
        // leaving A, B, C at the top in the given order.
        for (int i = newItems.size() - 1; i >= 0; i--) {
            PostMenuHelper.PendingPostItem item = newItems.get(i);
            addOrUpdatePending(item);
        }
    }

    /**
     * 更新上传进度
     */
    public GroupPostModel updatePendingPostProgress(String taskPk, int progress) {
        // Only records progress on the pending item and returns its post so the caller can redraw
        // that row. Returns null for an empty key or no match, and does not call
        // notifyDataSetChanged.
        GroupPostModel post = null;
        if (TextUtils.isEmpty(taskPk)) {
            return post;
        }
        for (PostMenuHelper.PendingPostItem pendingPostItem : pendingItems) {
            if (TextUtils.equals(taskPk, pendingPostItem.getPk())) {
                pendingPostItem.setProgress(progress);
                post = pendingPostItem.getPost();
                break;
            }
        }
        return post;
    }

    //将mPendingPost标记位正在执行
    public void markPendingRunning(@NonNull String pk) {
        PostMenuHelper.PendingPostItem item = findPendingByPk(pk);
        if (item != null) {
            item.setState(PostSendTask.TaskState.STATE_RUNNING);
        }

    }

    public void setPostList(ArrayList<GroupPostModel> postList) {
        // A null or empty list is ignored, so the current rows stay. A different old list is
        // cleared before it is dropped, which also empties it for any other holder.
        if (postList != null && postList.size() > 0) {
            if (this.postList != null && this.postList != postList) {
                this.postList.clear();
            }
            this.postList = postList;
            bigImageFlags.clear();
        }
    }

    public void appendPosts(ArrayList<GroupPostModel> postList) {
        // Appends only when the adapter already has rows. With a null or empty current list the
        // new posts are dropped, so the first page must come through setPostList.
        if (this.postList != null && this.postList.size() > 0) {
            if (postList != null && postList.size() > 0) {
                this.postList.addAll(postList);
            }
        }

    }

    /**
     * 删除指定的post及其发送记录
     */
    public void removePost(String itemPk) {

        removePostByPk(itemPk);
        removePendingByPk(itemPk);
    }

    @Override
    public void onClick(View v) {
        // The index was set by bindListItemData. Taps on a pending row are swallowed, so a row
        // cannot be opened while it is sending.
        Integer index = (Integer) v.getTag(R.id.postlist_item_click_index_key);
        //判断本条是否正在发送中
        if (index != null && clickListener != null && !isPendingAt(index)) {
            clickListener.onItemClick(v, index);
        }
    }
    private boolean isPendingAt(int index) {
        GroupPostModel item = getItem(index);
        boolean result = false;
        if (item != null) {
            PostMenuHelper.PendingPostItem pendingPostItem = findPendingByPk(item.getPk());
            if (pendingPostItem != null) {
                result = true;
            }
        }
        return result;

    }

    /**
     * Only true values are ever written in this class. They are cleared whenever list positions shift.
     */
    private SparseBooleanArray bigImageFlags;//大图的特殊索引

    public void updateBigImageFlags(int firstVisiablePosition, int lastVisiablePosition) {
        // Both ends must lie inside the list or nothing is done: with 10 posts and a last visible
        // position of 10, the method returns early.
        if (firstVisiablePosition >= postList.size()) {
            return;
        }
        if (lastVisiablePosition >= postList.size()) {
            return;
        }
        boolean isChanged = false;
        for (int i = firstVisiablePosition; i <= lastVisiablePosition; i++) {
            GroupPostModel groupPostModel = getItem(i);
            if (groupPostModel != null) {
                ArrayList<ArticleMediaModel> thumbnailMedias = groupPostModel.getThumbnailMedias();
                if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
                    ArticleMediaModel articleMediaModel = thumbnailMedias.get(0);
                    // A row is flagged only when AppService already has a cached picture for the
                    // first thumbnail URL. Flags are never set back to false here.
                    String cachedPicPath = AppService.getInstance().getPicPath(articleMediaModel.getUrl());
                    if (!TextUtils.isEmpty(cachedPicPath)) {
                        bigImageFlags.put(i, true);
                        isChanged = true;
                    }
                }
            }
        }
        // The redraw happens only when at least one visible row has a cached image.
        if (!isChanged) {
            return;
        }
        notifyDataSetChanged();

    }

}
