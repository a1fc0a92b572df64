/*
 * Shows one group post as a scrolling page: the post body sits in a web view inside the list
 * header, followed by a paged comment list, a like bar and a topic follow button. Loading runs
 * through numbered GroupPostLoader commands, and onLoadFinished routes each result to a handler
 * that updates the adapter, the footer and the empty-state views. The arguments Bundle is the
 * shared state: it holds the post model, the topic, the next-page URL, the ordering switches and a
 * restored reply draft, and every loader is started with it. Local broadcasts for new replies and
 * deleted comments patch the adapter in place; they are registered in onAttach and unregistered in
 * onDetach. onCreateView builds the views and starts the first load, and onDetach reports how long
 * the page stayed open before releasing views and tasks.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppThemeContextLikeList;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.GroupPostCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.likelist.ShowLikeClickedInfoList;
import com.zalrito.SYLATO_Phone.view.components.webview.WebVideoChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;
import com.zalrito.SYLATO_Phone.view.featurepro.SwipeBackGestureListener;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.share.CommentDeleteParams;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.sylato.support.imerssive.DefaultImmersiveHelper;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersiveUtils;
import com.sylato.support.imerssive.StatusBarHelper;

import de.greenrobot.event.EventBus;
import app.config.AppSettings;
import app.event.BundleKey;
import app.event.ArticleEntry;
import app.flock.GroupPostInfo;
import app.http.WebServiceResult;
import app.login.SnsLoginLauncher;
import ads.ActionRouter;
import solvarix.ShareBundleBuilder;
import app.stat.SourceFilter;
import app.theme.view.ShareToolbarThemer;
import app.util.BitmapUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.ImageUrlSelector;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.UrlParamUtils;
import app.util.UrlUtils;
import app.util.ViewUtils;
import app.util.WebViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * The fragment is its own callback for loaders, comment row actions, the web view client, both
 * post menus, the reply and delete-comment receivers, topic subscription and toolbar clicks. Most
 * of those entry points end in one of the handle* methods or in a start*Load method below.
 */
public class GroupPostFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, PostCommentActionListener, PostWebViewClient.PostWebViewCallback, PostMenuFragment.MenuItemListener, PostReplyBroadcast.OnReceiveListener, PostDeleteCommentBroadcast.DeleteCommentListener, GroupPostMenuFragment.MenuListener, TopicLoadSubscribeTask.TopicLoadCallback, PostCommentSwapListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Static, so the no-Wi-Fi video warning is shared by every instance in the process. Once the
     * user confirms the dialog it is set to false, and no later post page shows the tip again
     * while the process lives.
     */
    private static boolean videoFlowTipEnabled = true;
    private View addChannelView;
    private Context appContext;
    Toolbar toolbar;
    private ImageView replyAvatar;
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemListener;
    private TextView reloadText;
    private ImageView sofaImage;
    private RelativeLayout subView;
    private PostReplyBroadcast replyReceiver;
    private PostDeleteCommentBroadcast deleteCommentReceiver;
    private ShareToolbarThemer feedbackHelper;
    private GestureDetector gestureDetector;
    /**
     * Holds a prepared reply editor intent while the user may still need to log in.
     * startPendingReply launches it and clears it, so one tap opens at most one editor.
     */
    private Intent pendingReplyIntent;
    /**
     * Three values passed to setEmptyState: EMPTY (0) shows the no-comment image, NORMAL (1) shows
     * the reload text after a failed load, and FULL (2) shows the list with its bottom spacer.
     * They are assigned in the constructor.
     */
    private final int STATE_FULL;
    private final int STATE_EMPTY;
    private final int STATE_NORMAL;
    private FrameLayout videoContainer;
    private WebVideoChromeClient webChromeClient;
    private PostWebViewClient webViewClient;
    /**
     * loadPostContent can run more than once: after handlePostDetail fetches the post, and from
     * reloadPostContent when no web view client exists yet. This flag makes sure the header layout
     * is added to the ListView only once.
     */
    private boolean headerAdded;
    private LinearLayout headerLayout;
    private ShowLikeClickedInfoList likeListView;
    private View replyView;
    /**
     * Pks of top-level comments inserted locally from reply broadcasts. handleCommentNext removes
     * those rows before appending a server page, and a successful delete broadcast drops the pk
     * from this list.
     */
    private ArrayList<String> pendingReplyPks;
    private View toolbarDivider;
    private GroupPostWebView webView;
    private TextView emptyFooterView;
    private GlobalLoadingView loadingView;
    private View insetsView;
    private ImmersiveConstraintLayout rootLayout;
    private ListView listView;
    private PostCommentAdapter commentAdapter;
    private ArrayList<GroupPostCommentModel> comments;
    private View footerView;
    private SylatoLoading footerLoading;
    private TextView footerText;
    /**
     * True while a next-page load is in flight; setFooterLoading maintains it, and
     * loadMoreComments refuses to start a second page load while it is set.
     */
    private boolean loadingComments = false;
    /**
     * The ordering switches are mirrored into the arguments by setReverseComment and
     * setStarterComment, so the next loader built from the arguments sees them. Here they also
     * decide how local replies are placed and whether the web view reloads when the post turns out
     * to be removed.
     */
    private boolean reverseComments = false;
    private boolean starterComments = false;
    private boolean hasMoreComments = false;
    /**
     * Distinguishes a first page load, which scrolls to the top and leaves the overlay to the web
     * view, from a reload via reloadComments, which scrolls to the first comment and hides the
     * overlay itself.
     */
    private boolean firstLoad = true;
    private boolean refreshing = false;
    /**
     * Written by the list touch listener when a finger is lifted: true when the gesture ended more
     * than 10 px above where the first move event was seen.
     */
    private boolean pullingDown = false;
    /**
     * Set in onPause and cleared in onResume; share events arriving on the event bus are ignored
     * while it is true.
     */
    boolean paused;
    private boolean postRemoved = false;
    private float touchDownY;
    private float touchLastY;
    private boolean touchStarted;
    private Activity activity;
    LoadingDialog progressDialog;
    /**
     * Decides from the visible range whether the list bottom has been reached, which triggers
     * loadMoreComments; handleCommentNext feeds it the size of each appended page.
     */
    private final RefreshLimitChecker scrollHelper = new RefreshLimitChecker();
    private PostBroadcastSender localPostStore;
    private String fromWhere = null;
    private ShareBitmapTask shareTask;
    private BindingPhoneGuideHelper guideHelper;
    private ImmersiveHelper immersiveHelper = null;
    private SwipeBackGestureListener gestureListener;
    private UrlActionHandler webViewHelper;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Author name belonging to a reply draft saved from a cancelled editor;
     * getRestoredReplyContent hands the draft back only when this name contains the author being
     * replied to.
     */
    String restoredReplyAuthor;

    /**
     * Makes resolveNextUrl set the "refresh" footer text only the first time a refresh URL is
     * seen, so later pages do not reset it.
     */
    private boolean footerRefreshTextShown;

    /**
     * Field initialisers for the state values and both listeners live here, so every instance,
     * including one built by newInstance, starts with the same wiring before onCreate runs.
     */
    public GroupPostFragment() {
        this.STATE_EMPTY = 0;
        this.STATE_NORMAL = 1;
        this.STATE_FULL = 2;
        this.headerAdded = false;
        // One scroll listener serves two paths: onCreate hands it to the swipe-back gesture
        // listener, which is what the ListView actually receives, and handleReplyBroadcast passes
        // it to the scroll-to-position helper.
        this.scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                GroupPostFragment.this.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so focus is dropped as
                // soon as the user starts dragging the list.
                if (scrollState == 1) {
                    GroupPostFragment.this.hideKeyboard();
                }
            }
        };
        this.footerRefreshTextShown = false;
        // Handles picks from the comment menu shown by showCommentMenu. The builder carries the
        // parent comment, the optional child reply and their positions; a child position of -1
        // means the menu was opened for a top-level comment.
        this.menuItemListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder params, VerticalItemMenuLayout.VerticalMenuItemType itemType) {
                if (params instanceof GroupPostCommentBuilder) {
                    GroupPostCommentBuilder commentParams = (GroupPostCommentBuilder) params;
                    GroupPostCommentModel comment = commentParams.getParentModel();
                    GroupPostCommentModel reply = commentParams.getChildModel();
                    switch (itemType) {
                        // Delete goes to shareReply or shareComment; each marks the row as
                        // deleting and starts ShareActionTask with a CommentDeleteParams bundle.
                        // The outcome comes back later as a delete-comment broadcast.
                        case Is_Delete_Post_Comment:
                            if (commentParams.getChildPosition() != -1) {
                                GroupPostFragment.this.shareReply(comment, commentParams.getParentPosition(), reply, commentParams.getChildPosition());
                                break;
                            } else {
                                GroupPostFragment.this.shareComment(comment, commentParams.getParentPosition());
                                break;
                            }
                        case Is_Article_Comment_Copy:
                            if (commentParams.getChildPosition() != -1) {
                                CommentUtils.copyComment(GroupPostFragment.this.getActivity(), reply);
                                break;
                            } else {
                                CommentUtils.copyComment(GroupPostFragment.this.getActivity(), comment);
                                break;
                            }
                        // Reporting needs the post model; without it the listener returns before
                        // closeFragment, so the menu stays open. Missing comment or reply models
                        // are sent as null pks.
                        case Is_Article_Inform: {
                            GroupPostModel postModel = GroupPostFragment.this.getPostModel();
                            if (postModel == null) {
                                return;
                            }
                            String commentPk = comment == null ? null : comment.getPk();
                            String replyPk = reply != null ? reply.getPk() : null;
                            GroupPostFragment.this.reportPost(postModel.getGroupId(), postModel.getPk(), commentPk, replyPk);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Runs after every handled item. closeFragment first asks
                // DefaultMenuDialogFragment.dismissMenu to close an open menu dialog and stops
                // there if that returns true, so this normally closes the menu, not the page.
                GroupPostFragment.this.closeFragment();
            }
        };
    }

    /**
     * Only in immersive mode on a supported device: paints the insets view white as a status bar
     * background and pushes post_all_content down by the status bar height, so content does not
     * sit under the status bar. Needs the views set up by onCreateView.
     */
    private void applyImmersiveInsets() {
        View view = this.insetsView;
        if (view != null && this.rootLayout != null && getContext() != null && isImmersiveMode() && ImmersiveUtils.isSupported(this.context)) {
            Context context = getContext();
            int color = ContextCompat.getColor(context, R.color.white);
            StatusBarHelper.fillStatusBarView(context, this.insetsView, color);
            ((ViewGroup.MarginLayoutParams) this.rootLayout.findViewById(R.id.post_all_content).getLayoutParams()).topMargin = ImmersiveUtils.getStatusBarHeight(context);
        }
    }

    /**
     * For an immersive post the toolbar is made transparent over the content: the list padding is
     * removed, the immersion variants of the back, share and settings icons are used, and the
     * divider is hidden. It returns early when the arguments or the views are not ready.
     */
    private void applyImmersiveToolbar() {
        if (getArguments() == null) {
            return;
        }
        if (this.listView == null || this.toolbar == null) {
            return;
        }
        if (!isImmersiveMode()) {
            return;
        }
        this.listView.setPadding(0, 0, 0, 0);
        this.toolbar.setBackgroundColor(Color.TRANSPARENT);
        this.toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_immersion);
        this.toolbar.getMenu().findItem(R.id.action_shares).setIcon(R.drawable.ic_toolbar_share_immersion);
        this.toolbar.getMenu().findItem(R.id.action_settings).setIcon(R.drawable.ic_toolbar_setting_immersion);
        this.toolbarDivider.setVisibility(View.GONE);
    }

    /**
     * Reads the post from the arguments and returns null when the key is absent. The arguments
     * must already be set, as newInstance does.
     */
    public GroupPostModel getPostModel() {
        return (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
    }

    public TopicModel getTopicArg() {
        return (TopicModel) getArguments().getParcelable("topic_arg_key");
    }

    /**
     * A missing post model counts as non-immersive, so the themed toolbar and the plain immersive
     * helper path are used.
     */
    private boolean isImmersiveMode() {
        GroupPostModel postModel = getPostModel();
        return postModel != null && postModel.isImmersive();
    }

    /**
     * The normalised origin is kept in fromWhere for the stay-time report in onDetach. Posts
     * opened from the three message-style sources first fetch the full post detail through a
     * loader, and handlePostDetail then calls loadPostContent; every other origin loads the
     * content URL straight away.
     */
    private void loadByOrigin() {
        String filterSource = SourceFilter.normalizeSource(getArguments().getString("group_post_from_where_key"));
        this.fromWhere = filterSource;
        switch (filterSource) {
            case "isFromLocalUserMessage":
            case "isFromUserMessage":
            case "SocialSelectionList":
                startUserMessageLoad();
                break;
            default:
                loadPostContent();
                break;
        }
    }

    /**
     * Wires the web view and comment list, then starts the page load. The URL helper, web view
     * client and chrome client are created once and reused on later calls. A missing post gives an
     * empty URL, which loadWebUrl ignores. The loading overlay shown at the end is hidden by
     * onLoadFinished2 when the page finishes.
     */
    private void loadPostContent() {
        String str;
        if (this.webView == null) {
            return;
        }
        GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        if (postModel != null) {
            str = postModel.getContentUrl();
        } else {
            str = "";
        }
        if (this.webViewHelper == null) {
            this.webViewHelper = new UrlActionHandler(getContext(), this.webView);
        }
        if (this.webViewClient == null) {
            PostWebViewClient postWebViewClient = new PostWebViewClient(this.activity);
            this.webViewClient = postWebViewClient;
            // The fragment is passed to the web view client as its callback, which is how
            // onLoadFinished2 and refreshComments get called once the page has loaded.
            postWebViewClient.setCommentAdapter(this);
            this.webViewClient.setCurrentUrl("Post");
            this.webViewClient.setReferrerUrl(postModel.getPk());
            this.webViewClient.setMediaHelper(this.webViewHelper);
            this.webView.setWebViewClient(this.webViewClient);
        }
        if (this.webChromeClient == null) {
            WebVideoChromeClient chromeClient = new WebVideoChromeClient(this.webView, this.videoContainer);
            this.webChromeClient = chromeClient;
            this.webView.setWebChromeClient(chromeClient);
        }
        // The paging footer stays hidden until a comment page with a next URL calls
        // setFooterLoading, which makes it visible again.
        this.footerView.setVisibility(View.GONE);
        this.commentAdapter.setReplyListener(this);
        this.commentAdapter.setLongPressListener(this);
        if (!this.headerAdded) {
            this.listView.addHeaderView(this.headerLayout);
            this.headerAdded = true;
        }
        // The footers are added before setAdapter, so the list shows header, comments, paging
        // footer and blank spacer in that order.
        this.listView.addFooterView(this.footerView);
        this.listView.addFooterView(this.emptyFooterView);
        this.listView.setAdapter(this.commentAdapter);
        // The list gets the swipe-back gesture listener, not scrollListener directly; onCreate
        // chained scrollListener into it, so bottom detection still reaches checkIsBottom.
        this.listView.setOnScrollListener(this.gestureListener);
        loadWebUrl(str);
        this.loadingView.showLoading();
    }

    private void setLikeAvatarSize() {
        this.likeListView.setItem_size(R.dimen.theme_like_list_avatar_size);
    }

    /**
     * With comments present, a negative bottom margin of 12 dp (converted to pixels) pulls the
     * first comment up under the like bar; with no comments the margin goes back to zero.
     * setEmptyState picks the case.
     */
    private void setLikeBarMargin(boolean hasComments) {
        if (hasComments) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.likeListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, -BitmapUtils.dpToPx(this.context, 12.0f));
            this.likeListView.setLayoutParams(layoutParams);
            return;
        }
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.likeListView.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, 0);
        this.likeListView.setLayoutParams(layoutParams2);
    }

    private void hideLikeBar() {
        RelativeLayout layout = this.likeListView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The warning shows only if all of these hold: the groupposttype_key argument is true, the tip
     * has not been disabled, Wi-Fi is not connected, and the post has video. A null post model
     * does not stop it. It runs from onLoadFinished2 after the page loaded.
     */
    private void showVideoFlowTip() {
        if (!getArguments().getBoolean("groupposttype_key", false) || !videoFlowTipEnabled) {
            return;
        }
        if (NetworkUtils.isWifiConnected(getActivity())) {
            return;
        }
        GroupPostModel postModel = getPostModel();
        if (postModel != null && !postModel.isHasVideo()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.write_post_send_video_no_wifi_title).setMessage(R.string.group_post_video_flow_tip_text).setPositiveButton(R.string.show_video_capturevideo_tip_ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                GroupPostFragment.videoFlowTipEnabled = false;
            }
        }).create().show();
    }

    /**
     * Writing the flag into the arguments matters because loaders are created from the arguments
     * bundle; reloadComments, called right after by onSwitchChanged, picks up the new ordering.
     */
    private void setStarterComment(boolean starter) {
        this.starterComments = starter;
        getArguments().putBoolean("group_post_starter_comment", starter);
    }

    /**
     * Marks the comment row as deleting so the adapter can show it, then starts the background
     * request with group, post and comment ids. The list changes later, when
     * handleDeleteCommentBroadcast sees the result. It always returns false.
     */
    public boolean shareComment(GroupPostCommentModel groupPostCommentModel, int position) {
        markCommentDeleting(position, true);
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        Bundle bundle = new CommentDeleteParams().setDiscussionId(groupPostModel.getGroupId()).setPostId(groupPostModel.getPk()).setCommentId(groupPostCommentModel.getPk()).build();
        ShareActionTask.start(this.appContext, bundle);
        return false;
    }

    /**
     * Same as shareComment for a reply inside a comment: the child id is added to the request and
     * only the reply at replyPosition is marked.
     */
    public boolean shareReply(GroupPostCommentModel groupPostCommentModel, int position, GroupPostCommentModel replyModel, int replyPosition) {
        markReplyDeleting(position, replyPosition, true);
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        Bundle bundle = new CommentDeleteParams().setDiscussionId(groupPostModel.getGroupId()).setPostId(groupPostModel.getPk()).setCommentId(groupPostCommentModel.getPk()).setChildCommentId(replyModel.getPk()).build();
        ShareActionTask.start(this.appContext, bundle);
        return false;
    }

    /**
     * A null bundle is replaced by an empty one. The uptime stamp lets onDetach compute how long
     * the page stayed open; it uses uptimeMillis, so time spent in deep sleep does not count.
     */
    public static GroupPostFragment newInstance(Bundle bundle) {
        GroupPostFragment groupPostFragment = new GroupPostFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("post_newinstance_time_key", SystemClock.uptimeMillis());
        groupPostFragment.setArguments(bundle);
        return groupPostFragment;
    }

    /**
     * When the user is logged out, the login screen is started with request code 20, and
     * onActivityResult turns that code into toggleFollow(true) to refresh the button after login.
     */
    private void requestFollowTopic(TopicModel topicModel) {
        if (AppSettings.getInstance(getActivity()).isLoggedIn()) {
            subscribeOrLogin(topicModel);
        } else {
            SnsLoginLauncher.startSnsLogin(getActivity(), 8, 20);
        }
    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollHelper.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMoreComments();
        }
    }

    /**
     * Handles the post-delete loader. The progress dialog is dismissed first on every path. On
     * success, the deletion is broadcast, a GroupPostInfo event carries the flock list position
     * (-1 without flock info), a timed notification confirms it, and the page closes. On failure
     * the server message is shown in a notification with the same id, 1001, and the page stays
     * open.
     */
    private void handleDeleteResult(Object obj) {
        dismissProgressLoading();
        if (!(obj instanceof WebServiceResult)) {
            return;
        }
        WebServiceResult webServiceResult = (WebServiceResult) obj;
        if (webServiceResult.isSuccess()) {
            GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
            if (groupPostModel != null) {
                this.localPostStore.sendDeleteTopicBroadcast(groupPostModel.getGroupId(), groupPostModel.getPk());
                PostFlockInfoModel postFlockInfoModel = groupPostModel.getPostFlockInfoModel();
                int flockPosition = -1;
                if (postFlockInfoModel != null) {
                    flockPosition = postFlockInfoModel.getFlockListPosition();
                }
                EventBus.getDefault().post(new GroupPostInfo(flockPosition, groupPostModel, groupPostModel.getPk()));
                String string = this.context.getResources().getString(R.string.post_success_deleted_tip);
                PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 1001, new Intent(""), 335544320);
                Context context = this.context;
                NotificationHelper.showTimedNotification(context, 1001, string, context.getResources().getString(R.string.sylato_notification_default_title), string, broadcast, true);
            }
            closeFragment();
            return;
        }
        String message = webServiceResult.getMessage();
        PendingIntent broadcast2 = PendingIntent.getBroadcast(this.context, 1001, new Intent(""), 335544320);
        Context context2 = this.context;
        NotificationHelper.showTimedNotification(context2, 1001, message, context2.getResources().getString(R.string.sylato_notification_default_title), message, broadcast2, true);
    }

    /**
     * Handles the first comment page. A normal result replaces the whole list. State "-2" means
     * the post was removed. Any other result is a network failure. hasMoreComments looks only at
     * next_url, while the footer uses resolveNextUrl, which falls back to next_refresh_url. For
     * example, with an empty next_url and a refresh URL "r", hasMoreComments is false, but the
     * footer stays visible with the refresh text and "r" is stored as the next URL.
     */
    private void handleCommentInit(Object obj) {
        if (!(obj instanceof AppBasicProResult)) {
            return;
        }
        AppBasicProResult appBasicProResult = (AppBasicProResult) obj;
        if (AppBasicProResult.isNormal(appBasicProResult)) {
            this.comments.clear();
            AppGroupPostCommentResult appGroupPostCommentResult = (AppGroupPostCommentResult) appBasicProResult;
            this.comments.addAll(appGroupPostCommentResult.getPosts());
            this.commentAdapter.setUrlRedirect(appGroupPostCommentResult.getUrlRedirect());
            this.commentAdapter.setCountText(appGroupPostCommentResult.getPostCount());
            this.commentAdapter.notifyDataSetChanged();
            ChannelUrlModel infoObj = appGroupPostCommentResult.getInfoObj();
            boolean hasMore = true;
            if (infoObj == null || TextUtils.isEmpty(infoObj.getNext_url())) {
                hasMore = false;
            }
            this.hasMoreComments = hasMore;
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                setNextCommentUrl(resolveNextUrl(infoObj));
                setFooterLoading(false);
            } else {
                hideFooter();
                setNextCommentUrl(null);
            }
            if (appGroupPostCommentResult.getPosts() != null && appGroupPostCommentResult.getPosts().size() > 0) {
                setEmptyState(this.STATE_FULL);
            } else {
                setEmptyState(this.STATE_EMPTY);
            }
        } else if (appBasicProResult != null && "-2".equals(appBasicProResult.getState())) {
            this.postRemoved = true;
            this.comments.clear();
            this.commentAdapter.setCountText("0");
            this.commentAdapter.notifyDataSetChanged();
            this.listView.removeFooterView(this.footerView);
            hideOptionalViews();
            // With reverse or starter ordering on, the web view client is restarted and the
            // content URL reloaded, so the body page reflects the removed state as well.
            if (this.reverseComments || this.starterComments) {
                String contentUrl = ((GroupPostModel) getArguments().getParcelable("group_post_arg_key")).getContentUrl();
                this.webViewClient.restart(false);
                loadWebUrl(contentUrl);
            }
        } else {
            // On failure, a custom ordering clears the list so old rows in the previous order are
            // not kept. The reload state is shown only when nothing is left to display.
            if (this.reverseComments || this.starterComments) {
                this.comments.clear();
                this.commentAdapter.notifyDataSetChanged();
            }
            if (this.comments.size() <= 0) {
                setEmptyState(this.STATE_NORMAL);
            }
            showToastTip(R.string.net_not_work);
        }
        // After a reload (firstLoad false) the list jumps to the first comment, just below the
        // header rows, and this handler hides the overlay shown by reloadComments. On a first load
        // it scrolls to the top, and the overlay is left for onLoadFinished2.
        if (!this.firstLoad) {
            ListViewUtils.setSelectionIfNeeded(this.listView, this.listView.getHeaderViewsCount());
        } else {
            this.listView.setSelection(0);
        }
        if (!this.firstLoad) {
            this.loadingView.hideWithAnimation();
        }
    }

    /**
     * Appends a following page. A failed load only switches the footer back to text, with
     * loadingComments false and the footer still visible, so reaching the bottom again retries
     * with the same next URL.
     */
    private void handleCommentNext(Object obj) {
        if (!(obj instanceof AppBasicProResult)) {
            return;
        }
        AppBasicProResult appBasicProResult = (AppBasicProResult) obj;
        if (AppBasicProResult.isNormal(appBasicProResult)) {
            AppGroupPostCommentResult appGroupPostCommentResult = (AppGroupPostCommentResult) appBasicProResult;
            ArrayList<GroupPostCommentModel> posts = appGroupPostCommentResult.getPosts();
            if (posts != null && !posts.isEmpty()) {
                // replies added locally are dropped before the next page is appended
                for (int index = 0; index < this.pendingReplyPks.size(); index++) {
                    this.commentAdapter.removeComment(this.commentAdapter.indexOfPk(this.pendingReplyPks.get(index)));
                }
                this.pendingReplyPks.clear();
                this.comments.addAll(posts);
                this.commentAdapter.notifyDataSetChanged();
                // The refresh limit follows the size of the page just appended.
                this.scrollHelper.updateRefreshLimit(posts.size());
            } else {
                // An empty page keeps the list as it is and only changes the footer text to "no
                // more".
                this.footerText.setText(getString(R.string.group_post_footer_no_more));
            }
            ChannelUrlModel infoObj = appGroupPostCommentResult.getInfoObj();
            this.hasMoreComments = infoObj != null && !TextUtils.isEmpty(infoObj.getNext_url());
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                setNextCommentUrl(resolveNextUrl(infoObj));
                setFooterLoading(false);
                return;
            }
            hideFooter();
            setNextCommentUrl(null);
        } else {
            setFooterLoading(false);
        }
    }

    /**
     * Picks the URL for the next page and sets the footer text as a side effect. A non-empty
     * next_url wins and shows "load more". Otherwise next_refresh_url is returned, and the first
     * time it is non-empty the footer shows the refresh text. It can return null or empty, which
     * makes callers hide the footer. Callers run it twice per result; the second call only repeats
     * the same text.
     */
    private String resolveNextUrl(ChannelUrlModel channelUrlModel) {
        String next_url = channelUrlModel.getNext_url();
        if (TextUtils.isEmpty(next_url)) {
            next_url = channelUrlModel.getNext_refresh_url();
            if (!TextUtils.isEmpty(next_url) && !this.footerRefreshTextShown) {
                this.footerText.setText(getString(R.string.group_post_footer_refresh));
                this.footerRefreshTextShown = true;
            }
        } else {
            this.footerText.setText(getString(R.string.sns_load_more));
        }
        return next_url;
    }

    /**
     * Handles the post-detail fetch started for message-style origins. A normal result stores the
     * returned topic and post into the arguments (null parts keep the old values) and then loads
     * the content. State "-2" replaces the whole root layout with a deleted-post image placed
     * between two spacer views with weights 2, 1 and 2; no content is loaded.
     */
    private void handlePostDetail(Object obj) {
        if (!(obj instanceof AppGroupPostDetailResult)) {
            return;
        }
        AppGroupPostDetailResult appGroupPostDetailResult = (AppGroupPostDetailResult) obj;
        if (AppBasicProResult.isNormal(appGroupPostDetailResult)) {
            GroupPostModel postInfo = appGroupPostDetailResult.getPostInfo();
            TopicModel topicModel = appGroupPostDetailResult.getTopicModel();
            if (topicModel != null) {
                getArguments().putParcelable("topic_arg_key", topicModel);
            }
            if (postInfo != null) {
                getArguments().putParcelable("group_post_arg_key", postInfo);
            }
            loadPostContent();
            return;
        }
        if ("-2".equals(appGroupPostDetailResult.getState())) {
            this.rootLayout.removeAllViews();
            ImageView imageView = new ImageView(this.appContext);
            imageView.setImageResource(R.drawable.live_delete);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            View view = new View(this.appContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
            View view2 = new View(this.appContext);
            view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
            LinearLayout linearLayout = new LinearLayout(this.appContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            linearLayout.addView(view);
            linearLayout.addView(imageView);
            linearLayout.addView(view2);
            this.rootLayout.addView(linearLayout);
        }
    }

    /**
     * Handles the reload triggered from the reload text. It dismisses the progress dialog from
     * reloadCommentInit, sets the empty or full state before filling the list, and pages the same
     * way as handleCommentInit. Unlike that handler it does not update the URL redirect, and any
     * failure just shows the reload state again.
     */
    private void handleReloadComments(Object obj) {
        if (!(obj instanceof AppBasicProResult)) {
            return;
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AppBasicProResult appBasicProResult = (AppBasicProResult) obj;
        if (AppBasicProResult.isNormal(appBasicProResult)) {
            this.comments.clear();
            AppGroupPostCommentResult appGroupPostCommentResult = (AppGroupPostCommentResult) appBasicProResult;
            if (appGroupPostCommentResult.getPosts() != null && appGroupPostCommentResult.getPosts().size() > 0) {
                setEmptyState(this.STATE_FULL);
            } else {
                setEmptyState(this.STATE_EMPTY);
            }
            this.comments.addAll(appGroupPostCommentResult.getPosts());
            this.commentAdapter.setCountText(appGroupPostCommentResult.getPostCount());
            this.commentAdapter.notifyDataSetChanged();
            ChannelUrlModel infoObj = appGroupPostCommentResult.getInfoObj();
            this.hasMoreComments = infoObj != null && !TextUtils.isEmpty(infoObj.getNext_url());
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                setNextCommentUrl(resolveNextUrl(infoObj));
                setFooterLoading(false);
                return;
            }
            hideFooter();
            setNextCommentUrl(null);
            return;
        }
        setEmptyState(this.STATE_NORMAL);
    }

    /**
     * When logged in with an empty topic cache, the topic list is fetched with this fragment as
     * callback, and onSubscribeFinished updates the button afterwards. With a filled cache the
     * button is updated directly. Logged out, the cache is cleared and the button shows "not
     * followed".
     */
    private void toggleFollow(boolean fromLogin) {
        if (AppSettings.getInstance(getActivity()).isLoggedIn()) {
            //用户登录
            if (TopicCacheHelper.isTopicCacheEmpty()) {
                //话题数据为空
                TopicCacheHelper.fetchTopics(getActivity(), this, fromLogin);
            } else {
                //更新话题关注按钮
                updateTopicButton();
            }
        } else {
            //用户没有登录
            TopicCacheHelper.clearTopics();
            updateTopicButton(0, getTopicModel());
        }
    }

    /**
     * The button shows "followed" (flag 1) only when the user is logged in and the topic's pk is
     * found in the cached topics; every other case gets flag 0. Nothing happens without a topic.
     */
    private void updateTopicButton() {
        TopicModel topicModel = getTopicModel();
        if (topicModel == null) {
            return;
        }
        TopicModel cachedTopic = TopicCacheHelper.findTopic(topicModel.getPk());
        if (AppSettings.getInstance(getActivity()).isLoggedIn()) {
            if (cachedTopic != null) {
                //当前话题帖子已经被关注
                updateTopicButton(1, topicModel);
            } else {
                updateTopicButton(0, topicModel);
            }
        } else {
            updateTopicButton(0, topicModel);
        }
    }

    /**
     * Flag 0 shows the add icon and installs a click listener that checks the network before
     * requesting the follow. setOnClickListener also makes the view clickable again after flags 1
     * or 2 disabled it. Flags 1 and 2 differ only in the icon; other values change nothing.
     */
    private void updateTopicButton(int flag, final TopicModel topicModel) {
        if (flag == 0) {
            //话题帖子还未关注，去关注
            this.replyAvatar.setImageResource(R.drawable.channellist_noadd_icon);
            this.addChannelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkConnected(GroupPostFragment.this.getActivity())) {
                        DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, GroupPostFragment.this.getActivity());
                        return;
                    }
                    GroupPostFragment.this.requestFollowTopic(topicModel);
                }
            });
        } else if (flag == 1) {
            this.replyAvatar.setImageResource(R.drawable.channellist_item_next);
            this.addChannelView.setClickable(false);
        } else if (flag == 2) {
            this.replyAvatar.setImageResource(R.drawable.channellist_hasadd_icon);
            this.addChannelView.setClickable(false);
        }
    }

    private void hideSettingsMenu() {
        this.toolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
    }

    private void hideReplyView() {
        View view = this.replyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideShareMenuItem() {
        this.toolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
    }

    private void hideFooter() {
        this.footerView.setVisibility(View.GONE);
    }

    /**
     * Used once a post is known to be removed: everything that acts on the post is hidden and only
     * the body and the empty list remain.
     */
    private void hideOptionalViews() {
        hideReplyView();
        hideShareMenuItem();
        hideSettingsMenu();
        hideLikeBar();
        hideContentLayout();
    }

    private void hideContentLayout() {
        RelativeLayout layout = this.subView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Only clears focus on the activity's focused view; no input method call is made here.
     */
    private void hideKeyboard() {
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            View currentFocus = currentActivity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Starts the next page only when the fragment is attached, no page load is running, a next URL
     * exists and the footer is visible; hideFooter therefore also stops paging. The footer
     * switches to the spinner before the loader starts. initLoader would return a finished
     * loader's cached result, so an existing loader is restarted to load again with the current
     * arguments.
     */
    private void loadMoreComments() {
        if (isDetached() || this.loadingComments || TextUtils.isEmpty(getNextCommentUrl()) || this.footerView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isNetworkAvailable()) {
            showToastTip(R.string.net_error);
            return;
        }
        setFooterLoading(true);
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isLoadCommentNext;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    /**
     * Returns an empty string when there are no arguments, and null when the key was never set or
     * was set to null.
     */
    public String getNextCommentUrl() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString("group_comment_next_url_key");
        }
        return "";
    }

    public void setNextCommentUrl(String str) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("group_comment_next_url_key", str);
        }
    }

    /**
     * Mirrors the ordering into the arguments so the next comment loader requests reversed order.
     */
    private void setReverseComment(boolean reverse) {
        this.reverseComments = reverse;
        getArguments().putBoolean("group_post_reverse_comment", reverse);
    }

    /**
     * Creates the blank spacer footer once. Its height is the post edit icon height plus that
     * icon's margin on both sides; for a 40 px icon with 8 px margins it is 8 * 2 + 40 = 56 px.
     * setEmptyState shows it only in STATE_FULL.
     */
    void createEmptyFooter() {
        if (this.emptyFooterView == null) {
            int height = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin) * 2 + getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height);
            this.emptyFooterView = new TextView(this.context);
            this.emptyFooterView.setHeight(height);
        }
    }

    /**
     * Always makes the footer visible, even when it was hidden. loading = true shows the spinner
     * and blocks further page loads through loadingComments; false shows the text, which allows
     * the next scroll to the bottom to load again.
     */
    private void setFooterLoading(boolean loading) {
        this.loadingComments = loading;
        this.footerView.setVisibility(View.VISIBLE);
        if (loading) {
            this.footerLoading.setVisibility(View.VISIBLE);
            this.footerText.setVisibility(View.GONE);
            return;
        }
        this.footerLoading.setVisibility(View.GONE);
        this.footerText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the final page URL: common base parameters are merged with the URL's own query
     * parameters, the URL's values winning on equal keys because they are put last, then the
     * traffic-saving parameter is appended. Nothing happens for an empty URL or before the web
     * view exists.
     */
    private void loadWebUrl(String str) {
        if (this.webView != null && !TextUtils.isEmpty(str)) {
            HashMap<String, String> baseParams = CommonParams.getBaseParams(getContext());
            baseParams.putAll(UrlUtils.parseUrlParams(str));
            String appendMapParams = UrlUtils.appendMapParams(baseParams, str);
            String appendSaveTraffic = UrlParamUtils.appendSaveTraffic(this.context, appendMapParams);
            new StringBuilder().append("webviewUrl: ").append(appendSaveTraffic);
            this.webView.loadUrl(appendSaveTraffic);
        }
    }

    /**
     * Offline, the network-error state is posted 300 ms later instead of loading; its retry button
     * calls reloadPostContent.
     */
    private void initPostLoad() {
        this.loadingView.showLoading();
        if (NetworkUtils.isNetworkConnected(this.activity)) {
            loadByOrigin();
        } else {
            this.loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupPostFragment.this.loadingView.showNetError();
                }
            }, 300L);
        }
    }

    /**
     * Opens the copy-or-report menu for a comment or reply. The names passed must match the
     * VerticalMenuItemType values handled by menuItemListener, row for row with the string array.
     */
    @Override
    public void onCommentSwapped(GroupPostCommentModel groupPostCommentModel, int position, GroupPostCommentModel replyModel, int replyPosition) {
        showCommentMenu(groupPostCommentModel, position, replyModel, replyPosition, R.array.menu_comment_detail_array, new String[]{VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Comment_Copy.name(), VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Inform.name()});
    }

    /**
     * Same menu path with the single delete entry; a replyPosition of -1 makes menuItemListener
     * delete the parent comment instead of a reply.
     */
    void confirmDeleteComment(GroupPostCommentModel groupPostCommentModel, int position, GroupPostCommentModel replyModel, int replyPosition) {
        showCommentMenu(groupPostCommentModel, position, replyModel, replyPosition, R.array.post_comment_delete_array, new String[]{VerticalItemMenuLayout.VerticalMenuItemType.Is_Delete_Post_Comment.name()});
    }

    void confirmDeleteOwnComment(GroupPostCommentModel groupPostCommentModel, int position) {
        confirmDeleteComment(groupPostCommentModel, position, null, -1);
    }

    void showShareMenu() {
        CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.fromGroupPostFragment.name()).show(getFragmentManager(), "spostsharemenutag");
    }

    public void showPostMenu() {
        if (this.activity == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        // Passes whether the post author is the logged-in user, plus the current starter and
        // reverse switches, so the menu can show the delete entry and the right switch states.
        // Returns early when detached or not visible.
        GroupPostMenuFragment menuFragment = GroupPostMenuFragment.newInstance(isCurUser(((GroupPostModel) getArguments().getParcelable("group_post_arg_key")).getUserModel().getUid()), this.starterComments, this.reverseComments);
        menuFragment.setListener(this);
        GroupPostMenuFragment.showMenu(getFragmentManager(), menuFragment);
    }

    /**
     * A menu needs a string array id and at least one item name; otherwise nothing is shown.
     */
    private void showCommentMenu(GroupPostCommentModel groupPostCommentModel, int position, GroupPostCommentModel replyModel, int replyPosition, int menuArrayRes, String[] menuKeys) {
        if (menuArrayRes == -1 || menuKeys == null || menuKeys.length < 1) {
            return;
        }
        DialogBuilder menuDialogParams = new GroupPostCommentBuilder().setParentModel(groupPostCommentModel).setChildModel(replyModel).setParentPosition(position).setChildPosition(replyPosition);
        menuDialogParams.setTitleArrayId(menuArrayRes);
        menuDialogParams.setTitleArrayNames(menuKeys);
        DefaultMenuDialogFragment menuDialog = DefaultMenuDialogFragment.newInstance(menuDialogParams);
        menuDialog.setMenuItemClickListener(this.menuItemListener);
        DefaultMenuDialogFragment.showMenu(getFragmentManager(), menuDialog);
    }

    /**
     * true means the topic data was fetched as part of a follow request, so the follow request is
     * repeated; false just refreshes the button from the cache.
     */
    @Override
    public void onSubscribeFinished(boolean subscribe) {
        if (subscribe) {
            requestFollowTopic(getTopicModel());
        } else {
            updateTopicButton();
        }
    }

    @Override
    protected void onTopicSubscribed(TopicModel topicModel) {
        super.onTopicSubscribed(topicModel);
        if (this.replyAvatar != null) {
            updateTopicButton(2, topicModel);
        }
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel topicModel) {
        super.onTopicUnsubscribed(topicModel);
        if (this.replyAvatar != null) {
            updateTopicButton(0, topicModel);
        }
    }

    /**
     * Handles the older comment item menu. The menu closes first, the network warning does not
     * stop the action, and report or delete runs only when a post model and an activity exist. It
     * always returns true.
     */
    @Override
    public boolean onMenuItemSelected(CommentItemMenuLayout.ItemType type) {
        if (!isNetworkAvailable()) {
            showToastTip(R.string.net_error);
        }
        closeFragment();
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        if (groupPostModel != null && this.activity != null) {
            switch (type) {
                case isInform:
                    reportPost(groupPostModel.getGroupId(), groupPostModel.getPk(), null, null);
                    break;
                case isDelete:
                    startDeletePost();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Tapping a reply: the user's own reply opens the delete menu. Otherwise a text-only reply
     * editor is prepared for that reply's author. A saved draft is reused only when it belonged to
     * the same author, and it is cleared right away either way. startPendingReply(true) opens the
     * editor or asks for login first.
     */
    @Override
    public void onCommentReplaced(GroupPostCommentModel groupPostCommentModel, int position, GroupPostCommentModel replyModel, int replyPosition) {
        SnsUserModel author = replyModel.getAutherInfoObj();
        if (author != null && isCurUser(author.getUid())) {
            confirmDeleteComment(groupPostCommentModel, position, replyModel, replyPosition);
            return;
        }
        ReplyBundleBuilder replyBuilder = new ReplyBundleBuilder();
        replyBuilder.setDiscussionId(replyModel.getGroupId()).setPostId(replyModel.getTopicId()).setCommentId(groupPostCommentModel.getPk()).setReplyAuthorName(author != null ? author.getName() : null).setChildCommentId(replyModel.getPk()).setRestoredReplyContent(getRestoredReplyContent(author != null ? author.getName() : ""));
        setRestoredReply(null, null);
        Bundle bundle = replyBuilder.toBundle();
        bundle.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(this.activity, ReplyWithImageActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("reply_flag", "GroupPostFragment");
        this.pendingReplyIntent = intent;
        startPendingReply(true);
    }

    /**
     * Same as onCommentReplaced for a top-level comment: the user's own comment opens the delete
     * menu, others get a text-only reply editor with no child comment id.
     */
    @Override
    public void onCommentLiked(GroupPostCommentModel groupPostCommentModel, int position) {
        SnsUserModel author = groupPostCommentModel.getAutherInfoObj();
        if (author != null && isCurUser(author.getUid())) {
            confirmDeleteOwnComment(groupPostCommentModel, position);
            return;
        }
        ReplyBundleBuilder replyBuilder = new ReplyBundleBuilder();
        replyBuilder.setDiscussionId(groupPostCommentModel.getGroupId()).setPostId(groupPostCommentModel.getTopicId()).setCommentId(groupPostCommentModel.getPk()).setReplyAuthorName(author != null ? author.getName() : null).setRestoredReplyContent(getRestoredReplyContent(author != null ? author.getName() : ""));
        setRestoredReply(null, null);
        Bundle bundle = replyBuilder.toBundle();
        bundle.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(this.activity, ReplyWithImageActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("reply_flag", "GroupPostFragment");
        this.pendingReplyIntent = intent;
        startPendingReply(true);
    }

    /**
     * Opens the comment detail screen with request code 777; on return, onActivityResult refreshes
     * the list only when the low-resolution image setting is on.
     */
    @Override
    public void onCommentDeleted(GroupPostCommentModel groupPostCommentModel, int position) {
        if (!isNetworkAvailable()) {
            showToastTip(R.string.net_error);
            return;
        }
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        startActivityForResult(GroupDetailActivity.createIntent(this.activity, groupPostCommentModel, groupPostModel, position), 777);
        ActivityTransitions.pushLeftIn(this.activity);
    }

    /**
     * STATE_EMPTY shows the sub view with the no-comment image, which depends on starter ordering.
     * STATE_FULL hides the sub view and shows the bottom spacer. STATE_NORMAL shows the sub view
     * with the reload text. EMPTY and NORMAL also hide the paging footer. Other values change
     * nothing.
     */
    public void setEmptyState(int state) {
        if (state == this.STATE_EMPTY) {
            setLikeBarMargin(false);
            hideFooter();
            this.subView.setVisibility(View.VISIBLE);
            this.emptyFooterView.setVisibility(View.GONE);
            if (this.starterComments) {
                this.sofaImage.setImageResource(R.drawable.ic_topic_no_comment);
            } else {
                this.sofaImage.setImageResource(R.drawable.ic_topic_sofa);
            }
            this.sofaImage.setVisibility(View.VISIBLE);
            this.reloadText.setVisibility(View.GONE);
            return;
        }
        if (state == this.STATE_FULL) {
            setLikeBarMargin(true);
            this.subView.setVisibility(View.GONE);
            this.sofaImage.setVisibility(View.GONE);
            this.reloadText.setVisibility(View.GONE);
            this.emptyFooterView.setVisibility(View.VISIBLE);
            return;
        }
        if (state == this.STATE_NORMAL) {
            setLikeBarMargin(false);
            hideFooter();
            this.subView.setVisibility(View.VISIBLE);
            this.emptyFooterView.setVisibility(View.GONE);
            this.sofaImage.setVisibility(View.GONE);
            this.reloadText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReply(Intent intent) {
        setEmptyState(this.STATE_FULL);
        handleReplyBroadcast(intent);
    }

    @Override
    public void onMediaOpened(int position) {
        Intent intent = PhotoScanModerateActivity.createIntent(this.activity, buildPhotoScanList(), position);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 777);
        ActivityTransitions.pushLeftIn(this.activity);
    }

    @Override
    public void onSwitchChanged(GroupPostMenuFragment.MenuAction menuAction, boolean checked) {
        if (this.activity == null) {
            return;
        }
        switch (menuAction) {
            case STARTER:
                if (checked) {
                    setStarterComment(true);
                    break;
                }
                setStarterComment(false);
                break;
            case REVERSE:
                if (checked) {
                    setReverseComment(true);
                    break;
                }
                setReverseComment(false);
                break;
            default:
                break;
        }
        reloadComments();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        View view = this.toolbarDivider;
        if (view != null) {
            view.setBackgroundColor(BoxStyleAttrs.colorDivider);
        }
        if (!isImmersiveMode()) {
            applyToolbarTheme();
        }
    }

    private void applyToolbarTheme() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
            this.toolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
            this.toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            this.toolbar.getMenu().findItem(R.id.action_shares).setIcon(BoxStyleAttrs.drawableToolbarShare);
            this.toolbar.getMenu().findItem(R.id.action_settings).setIcon(BoxStyleAttrs.drawableToolbarSetting);
        }
    }

    @Override
    public void onLoadFinished2(boolean success) {
        if (success) {
            this.loadingView.hideWithAnimation();
            this.webView.setFocusable(true);
            this.webView.requestFocus();
            showVideoFlowTip();
        } else {
            this.loadingView.showNetError();
        }
    }

    /**
     * Applies a reply broadcast to the list. It returns false when the action or post id does not
     * match, and true when the broadcast was for this post, including failed requests, which
     * change nothing. The parent pk selects the comment; when no row has it, the reply is a new
     * top-level comment. The total count is raised before either branch.
     */
    public boolean handleReplyBroadcast(Intent intent) {
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        if (groupPostModel != null && !TextUtils.isEmpty(groupPostModel.getPk()) && intent != null && "comm.zalrito.SYLATO_Phone.reply.broadcast".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            String string = extras.getString("arg_post_id_key");
            if (!groupPostModel.getPk().equals(string)) {
                return false;
            }
            String parentPk = extras.getString("arg_post_parnt_position_key");
            boolean success = extras.getBoolean("arg_post_request_state_key");
            extras.getString("arg_post_request_message_key");
            GroupPostCommentModel groupPostCommentModel = (GroupPostCommentModel) extras.getParcelable("arg_post_reply_back_comment_model_key");
            if (!success) {
                return true;
            }
            int indexOfPk = this.commentAdapter.indexOfPk(parentPk);
            GroupPostCommentModel item = this.commentAdapter.getItem(indexOfPk);
            this.commentAdapter.incrementCount();
            // A new comment is placed first in reverse order, or at the end only when no more
            // pages remain; otherwise it is not shown now and comes with a later page. Its pk is
            // tracked either way, so handleCommentNext can remove a local copy before appending.
            if (item == null) {
                // a new top-level comment
                this.pendingReplyPks.add(groupPostCommentModel.getPk());
                if (this.reverseComments) {
                    this.commentAdapter.addCommentFirst(groupPostCommentModel);
                    ListViewUtils.scrollToPositionWithListener(false, this.listView, this.listView.getHeaderViewsCount(), this.scrollListener);
                } else if (!this.hasMoreComments) {
                    this.commentAdapter.addComment(groupPostCommentModel);
                    ListViewUtils.scrollToPositionWithListener(false, this.listView, (this.commentAdapter.getCount() - 1) + this.listView.getHeaderViewsCount(), this.scrollListener);
                }
                this.commentAdapter.notifyDataSetChanged();
                return true;
            }
            // Up to three replies are kept inline while the comment has no detail URL. For
            // example, with two inline replies the new one becomes the third; for the next reply
            // the list already has three, so the comment takes the third reply's detail URL and
            // the new reply is not inlined. Once the detail URL is set, no more replies are added
            // inline.
            int replyCountNum = item.getReplyCountNum() + 1;
            item.setReplyCount(String.valueOf(replyCountNum));
            if (TextUtils.isEmpty(item.getReplyDetailUrl()) && groupPostCommentModel != null) {
                ArrayList<GroupPostCommentModel> replyPosts = item.getReplyPosts();
                if (replyPosts == null) {
                    ArrayList<GroupPostCommentModel> newReplyPosts = new ArrayList<>();
                    newReplyPosts.add(groupPostCommentModel);
                    item.setReplyPosts(newReplyPosts);
                } else if (replyPosts.size() < 3) {
                    replyPosts.add(groupPostCommentModel);
                    item.setReplyPosts(replyPosts);
                } else {
                    item.setReplyDetailUrl(replyPosts.get(2).getReplyDetailUrl());
                }
            }
            this.commentAdapter.replaceComment(indexOfPk, item);
            this.commentAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Flags one inline reply as deleting (or clears the flag after a failure). Out-of-range
     * positions or a missing comment are ignored.
     */
    private void markReplyDeleting(int position, int replyPosition, boolean deleting) {
        GroupPostCommentModel item = this.commentAdapter.getItem(position);
        if (item != null) {
            ArrayList<GroupPostCommentModel> replyPosts = item.getReplyPosts();
            if (replyPosts != null && replyPosts.size() > replyPosition) {
                GroupPostCommentModel groupPostCommentModel = replyPosts.get(replyPosition);
                groupPostCommentModel.setHasDeleting(deleting);
                replyPosts.set(replyPosition, groupPostCommentModel);
                this.commentAdapter.replaceComment(position, item);
                this.commentAdapter.notifyDataSetChanged();
            }
        }
    }

    private void markCommentDeleting(int position, boolean deleting) {
        GroupPostCommentModel item = this.commentAdapter.getItem(position);
        if (item != null) {
            item.setHasDeleting(deleting);
            this.commentAdapter.replaceComment(position, item);
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the progress dialog, which handleDeleteResult dismisses, and then runs the delete
     * loader.
     */
    private void startDeletePost() {
        showProgressLoading();
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isDeletedPost;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    /**
     * Every start*Load method uses the same pattern: an existing loader is restarted so the
     * current arguments are used, otherwise one is created. The command value is the loader id,
     * which onLoadFinished maps back to a handler.
     */
    void startCommentInitLoad() {
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isLoadCommentInit;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    void startUserMessageLoad() {
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isloadPostByUserMessage;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    private void startLikeListLoad() {
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.initLikeList;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    private void startAccountLoad() {
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isLoadAccount;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    /**
     * The progress dialog is created on first use and reused; handleReloadComments dismisses it
     * when the result arrives.
     */
    void reloadCommentInit() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(getActivity());
        }
        this.progressDialog.show();
        LoaderManager loaderManager = getLoaderManager();
        GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.isReloadCommentinit;
        if (((Loader) loaderManager.getLoader(loaderType.value)) == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    @Override
    public void refreshComments() {
        if (!isDetached() && isAdded() && !this.postRemoved) {
            startCommentInitLoad();
            startAccountLoad();
            startLikeListLoad();
        }
    }

    @Override
    public void onActionSelected(GroupPostMenuFragment.MenuAction menuAction) {
        if (this.activity == null) {
            return;
        }
        switch (menuAction) {
            case REFRESH:
                // REFRESH reloads the web page; the comments are reloaded once the page calls
                // back. DELETE still starts the request when offline, after showing the warning.
                this.refreshing = true;
                reloadPostContent();
                break;
            case REPORT: {
                GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
                if (groupPostModel == null) {
                    return;
                }
                reportPost(groupPostModel.getGroupId(), groupPostModel.getPk(), null, null);
                break;
            }
            case DELETE:
                if (!isNetworkAvailable()) {
                    showToastTip(R.string.net_error);
                }
                startDeletePost();
                break;
            default:
                break;
        }
    }

    public final void reportPost(String groupId, String postPk, String commentPk, String replyPk) {
        CommentUtils.reportPost(groupId, postPk, commentPk, replyPk, getActivity());
    }

    /**
     * Applies a delete result broadcast. It returns false for other actions, other posts or an
     * unknown parent comment. An empty child pk means the top-level comment was the target:
     * failure shows the message and clears the deleting mark, success removes the row and its
     * pending pk, lowers the count, and shows the empty state when the list is empty. With a child
     * pk, only that reply is affected; if the reply is no longer inlined, a success still
     * refreshes the row but leaves the count as it is.
     */
    private boolean handleDeleteCommentBroadcast(Intent intent) {
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        if (groupPostModel != null && !TextUtils.isEmpty(groupPostModel.getPk()) && intent != null && "com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            String string = extras.getString("arg_post_id_key");
            if (!groupPostModel.getPk().equals(string)) {
                return false;
            }
            String parentPk = extras.getString("arg_post_parnt_position_key");
            int indexOfPk = this.commentAdapter.indexOfPk(parentPk);
            if (indexOfPk == -1) {
                return false;
            }
            GroupPostCommentModel item = this.commentAdapter.getItem(indexOfPk);
            if (item == null) {
                return false;
            }
            boolean success = extras.getBoolean("arg_post_request_state_key");
            String message = extras.getString("arg_post_request_message_key");
            String childPk = extras.getString("arg_post_child_position_key");
            int childPosition = item.getChildPosition(childPk);
            if (TextUtils.isEmpty(childPk)) {
                if (!success) {
                    showToastTip(message);
                    markCommentDeleting(indexOfPk, false);
                    this.commentAdapter.notifyDataSetChanged();
                } else {
                    this.pendingReplyPks.remove(parentPk);
                    this.commentAdapter.removeComment(indexOfPk);
                    this.commentAdapter.decrementCount();
                    if (this.commentAdapter.getCount() == 0) {
                        setEmptyState(0);
                    }
                    this.commentAdapter.notifyDataSetChanged();
                }
            } else if (!success) {
                showToastTip(message);
                if (childPosition != -1) {
                    markReplyDeleting(indexOfPk, childPosition, false);
                    this.commentAdapter.notifyDataSetChanged();
                }
            } else {
                if (childPosition != -1) {
                    ArrayList<GroupPostCommentModel> replyPosts = item.getReplyPosts();
                    if (replyPosts != null && childPosition < replyPosts.size()) {
                        replyPosts.remove(childPosition);
                    }
                    this.commentAdapter.decrementCount();
                }
                this.commentAdapter.replaceComment(indexOfPk, item);
                this.commentAdapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * Empty ids and a logged-out user never match.
     */
    boolean isCurUser(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String loginUid = AppSettings.getInstance(this.appContext).getLoginUid();
        if (TextUtils.isEmpty(loginUid)) {
            return false;
        }
        return loginUid.equals(str);
    }

    boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(this.activity);
    }

    /**
     * The header is inflated with the ListView as parent for layout params but not attached;
     * loadPostContent adds it as a header row. The reload text reloads both the comments and the
     * like list.
     */
    private void setupHeaderView(LayoutInflater layoutInflater) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.group_header_layout, this.listView, false);
        this.headerLayout = linearLayout;
        this.webView = (GroupPostWebView) linearLayout.findViewById(R.id.post_web_content);
        this.subView = (RelativeLayout) this.headerLayout.findViewById(R.id.post_sub_view);
        this.sofaImage = (ImageView) this.headerLayout.findViewById(R.id.post_sofa_iv);
        this.likeListView = (ShowLikeClickedInfoList) this.headerLayout.findViewById(R.id.like_list);
        setLikeAvatarSize();
        TextView textView = (TextView) this.headerLayout.findViewById(R.id.post_reload);
        this.reloadText = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupPostFragment.this.reloadCommentInit();
                GroupPostFragment.this.startLikeListLoad();
            }
        });
    }

    /**
     * With no stored user info the avatar keeps a null uid, which applyLikeInfo reads as "not
     * logged in".
     */
    private AppLikeListAvatar buildCurrentUserAvatar() {
        AppLikeListAvatar appLikeListAvatar = new AppLikeListAvatar();
        if (SnsUserHelper.getSylatoInfo(this.context) != null) {
            appLikeListAvatar.setUid(SnsUserHelper.getSylatoInfo(this.context).getUid());
            appLikeListAvatar.setName(SnsUserHelper.getSylatoInfo(this.context).getUsername());
            appLikeListAvatar.setIcon(SnsUserHelper.getSylatoInfo(this.context).getIcon());
        }
        return appLikeListAvatar;
    }

    /**
     * New top-level reply. Passing "" as author matches any saved draft author, because every
     * string contains the empty string, so a draft saved from any cancelled reply is reused here
     * and then cleared.
     */
    void sendNewReply() {
        GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        ReplyBundleBuilder replyBuilder = new ReplyBundleBuilder();
        replyBuilder.setDiscussionId(postModel.getGroupId()).setPostId(postModel.getPk()).setRestoredReplyContent(getRestoredReplyContent("")).setUid(AppSettings.getInstance(this.appContext).getLoginUid());
        setRestoredReply(null, null);
        Bundle bundle = replyBuilder.toBundle();
        Intent intent = new Intent(this.activity, ReplyWithImageActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("reply_flag", "GroupPostFragment");
        startActivityForResult(intent, 0);
        ReplyCommentActivity.overridePendingTransition(this.activity);
    }

    /**
     * Fills the like bar. On a normal result the avatars come from the response. The like count
     * and liked flag come from the response too, except for a logged-out user who came from the
     * outside entrance, who gets the post model's values. A failed result uses the post model.
     * Values that do not parse as integers become 0; for example likeNum "12" gives 12 and a null
     * isLike gives 0.
     */
    private void applyLikeInfo(Object obj) {
        String isLike;
        String likeNum;
        GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        if (postModel == null) {
            return;
        }
        AppThemeContextLikeList appThemeContextLikeList = (AppThemeContextLikeList) obj;
        Stack<AppLikeListAvatar> stack = new Stack<>();
        if (AppBasicProResult.isNormal(appThemeContextLikeList)) {
            stack.addAll(appThemeContextLikeList.getLike_user_list());
            AppLikeListAvatar currentUserAvatar = buildCurrentUserAvatar();
            String string = getArguments().getString("group_post_from_where_key");
            if (currentUserAvatar.getUid() == null && "comeFromOutSideEntrance".equals(string)) {
                isLike = postModel.getIsLike();
                likeNum = postModel.getLikeNum();
            } else {
                isLike = appThemeContextLikeList.getIs_liked();
                likeNum = appThemeContextLikeList.getLike_num();
            }
        } else {
            isLike = postModel.getIsLike();
            likeNum = postModel.getLikeNum();
        }
        int likeCount = 0;
        try {
            likeCount = Integer.parseInt(likeNum);
        } catch (Exception ignored) {
        }
        int likedState = 0;
        try {
            likedState = Integer.parseInt(isLike);
        } catch (Exception ignored) {
        }
        this.likeListView.setLikeData(stack, postModel.getGroupId(), postModel.getPk(), likeCount, likedState, postModel.getPostFlockInfoModel());
    }

    /**
     * Called on the main thread by the event bus for share menu picks. Events from other screens
     * or while paused are ignored. Offline, a toast is shown and the menu is closed. Both the post
     * and the topic are needed for any share; the menu is closed on every path that gets this far.
     */
    public void onEventMainThread(ArticleEntry shareEvent) {
        if (shareEvent.source != ArticleEntry.EntrySource.fromGroupPostFragment) {
            return;
        }
        if (this.paused) {
            return;
        }
        ShareMenuItem shareItem = shareEvent.owner;
        FragmentActivity activity = getActivity();
        if (!NetworkUtils.isNetworkConnected(activity)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, activity);
            dismissShareMenu();
            return;
        }
        GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        TopicModel topicModel = getTopicModel();
        boolean fromLabel = getArguments().getBoolean("is_from_label");
        if (topicModel != null && postModel != null) {
            switch (shareItem) {
                case isWeChat:
                case isWeChatFriends: {
                    AppSettings.getInstance(activity).setWeixinClick(true);
                    // These two items need the first image as a bitmap, so the share runs through
                    // ShareBitmapTask; the task is kept so onDetach can cancel it.
                    ShareBitmapTask shareBitmapTask = new ShareBitmapTask(this, postModel.getFirstMediaUrl(), shareItem, fromLabel);
                    this.shareTask = shareBitmapTask;
                    shareBitmapTask.execute(new Void[0]);
                    break;
                }
                case isTecentQQ: {
                    AppSettings.getInstance(activity).setQQClick(true);
                    // The text is the topic title alone when the post content is exactly "",
                    // otherwise title, separator string and content. For example, title "T" with
                    // content "hi" gives "T" + separator + "hi".
                    ShareHelper.shareWeixinMessage(activity, getString(R.string.topic_content_header), ("".equals(postModel.getContent()) ? topicModel.getTitle() : topicModel.getTitle() + getString(R.string.sns_reply_name_post) + postModel.getContent()), postModel.getWeburl(), postModel.getFirstMediaUrl(), postModel.getPk(), CreditStatTask.CreditActionType.isSharePost);
                    break;
                }
                case isQQZone: {
                    AppSettings.getInstance(activity).setQQZoneClick(true);
                    String string = getString(R.string.topic_content_header);
                    String title = "".equals(postModel.getContent()) ? topicModel.getTitle() : topicModel.getTitle() + getString(R.string.sns_reply_name_post) + postModel.getContent();
                    // Collects the URLs of every non-null media item, in order, for the image
                    // share.
                    ArrayList<String> arrayList = new ArrayList<>();
                    List<ArticleMediaModel> medias = postModel.getMedias();
                    if (medias != null && medias.size() > 0) {
                        for (ArticleMediaModel articleMediaModel : medias) {
                            if (articleMediaModel != null) {
                                arrayList.add(articleMediaModel.getUrl());
                            }
                        }
                    }
                    ShareHelper.shareWithImages(activity, string, title, postModel.getWeburl(), arrayList, postModel.getPk(), CreditStatTask.CreditActionType.isSharePost);
                    break;
                }
                case isSina:
                    shareToPlatform("100000");
                    break;
                case isCopyUrl:
                    copyPostUrl(postModel.getWeburl());
                    break;
                case isMoreShare:
                    shareAsText(postModel);
                    break;
                default:
                    break;
            }
            dismissShareMenu();
            return;
        }
        dismissShareMenu();
    }

    /**
     * Offline, this only shows the network error. Otherwise firstLoad is set back to true and the
     * overlay shown. Without a web view client nothing was wired yet, so the full origin-based
     * path runs; with one, the client is restarted and the content URL loaded again. A missing
     * post model leaves the overlay showing.
     */
    private void reloadPostContent() {
        if (NetworkUtils.isNetworkConnected(this.activity)) {
            this.firstLoad = true;
            this.loadingView.showLoading();
            GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
            if (postModel != null) {
                if (this.webViewClient == null) {
                    loadByOrigin();
                    return;
                }
                String contentUrl = postModel.getContentUrl();
                this.webViewClient.restart(false);
                loadWebUrl(contentUrl);
                return;
            }
            return;
        }
        this.loadingView.showNetError();
    }

    private void reloadComments() {
        // firstLoad false tells handleCommentInit to scroll to the first comment and hide the
        // overlay itself, because no web page load will do it.
        this.firstLoad = false;
        this.loadingView.showLoading();
        startCommentInitLoad();
    }

    private void copyPostUrl(String str) {
        ShareHelper.copyToClipboard(getContext(), str);
    }

    /**
     * The shared text is content, a space and the post URL, or just the URL when content is empty;
     * for example "Nice" and "u" give "Nice u".
     */
    private void shareAsText(@NonNull GroupPostModel groupPostModel) {
        String content = groupPostModel.getContent();
        String shareText = groupPostModel.getWeburl();
        if (!TextUtils.isEmpty(content)) {
            shareText = content + " " + groupPostModel.getWeburl();
        }
        ShareHelper.shareMoreWithText(getContext(), shareText);
    }

    /**
     * The shared text is the post content, or the topic title when content is empty, and no image
     * URL is sent. A bound account shares directly with the stored account; otherwise the share
     * activity is opened for the platform id.
     */
    private void shareToPlatform(String platform) {
        GroupPostModel groupPostModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        TopicModel topicModel = getTopicModel();
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        String content = groupPostModel.getContent();
        String title = TextUtils.isEmpty(content) ? topicModel.getTitle() : content;
        shareBundleBuilder.setPk(groupPostModel.getPk()).setWebUrl(groupPostModel.getWeburl()).setContent(title).setGroupId(groupPostModel.getGroupId()).setImageUrl(null).setFlag(true);
        Bundle bundle = shareBundleBuilder.build();
        if (ShareNavigator.isBound(platform, getActivity())) {
            SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(getActivity());
            ShareHelper.shareGroupPost(getActivity(), bundle, sinaAccount);
        } else {
            ShareHelper.startShareActivityDirect(getActivity(), bundle, platform);
        }
    }

    private void dismissShareMenu() {
        // The share menu is found by the same tag used in showShareMenu.
        Fragment findFragmentByTag = getFragmentManager().findFragmentByTag("spostsharemenutag");
        if (findFragmentByTag instanceof CommonShareMenuFragment) {
            ((CommonShareMenuFragment) findFragmentByTag).dismiss();
        }
    }

    public TopicModel getTopicModel() {
        // The topic embedded in the post wins; the topic from the arguments is only the fallback.
        // A missing post model is not allowed here.
        GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
        return (postModel.getTopicModel() != null) ? postModel.getTopicModel() : (TopicModel) getArguments().getParcelable("topic_arg_key");
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Two local receivers are registered on every attach, and onDetach unregisters both. Each
     * filter action must equal the string that the matching handler compares against, or that
     * handler ignores every broadcast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.localPostStore = new PostBroadcastSender(activity);
        PostReplyBroadcast postReplyBroadcast = new PostReplyBroadcast();
        this.replyReceiver = postReplyBroadcast;
        postReplyBroadcast.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.replyReceiver, intentFilter);
        this.deleteCommentReceiver = new PostDeleteCommentBroadcast();
        IntentFilter intentFilter2 = new IntentFilter();
        this.deleteCommentReceiver.setDeleteCommentListener(this);
        intentFilter2.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.deleteCommentReceiver, intentFilter2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SwipeBackGestureListener swipeBackGestureListener = new SwipeBackGestureListener(this.context);
        this.gestureListener = swipeBackGestureListener;
        this.gestureDetector = new GestureDetector(this.context, swipeBackGestureListener);
        this.gestureListener.setScrollListener(this.scrollListener);
        this.gestureListener.setBackListener(new SwipeBackGestureListener.Callback() {
            @Override
            public void onIdle() {
                if (GroupPostFragment.this.context instanceof Activity) {
                    ((Activity) GroupPostFragment.this.context).onBackPressed();
                }
            }
        });
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        return new GroupPostLoader(this.activity, bundle);
    }

    /**
     * The order matters: the toolbar menu must be inflated before switchAppSkin sets its icons,
     * the header and footers and the adapter must exist before initPostLoad wires the list, and
     * the immersive calls run last so they override the skin.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.group_post_layout, viewGroup, false);
        this.rootLayout = (ImmersiveConstraintLayout) inflate.findViewById(R.id.post_root_content);
        this.videoContainer = (FrameLayout) inflate.findViewById(R.id.article_content_web_videoview);
        this.insetsView = inflate.findViewById(R.id.feature_insets_view);
        this.replyView = inflate.findViewById(R.id.post_reply_v);
        ((ImageView) inflate.findViewById(R.id.post_reply_iv)).setImageDrawable(new ThemeDrawableFactory(getContext()).getSendIconDrawable());
        this.toolbar = (Toolbar) inflate.findViewById(R.id.content_toolbar);
        this.toolbar.inflateMenu(R.menu.post_share_menu);
        this.toolbar.setOnMenuItemClickListener(this);
        this.toolbar.setNavigationOnClickListener(this);
        this.toolbarDivider = inflate.findViewById(R.id.base_toolbar_divider);
        switchAppSkin();
        ListView listView = (ListView) inflate.findViewById(R.id.post_list_content);
        this.listView = listView;
        // Action 2 is ACTION_MOVE and 1 is ACTION_UP. The first move records the start Y and later
        // moves update the last Y. On lift, pullingDown becomes true when the finger ended more
        // than 10 px higher; for example start 500 and last 480 gives -20, which is true. Every
        // event also goes to the gesture detector, whose answer is returned.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action != 1) {
                    if (action == 2) {
                        if (!GroupPostFragment.this.touchStarted) {
                            GroupPostFragment.this.touchDownY = motionEvent.getY();
                            GroupPostFragment.this.touchStarted = true;
                        }
                        GroupPostFragment.this.touchLastY = motionEvent.getY();
                    }
                } else {
                    GroupPostFragment groupPostFragment = GroupPostFragment.this;
                    boolean movedUp = false;
                    if (groupPostFragment.touchLastY - GroupPostFragment.this.touchDownY < 0.0f && Math.abs(GroupPostFragment.this.touchLastY - GroupPostFragment.this.touchDownY) > 10.0f) {
                        movedUp = true;
                    }
                    groupPostFragment.pullingDown = movedUp;
                    GroupPostFragment.this.touchStarted = false;
                }
                if (GroupPostFragment.this.gestureDetector != null) {
                    return GroupPostFragment.this.gestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            }
        });
        ViewUtils.disableOverScroll(this.listView);
        setupHeaderView(layoutInflater);
        // The paging footer is inflated against the list for its layout params; its content height
        // is forced to the post list footer dimension.
        View inflate2 = layoutInflater.inflate(R.layout.list_footer, this.listView, false);
        this.footerView = inflate2;
        inflate2.setBackgroundResource(android.R.color.white);
        this.footerLoading = (SylatoLoading) this.footerView.findViewById(R.id.footer_loadingv);
        createEmptyFooter();
        this.footerText = (TextView) this.footerView.findViewById(R.id.footer_tv);
        LinearLayout linearLayout = (LinearLayout) this.footerView.findViewById(R.id.list_footer_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.post_list_footer_height);
        linearLayout.setLayoutParams(layoutParams);
        GlobalLoadingView globalLoadingView = (GlobalLoadingView) inflate.findViewById(R.id.post_loadingv);
        this.loadingView = globalLoadingView;
        globalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupPostFragment.this.reloadPostContent();
            }
        });
        // The comment list is passed to the adapter and the handlers change it directly before
        // calling notifyDataSetChanged. pendingReplyPks must exist before any reply broadcast
        // arrives.
        this.comments = new ArrayList<>();
        this.pendingReplyPks = new ArrayList<>();
        this.commentAdapter = new PostCommentAdapter(this.activity, this.comments);
        initPostLoad();
        ReplyWithImageFragment.clearBackup();
        setupImmersive();
        applyImmersiveToolbar();
        applyImmersiveInsets();
        hideLikeBarIfNeeded();
        this.guideHelper = new BindingPhoneGuideHelper();
        return inflate;
    }

    private void hideLikeBarIfNeeded() {
        // Hides the like bar when the post model asks for it; otherwise the bar's visibility is
        // left alone.
        GroupPostModel postModel = getPostModel();
        if (postModel != null && this.likeListView != null) {
            if (!postModel.isHideLikeBar()) {
                return;
            }
            this.likeListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        WebVideoChromeClient chromeClient = this.webChromeClient;
        if (chromeClient != null) {
            chromeClient.destory();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        ShareToolbarThemer toolbarThemer = this.feedbackHelper;
        if (toolbarThemer != null) {
            toolbarThemer.detach();
        }
        long createdTime = getArguments().getLong("post_newinstance_time_key");
        long stayTime = SystemClock.uptimeMillis() - createdTime;
        if (createdTime > 0 && stayTime > 0) {
            String duration = String.valueOf((int) (((float) stayTime) / 1000.0f));
            GroupPostModel postModel = (GroupPostModel) getArguments().getParcelable("group_post_arg_key");
            String groupId = postModel.getGroupId();
            String pk = postModel.getPk();
            String fromWhereId = getArguments().getString("group_post_from_where_id_key");
            PostFlockInfoModel postFlockInfoModel = postModel.getPostFlockInfoModel();
            String flockAppId;
            if (postFlockInfoModel != null) {
                flockAppId = postFlockInfoModel.getFlockAppId();
            } else {
                flockAppId = "";
            }
            new SubmitPostTask(groupId, pk, duration, this.appContext, this.fromWhere, fromWhereId, flockAppId).execute(new Void[0]);
        }
        ListView listView = this.listView;
        if (listView != null) {
            listView.destroyDrawingCache();
            this.listView.setOnScrollListener(null);
        }
        if (this.replyReceiver != null && this.appContext != null) {
            LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(this.replyReceiver);
            this.replyReceiver.setListener(null);
            this.replyReceiver = null;
        }
        if (this.deleteCommentReceiver != null && this.appContext != null) {
            LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(this.deleteCommentReceiver);
            this.deleteCommentReceiver.setDeleteCommentListener(null);
            this.deleteCommentReceiver = null;
        }
        super.onDetach();
        ShareBitmapTask shareBitmapTask = this.shareTask;
        if (shareBitmapTask != null) {
            shareBitmapTask.cancel(true);
            this.shareTask = null;
        }
        WebView postWebView = this.webView;
        if (postWebView != null) {
            ViewParent parent = postWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.onPause();
            WebViewHelper.releaseWebView(this.webView);
            this.webView.destroy();
        }
        PostWebViewClient postWebViewClient = this.webViewClient;
        if (postWebViewClient != null) {
            postWebViewClient.destroy();
        }
        ReplyWithImageFragment.clearBackup();
        SwipeBackGestureListener swipeBackGestureListener = this.gestureListener;
        if (swipeBackGestureListener != null) {
            swipeBackGestureListener.setBackListener(null);
            this.gestureListener = null;
        }
        RelativeLayout relativeLayout = this.likeListView;
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
        PostCommentAdapter postCommentAdapter = this.commentAdapter;
        if (postCommentAdapter != null) {
            postCommentAdapter.release();
        }
        GlobalLoadingView globalLoadingView = this.loadingView;
        if (globalLoadingView != null) {
            globalLoadingView.hideWithAnimation();
        }
        ArrayList<GroupPostCommentModel> arrayList = this.comments;
        if (arrayList != null) {
            arrayList.clear();
        }
        SylatoLoading sylatoLoading = this.footerLoading;
        if (sylatoLoading != null) {
            sylatoLoading.stopAnimation();
        }
        LinearLayout linearLayout = this.headerLayout;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        ImageView imageView = this.sofaImage;
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        ViewGroup rootView = this.rootLayout;
        if (rootView != null) {
            rootView.removeAllViews();
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        RelativeLayout contentLayout = this.subView;
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        ArrayList<String> arrayList2 = this.pendingReplyPks;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        ImmersiveHelper helper = this.immersiveHelper;
        if (helper != null) {
            helper.release();
        }
        BindingPhoneGuideHelper snsGuideHelper = this.guideHelper;
        if (snsGuideHelper != null) {
            snsGuideHelper.release();
        }
    }

    /**
     * Called on the main thread by the event bus; only events keyed for this screen and carrying
     * extras start the phone-binding guide.
     */
    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey != null && bundleKey.extras != null && "GroupPostFragment".equals(bundleKey.key)) {
            this.guideHelper.start(getContext(), bundleKey.extras, null, "GroupPostFragment");
        }
    }

    @Override
    public void onCommentDeleted(Intent intent) {
        handleDeleteCommentBroadcast(intent);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object obj) {
        if (obj == null) {
            return;
        }
        GroupPostLoader.LoadCommand type = GroupPostLoader.LoadCommand.fromValue(loader.getId());
        new StringBuilder().append("onLoadFinished type: ").append(type);
        switch (type) {
            case isLoadCommentInit:
                handleCommentInit(obj);
                break;
            case isLoadCommentNext:
                handleCommentNext(obj);
                break;
            case isLoadAccount:
                onAccountLoaded(obj);
                break;
            case isloadPostByUserMessage:
                handlePostDetail(obj);
                break;
            case isReloadCommentinit:
                handleReloadComments(obj);
                break;
            case isDeletedPost:
                handleDeleteResult(obj);
                break;
            case initLikeList:
                applyLikeInfo(obj);
                break;
            default:
                break;
        }
    }

    private void onAccountLoaded(Object obj) {
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        SylatoWebView postWebView = this.webView;
        if (postWebView != null) {
            postWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        SylatoWebView postWebView = this.webView;
        if (postWebView != null) {
            postWebView.onResume();
        }
    }

    /**
     * Any earlier helper is released first, so repeated calls do not stack helpers. Non-immersive
     * posts just apply the helper to the activity. Immersive posts hand it to the root layout for
     * swipe-back and resize the insets view to the system window top inset whenever insets arrive.
     */
    private void setupImmersive() {
        if (this.rootLayout == null) {
            return;
        }
        ImmersiveHelper helper = this.immersiveHelper;
        if (helper != null) {
            helper.release();
        }
        this.immersiveHelper = new DefaultImmersiveHelper();
        if (!isImmersiveMode()) {
            this.immersiveHelper.applyTo(getActivity());
        } else {
            this.rootLayout.setSwipeBackPresent(this.immersiveHelper);
            this.immersiveHelper.setInsetsListener(new ImmersiveHelper.InsetsListener() {
                @Override
                @RequiresApi(api = 20)
                public void onApplyInsets(View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                    applyTopInset(windowInsetsCompat.getSystemWindowInsetTop());
                }

                void applyTopInset(int top) {
                    if (GroupPostFragment.this.insetsView == null) {
                        return;
                    }
                    new StringBuilder().append("compatListTitleInsets(int top) : ").append(top);
                    GroupPostFragment.this.insetsView.getLayoutParams().height = top;
                    GroupPostFragment.this.insetsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_settings) {
            showPostMenu();
        } else if (itemId == R.id.action_shares) {
            showShareMenu();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        closeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (8 == requestCode && 1 == resultCode) {
            String currentUrl = this.webViewClient.getCurrentUrl();
            new ActionRouter(getContext()).openFromCommandUrl(currentUrl, null);
            reloadPostContent();
            return;
        }
        if (requestCode == 777 && ImageUrlSelector.getInstance(this.context).shouldLoadMinUrl()) {
            this.commentAdapter.notifyDataSetChanged();
        } else if (requestCode == 20) {
            toggleFollow(true);
        } else if (requestCode == 23) {
            startPendingReply(false);
        } else if (intent != null) {
            if (resultCode == 3) {
                setRestoredReply(intent.getStringExtra("args_reply_content_key"), intent.getStringExtra("args_reply_author_key"));
            }
            PostWebViewClient postWebViewClient = this.webViewClient;
            if (postWebViewClient != null) {
                postWebViewClient.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * After login the reply editor opens and the intent is dropped. When still logged out, login
     * is requested only if requestLogin is true; the resume call from onActivityResult passes
     * false, so a cancelled login does not reopen the login screen.
     */
    private void startPendingReply(boolean requestLogin) {
        if (this.pendingReplyIntent != null && this.activity != null) {
            if (AppSettings.getInstance(this.activity.getApplicationContext()).isLoggedIn()) {
                startActivityForResult(this.pendingReplyIntent, 0);
                ReplyCommentActivity.overridePendingTransition(this.activity);
                this.pendingReplyIntent = null;
                return;
            }
            if (requestLogin) {
                SnsLoginLauncher.startSnsLogin(this.activity, 12, 23);
            }
        }
    }

    /**
     * Closes the nearest thing on screen: an open menu dialog, otherwise the top back stack entry,
     * otherwise the hosting activity.
     */
    void closeFragment() {
        if (DefaultMenuDialogFragment.dismissMenu(getFragmentManager())) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the viewer's list in media order: each item takes the display URL, the m_url as
     * thumbnail, the raw URL as note and the gif URL.
     */
    ArrayList<PhotoScanBaseData> buildPhotoScanList() {
        ArrayList<PhotoScanBaseData> list = new ArrayList<>();
        ArrayList<ArticleMediaModel> medias = ((GroupPostModel) getArguments().getParcelable("group_post_arg_key")).getMedias();
        for (int index = 0; index < medias.size(); index++) {
            ArticleMediaModel media = medias.get(index);
            PhotoScanBaseData data = new PhotoScanBaseData();
            data.setUrl(media.getUrl());
            data.setThumbUrl(media.getM_url());
            data.setNote(media.getRaw_url());
            data.setGifUrl(media.getGif_url());
            list.add(data);
        }
        return list;
    }

    /**
     * Gives the saved draft back only when the saved author name contains the given one; for
     * example saved "abc" with author "b" matches, and author "" always matches while a draft
     * author is set.
     */
    public String getRestoredReplyContent(String author) {
        String savedAuthor = this.restoredReplyAuthor;
        if (savedAuthor != null && author != null && savedAuthor.contains(author)) {
            return getArguments().getString("restoredReplyContent");
        }
        return null;
    }

    /**
     * Passing nulls clears both the author and the stored draft, which every reply path does right
     * after reading the draft.
     */
    public void setRestoredReply(String content, String author) {
        this.restoredReplyAuthor = author;
        getArguments().putString("restoredReplyContent", content);
    }

    /**
     * Loads the post's first image as a bitmap in the background and then shares it for the two
     * items that need an image. The fragment is stored in a plain field, and null checks guard its
     * use.
     */
    private static final class ShareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private GroupPostFragment fragment;
        private final String imageUrl;
        private final ShareMenuItem shareItem;
        private boolean fromLabel;

        ShareBitmapTask(GroupPostFragment groupPostFragment, String imageUrl, ShareMenuItem shareMenuItem, boolean fromLabel) {
            this.fragment = new WeakReference<>(groupPostFragment).get();
            this.imageUrl = imageUrl;
            this.shareItem = shareMenuItem;
            this.fromLabel = fromLabel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (TextUtils.isEmpty(this.imageUrl)) {
                return null;
            }
            GroupPostFragment target = this.fragment;
            if (target == null) {
                return null;
            }
            String picPath = AppService.getInstance().getPicPath(this.imageUrl);
            if (picPath == null || picPath.length() == 0) {
                picPath = AppService.getInstance().getPicPath_OL(this.imageUrl);
            }
            return BitmapUtils.getInstance().loadThumbnail(target.getContext(), picPath);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Fragment target = this.fragment;
            if (target != null) {
                if (target.getArguments() == null) {
                    return;
                }
                GroupPostModel groupPostModel = (GroupPostModel) this.fragment.getArguments().getParcelable("group_post_arg_key");
                TopicModel topicModel = this.fragment.getTopicModel();
                TopicModel topicArg = this.fragment.getTopicArg();
                switch (this.shareItem) {
                    case isWeChat:
                        ShareHelper.shareGroupPostTopic(this.fragment.getActivity(), bitmap, groupPostModel, topicModel, topicArg, this.fromLabel, CreditStatTask.CreditActionType.isSharePost);
                        break;
                    case isWeChatFriends:
                        ShareHelper.shareGroupPostSimple(this.fragment.getActivity(), bitmap, groupPostModel, topicModel, CreditStatTask.CreditActionType.isSharePost);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
