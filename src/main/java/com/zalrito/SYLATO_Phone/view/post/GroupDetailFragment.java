/*
 * Shows one group-post comment and its replies in a list: a header row bound from the comment
 * model, reply rows from CommentDetailAdapter, and a footer that shows either a loading spinner or
 * text. The fragment's arguments Bundle is the shared state: it holds the comment, the post, the
 * comment's position, the refresh flag, the next-page url and any restored reply text, and many
 * methods read and rewrite it. Data arrives through two loaders, one for the first load and one
 * for later pages; onLoadFinished routes each result, appends replies and uses the next url to
 * decide whether the footer stays. Replies and deletions are started elsewhere, and their outcomes
 * come back as local broadcasts handled by onReply and onCommentDeleted. Taps and long presses
 * open a menu dialog, and its choices come back through menuItemListener.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.GroupPostCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureScrollIdleDetector;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.share.CommentDeleteParams;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

import app.config.AppSettings;
import app.login.SnsLoginLauncher;
import app.util.ImageUrlSelector;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.ArrayList;

/**
 * 说说评论详情
 */

public class GroupDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<AppPostCommentDetailResult>, CommentDetailAdapter.OnCommentClickListener, PostReplyBroadcast.OnReceiveListener , PostDeleteCommentBroadcast.DeleteCommentListener,PostMenuFragment.CommentActionListener, PostCommentSwapListener {
    /**
     * Set in onAttach; used as the Context for views, toasts and intents, and finished when the
     * detail page closes.
     */
    private Activity activity;
    private PostCommentManager themeConfig;
    /**
     * Wraps scrollListener and is installed as the ListView's scroll listener, so page loading is
     * driven through it; it also reports idle, which triggers a back press.
     */
    private FeatureScrollIdleDetector gestureListener;

    /**
     * Header row that takes the reply and delete taps for the main comment; its measured width
     * also sets the thumbnail size.
     */
    View replyClickView;

    /**
     * Static, so the first measured width is shared by every later instance; -1 (or any value of 0
     * or less) means not measured yet, and bindHeaderView measures again.
     */
    private static int thumbWidth = -1;
    private static int thumbHeight = -1;
    /**
     * Built once for the class from three size tags, and passed with every header image load.
     */
    private final static ImageReuseInfo imageReuseInfo = new ImageReuseInfoManger(new String[]{"small_180", "big_360", "big_720"}).create("big_720");
    private String commentImageUrl;
    private CubeImageView commentImageView;

    /**
     * The list handed to replyAdapter; code here appends to it or clears it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<GroupPostCommentModel> replyList;
    private View headerView, footerView;
    private TextView floorTextView, footerTextView;
    private SylatoLoading footerLoadingView;
    private CommentDetailAdapter replyAdapter;
    private PostReplyBroadcast replyBroadcast;
    private PostDeleteCommentBroadcast deleteBroadcast;
    private ListView listView;
    /**
     * hasInitData limits the header refresh to the first successful initial load; refreshAllData
     * is read from the arguments in onCreateView and chooses whether the header comes from the
     * arguments or from the server.
     */
    private boolean hasInitData = false, refreshAllData = false;
    private GestureDetector gestureDetector;
    /**
     * Decides from the scroll position whether the bottom is reached, and is told each page's size
     * in onNextPageLoaded.
     */
    private final RefreshLimitChecker loadMoreHelper = new RefreshLimitChecker();

    /**
     * Reply intent kept until it can be started; it survives a trip through login and is cleared
     * only once it is launched.
     */
    private Intent pendingIntent;

    private ImageLoader imageLoader;

    private GlobalLoadingView globalLoadingView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the activity exists; onCreateView has already built the views
        // that loadInitialData touches.
        loadInitialData();
    }

    /**
     * Seeds the list with up to three replies already carried by the comment, so something shows
     * before the network answers; for example, five carried replies give the first three.
     */
    private void initFromArguments() {
        GroupPostCommentModel detailComment = getArguments().getParcelable("arg_detial_comment_key");
        if (detailComment == null) {
            return;
        }
        ArrayList<GroupPostCommentModel> replyPosts = detailComment.getReplyPosts();
        if (replyPosts != null) {
            for (int i = 0; i < replyPosts.size() && i < 3; i++) {
                replyList.add(replyPosts.get(i));
            }
        }
        floorTextView.setText(detailComment.getFloorDescribe(activity));
        // Shows the footer spinner while the first page loads; onLoadFinished later swaps it for
        // text or removes the footer.
        showLoadingState();
    }

    /**
     * A null argument means the header is bound from the comment in the arguments. The views are
     * looked up before the null check, so replyClickView and commentImageView are set even when
     * there is no comment.
     */
    private void bindHeaderView(GroupPostCommentModel curComment) {
        if (curComment == null) {
            curComment = getArguments().getParcelable("arg_detial_comment_key");
        }
        final SnsAvatarIcon avatarIconView = (SnsAvatarIcon) headerView.findViewById(R.id.comment_avatar_iv);
        final TextView authorNameTextView = (TextView) headerView.findViewById(R.id.comment_authorname_tv);
        final TextView subInfoTextView = (TextView) headerView.findViewById(R.id.comment_subinfo_tv);
        final TextView contentTextView = (TextView) headerView.findViewById(R.id.comment_content_tv);
        replyClickView = headerView.findViewById(R.id.reply_clickv);
        commentImageView = headerView.findViewById(R.id.comment_image);

        if (curComment == null) {
            return;
        }

        final ArrayList<ArticleMediaModel> medias = curComment.getMedias();
        if(medias != null && medias.size() > 0){
            // Posted so the width is read after the view has had a chance to be measured. The
            // Runnable runs after onCreateView returns, so imageLoader is already assigned by
            // then.
            replyClickView.post(new Runnable() {
                @Override
                public void run() {
                    if (thumbWidth <= 0 ) {
                        thumbWidth = replyClickView.getMeasuredWidth();
                        // Integer division gives a 3:4 box: a width of 1080 gives 360*4 = 1440,
                        // and a width of 100 gives 33*4 = 132, not 133.
                        thumbHeight = thumbWidth/3*4;
                    }
                    ImageUrlSelector selector = ImageUrlSelector.getInstance(activity);
                    commentImageUrl = selector.getDisplayUrl(medias.get(0), true );
                    commentImageView.setVisibility(View.VISIBLE);
                    // The thumbnail size goes in with loadImage; the view shows the image itself,
                    // never a thumbnail of it.
                    commentImageView.loadImage(imageLoader, commentImageUrl, thumbWidth, thumbHeight, imageReuseInfo );

                }
            });

            commentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the viewer list from all media entries and opens the viewer at index
                    // 0, so the first image shown matches the thumbnail.
                    ArrayList<PhotoScanBaseData> photoList = new ArrayList<>();
                    for(int i = 0; i < medias.size(); i++){
                        ArticleMediaModel mediaModel = medias.get(i);
                        PhotoScanBaseData data = new PhotoScanBaseData();
                        data.setTitle(mediaModel.getUrl());
                        data.setUrl(mediaModel.getM_url());
                        data.setNote(mediaModel.getRaw_url());
                        photoList.add(data);
                    }
                    Intent intent = PhotoScanModerateActivity.createIntent(activity, photoList, 0);
                    intent.putExtra("type", 2);
                    // onActivityResult returns early for request 777 when
                    // ImageUrlSelector.shouldLoadMinUrl() is true.
                    startActivityForResult(intent, 777);
                    ActivityTransitions.pushLeftIn(activity);
                }
            });
        } else {
            commentImageView.setVisibility(View.GONE);
        }

        authorNameTextView.setTextColor(themeConfig.nameColor);
        subInfoTextView.setTextColor(themeConfig.userIntroductionColor);
        contentTextView.setTextColor(themeConfig.commentContentColor);

        replyClickView.setBackgroundResource(R.drawable.sylato_item_selector);
        //设置头像
        avatarIconView.setValue(curComment.getAutherInfoObj());

        //设置作者名和楼层信息
        final SpannableTextBuilder spannableTextBuilder = SpannableTextBuilder.getInstance();
        authorNameTextView.setText(spannableTextBuilder.buildUserNameWithTag(curComment.getAutherInfoObj(), false, activity, authorNameTextView));
        subInfoTextView.setText(spannableTextBuilder.buildFloorInfo(curComment, activity));
        contentTextView.setVisibility(View.VISIBLE);
        //设置说说内容文本内容
        if (TextUtils.isEmpty(curComment.getContent())){
            contentTextView.setText(null);
            contentTextView.setVisibility(View.GONE);
            commentImageView.setPadding(0, 10, 0, 0);
        } else {
            contentTextView.setText(curComment.getContent());
            commentImageView.setPadding(0, 0, 0, 0);
        }

        replyClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the comment from the arguments on every tap, not the one bound here, so it
                // picks up any version that onInitLoaded stored later.
                GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
                int position = getArguments().getInt("arg_detail_comment_position_key");
                if (curComment == null) {
                    return;
                }

                SnsUserModel model = curComment.getAutherInfoObj();
                // The user's own comment opens the delete menu with child position -1, which marks
                // the main comment; anyone else's comment opens the reply screen.
                if (model != null && isCurUser(model.getUid())) {

                    showSelfCommentDeleteMenu(curComment, position);
                } else {

                    replyComment();
                }
            }
        });

    }

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount){
        if (loadMoreHelper.checkIsBottom( firstVisibleItem, visibleItemCount, totalItemCount )) {
            loadNextPage();
        }
    }

    /**
     * Everything goes into the arguments Bundle, which also serves as the fragment's mutable store
     * for the next url and restored reply text.
     */
    public static GroupDetailFragment newInstance(GroupPostCommentModel detailComment, GroupPostModel postModel, int detailCommentPosition, boolean refreshAllData) {
        Bundle args = new Bundle();
        args.putParcelable("arg_detial_comment_key", detailComment);
        args.putParcelable("arg_detail_post_key", postModel);
        args.putInt("arg_detail_comment_position_key", detailCommentPosition);
        args.putBoolean("arg_detail_refresh_all_data", refreshAllData);

        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Not set on the ListView directly: onCreate hands it to gestureListener, which is set as the
     * list's listener. It is also passed to ListViewUtils when scrolling to a new reply.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
           // Each scroll event asks loadMoreHelper whether the bottom is reached; loadNextPage
           // then refuses to start while another loader is running.
           checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    @Override
    public Loader<AppPostCommentDetailResult> onCreateLoader(int id, Bundle args) {
        // args is the Bundle given to initLoader or restartLoader, which is always getArguments()
        // here, so the loader sees the current next url.
        return new GroupDetailLoader(activity, args);
    }

    /**
     * A failed result with refreshAllData false does nothing here, because the header and preview
     * replies from the arguments already fill the page.
     */
    private void onInitLoaded(AppPostCommentDetailResult data) {
        if (AppBasicProResult.isNormal(data)) {

            if(!hasInitData){
                hasInitData = true;


                // In refresh mode the header was not bound in onCreateView; it is bound here from
                // the server copy, which also replaces the comment in the arguments.
                if (refreshAllData){

                    //请求成功更新详情页面数据
                    GroupPostCommentModel detailCommentModel = data.getDetailComment();
                    if(detailCommentModel !=null){
                        getArguments().putParcelable("arg_detial_comment_key", detailCommentModel);
                        bindHeaderView(detailCommentModel);
                        floorTextView.setText(detailCommentModel.getFloorDescribe(activity));
                    }
                }
            }


            ArrayList<GroupPostCommentModel> commentModels = data.getComments();

            if (commentModels != null) {
                // New replies go after any preview replies added by initFromArguments.
                replyList.addAll(commentModels);
            }
            GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
            if (curComment == null) {
                return;
            }
            // The accumulated list is stored back on the comment and the comment is put back into
            // the arguments, so later reads of that key see every loaded reply.
            curComment.setReplyPosts(replyList);
            getArguments().putParcelable("arg_detial_comment_key", curComment);
            replyAdapter.notifyDataSetChanged();
            globalLoadingView.hideViews();

        } else if(refreshAllData){

            // A state of "-2" shows the server message and closes the activity; any other failure
            // shows the network error view, whose retry button calls loadInitialData.
            if (data != null && "-2".equals(data.getState())) {

                showToastTip(data.getMsg());
                activity.finish();
            } else {

                globalLoadingView.showNetError();
            }
        }
    }

    private void onNextPageLoaded(AppPostCommentDetailResult data) {
        if (AppBasicProResult.isNormal(data)) {
            ArrayList<GroupPostCommentModel> commentModels = data.getComments();
            if (commentModels == null) {
                return;
            }

            // The page size goes to loadMoreHelper before the replies are appended, so its bottom
            // check reflects the latest page.
            loadMoreHelper.updateRefreshLimit(commentModels.size());
            replyList.addAll(commentModels);
            GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
            if (curComment == null) {
                return;
            }
            curComment.setReplyPosts(replyList);
            getArguments().putParcelable("arg_detial_comment_key", curComment);
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<AppPostCommentDetailResult> loader, AppPostCommentDetailResult data) {
        // The loader id is the LoadType code used when the loader was started, which is how one
        // callback tells first loads from next pages.
        GroupDetailLoader.LoadType loadType = GroupDetailLoader.LoadType.fromCode(loader.getId());
        switch (loadType) {
            case isLoadInit:
                onInitLoaded(data);
                break;
            case isLoadNext:
                onNextPageLoaded(data);
                break;
            default:
                break;
        }
        // handleNextUrl also stores the next url. A non-empty url keeps the footer showing text;
        // otherwise the footer is removed from the list.
        if (handleNextUrl(data)) {
            showFooterText();
        } else {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void onLoaderReset(Loader<AppPostCommentDetailResult> loader) {

    }

    /**
     * Handles the reply-result broadcast. It acts only when the broadcast's parent pk equals the
     * current comment's pk; a failed request or a missing reply model only shows the message.
     */
    @Override
    public void onReply(Intent intent) {
        GroupPostCommentModel curPostComment = getArguments().getParcelable("arg_detial_comment_key");
        if (curPostComment == null) {
            return;
        }
        if (TextUtils.isEmpty(curPostComment.getPk())) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (!"comm.zalrito.SYLATO_Phone.reply.broadcast".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String parentPosition_pk = extras.getString("arg_post_parnt_position_key");
        if (!curPostComment.getPk().equals(parentPosition_pk)) {
            return;
        }
        if (TextUtils.isEmpty(parentPosition_pk)) {
            return;
        }
        GroupPostCommentModel replyBackModel = extras.getParcelable("arg_post_reply_back_comment_model_key");
        boolean isSuccess = extras.getBoolean("arg_post_request_state_key");
        String msg = extras.getString("arg_post_request_message_key");
        if (!isSuccess || replyBackModel == null) {
            showToastTip(msg);
            return;
        }
        //评论成功后，把数据插入到记录中
        if (TextUtils.isEmpty(getNextUrl())) {
            int index = replyAdapter.getCount();
            replyAdapter.insertComment(index, replyBackModel);
            replyAdapter.notifyDataSetChanged();
            //滚动到对应位置
            ListViewUtils.scrollToPositionWithListener(false, listView, index, scrollListener);
        } else {
            showToastTip(R.string.post_success_commented_tip);
        }
    }

    /**
     * position1 is the main comment's position from the arguments, and position is the tapped
     * reply's row. Your own reply opens the delete menu; anyone else's reply opens a reply to that
     * child.
     */
    @Override
    public void onCommentClick(GroupPostCommentModel commentModel, int position) {
        GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
        int position1 = getArguments().getInt("arg_detail_comment_position_key");
        SnsUserModel userModel = commentModel.getAutherInfoObj();
        if (userModel != null && isCurUser(userModel.getUid())) {
            showCommentDeleteMenu(curComment, position1, commentModel, position);
        } else {
            replyWithImage(commentModel);
        }
    }

    /**
     * Returns without a request while any loader is running, which keeps pages from overlapping,
     * or when there is no network, in which case checkNetworkAvailable shows a toast.
     */
    void loadNextPage() {
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (!checkNetworkAvailable()) {
            return;
        }
        showLoadingState();
        // initLoader on an existing id would reuse that loader instead of fetching again, so from
        // the second page on restartLoader is used and it reads the updated next url.
        Loader<AppPostCommentDetailResult> loader = getLoaderManager().getLoader(GroupDetailLoader.LoadType.isLoadNext.code);
        if (loader == null) {
            getLoaderManager().initLoader(GroupDetailLoader.LoadType.isLoadNext.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupDetailLoader.LoadType.isLoadNext.code, getArguments(), this);
        }
    }

    boolean checkNetworkAvailable() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            return true;
        }
        CustomToast customToast = new CustomToast(activity);
        customToast.show(getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        return false;
    }

    /**
     * On a normal result with a url object, the next url is stored even when empty, so a "" url
     * clears the stored one and returns false. A failed result or a missing url object leaves the
     * stored url unchanged and returns false.
     */
    boolean handleNextUrl(AppPostCommentDetailResult data) {
        if (AppBasicProResult.isNormal(data)) {
            ChannelUrlModel channelUrlModel = data.getInfoUrlObj();
            if (channelUrlModel != null) {
                String next_url = channelUrlModel.getNext_url();
                setNextUrl(next_url);
                return !TextUtils.isEmpty(next_url);
            }
        }
        return false;
    }

    void showFooterText() {
        footerTextView.setVisibility(View.VISIBLE);
        footerLoadingView.setVisibility(View.GONE);
    }

    void showLoadingState() {
        footerTextView.setVisibility(View.GONE);
        footerLoadingView.setVisibility(View.VISIBLE);
    }

    String getNextUrl() {
        return getArguments().getString("arg_detail_next_url_key");
    }

    /**
     * Reply text saved from a cancelled reply screen; the reply builders read it once and then set
     * it to null.
     */
    public String getRestoredReplyContent() {
        return getArguments().getString("restoredReplyContent");
    }

    void setNextUrl(String nextUrl) {
        getArguments().putString("arg_detail_next_url_key", nextUrl);
    }

    /**
     * Replies to a child comment: the comment id is the main comment's pk and the child id is the
     * tapped reply's pk. Discussion id and uid come from the child's group and topic ids.
     */
    void replyWithImage(GroupPostCommentModel parentCommentModel) {
        GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
        if (curComment == null) {
            return;
        }
        ReplyBundleBuilder builder = new ReplyBundleBuilder();
        builder.setDiscussionId(parentCommentModel.getGroupId()).setUid(parentCommentModel.getTopicId()).setCommentId(curComment.getPk())
                .setReplyAuthorName(parentCommentModel.getAutherInfoObj() == null ? null : parentCommentModel.getAutherInfoObj().getName())
                .setChildCommentId(parentCommentModel.getPk())
                .setRestoredReplyContent(getRestoredReplyContent());

        // Cleared right after use so saved text is offered to one reply only.
        setRestoredReplyContent(null);//用完即销毁

        Bundle bundle = builder.toBundle();
        bundle.putBoolean("comment_text_only_key", true);
        Intent replyIntent = new Intent(activity, ReplyWithImageActivity.class);
        replyIntent.putExtras(bundle);
        // Kept in pendingIntent so that, if login is needed, onActivityResult for request 23 can
        // start it afterwards.
        pendingIntent = replyIntent;
        startPendingReply(true);
    }

    /**
     * A logged-in user gets the reply screen at once and pendingIntent is cleared. Otherwise login
     * is launched only when showLogin is true; the retry after login passes false, so coming back
     * still logged out does not reopen login.
     */
    private void startPendingReply(boolean showLogin) {
        if (pendingIntent == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        boolean isLogin = AppSettings.getInstance(activity.getApplicationContext()).isLoggedIn();
        if (isLogin) {
            startActivityForResult(pendingIntent, 0);
            ReplyCommentActivity.overridePendingTransition(activity);
            pendingIntent = null;
        } else if (showLogin) {
            SnsLoginLauncher.startSnsLogin(activity, 12, 23);
        }
    }

    /**
     * False for an empty uid or when no user is logged in; otherwise true only for an exact match
     * with the logged-in uid.
     */
    boolean isCurUser(String curUid) {
        if (TextUtils.isEmpty(curUid)) {
            return false;
        }
        AppSettings appSettings = AppSettings.getInstance(context);
        String myId = appSettings.getLoginUid();
        return !TextUtils.isEmpty(myId) && myId.equals(curUid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks run in this order: the early return for image-viewer request 777, then the
        // login return (request 23), which resumes the pending reply, then result code 3, which
        // carries reply text to restore.
        if (requestCode == 777 && ImageUrlSelector.getInstance(context).shouldLoadMinUrl()){
            return;
        }
        if (requestCode == 23) {
            startPendingReply(false);
            return;
        }

        if (data == null) {
            return;
        }
        if (resultCode == 3) {
            String restoredReplyContent = data.getStringExtra("args_reply_content_key");
            setRestoredReplyContent(restoredReplyContent);

        }
    }

    public void setRestoredReplyContent(String restore) {
        getArguments().putString("restoredReplyContent", restore);
    }

    /**
     * Registers both local receivers here and unregisters them in onDetach. The receivers are
     * created only when null, and onDetach nulls them, so each attach gets fresh ones.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        //注册回复Broadcast
        if (replyBroadcast == null) {
            replyBroadcast = new PostReplyBroadcast();
            replyBroadcast.setListener(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");

        LocalBroadcastManager.getInstance(context).registerReceiver(replyBroadcast, intentFilter);

        //注册删除Broadcast
        if (deleteBroadcast == null) {
            deleteBroadcast = new PostDeleteCommentBroadcast();
            deleteBroadcast.setDeleteCommentListener(this);
        }
        IntentFilter deletePostFilter = new IntentFilter();
        deletePostFilter.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");

        LocalBroadcastManager.getInstance(context).registerReceiver(deleteBroadcast, deletePostFilter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gestureDetector feeds touch events to gestureListener through the ListView touch
        // listener; the idle callback presses back on the hosting activity.
        gestureListener = new FeatureScrollIdleDetector(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        //绑定用户主动滑动Listener
        gestureListener.setScrollListener(scrollListener);
        //设置回调
        gestureListener.setIdleListener(new FeatureScrollIdleDetector.IdleCallback() {
            @Override
            public void onIdle() {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    /**
     * The order matters. refreshAllData must be read before the header is bound; the footer views,
     * floorTextView and replyList must exist before initFromArguments, which writes to them; and
     * the header and footer are added before setAdapter, which older ListView versions require.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        themeConfig = new PostCommentManager(activity);

        View rootView = inflater.inflate(R.layout.group_post_comment_detail, container, false);
        rootView.findViewById(R.id.post_comment_detail_actionbar).setBackgroundResource(AppThemeManager.currentThemeColor);
        floorTextView = (TextView) rootView.findViewById(R.id.post_comment_detail_floor_tv);
        //楼层使用加粗字体
        Typeface boldTypeface = FontManager.getInstance(getContext()).getBoldTypeface();
        floorTextView.setTypeface(boldTypeface);
        listView = (ListView) rootView.findViewById(R.id.post_comment_detail_contentlv);
        ViewUtils.disableOverScroll(listView);

        headerView = inflater.inflate(R.layout.group_post_comment_detail_header, listView, false);

        refreshAllData = getArguments().getBoolean("arg_detail_refresh_all_data", false);

        if (!refreshAllData){

            bindHeaderView(null);
        }

        footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerLoadingView = (SylatoLoading) footerView.findViewById(R.id.footer_loadingv);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_tv);
        footerView.setBackgroundResource(R.drawable.sylato_item_selector);

        globalLoadingView = (GlobalLoadingView) rootView.findViewById(R.id.post_comment_detail_loadingv);

        listView.addHeaderView(headerView, null, true);
        listView.addFooterView(footerView, null, true);

        globalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitialData();
            }
        });
        // Hidden at first; only refresh mode turns on the full-screen loading or error state, in
        // loadInitialData.
        globalLoadingView.hideViews();

        replyList = new ArrayList<>();
        initFromArguments();

        replyAdapter = new CommentDetailAdapter(activity, replyList, themeConfig);
        replyAdapter.setClickListener(this);
        replyAdapter.setLongPressListener(this);
        listView.setOnScrollListener(gestureListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event counts as consumed only when the detector reports handling it.
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        listView.setAdapter(replyAdapter);

        imageLoader = ImageLoaderFactory.create(context);

        //清除回复备份
        ReplyWithImageFragment.clearBackup();

        return rootView;
    }

    /**
     * Undoes onAttach: both receivers are unregistered and their listeners cleared before being
     * nulled. The reply list is also emptied and the loading animations stopped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (replyBroadcast != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(replyBroadcast);
            replyBroadcast.setListener(null);
            replyBroadcast = null;
        }

        if (deleteBroadcast != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(deleteBroadcast);
            deleteBroadcast.setDeleteCommentListener(null);
            deleteBroadcast = null;
        }

        ReplyWithImageFragment.clearBackup();

        if (replyAdapter != null) {
            replyAdapter.release();
        }
        if (replyList != null) {
            replyList.clear();
        }
        if (footerLoadingView != null) {
            footerLoadingView.stopAnimation();
        }
        if (globalLoadingView != null) {
            globalLoadingView.hideWithAnimation();
        }
        gestureListener = null;
    }

    /**
     * Called from onActivityCreated and from the retry button. Only refresh mode checks the
     * network and shows full-screen loading, since the other mode already shows the header from
     * the arguments. restartLoader makes a retry fetch again.
     */
    void loadInitialData() {
        if (refreshAllData){

            if (!NetworkUtils.isNetworkConnected(activity)) {
                globalLoadingView.showNetError();
                return;
            }
            globalLoadingView.showLoading();
        }
        showLoadingState();
        Loader<AppPostCommentDetailResult> loader = getLoaderManager().getLoader(GroupDetailLoader.LoadType.isLoadInit.code);
        if (loader == null) {
            getLoaderManager().initLoader(GroupDetailLoader.LoadType.isLoadInit.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupDetailLoader.LoadType.isLoadInit.code, getArguments(), this);
        }
    }

    /**
     * Handles the delete-result broadcast. The progress dialog is dismissed first, so it closes
     * for any broadcast, even one for another comment.
     */
    @Override
    public void onCommentDeleted(Intent intent) {
        dismissProgressLoading();

        GroupPostCommentModel curPostComment = getArguments().getParcelable("arg_detial_comment_key");
        if (curPostComment == null) {
            return;
        }
        if (TextUtils.isEmpty(curPostComment.getPk())) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (!"com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String parentPosition_pk = extras.getString("arg_post_parnt_position_key");
        if (!curPostComment.getPk().equals(parentPosition_pk)) {
            return;
        }
        if (TextUtils.isEmpty(parentPosition_pk)) {
            return;
        }
        boolean isSuccess = extras.getBoolean("arg_post_request_state_key", false);
        String msg = extras.getString("arg_post_request_message_key");

        String childCommentId = extras.getString("arg_post_child_position_key");
        // -1 means the deleted id is not a loaded reply, so the delete is taken to be for the main
        // comment. A successful main delete finishes the activity; a failed one only closes the
        // progress dialog.
        int childPosition = curPostComment.getChildPosition(childCommentId);
        if (childPosition != -1) {

            if (!isSuccess) {
                new StringBuilder().append("GroupDetailFragment onHandleDeleteCommentBroadcastEvent :").append(msg);
                // A failed child delete clears the deleting flag set by onDeleteChildComment; a
                // successful one removes the row.
                setItemDeleting(childPosition, false);
                replyAdapter.notifyDataSetChanged();
            } else {
                replyAdapter.removeComment(childPosition);
                replyAdapter.notifyDataSetChanged();
            }

        } else  if(isSuccess) { //主评论删除成功后，关闭后面的详情页面

            if(activity!=null){

                activity.finish();
            }

        }

    }




    /**
     * Replies to the main comment itself, so unlike replyWithImage no child comment id is set.
     */
    void replyComment() {
        GroupPostCommentModel curComment = getArguments().getParcelable("arg_detial_comment_key");
        ReplyBundleBuilder builder = new ReplyBundleBuilder();
        if (curComment == null) {
            return;
        }
        builder.setDiscussionId(curComment.getGroupId())
                .setUid(curComment.getTopicId())
                .setCommentId(curComment.getPk())
                .setReplyAuthorName(curComment.getAutherInfoObj() == null ? null : curComment.getAutherInfoObj().getName())
                .setRestoredReplyContent(getRestoredReplyContent());
        setRestoredReplyContent(null);

        Bundle bundle = builder.toBundle();
        bundle.putBoolean("comment_text_only_key", true);
        Intent replyIntent = new Intent(activity, ReplyWithImageActivity.class);
        replyIntent.putExtras(bundle);
        pendingIntent = replyIntent;
        startPendingReply(true);
    }


    /** 弹出评论删除弹层 */
    void showCommentDeleteMenu(GroupPostCommentModel parentCommentModel, int parentPosition, GroupPostCommentModel childCommentModel, int childPosition) {

        showMenuDialog(parentCommentModel, parentPosition, childCommentModel, childPosition,  R.array.post_comment_delete_array , new String[]{
                VerticalItemMenuLayout.VerticalMenuItemType.Is_Delete_Post_Comment.name()
        });
    }

    /**只弹出评论自己评论长按弹层（删除）*/
    void showSelfCommentDeleteMenu(GroupPostCommentModel parentCommentModel, int parentPosition){
        // Child comment null and child position -1 mark this as a menu for the main comment;
        // menuItemListener uses the position to choose onDeleteComment.
        showMenuDialog(parentCommentModel, parentPosition, null, -1, R.array.post_comment_delete_array, new String[]{
                VerticalItemMenuLayout.VerticalMenuItemType.Is_Delete_Post_Comment.name()
        });
    }


    /**
     * Shows progress and starts the delete with the post's group id and pk from the arguments. The
     * result comes back as the delete broadcast handled by onCommentDeleted.
     */
    @Override
    public boolean onDeleteComment(GroupPostCommentModel model, int position) {
        showProgressLoading();
        GroupPostModel mPostModel = getPostModel();
        Bundle bundle = new CommentDeleteParams().setDiscussionId(mPostModel.getGroupId()).setPostId(mPostModel.getPk())
                .setCommentId(model.getPk()).build();
        ShareActionTask.start(context, bundle);
        return false;
    }

    /**
     * Marks the row as deleting right away, before the request finishes; onCommentDeleted later
     * removes the row or clears the mark.
     */
    @Override
    public boolean onDeleteChildComment(GroupPostCommentModel parentCommentModel, int parentPosition, GroupPostCommentModel childCommentModel, int childPosition) {
        setItemDeleting(childPosition, true);

        GroupPostModel selectPostModel = getPostModel();
        Bundle bundle = new CommentDeleteParams().setDiscussionId(selectPostModel.getGroupId()).setPostId(selectPostModel.getPk())
                .setCommentId(parentCommentModel.getPk()).setChildCommentId(childCommentModel.getPk()).build();
        ShareActionTask.start(context, bundle);
        return false;
    }


    /**
     * Flags the model and puts it back in the adapter so the row redraws; an item that returns
     * null is ignored.
     */
    private void setItemDeleting(int position, boolean state) {
        GroupPostCommentModel commentModel = replyAdapter.getItem(position);
        if (commentModel != null) {
            commentModel.setHasDeleting(state);
            replyAdapter.replaceComment(position, commentModel);
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentSwapped(GroupPostCommentModel model, int position, GroupPostCommentModel childCommentModel, int childPosition) {

        // The long-press menu on a reply offers copy and report only, with no delete entry.
        showMenuDialog(model, position, childCommentModel, childPosition, R.array.menu_comment_detail_array, new String[]{
                VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Comment_Copy.name()
                , VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Inform.name()
        });
    }

    /** 操作评论（删除、复制、举报）*/
    private void showMenuDialog(GroupPostCommentModel model, int position, GroupPostCommentModel childCommentModel, int childPosition, int titleArrayId, String[] titleArrayNames){
        // Shows nothing when there is no title array or there are no item names.
        if(titleArrayId == -1 || titleArrayNames == null || titleArrayNames.length < 1)return;
        DialogBuilder builder = new GroupPostCommentBuilder().setParentModel(model)
                .setChildModel(childCommentModel)
                .setParentPosition(position)
                .setChildPosition(childPosition);

        builder.setTitleArrayId(titleArrayId);
        builder.setTitleArrayNames(titleArrayNames);
        DefaultMenuDialogFragment menuDialogFragment = DefaultMenuDialogFragment.newInstance(builder);
        menuDialogFragment.setMenuItemClickListener(this.menuItemListener);
        DefaultMenuDialogFragment.showMenu(getFragmentManager(), menuDialogFragment);
    }

    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {

        @Override
        public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItemType menuItem) {
            // Closes the menu before acting; popBackOrFinish dismisses the dialog first, so the
            // page stays open.
            popBackOrFinish();
            if (builder instanceof GroupPostCommentBuilder) {
                GroupPostCommentBuilder groupPostModelBuilder = (GroupPostCommentBuilder) builder;
                GroupPostCommentModel parentModel = groupPostModelBuilder.getParentModel();
                GroupPostCommentModel childModel = groupPostModelBuilder.getChildModel();

                switch (menuItem) {
                    case Is_Article_Comment_Copy://复制
                        // Child position -1 marks the main comment, so its text is copied;
                        // otherwise the reply's text is copied.
                        if (groupPostModelBuilder.getChildPosition() == -1) {//复制说说评论

                            CommentUtils.copyComment(getActivity(), parentModel);
                        } else { //复制二、三级评论

                            CommentUtils.copyComment(getActivity(), childModel);
                        }
                        break;
                    case Is_Article_Inform: {//举报
                        GroupPostModel selectPostModel = getPostModel();
                        // Report needs the post from the arguments; without it nothing is sent.
                        if (selectPostModel == null) {
                            break;
                        }
                        String parentId = parentModel == null ? null : parentModel.getPk();
                        String childId = childModel == null ? null : childModel.getPk();
                        CommentUtils.reportPost(selectPostModel.getGroupId(), selectPostModel.getPk(),
                                parentId, childId, getActivity());
                        break;
                    }
                    case Is_Delete_Post_Comment: {//删除评论

                        if (groupPostModelBuilder.getChildPosition() != -1) {//删除二、三级评论
                            onDeleteChildComment(parentModel, groupPostModelBuilder.getParentPosition(), childModel, groupPostModelBuilder.getChildPosition());
                        } else {//删除说说评论
                            onDeleteComment(parentModel, groupPostModelBuilder.getParentPosition());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns whatever newInstance stored; it can be null if no post was passed.
     */
    public GroupPostModel getPostModel() {
        return this.getArguments().getParcelable("arg_detail_post_key");
    }

    /**
     * Tries the steps in order: dismiss the menu dialog if it is showing, otherwise pop the back
     * stack, and with an empty back stack finish the activity.
     */
    void popBackOrFinish() {
        if (DefaultMenuDialogFragment.dismissMenu(getFragmentManager())) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
