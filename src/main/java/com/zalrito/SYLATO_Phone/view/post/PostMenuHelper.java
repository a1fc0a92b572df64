/*
 * Builds the action menu shown for a post whose send paused or failed, and holds the types that
 * track pending posts. createMenuDialog picks a title string array and matching menu item names
 * from the send state, and remembers the post key for the listener. PendingPostItem carries a
 * pending post with its state, status text and progress for GroupPostAdapter. ResendPostTask
 * prepends a successfully sent post to the cached post list in the background.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;

import java.util.ArrayList;
import java.util.Vector;

import app.social.PostSendTask;

/**
 * 帖子发送出错的后续处理，
 *
 */
public class PostMenuHelper {
    Context context;


    /**
     * Key of the post the last created menu belongs to, read back through getPostPk once an item
     * is picked.
     */
    String postPk;

    public PostMenuHelper(Context context) {
        this.context = context;
    }

    public DefaultMenuDialogFragment createMenuDialog(PostSendTask.TaskState taskState, String postPk,
                                                      VerticalItemMenuLayout.OnVerticalMenuItemClickListener listener) {
        DefaultMenuDialogFragment menuDialog = null;
        this.postPk = postPk;
        int idArr = 0;
        String[] arr = null;
        // Paused and failed sends offer resend, re-edit and cancel. Sensitive or duplicate content
        // drops resend, and a silenced user can only cancel. Any other state, such as running or
        // done, gets no menu and returns null.
        switch (taskState) {
            case STATE_PAUSE:
                idArr = R.array.post_send_pause_array;
                arr = new String[]{
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_ReSend.name(),
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_ReEdit.name(),
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_CancelSend.name()
                };
                break;
            case STATE_FAIL:
            case STATE_FAIL_SEND_TOO_MUCH:
                idArr = R.array.post_send_failed_array;
                arr = new String[]{
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_ReSend.name(),
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_ReEdit.name(),
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_CancelSend.name()
                };
                break;
            case STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT:
                idArr = R.array.post_send_sensitive_or_duplicate_content__array;
                arr = new String[]{
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_ReEdit.name(),
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_CancelSend.name()
                };
                break;
            case STATE_FAIL_SILENTED:
                idArr = R.array.post_send_silented_array;
                arr = new String[]{
                        VerticalItemMenuLayout.VerticalMenuItemType.Post_CancelSend.name()
                };
                break;
            default:
                return null;
        }
        menuDialog = DefaultMenuDialogFragment.newInstance(new DialogBuilder().setTitleArrayId(idArr).setTitleArrayNames(arr));
        menuDialog.setMenuItemClickListener(listener);
        return menuDialog;
    }

    /**
     * The static sending flag is shared by every instance: while one task is writing, another
     * returns false from doInBackground without touching the cache.
     */
    static class ResendPostTask extends AsyncTask<String, Long, Boolean> {
        String discussionId;
        String postId;
        Vector<GroupPostModel> pendingPosts;
        PostCacheManager api;
        Context context;
        private static boolean sending = false;

        public ResendPostTask(Context context, String discussionId, String postId, GroupPostModel pendingPost) {
            this.context = context;
            api = new PostCacheManager(context);
            this.discussionId = discussionId;
            this.postId = postId;
            // pendingPosts is always null in a new instance, so the task holds just the one post
            // passed in.
            if (pendingPosts == null) {
                pendingPosts = new Vector<GroupPostModel>();
            }
            pendingPosts.add(0, pendingPost);
        }

        private void submitPost(String discussionId, String postId) {
            // Without a discussion id there is no cache entry to update.
            if (TextUtils.isEmpty(discussionId)) {

                return;
            }
            AppGroupPostResult apiModel = api.loadGroupPostFromCache(discussionId, postId);
            if (apiModel != null) {
                ArrayList<GroupPostModel> posts = apiModel.getGroupTopics();
                if (posts == null) {
                    posts = new ArrayList<GroupPostModel>();
                }
                // Prepends the pending posts so the sent post appears at the top of the cached
                // list, then saves the result back under the same discussion and post id.
                posts.addAll(0, pendingPosts);
                pendingPosts = null;
                api.cacheGroupPostByTab(discussionId, postId, apiModel);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (sending) {
                return false;
            }
            sending = true;
            submitPost(discussionId, postId);
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only a task that did the write clears the shared flag. A task that returned false
            // leaves the flag to the one that is running.
            if (result) {
                sending = false;
            }
        }


    }

    /**
     * Pending entry for one post, holding its send state, status text and progress.
     * GroupPostAdapter shows it and matches it to the list row by pk.
     */
    public static class PendingPostItem {
        private PostSendTask.TaskState state;
        private String statusText;
        private String pk;
        private boolean visible = true;
        private GroupPostModel post;
        private FlockItemModel flockItem;

        public FlockItemModel getFlockItem() {
            return flockItem;
        }

        public void setFlockItem(FlockItemModel flockItem) {
            this.flockItem = flockItem;
        }

        public GroupPostModel getPost() {
            return post;
        }

        /**
         * -1 is the same value GroupPostAdapter passes for rows with no upload under way.
         */
        private int progress = -1;

        public void setPost(GroupPostModel post) {
            this.post = post;
        }


        public final String getStatusText() {
            return statusText;
        }

        public final void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public final String getPk() {
            return pk;
        }

        public final void setPk(String pk) {
            this.pk = pk;
        }


        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public final PostSendTask.TaskState getState() {
            return state;
        }

        public final void setState(PostSendTask.TaskState state) {
            this.state = state;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }


    public String getPostPk() {
        return postPk;
    }


}
