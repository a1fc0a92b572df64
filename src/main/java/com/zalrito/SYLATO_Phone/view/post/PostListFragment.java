/*
 * A fragment that shows a topic's posts in a ListView, fetching each page through GroupPostLoader
 * via the LoaderManager and sending every result, by loader id, to the first-load, refresh or
 * load-more handler. Scrolling drives two side paths: reaching the bottom while a next-page URL is
 * stored starts a load-more, and a change of first visible row records post exposures, which are
 * sent to a statistics task on pause and detach. Local broadcasts registered in onCreate keep rows
 * in step with work done elsewhere: likes, reply and comment counts, deleted posts, and the state,
 * progress and cancellation of queued sends, whose pending rows the adapter merges with fetched
 * posts. The fragment arguments also serve as loader input, so the topic model and the next-page
 * URL are read from and written into that bundle before a load. Clicking a row's content opens a
 * menu whose choices re-edit, resend, cancel or unsubscribe, and then close the menu or leave the
 * screen.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.http.WebServiceResult;
import send.SendQueueDao;
import app.social.PostMediaConverter;
import app.social.PostSendController;
import app.social.PostSendTask;
import app.stat.SourceFilter;
import app.util.NetworkUtils;
import app.util.ViewUtils;
import imageutil.ImageLoaderHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;

/**
 * Acts as its own loader callback, adapter click listener and receiver listener, so every data
 * path ends in one of its methods; context and tabHelper are not declared here and come from
 * TopicSubscribeBaseFragment.
 */
public class PostListFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, BasePostListItemView.PostListItemViewListener, PostReplyBroadcast.OnReceiveListener, PostDeleteCommentBroadcast.DeleteCommentListener, GroupPostAdapter.PostItemClickListener {
    /**
     * Starts as the TOPIC_MODEL argument in onCreate and may be replaced by the post or group info
     * of the first load; its add-post URL is used when resending, and it is passed to the editor
     * and the detail screen.
     */
    protected TopicModel topic;
    /**
     * When true, pending send rows are not merged into loaded lists, and send-state broadcasts are
     * ignored unless topicMode is also set.
     */
    private boolean subscribed = false;
    /**
     * In topic mode the editor gets a topic rebuilt from the queued task, delete broadcasts match
     * any topic, and discussion titles on pending posts are kept.
     */
    protected boolean topicMode = false;
    /**
     * True between a fling and the next idle state, the same span in which image loading is
     * paused.
     */
    private boolean isFling = false;
    /**
     * Set when the first load gives no usable result; reloadPostList then repeats the first load
     * instead of a plain reload.
     */
    private boolean firstLoadFailed = false;
    private TabScrollController tabScrollController;
    protected ListView listView;
    /**
     * Null or empty means there is no further page; both the load-more trigger and the tab
     * ignore-scroll check in onScroll test it.
     */
    private String nextPageUrl;
    private PostReplyBroadcast replyBroadcast;
    /**
     * Backing list handed to the adapter when it is built; the first load refills this same list.
     */
    private ArrayList<GroupPostModel> postList;
    protected RelativeLayout rootLayout;
    private DeletePostReceiver deletePostReceiver;
    private PostDeleteCommentBroadcast deleteCommentBroadcast;
    private PostDataReceiver postDataReceiver;
    private PagerSlidingTabStrip tabStrip;
    protected GlobalLoadingView loadingView;
    protected SylatoLoading footerLoading;
    protected InterceptSwipeRefreshLayout swipeRefreshLayout;
    private LoadingDialog loadingDialog;
    private BroadcastReceiver likeReceiver;
    private AlertDialog sendErrorDialog;
    GroupPostAdapter adapter;
    protected Activity hostActivity;
    private DefaultMenuDialogFragment menuDialogFragment;
    private PostLikeManager likeManager;
    private GlobalTipText topTipText;
    protected View headerView;
    protected TextView updateTipText;
    /**
     * Exposure records gathered while scrolling; recordExposure stops adding once it holds 10000
     * entries, and reportExposure empties it after each send.
     */
    private ArrayList<GroupPostStatisticsModel> exposureList = new ArrayList();
    /**
     * Visible range saved when exposures arrive before data is loaded; -1 in either field means
     * nothing is waiting to be replayed.
     */
    private int pendingFirstVisibleItem = -1;
    private int pendingVisibleItemCount = -1;
    /**
     * Set only after a first load that filled rows; until then recordExposure stores the range
     * instead of recording it.
     */
    protected boolean dataLoaded = false;
    public final String testTag = "TEST_TAG";
    /**
     * When false, onCreateView does not start a load, and loadIfNotLoaded must be called later.
     */
    protected boolean autoLoad = true;
    protected boolean firstLoaded = false;
    protected boolean hasLoadedData = false;
    private boolean isTagList = false;
    /**
     * Same key as the one read in onRefreshResult, where a false value suppresses the network
     * failure toast.
     */
    protected final String canShowNetworkErrorKey = "can_show_network_error";
    protected String sourceName = "SocialDiscussionInnerList";
    /**
     * Decides whether a scroll position counts as the bottom, and is given the size of each page
     * that load-more returns.
     */
    private final RefreshLimitChecker refreshLimitChecker = new RefreshLimitChecker();
    /**
     * Shared scroll listener, set on the list in onCreateView and also passed to
     * TabScrollController when that controller is attached.
     */
    protected OnScrollListener scrollListener = new OnScrollListener() {

        // Starts at -1 so the first onScroll always records an exposure, whatever row is shown
        // first.
        int lastFirstVisibleItem = -1;

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            // When the last row is showing and another page exists, the tab controller is told to
            // ignore scroll until onLoadMoreResult clears the flag.
            if (listView.getLastVisiblePosition() == listView.getCount() - 1 && !TextUtils.isEmpty(nextPageUrl) && tabScrollController != null) {
                tabScrollController.setIgnoreScroll(true);
            }
            // Records only when the first visible row changes: sliding within row 3 adds nothing,
            // while moving to row 4 with 5 rows visible records positions 4 to 9.
            if (this.lastFirstVisibleItem != firstVisibleItem) {
                PostListFragment.this.recordExposure(firstVisibleItem, visibleItemCount);
                this.lastFirstVisibleItem = firstVisibleItem;
            }
            // Runs on every scroll callback; the checker and the conditions in checkIsBottom
            // decide whether a load-more actually starts.
            PostListFragment.this.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused during a fling and resumed once scrolling stops; a touch
            // scroll changes neither the flag nor the loader.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isFling = false;
                    ImageLoaderHelper.resumeLoading();
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    isFling = true;
                    ImageLoaderHelper.pauseLoading();
                    break;
            }
        }
    };
    /**
     * Built in the constructor; it handles the items of the menu that showPostMenu opens.
     */
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener;
    /**
     * Created in initTopicData during onCreateView; the menu actions read the selected post's pk
     * from it, so they depend on showPostMenu having gone through it.
     */
    private PostMenuHelper postMenuHelper;

    public PostListFragment() {
        // Each branch acts on the post chosen when the menu was built, then falls through to
        // handleBack, which closes the menu or leaves the screen.
        this.menuItemClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType menuItem) {
                switch (menuItem) {
                    case Post_ReEdit:
                        // Re-editing needs a pk; an empty one skips the editor but still reaches
                        // handleBack.
                        String postPk = PostListFragment.this.postMenuHelper.getPostPk();
                        if (!TextUtils.isEmpty(postPk)) {
                            PostListFragment.this.openEditor(postPk);
                            break;
                        }
                        break;
                    case Post_ReSend:
                        PostListFragment.this.resendPost();
                        break;
                    case Post_CancelSend:
                        PostListFragment.this.cancelSend();
                        break;
                    case Post_Cancel_Attention:
                        // Unsubscribes the topic from the arguments, not this.topic, which the
                        // first load may have replaced with server data.
                        PostListFragment.this.unsubscribeTopic(((TopicModel) PostListFragment.this.getArguments().getParcelable("TOPIC_MODEL")));
                        break;
                }
                // Runs for every item, including types not listed in the switch.
                PostListFragment.this.handleBack();
            }
        };
    }

    /**
     * Packs all options into the argument bundle so they survive fragment re-creation; that bundle
     * is later passed to each loader.
     */
    public static PostListFragment newInstance(TopicModel topicModel, boolean attention, int flag, boolean directlyLoad, boolean fromTag) {
        PostListFragment postListFragment = new PostListFragment();
        Bundle bundle = new Bundle();
        // The list type is always Newest here, whatever the other parameters are.
        bundle.putInt("is_hot_tab_flag", GroupPostLoader.PostListType.Newest.value);
        bundle.putParcelable("TOPIC_MODEL", topicModel);
        bundle.putBoolean("TOPIC_ACTTENTION", attention);
        bundle.putInt("topic_position_key", flag);
        bundle.putBoolean("directly_load_from_net", directlyLoad);
        bundle.putBoolean("IS_TAG_LIST", fromTag);
        postListFragment.setArguments(bundle);
        return postListFragment;
    }

    /**
     * Resumes the queued send task with the topic's add-post URL and drops its row at once; a
     * later send-state broadcast, if one arrives, puts the row back through addOrUpdatePending.
     */
    private void resendPost() {
        String postPk = this.postMenuHelper.getPostPk();
        if (!TextUtils.isEmpty(postPk)) {
            PostSendController.getInstance(getActivity().getApplicationContext()).resumeTask(postPk, this.topic.getAdd_post_url(), true);
            this.adapter.removePost(postPk);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * One receiver covers four actions: like changes, send task state, send progress and send
     * cancellation; onDestroy unregisters it.
     */
    private void registerLikeReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.like.changed");
        intentFilter.addAction("android.intent.action.sendtaskstate.changed");
        intentFilter.addAction("android.intent.action.sendtaskprogress.changed");
        intentFilter.addAction("android.intent.action.cancelsend.changed");
        this.likeReceiver = new LikeReceiver();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.likeReceiver, intentFilter);
    }

    /**
     * Listens for ACTION_GET_POST_DATA; on receipt it only hides the loading view when rows exist.
     */
    private void registerPostDataReceiver() {
        this.postDataReceiver = new PostDataReceiver();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.postDataReceiver, new IntentFilter("ACTION_GET_POST_DATA"));
    }

    /**
     * Walks pending item, post and special info, stopping without change at the first null, and
     * clears the discussion title; the state broadcast calls it outside topic mode.
     */
    private void clearDiscussionTitle(PostMenuHelper.PendingPostItem pendingPostItem) {
        if (pendingPostItem == null) {
            return;
        }
        GroupPostModel post = pendingPostItem.getPost();
        if (post == null) {
            return;
        }
        GroupPostSpecialModel specialInfoModel = post.getSpecialInfoModel();
        if (specialInfoModel == null) {
            return;
        }
        specialInfoModel.setDiscussion_title((String) null);
    }

    /**
     * createNoWifiDialog may return no builder, in which case nothing is shown; the created dialog
     * is kept so onDestroy can dismiss it.
     */
    private void showSendErrorDialog(String taskId) {
        AlertDialog.Builder dialog = PostMediaConverter.createNoWifiDialog(taskId, getActivity(), this.topic.getAdd_post_url(), null);
        if (dialog == null) {
            return;
        }
        this.sendErrorDialog = dialog.create();
        this.sendErrorDialog.show();
    }

    /**
     * Shows nothing while detached or not visible, or when the helper builds no menu for the given
     * send state and pk.
     */
    private void showPostMenu(PostSendTask.TaskState state, String postPk) {
        if (this.hostActivity != null) {
            if (!isVisible()) {
                return;
            }
            this.menuDialogFragment = postMenuHelper.createMenuDialog(state, postPk, menuItemClickListener);
            if (this.menuDialogFragment != null) {
                DefaultMenuDialogFragment.showMenu(getFragmentManager(), this.menuDialogFragment);
            }
        }
    }

    /**
     * Sends all gathered exposures in one statistics task and empties the list so the next report
     * starts afresh; onPause and onDetach call it, and an empty list sends nothing.
     */
    private void reportExposure() {
        if (this.exposureList == null || this.exposureList.isEmpty()) {
            return;
        }
        AsyncTask<Void, Void, WebServiceResult> statisticsTask = new PostExposureStatisticsTask(this.context, this.exposureList);

        StringBuilder sb = new StringBuilder();
        sb.append("displayPostExposureArray size: ").append(this.exposureList.size());
        sb.append(" content: ").append(this.exposureList.toString());

        // The task runs with no parameters; the exposure list was given to it through the
        // constructor.
        statisticsTask.execute(new Void[0]);
        this.exposureList.clear();
    }

    /**
     * Guarded because likeReceiver stays null if registration never ran.
     */
    private void unregisterLikeReceiver() {
        if (this.likeReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.likeReceiver);
        }
    }

    /**
     * Loads the next page only when the checker reports the bottom, a next URL exists and the
     * adapter has rows; the URL goes into the arguments because startLoader hands that bundle to
     * the loader.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.refreshLimitChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            if (!TextUtils.isEmpty(this.nextPageUrl) && this.adapter != null && this.adapter.getCount() > 0) {
                getArguments().putString("NEXT_PAGE_URL", this.nextPageUrl);
                loadPosts(GroupPostLoader.LoadCommand.isLoadMorePostList);
            }
        }
    }

    /**
     * Applies a like change made outside this list: finds the row by pk, sets the flag from
     * toLikeFlag and the count from toNonNegativeString, records the flag in LikeStatusCache and
     * refreshes; a pk with no row leaves everything as is.
     */
    private void updateLikeState(String likeItemId, String discussionId, String loadType, int likeNum, int stat) {
        int index;
        if (this.likeManager != null && this.adapter != null) {
            index = this.adapter.indexOfPk(likeItemId);
            GroupPostModel post = this.adapter.getItem(index);
            if (post != null) {
                String isLike = this.likeManager.toLikeFlag(loadType);
                String likeNumStr = this.likeManager.toNonNegativeString(likeNum);
                post.setIsLike(isLike);
                post.setLikeNum(likeNumStr);
                LikeStatusCache.getInstance(getActivity()).recordLikeStatus(post.getPk(), isLike);
                this.adapter.setPostAt(index, post);
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * For like broadcasts sent from the post list itself, the change is handed to likeManager
     * instead of editing the row here.
     */
    private void updateLikeStateFromList(String likeItemId, String discussionId, String loadType, int stat) {
        if (this.likeManager != null) {
            this.likeManager.onLikeStatusChanged(likeItemId, discussionId, loadType, stat);
        }
    }

    /**
     * Removes the task from the send controller, then broadcasts the cancellation; this fragment's
     * own LikeReceiver also gets that broadcast and removes the pending row through
     * removeFailedPost.
     */
    private void cancelSend() {
        String postPk = this.postMenuHelper.getPostPk();
        if (!TextUtils.isEmpty(postPk)) {
            PostSendController.getInstance(getActivity().getApplicationContext()).removeTask(postPk);
            sendCancelBroadcast(postPk);
        }
    }

    /**
     * Removes only the pending row with this pk; an empty pk or a missing adapter does nothing.
     */
    private void removeFailedPost(String postPk) {
        if (!TextUtils.isEmpty(postPk) && this.adapter != null) {
            this.adapter.removePendingByPk(postPk);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the like locally before the server call: the flag toggles between "1" and "0", the
     * count is parsed and moved by the like step, then the row is redrawn and the flag stored in
     * LikeStatusCache.
     */
    private void toggleLike(int index, GroupPostModel post) {
        if (post == null) {
            return;
        } else {
            int likeNum;
            // Any value other than "1", including null, counts as not liked, so the new flag
            // becomes "1".
            String likedFlag = !"1".equals(post.getIsLike()) ? "1" : "0";
            post.setIsLike(likedFlag);
            LikeStatusCache.getInstance(getActivity()).recordLikeStatus(post.getPk(), likedFlag);
            String postLikeNum = post.getLikeNum();
            // A missing or non-numeric count starts from 0, so "abc" becomes 0 before the step is
            // applied.
            if (!TextUtils.isEmpty(postLikeNum)) {
                try {
                    likeNum = Integer.valueOf(postLikeNum).intValue();
                } catch (NumberFormatException e2) {
                    likeNum = 0;
                }
            } else {
                likeNum = 0;
            }
            // Step size comes from KolLikeFlagHelper; with step 1, liking a post at "5" gives "6"
            // and unliking gives "4".
            int change = KolLikeFlagHelper.getLikeStyle(getContext());
            if ("1".equals(post.getIsLike())) {
                likeNum += change;
            } else if (likeNum > 0) {
                likeNum -= change;
            }
            // Clamps overshoot: count 1 with a step of 2 gives -1 on unlike, which is stored as 0.
            if (likeNum < 0) {
                likeNum = 0;
            }
            post.setLikeNum(String.valueOf(likeNum));
            this.adapter.setPostAt(index, post);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the current topic through a JSON round trip so this.topic is not changed, then takes
     * the group id and discussion title from the queued post; with no queued item or post the
     * plain copy is returned.
     */
    private TopicModel buildTopicFromTask(String taskPk) {
        TopicModel topicModel = BasicProObject.convertFromJson(new TopicModel(), this.topic.toJson());
        PostMenuHelper.PendingPostItem pendingPostItem = SendQueueDao.loadPostItem(this.context, taskPk);
        if (pendingPostItem == null) {
            return topicModel;
        }
        GroupPostModel post = pendingPostItem.getPost();
        if (post == null) {
            return topicModel;
        }
        String groupId = post.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            topicModel.setPk(groupId);
        }
        GroupPostSpecialModel specialInfoModel = post.getSpecialInfoModel();
        if (specialInfoModel != null) {
            // Set whenever special info exists, even if its discussion title is null.
            topicModel.setTitle(specialInfoModel.getDiscussion_title());
        }
        return topicModel;
    }

    /**
     * Must run after the adapter exists, which onCreateView ensures; the adapter gets the argument
     * topic's API URL as discussion id and its pk as post id.
     */
    protected void initTopicData() {
        this.postMenuHelper = new PostMenuHelper(getActivity());
        Bundle arguments = getArguments();
        TopicModel topicModel = arguments.getParcelable("TOPIC_MODEL");
        if (topicModel != null) {
            this.adapter.setDiscussionId(topicModel.getApiUrl());
            this.adapter.setPostId(topicModel.getPk());
        }
    }

    /**
     * Expects a Bundle holding a normal result; any other data, or an abnormal result, sets
     * firstLoadFailed and shows the error view so the next reload repeats the first load.
     */
    protected void onFirstLoadResult(Object data) {
        this.firstLoaded = true;
        this.firstLoadFailed = false;
        if (data instanceof Bundle) {
            // Tag lists always report flag 1; otherwise the flag comes from the bundle, default 0,
            // and is passed on only to an unsubscribed PostListActivity host.
            int flag = this.isTagList ? 1 : ((Bundle) data).getInt("postlist_subscribed_flag_key", 0);
            if (!this.subscribed && (this.hostActivity instanceof PostListActivity)) {
                ((PostListActivity) this.hostActivity).setSubscribedFlag2(flag);
            }
            AppGroupPostResult result = (AppGroupPostResult) ((Bundle) data).getParcelable("postlist_content_datas_key");
            if (AppBasicProResult.isNormal(result)) {
                this.hasLoadedData = true;
                showHeader();
                // Post info wins over group info; when the result has neither, the topic from the
                // arguments stays.
                if (result.getPostInfo() != null) {
                    this.topic = result.getPostInfo();
                } else if (result.getGroupInfo() != null) {
                    this.topic = result.getGroupInfo();
                }
                // A server topic without an add-post URL borrows it from the argument topic, so
                // resend and editing still have a target.
                if (this.topic != null && TextUtils.isEmpty(this.topic.getAdd_post_url())) {
                    TopicModel topicModel = getArguments().getParcelable("TOPIC_MODEL");
                    if (topicModel != null) {
                        this.topic.setAdd_post_url(topicModel.getAdd_post_url());
                    }
                }
                // No info object means no next page, which stops load-more.
                this.nextPageUrl = (result.getInfoObj() != null ? result.getInfoObj().getNext_url() : null);
                // Only a non-empty page fills the list; an empty one shows the empty state,
                // leaving dataLoaded false so later exposures stay pending.
                if (result.getGroupTopics() != null && result.getGroupTopics().size() > 0) {
                    this.postList.clear();
                    this.postList.addAll(result.getGroupTopics());
                    if (!this.subscribed && this.topic != null) {
                        // Pending sends saved in the queue for this topic are merged into the
                        // adapter when not subscribed.
                        this.adapter.replacePendingItems(getContext(), SendQueueDao.loadPostItems(getActivity(), this.topic.getPk()));
                    }
                    // setPostList is called only when the adapter still reports no rows.
                    if (this.adapter.getCount() == 0) {
                        this.adapter.setPostList(this.postList);
                    }
                    this.adapter.notifyDataSetChanged();
                    // Jumps back to the first row after a load.
                    this.listView.setSelection(0);
                    this.loadingView.hideWithAnimation();
                    this.dataLoaded = true;
                    // Replays the range that scrolling captured before data was loaded, then
                    // resets both values to -1 so it is not recorded twice.
                    if (this.pendingFirstVisibleItem > -1 && this.pendingVisibleItemCount > -1) {
                        recordExposure(this.pendingFirstVisibleItem, this.pendingVisibleItemCount);
                        this.pendingFirstVisibleItem = -1;
                        this.pendingVisibleItemCount = -1;
                    }
                } else {
                    showEmptyState();
                }
                return;
            }
        }
        this.firstLoadFailed = true;
        showLoadError();
    }

    /**
     * Builds the footer that holds the load-more spinner; it starts hidden and loadPosts shows it
     * only for load-more.
     */
    public RelativeLayout createFooterView() {
        RelativeLayout footerLayout = new RelativeLayout(getActivity());
        this.footerLoading = new SylatoLoading(getActivity(), R.drawable.sylato_gray_loading);
        // Adding 0.5 before the cast rounds the dimension to the nearest pixel, so 23.6 becomes
        // 24.
        int w = (int) ((getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f));
        int h = (int) ((getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centers the spinner in the footer.
        params.addRule(13);
        footerLayout.addView(this.footerLoading, params);
        // The footer height is the edit icon height plus its margin.
        int height = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height) + getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        this.footerLoading.setVisibility(View.GONE);
        return footerLayout;
    }

    /**
     * Clears the tab ignore-scroll flag and hides the spinner first, so both reset whatever the
     * result is.
     */
    public void onLoadMoreResult(Object data) {
        if (this.tabScrollController != null) {
            this.tabScrollController.setIgnoreScroll(false);
        }
        if (this.footerLoading != null) {
            this.footerLoading.setVisibility(View.GONE);
        }
        AppGroupPostResult result = (AppGroupPostResult) data;
        if (AppBasicProResult.isNormal(result)) {
            this.hasLoadedData = true;
            // Appends this page's posts after the existing rows instead of replacing them.
            this.adapter.appendPosts(result.getGroupTopics());
            this.adapter.notifyDataSetChanged();
            // Reset before reading the info object, so a page with no info ends paging.
            this.nextPageUrl = null;
            // The checker gets the number of posts returned, or 0 when the page has none.
            this.refreshLimitChecker.updateRefreshLimit(result.getGroupTopics() != null ? result.getGroupTopics().size() : 0);
            if (result.getInfoObj() != null) {
                this.nextPageUrl = result.getInfoObj().getNext_url();
            }
            // A normal result while offline still shows the network failure toast.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showNetworkFailTip();
                return;
            }
            return;
        }
        // On failure with a connection the next URL is dropped, so scrolling does not retry;
        // offline it is kept, so a later scroll to the bottom tries the same page again.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            this.nextPageUrl = null;
        } else {
            showNetworkFailTip();
        }
    }

    /**
     * Does nothing before the view exists; offline it only shows a toast, otherwise it repeats a
     * failed first load or runs a plain reload, which may show the loading dialog.
     */
    public void reloadPostList() {
        if (this.listView == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetworkFailTip();
        } else if (this.firstLoadFailed) {
            loadPosts(GroupPostLoader.LoadCommand.isFirstLoadPostList);
        } else {
            loadPosts(GroupPostLoader.LoadCommand.isLoadPostList);
        }
    }

    /**
     * Handles reload, pull-to-refresh and auto-refresh results; the data may be the result itself
     * or a Bundle that can also turn off the network error toast.
     */
    protected void onRefreshResult(Object data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        if (this.loadingView != null) {
            this.loadingView.hideWithAnimation();
        }
        if (this.tabScrollController != null) {
            this.tabScrollController.resetScroll();
        }
        boolean shouldShowNetworkError = true;
        AppGroupPostResult appGroupPostResult = null;
        // For any other data type the result stays null and the failure branch runs.
        if (data instanceof AppGroupPostResult) {
            appGroupPostResult = (AppGroupPostResult) data;
        } else if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            appGroupPostResult = (AppGroupPostResult) bundle.getParcelable("postlist_content_datas_key");
            shouldShowNetworkError = bundle.getBoolean("can_show_network_error", true);
        }
        if (AppBasicProResult.isNormal(appGroupPostResult)) {
            this.hasLoadedData = true;
            // Replaces all rows with the new page, then merges queued sends again when not
            // subscribed.
            this.adapter.setPostList(appGroupPostResult.getGroupTopics());
            if (!this.subscribed && this.topic != null) {
                this.adapter.replacePendingItems(getContext(), SendQueueDao.loadPostItems(getActivity(), this.topic.getPk()));
            }
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(0);
            this.nextPageUrl = null;
            if (appGroupPostResult.getInfoObj() != null) {
                this.nextPageUrl = appGroupPostResult.getInfoObj().getNext_url();
            }
            if (appGroupPostResult.getGroupTopics() == null || appGroupPostResult.getGroupTopics().size() == 0) {
                showEmptyState();
            }
        } else {
            // With a connection the failed refresh ends paging; offline the old next URL is kept.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                this.nextPageUrl = null;
            }
            // The full error view appears only if no rows remain; otherwise the old rows stay with
            // just the toast.
            if (this.adapter.getPostList().size() == 0) {
                showLoadError();
            }
            if (shouldShowNetworkError) {
                showNetworkFailTip();
            }
        }
        // Runs on both branches, so the pull spinner always stops when a refresh ends.
        this.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Broadcasts the cancelled task id under task_id, the key that LikeReceiver reads.
     */
    protected void sendCancelBroadcast(String taskPk) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.cancelsend.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskPk);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Opens the send menu for the clicked row, built from the adapter's pending state for its pk.
     */
    @Override
    public void onContentClick(View view, int position) {
        GroupPostModel model = this.adapter.getItem(position);
        if (model != null) {
            showPostMenu(this.adapter.getPendingState(model.getPk()), model.getPk());
        }
    }

    /**
     * Reloads the list after the base class handles the change.
     */
    @Override
    protected void onDlosedIdChanged(boolean isClosed) {
        super.onDlosedIdChanged(isClosed);
        reloadPostList();
    }

    public void scrollToPosition(int position) {
        if (this.listView != null) {
            this.listView.setSelection(position);
        }
    }

    /**
     * States 0 and 1 end the wait that onTopicStateChanged began by dismissing the loading dialog,
     * and when the topic is subscribed pass that state to an unsubscribed PostListActivity host as
     * its flag; super runs for every state.
     */
    @Override
    protected void onTopicLoadResult(TopicModel topicModel, int state, boolean topicSubscribed, String errorMsg) {
        if (state == 0 || 1 == state) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            if (topicSubscribed && (this.hostActivity instanceof PostListActivity) && !this.subscribed) {
                if (state == 0) {
                    ((PostListActivity) this.hostActivity).setSubscribedFlag2(0);
                } else if (1 == state) {
                    ((PostListActivity) this.hostActivity).setSubscribedFlag2(1);
                }
            }
        }
        super.onTopicLoadResult(topicModel, state, topicSubscribed, errorMsg);
    }

    public void showLoadError() {
        if (this.loadingView != null) {
            this.loadingView.showNetError();
        }
    }

    /**
     * The toast is shown only when the host is a BaseActivity.
     */
    protected void showNetworkFailTip() {
        if (this.hostActivity instanceof BaseActivity) {
            ((BaseActivity) this.hostActivity).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
        }
    }

    /**
     * States 0 and 1 show a loading dialog, created on first need, which onTopicLoadResult later
     * dismisses.
     */
    @Override
    protected void onTopicStateChanged(TopicModel topicModel, int state) {
        super.onTopicStateChanged(topicModel, state);
        if (state == 0 || 1 == state) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(getActivity());
            }
            this.loadingDialog.show();
        }
    }

    /**
     * Shows the empty view without a retry button.
     */
    public void showEmptyState() {
        if (this.loadingView != null) {
            this.loadingView.showEmptyNoRetry();
        }
    }

    public void showHeader() {
        if (this.headerView != null) {
            this.headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the first load only if none has finished, for fragments created with autoLoad off.
     */
    public void loadIfNotLoaded() {
        if (!this.firstLoaded) {
            loadPosts(GroupPostLoader.LoadCommand.isFirstLoadPostList);
        }
    }

    /**
     * The command value is the loader id; initLoader is used the first time and restartLoader
     * after that, since initLoader reuses an existing loader with its old arguments and would not
     * see a new NEXT_PAGE_URL.
     */
    protected void startLoader(GroupPostLoader.LoadCommand loaderType) {
        if (((Loader) getLoaderManager().getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    /**
     * Chooses the visible cue for each command: a loading dialog for a plain reload when
     * shouldShowLoadingDialog allows it, the footer spinner for load-more and the full loading
     * view for the first load; pull and auto refresh add none here.
     */
    public void loadPosts(GroupPostLoader.LoadCommand loadType) {
        if (loadType == GroupPostLoader.LoadCommand.isLoadPostList) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(getActivity());
            }
            if (shouldShowLoadingDialog()) {
                this.loadingDialog.show();
            }
        }
        if (loadType == GroupPostLoader.LoadCommand.isLoadMorePostList && this.footerLoading != null) {
            this.footerLoading.setVisibility(View.VISIBLE);
        }
        if (loadType == GroupPostLoader.LoadCommand.isFirstLoadPostList) {
            this.loadingView.showLoading();
        }
        startLoader(loadType);
    }

    /**
     * Opens the post detail with request code 3, which makes onActivityResult refresh the visible
     * items on return; a slide transition follows the start.
     */
    @Override
    public void onItemClick(View view, int position) {
        GroupPostModel groupPostModel = this.adapter.getItem(position);
        if (groupPostModel.getArticleShareTopicModel() != null) {
            StatsManager.getInstance().logEvent(getActivity(), "ArticleToTopicClick", "2");
        }
        // Only the first media item decides whether the post counts as video.
        boolean isHavaVideo = groupPostModel.getMedias() != null && !groupPostModel.getMedias().isEmpty() && groupPostModel.getMedias().get(0).isVideo();
        String groupId = groupPostModel.getGroupId();
        startActivityForResult(GroupPostActivity.createIntent(getActivity(), groupPostModel, this.topic, isHavaVideo, this.isTagList, this.sourceName, groupId), 3);
        ActivityTransitions.pushLeftIn(getActivity());
    }

    /**
     * Three paths: with no topic the error view shows and the header hides; with a topic but no
     * login, login opens with request code 2; otherwise the editor opens with request code 3, with
     * a non-empty pk marking a re-edit.
     */
    public void openEditor(String postPk) {
        if (!canPost() || this.topic == null) {
            if (this.topic == null) {
                this.loadingView.showNetError();
                if (this.headerView != null) {
                    this.headerView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            Intent intent = new Intent(getActivity(), SnsLoginActivity.class);
            intent.putExtra("requestSource", 10);
            startActivityForResult(intent, 2);
            return;
        }
        TopicModel topicModel = this.topic;
        // In topic mode the editor gets a topic rebuilt from the queued task instead of the
        // current one.
        if (this.topicMode) {
            topicModel = buildTopicFromTask(postPk);
        }
        Intent intent2 = new Intent();
        intent2.setClass(getActivity(), WritePostActivity.class);
        intent2.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        if (!TextUtils.isEmpty(postPk)) {
            intent2.putExtra("REEDIT_TIES_ID", postPk);
        }
        startActivityForResult(intent2, 3);
        ActivityTransitions.pushLeftIn(getActivity());
    }

    /**
     * Button 1 has no action in this list.
     */
    @Override
    public void onButton1Click(View view, int actionId) {

    }

    /**
     * For posts that share an article, logs the click and opens the shared item's detail URL with
     * a normalized source name and the post's group id.
     */
    @Override
    public void onButton2Click(View view, int position) {
        GroupPostModel model = this.adapter.getItem(position);
        if (model != null && model.getArticleShareTopicModel() != null) {
            RecommendItemModel recommendItemModel = model.getArticleShareTopicModel().getOpenInfo();
            StatsManager.getInstance().logEvent(getActivity(), "ArticleToTopicClick", "1");
            if (recommendItemModel != null) {
                String sourcePrefix = SourceFilter.normalizeSource(this.sourceName);
                getActivity().startActivity(SnsOpenModelActivity.createIntent(getActivity(), recommendItemModel.getOpenDetailUrl(), sourcePrefix, model.getGroupId()));
                ActivityTransitions.pushLeftIn(getActivity());
            }
        }
    }

    /**
     * Updates the row at once with toggleLike, then hands the already flipped model to
     * likeManager.
     */
    @Override
    public void onButton3Click(View view, int position) {
        GroupPostModel model = this.adapter.getItem(position);
        toggleLike(position, model);
        if (this.likeManager != null) {
            this.likeManager.updateLike(model);
        }
    }

    /**
     * The tab controller is created inside a post on the tab strip, so it attaches after that
     * view's pending layout work, and only when a tab strip is set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.tabStrip != null) {
            this.tabStrip.post(new Runnable() {
                @Override
                public void run() {
                    PostListFragment.this.tabScrollController = new TabScrollController();
                    PostListFragment.this.tabScrollController.attach(PostListFragment.this.listView, PostListFragment.this.tabStrip, PostListFragment.this.scrollListener);
                }
            });
        }
    }

    /**
     * Request code 2 is the login screen: a result of 1 with a known topic goes straight to a new
     * post editor; request code 3 refreshes the big image flags of visible rows.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (2 == requestCode) {
            if (1 == result && this.topic != null) {
                Intent dataIntent = new Intent();
                dataIntent.setClass(getActivity(), WritePostActivity.class);
                dataIntent.putExtra("KEY_BLOCK_INFO", (Parcelable) this.topic);
                startActivityForResult(dataIntent, 3);
                return;
            }
            return;
        }
        if (3 == requestCode) {
            updateVisibleItems();
        }
    }

    /**
     * Keeps the host activity for instanceof checks and receiver registration, and builds the like
     * manager from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        this.likeManager = new PostLikeManager(activity);
    }

    /**
     * Reads the topic and tag flag, then registers the receivers; deletes, post data and likes go
     * through context, while comment deletes and replies go through hostActivity and are
     * unregistered through it too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.topic = arguments.getParcelable("TOPIC_MODEL");
        this.isTagList = getArguments().getBoolean("IS_TAG_LIST", false);
        registerPostDataReceiver();
        this.deletePostReceiver = new DeletePostReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comm.zalrito.SYLATO_Phone.delete.broadcast");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.deletePostReceiver, intentFilter);
        registerLikeReceiver();
        this.deleteCommentBroadcast = new PostDeleteCommentBroadcast();
        IntentFilter filter = new IntentFilter();
        this.deleteCommentBroadcast.setDeleteCommentListener(this);
        filter.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        LocalBroadcastManager.getInstance(this.hostActivity).registerReceiver(this.deleteCommentBroadcast, filter);
        this.replyBroadcast = new PostReplyBroadcast();
        this.replyBroadcast.setListener(this);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        LocalBroadcastManager.getInstance(this.hostActivity).registerReceiver(this.replyBroadcast, intentFilter2);
    }

    /**
     * The order matters: the adapter must exist before initTopicData and the first load, and the
     * footer is added before setAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.post_list_fragment_layout, container, false);
        this.rootLayout = (RelativeLayout) contentView.findViewById(R.id.post_list_root_layout);
        this.swipeRefreshLayout = (InterceptSwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        this.swipeRefreshLayout.setEnabled(true);
        initRefresh();
        this.topTipText = (GlobalTipText) contentView.findViewById(R.id.top_tip);
        this.listView = (ListView) contentView.findViewById(R.id.post_list_refreshlv);
        this.updateTipText = (TextView) contentView.findViewById(R.id.post_list_update_tip);
        ViewUtils.disableOverScroll(this.listView);
        this.loadingView = (GlobalLoadingView) contentView.findViewById(R.id.post_list_loadingv);
        this.loadingView.updateBackground();
        // Retrying repeats the first load and marks a PostListActivity host as timed out.
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostListFragment.this.loadPosts(GroupPostLoader.LoadCommand.isFirstLoadPostList);
                if (PostListFragment.this.hostActivity instanceof PostListActivity) {
                    ((PostListActivity) PostListFragment.this.hostActivity).setTimedOut(true);
                }
            }
        });
        this.loadingView.showLoading();
        this.listView.setOnScrollListener(this.scrollListener);
        initScrollHelper();
        this.postList = new ArrayList<>();
        this.adapter = new GroupPostAdapter(container.getContext(), this.postList, this.isTagList);
        this.adapter.setClickListener(this);
        this.adapter.setPostListItemViewListener(this);
        this.listView.addFooterView(createFooterView());
        this.listView.setAdapter(this.adapter);
        initTopicData();
        if (this.autoLoad) {
            loadPosts(GroupPostLoader.LoadCommand.isFirstLoadPostList);
        }
        return contentView;
    }

    /**
     * Unregisters receivers, saves the like cache and clears the image provider's memory and disk
     * caches; cache errors are only printed so teardown goes on.
     */
    @Override
    public void onDestroy() {
        if (this.deletePostReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.deletePostReceiver);
            this.deletePostReceiver = null;
        }
        if (this.postDataReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.postDataReceiver);
        }
        unregisterLikeReceiver();
        // These two receivers may already be gone after onDetach, which nulls them; the null
        // checks keep them from being unregistered twice.
        if (this.deleteCommentBroadcast != null) {
            if (this.hostActivity != null) {
                LocalBroadcastManager.getInstance(this.hostActivity).unregisterReceiver(this.deleteCommentBroadcast);
                this.deleteCommentBroadcast.setDeleteCommentListener(null);
                this.deleteCommentBroadcast = null;
            }
        }
        if (this.replyBroadcast != null) {
            LocalBroadcastManager.getInstance(this.hostActivity).unregisterReceiver(this.replyBroadcast);
            this.replyBroadcast.setListener(null);
            this.replyBroadcast = null;
        }
        LikeStatusCache.getInstance(getActivity()).save();
        try {
            ImageLoaderFactory.getDefaultImageProvider(this.context).clearMemoryCache();
            ImageLoaderFactory.getDefaultImageProvider(this.context).clearDiskCache();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (this.sendErrorDialog != null) {
            this.sendErrorDialog.dismiss();
            this.sendErrorDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Reports exposures first, while the list still holds them, then releases dialogs, adapter
     * listeners, views and lists.
     */
    @Override
    public void onDetach() {
        reportExposure();
        super.onDetach();
        if (this.tabHelper != null) {
            this.tabHelper.dismiss();
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        if (this.tabStrip != null) {
            this.tabStrip.removeAllViews();
        }
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter.setPostListItemViewListener(null);
            this.adapter.setClickListener(null);
        }
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(null);
            this.swipeRefreshLayout.removeAllViews();
        }
        // Turns list positions into child indexes by subtracting the first visible position; rows
        // outside the screen give no child and are skipped.
        if (this.listView != null) {
            int count = this.listView.getCount();
            for (int i = 0; i < count; i++) {
                View childView = this.listView.getChildAt(i - this.listView.getFirstVisiblePosition());
                if (childView != null && (childView.getTag() instanceof PostListItemView)) {
                    ((PostListItemView) childView.getTag()).recycle();
                }
            }
            this.listView.destroyDrawingCache();
        }
        if (this.postList != null) {
            this.postList.clear();
        }
        if (this.exposureList != null) {
            this.exposureList.clear();
        }
        if (this.deleteCommentBroadcast != null) {
            if (this.hostActivity != null) {
                LocalBroadcastManager.getInstance(this.hostActivity).unregisterReceiver(this.deleteCommentBroadcast);
                this.deleteCommentBroadcast.setDeleteCommentListener(null);
                this.deleteCommentBroadcast = null;
            }
        }
        if (this.replyBroadcast != null) {
            LocalBroadcastManager.getInstance(this.hostActivity).unregisterReceiver(this.replyBroadcast);
            this.replyBroadcast.setListener(null);
            this.replyBroadcast = null;
        }
    }

    /**
     * The same loader class serves every command; it reads what to fetch from the bundle, the
     * fragment arguments passed by startLoader.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new GroupPostLoader(getActivity(), args);
    }

    /**
     * Dispatch is by loader id: the first load also refreshes big image flags, three refresh kinds
     * share onRefreshResult, and load-more appends.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        GroupPostLoader.LoadCommand loadType = GroupPostLoader.LoadCommand.fromValue(loader.getId());
        if (loadType == GroupPostLoader.LoadCommand.isFirstLoadPostList) {
            onFirstLoadResult(data);
            updateVisibleItems();
        }
        if (loadType == GroupPostLoader.LoadCommand.isLoadPostList || loadType == GroupPostLoader.LoadCommand.isPullToRefreshPostList || loadType == GroupPostLoader.LoadCommand.isAutoRefreshPostList) {
            onRefreshResult(data);
        }
        if (loadType == GroupPostLoader.LoadCommand.isLoadMorePostList) {
            onLoadMoreResult(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * Sends exposures each time the fragment pauses, so records are not held across screens.
     */
    @Override
    public void onPause() {
        reportExposure();
        super.onPause();
    }

    /**
     * Returns false when detached or offline, showing a no-network banner on the UI thread in the
     * offline case; showLoadingBar turns the spinner on when the refresh is not started by a
     * swipe.
     */
    public boolean pullToRefresh(boolean showLoadingBar) {
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PostListFragment.this.showBannerTip(true, PostListFragment.this.getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
            return false;
        } else {
            if (showLoadingBar) {
                this.swipeRefreshLayout.setRefreshing(true);
            }
            loadPosts(GroupPostLoader.LoadCommand.isPullToRefreshPostList);
            return true;
        }
    }

    /**
     * A successful reply broadcast adds one to the matching row's count; failed requests and
     * unknown pks change nothing.
     */
    @Override
    public void onReply(Intent postBroadcast) {
        if (postBroadcast != null && "comm.zalrito.SYLATO_Phone.reply.broadcast".equals(postBroadcast.getAction())) {
            Bundle bundle = postBroadcast.getExtras();
            if (!bundle.getBoolean("arg_post_request_state_key")) {
                return;
            }
            String postPk = bundle.getString("arg_post_id_key");
            int index = this.adapter.indexOfPk(postPk);
            GroupPostModel post = this.adapter.getItem(index);
            if (post != null) {
                post.setPostCount(String.valueOf(post.getPostCountNumber() + 1));
                this.adapter.setPostAt(index, post);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Before data is loaded only the latest range is stored, and onFirstLoadResult replays it; the
     * 10000 check runs once per call, so the last call can go a few entries past it.
     */
    protected void recordExposure(int firstVisibleItem, int visibleItemCount) {
        if (!this.dataLoaded) {
            this.pendingFirstVisibleItem = firstVisibleItem;
            this.pendingVisibleItemCount = visibleItemCount;
            return;
        }
        if (this.adapter != null && this.exposureList.size() < 10000) {
            StringBuilder sb = new StringBuilder();
            sb.append("PostListFragment onScroll firstVisibleItem: ").append(firstVisibleItem);
            sb.append(" - visibleItemCount: ").append(visibleItemCount);
            // The bound is inclusive, so first 4 with 3 visible records positions 4 to 7;
            // positions with no item are skipped.
            for (int i2 = firstVisibleItem; i2 <= firstVisibleItem + visibleItemCount; i2++) {
                GroupPostModel item = this.adapter.getItem(i2);
                if (item != null) {
                    GroupPostStatisticsModel statisticsModel = new GroupPostStatisticsModel();
                    statisticsModel.setDiscussionId(item.getGroupId());
                    statisticsModel.setPostId(item.getPk());
                    this.exposureList.add(statisticsModel);
                }
            }
        }
    }

    /**
     * Closes an open menu first; otherwise pops the back stack, or finishes the host when the
     * stack is empty.
     */
    void handleBack() {
        if (DefaultMenuDialogFragment.dismissMenu(getFragmentManager())) {
            return;
        }
        int backstackCount = getFragmentManager().getBackStackEntryCount();
        if (backstackCount > 0) {
            getFragmentManager().popBackStack();
        } else if (this.hostActivity != null) {
            this.hostActivity.finish();
        }
    }

    /**
     * Reapplies theme colors to the loading view background and the refresh spinner.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        this.loadingView.updateBackground();
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    /**
     * A successful comment-delete broadcast takes one from the matching row's count, mirroring
     * onReply.
     */
    @Override
    public void onCommentDeleted(Intent deleteBroadcast) {
        if (deleteBroadcast != null && "com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(deleteBroadcast.getAction())) {
            Bundle bundle = deleteBroadcast.getExtras();
            if (!bundle.getBoolean("arg_post_request_state_key")) {
                return;
            }
            String postPk = bundle.getString("arg_post_id_key");
            int index = this.adapter.indexOfPk(postPk);
            GroupPostModel post = this.adapter.getItem(index);
            if (post != null) {
                post.setPostCount(String.valueOf(post.getPostCountNumber() - 1));
                this.adapter.setPostAt(index, post);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A swipe calls pullToRefresh without forcing the spinner, since the gesture already shows it,
     * and stops the spinner when the refresh cannot start.
     */
    protected void initRefresh() {
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!PostListFragment.this.pullToRefresh(false)) {
                    PostListFragment.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        this.swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    /**
     * Passes the visible row range to the adapter so it can update the big image flags for those
     * rows.
     */
    protected void updateVisibleItems() {
        if (this.listView != null && this.adapter != null) {
            this.adapter.updateBigImageFlags(this.listView.getFirstVisiblePosition(), this.listView.getLastVisiblePosition());
        }
    }

    /**
     * Posting needs a logged-in user; openEditor sends others to the login screen.
     */
    protected boolean canPost() {
        return AppSettings.getInstance(getActivity()).isLoggedIn();
    }

    /**
     * Subclasses can override this to reload without the blocking dialog.
     */
    protected boolean shouldShowLoadingDialog() {
        return true;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setTopicMode(boolean topicMode) {
        this.topicMode = topicMode;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * An empty pk opens the editor for a new post, not a re-edit.
     */
    public void openNewPost() {
        openEditor("");
    }

    protected void showBannerTip(boolean showloadingBar, String errorTip) {
        if (showloadingBar) {
            this.topTipText.showText(0, errorTip);
        }
    }

    protected void initScrollHelper() {
        new View(this.hostActivity);
    }

    /**
     * Removes a deleted post when both ids are present and the topic matches the argument topic,
     * or for any topic in topic mode; the empty view appears when the last row goes.
     */
    class DeletePostReceiver extends BroadcastReceiver {
        DeletePostReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("comm.zalrito.SYLATO_Phone.delete.broadcast".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    String topicPk = bundle.getString("arg_topic_id_key");
                    String postPk = bundle.getString("arg_post_id_key");
                    StringBuilder sb = new StringBuilder();
                    sb.append("SendPostTaskInfo.TOPIC_POST_DELETE_ACION ").append(topicPk).append(" ").append(postPk);
                    if (!TextUtils.isEmpty(topicPk) && !TextUtils.isEmpty(postPk)) {
                        TopicModel topicModel = PostListFragment.this.getArguments().getParcelable("TOPIC_MODEL");
                        if (topicModel != null && (PostListFragment.this.topicMode || topicPk.equals(topicModel.getPk()))) {
                            int postPosition = PostListFragment.this.adapter.indexOfPk(postPk);
                            if (postPosition != -1) {
                                PostListFragment.this.adapter.removeAt(postPosition);
                                PostListFragment.this.adapter.notifyDataSetChanged();
                                if (PostListFragment.this.adapter.getCount() <= 0) {
                                    PostListFragment.this.loadingView.showEmptyNoRetry();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles all four actions registered in registerLikeReceiver; a send-state change is the last
     * branch, reached by the negated check.
     */
    private class LikeReceiver extends BroadcastReceiver {
        private LikeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.like.changed".equals(action)) {
                String fromWhere = intent.getStringExtra("form_where");
                String likePostId = intent.getStringExtra("post_id");
                String discussionId = intent.getStringExtra("discussion_id");
                String loadType = intent.getStringExtra("like_action");
                int likeStat = intent.getIntExtra("like_stat", 0);
                int likeNum = intent.getIntExtra("like_num", 0);
                // Changes from the list itself go to likeManager; those from elsewhere set flag
                // and count directly.
                if ("post_like_receiver_come_from_post_list".equals(fromWhere)) {
                    PostListFragment.this.updateLikeStateFromList(likePostId, discussionId, loadType, likeStat);
                } else {
                    PostListFragment.this.updateLikeState(likePostId, discussionId, loadType, likeNum, likeStat);
                }
            } else if (!"android.intent.action.sendtaskstate.changed".equals(action)) {
                if ("android.intent.action.sendtaskprogress.changed".equals(action)) {
                    int progress = intent.getIntExtra("task_progress", 0);
                    String taskPk = intent.getStringExtra("task_id");
                    // Only rows now on screen are searched, so progress for an off-screen task is
                    // ignored and appears when the row is drawn again.
                    int index = PostListFragment.this.adapter.findPostingIndex(taskPk, PostListFragment.this.listView.getFirstVisiblePosition(), PostListFragment.this.listView.getLastVisiblePosition());
                    if (index >= 0) {
                        GroupPostModel post = PostListFragment.this.adapter.updatePendingPostProgress(taskPk, progress);
                        // Converts the adapter index to a child index; the row is rebound in place
                        // instead of redrawing the whole list.
                        int i2 = index - PostListFragment.this.listView.getFirstVisiblePosition();
                        if (i2 >= 0 && post != null) {
                            View childView = PostListFragment.this.listView.getChildAt(i2);
                            if (childView != null && (childView.getTag() instanceof PostListItemView)) {
                                new StringBuilder().append("childView !=null -> index-> ").append(i2).append(" || ").append(taskPk).append(" - ").append(progress);
                                PostListFragment.this.adapter.bindListItemData(i2, post, (PostListItemView) childView.getTag());
                            }
                        }
                    }
                    new StringBuilder().append("send video progress-> ").append(taskPk).append(" - ").append(progress);
                } else if ("android.intent.action.cancelsend.changed".equals(action)) {
                    String taskPk2 = intent.getStringExtra("task_id");
                    PostListFragment.this.removeFailedPost(taskPk2);
                }
            } else if (!PostListFragment.this.subscribed || PostListFragment.this.topicMode) {
                String taskId = intent.getStringExtra("task_id");
                // Enum valueOf throws on a missing or unknown state name, so the broadcast must
                // carry a valid TaskState name.
                PostSendTask.TaskState taskState = PostSendTask.TaskState.valueOf(intent.getStringExtra("task_state"));
                // A send waiting on network conditions asks the user through the no-wifi dialog.
                if (taskState == PostSendTask.TaskState.STATE_FLOW_WAIT) {
                    PostListFragment.this.showSendErrorDialog(taskId);
                }
                new StringBuilder().append("SendPostTaskInfo.TASK_POST_STATUS_ACTION ").append(taskState).append(" ").append(taskId);
                // In topic mode an empty adapter skips the pending row; otherwise the queued item
                // is loaded and added or updated in place.
                if (!PostListFragment.this.topicMode || (PostListFragment.this.adapter == null || PostListFragment.this.adapter.getCount() != 0)) {
                    PostMenuHelper.PendingPostItem pendingItem = SendQueueDao.loadPostItem(PostListFragment.this.getActivity(), taskId);
                    if (!PostListFragment.this.topicMode) {
                        PostListFragment.this.clearDiscussionTitle(pendingItem);
                    }
                    PostListFragment.this.adapter.addOrUpdatePending(pendingItem);
                    PostListFragment.this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hides the loading view when another screen signals that post data is ready and rows already
     * exist.
     */
    class PostDataReceiver extends BroadcastReceiver {
        PostDataReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PostListFragment.this.adapter.getCount() > 0) {
                PostListFragment.this.loadingView.hideWithAnimation();
            }
        }
    }
}
