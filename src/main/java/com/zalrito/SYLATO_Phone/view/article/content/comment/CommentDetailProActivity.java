/*
 * Shows an article's comment list and lets the user page through it, refresh it, like, object to,
 * report, delete, reply to and share comments. Intent extras, or saved state, are copied into the
 * shared `args` bundle, which also holds the comment count, result code, clicked positions and the
 * model being acted on, and which is handed to every loader. Loader id 1 makes the first load
 * (optionally after a delay through handler message 10), 2 refreshes, 3 fetches the next page, 4
 * reports, 5 deletes, and a like uses its comment's pk hash. onLoadFinished switches on that id
 * and edits mCommentDatas, the list shared with the adapter and CommentActionPresenterImpl. Local
 * broadcasts insert a new comment or delete one.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.SettingsStore2;
import app.analytics.CommentSource;
import app.analytics.StatsManager;
import app.emoticon.EmoticonLoadTask;
import app.event.BundleKey;
import app.event.SnsUserState;
import app.executor.ThreadPoolManager;
import app.image.ImageLoadHelper;
import app.model.ItemInfo;
import app.theme.view.BoxThemer;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.article.content.CommentFireHeaderHolder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailsShareEvent;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentMenuImp;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.MenuListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleToolBarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentAuthorUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.util.DialogHelper;
import app.util.ListViewUtils;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.ShareCommentGuideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements loader callbacks for AppCommentProResult, so one onCreateLoader/onLoadFinished pair
 * serves every loader id the screen starts, and the item-click listener so the adapter's row
 * actions come back here.
 */
public class CommentDetailProActivity extends ArticleToolBarActivity
        implements LoaderManager.LoaderCallbacks<AppCommentProResult>, OnItemClickCommentDetailListener, SwipeRefreshLayout.OnRefreshListener, ArticleCommentBarPresenter.CommentDataProvider {

    /**
     * Key under which saveHideUsers stores the hidden-user list inside args.
     */
    public static final String HIDE_USER_COMMENT_KEY = "hide_user_comment_key";
    /**
     * Sent as the "reply_flag" extra on the reply intent and compared with BundleKey.key in
     * onEventMainThread, so only events tagged with this value start the phone-binding guide.
     */
    public static final String COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG = "CommentDetailProActivity";

    /**
     * Key for the comment count kept in args; getCommentCountArg reads it with a default of 0.
     */
    public static final String ARG_COMMENT_COUNTS_KEY = "arg_comment_counts_key";

    /**
     * Key for the result code kept in args; its default of -1 tells finish() to set no result.
     */
    public static final String ARG_RESULT_CODE_KEY = "arg_result_code_key";

    /**
     * Stored by onClickLikeCommentEvent so the caller is told through the activity result that
     * like states changed.
     */
    public final static int ARG_NOTIFY_LIKED_RESULT_CODE = 0x01;

    /**
     * 评论详情页 评论列表页跳转到评论详情页
     */
    public static final int articleContentToCommentDetailRequestCode = 0x57;

    /**
     * 评论详情页 评论详情跳转到发表评论页
     */
    public static final int commentDetailToReplyRequestCode = 0x63;

    /**
     * Milliseconds to wait before the first load when the intent sets
     * ARG_NEED_LOAD_COMMENT_DELAY_KEY.
     */
    private static final int LOAD_COMMENT_DELAY_INTERVAL = 1000;
    public static final String ARG_NEED_LOAD_COMMENT_DELAY_KEY = "arg_need_load_comment_delay_key";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GlobalLoadingView mTipLoadingV;
    private ListView mCommentLv;
    private BoxThemer mThemePresent;
    private int newestCommentPosition = -1;
    /**
     * Passed into every reply bundle as the newest title and nulled in onDestroy.
     */
    private String newestCommentTitle = null;
    /**
     * Shared state for the whole screen: launch extras, comment count, result code, clicked
     * positions and the model under action all live here, and the same bundle is the loader
     * argument.
     */
    private Bundle args = new Bundle();
    private ArticleCommentBarPresenter mBottomNewBarPst;
    /**
     * Passed into the reply builders; onClickReplyCommentEvent nulls it after each reply launch.
     */
    private String replyContent = null;
    private CommentActionPresenterImpl mActionPresenter;
    private CommentListenerPresenterImpl mListenerPresenter;
    private CommentFireHeaderHolder mCommentFireHeaderHolder;

    private ArticleModel mArticleModel;

    /**
     * Created lazily by showLoading and closed and nulled by dismissLoading, so at most one
     * loading toast is held.
     */
    NewsToastUtil mNewsToastUtil = null;

    private CommentDetailsShareEvent mCommentDetailsShareEvent;
    private int nextPosition;
    /**
     * Decides when a scroll counts as reaching the bottom; case 3 of onLoadFinished feeds it each
     * page size.
     */
    private final RefreshLimitChecker mListRefreshUtil = new RefreshLimitChecker();
    private ArticleCommentAdapter mCommentAdapter;
    /**
     * Set once showToastToUser has run its prompt, so the prompt fires at most once per activity
     * instance.
     */
    private boolean mShowTips;
    private CommentDetialProActivityHandler mHandler;
    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow;
    /**
     * Position and pixel offset saved by onOptionsCommentEvent so a second tap can jump back from
     * the top.
     */
    private int lastScrollPos;
    private int lastScrollTop;
    /**
     * Copied from each normal, non-empty loader result and passed to insertComment for newly
     * inserted comments.
     */
    private Boolean mShareIconFlag=false;
    private BindingPhoneGuideHelper mUserBindingPhonePresenter;

    /**
     * The single list behind the adapter; the action presenter gets the same reference, so changes
     * made by either side show after notifyDataSetChanged.
     */
    private ArrayList<ArticleWriterProModel> mCommentDatas;

    /**
     * Registered in onCreate for exactly the two actions tested here and unregistered in
     * onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            if("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())){
                if (mActionPresenter != null) {
                    mActionPresenter.deleteComment(intent);
                    // Lowers the stored count by one and, through setCommentCountArg, refreshes
                    // the count text; a result of zero also shows the empty view.
                    int commentCount = getCommentCountArg() - 1;
                    setCommentCountArg(commentCount);
                }

            } else if("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())){
                insertNewestComment(intent);
            }
        }
    };

    /**
     * Only onScroll does work: every scroll frame is handed to checkIsBottom to decide whether to
     * load the next page.
     */
    private AbsListView.OnScrollListener customListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * startLoadNext itself drops the call when a loader is running, offline, or the list has no
     * next url, so repeated bottom hits while scrolling do not stack requests.
     */
    private void checkIsBottom(int firstVisibleItem,
                               int visibleItemCount, int itemCount) {
        if(mListRefreshUtil.checkIsBottom(firstVisibleItem,
                visibleItemCount, itemCount)) {
            startLoadNext();
        }
    }

    /**
     * Formats the count as its plain decimal text; a count of exactly zero also switches the tip
     * view to the empty state without a retry button.
     */
    private void ensureCommentCountTv(int count){
        setCommentCountText(String.format("%s", String.valueOf(count)));
        if(count == 0 && mTipLoadingV != null){
            mTipLoadingV.showEmptyNoRetry();
        }
    }

    /**
     * Binds the bottom bar: tapping it opens the reply screen with top-level publish params, and
     * the activity is set as data provider so the bar can fetch the same bundle itself.
     */
    private void ensureReplyView(){
        ArticleCommentBottomNewBarView bottomView = (ArticleCommentBottomNewBarView)this.findViewById(R.id.article_comment_bottom_new_bar_v);
        mBottomNewBarPst = new ArticleCommentBarPresenter(this, bottomView);
        mBottomNewBarPst.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = getPublishParams();
                replyComment(args);
            }
        });
        mBottomNewBarPst.setDataProvider(this);
        // ensureView runs after onCreate has read mArticleModel, so the draft lookup here can use
        // the article pk; the null message means only the stored draft is shown.
        setRestoreCommentContent(false, null, false);
    }

    /**
     * Uses the title passed at launch and falls back to the generic comment title when it is
     * missing or empty.
     */
    private String getTitleText() {
        String title = null;
        if(args != null){
             title = args.getString("args_article_title_key");
        }
        if(TextUtils.isEmpty(title)){
             title = getString(R.string.article_comment_title);
        }
        return title;
    }

    private int getCommentCountArg(){
        return args.getInt(ARG_COMMENT_COUNTS_KEY, 0);
    }

    /**
     * Called for the new-comment broadcast; an intent without a model or with an empty pk is
     * ignored, so the count is only raised for a real comment.
     */
    private void insertNewestComment(Intent intent){

        ArticleWriterProModel commentModel = intent.getParcelableExtra("comment_model_args_key");
        String replyContentPk = intent.getStringExtra("args_reply_content_pk_key");

        if(commentModel == null
                || TextUtils.isEmpty(commentModel.getPk())){
            return;
        }
        if(mActionPresenter != null){
            mActionPresenter.insertComment(
                    commentModel,
                    replyContentPk,
                    this,
                    mShareIconFlag
            );
        }

        // Raises the count and scrolls the list to newestCommentPosition, then hides the tip view
        // so an earlier empty state no longer covers the list.
        int commentCount = getCommentCountArg() + 1;
        setCommentCountArg(commentCount);
        ListViewUtils.scrollToPositionFromTop(mCommentLv, newestCommentPosition, customListener);
        mTipLoadingV.hideViews();
    }

    /**
     * Same as the six-argument overload with the delayed first load switched off.
     */
    public static Intent newIntent(Context from, String articlePk,
                                   String blockPk,
                                   String articleTitle,
                                   ArticleModel articleShareModel) {
        return newIntent(from, articlePk, blockPk, articleTitle, articleShareModel, false);
    }

    /**
     * Saved state wins over the launch extras; only one of the two is merged, and the extras are
     * read only on a fresh start.
     */
    private void receiverDatas(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState);
        } else {
            final Bundle fragmentArgs = getIntent().getExtras();
            if (fragmentArgs != null) {
                args.putAll(fragmentArgs);
            }
        }

    }

    /**
     * The extra keys written here are the ones read back from args by getPublishParams,
     * getReplyParams, getTitleText and ensureCommentLoadFirst.
     */
    public static Intent newIntent(Context from, String articlePk,
                                   String blockPk,
                                   String articleTitle, ArticleModel articleShareModel,
                                   boolean needLoadCommentDelay
    ) {
        Intent intent = new Intent(from, CommentDetailProActivity.class);
        intent.putExtra("args_article_pk_key", articlePk);
        intent.putExtra("args_block_pk_key", blockPk);
        // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
        // onCreate.
        intent.putExtra("share_comment_key", (Parcelable) articleShareModel);
        intent.putExtra("args_article_title_key", articleTitle);
        intent.putExtra(ARG_NEED_LOAD_COMMENT_DELAY_KEY, needLoadCommentDelay);
        return intent;
    }

    /**
     * Must run after setContentView in the superclass, since it looks up the tip view, list, swipe
     * layout and bottom bar by id.
     */
    void ensureView(){
        CommentSkinUtil skinManager = new CommentSkinUtil(this);
        mTipLoadingV = (GlobalLoadingView)findViewById(R.id.comment_tip_loadingv);
        mTipLoadingV.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the first load, showing the loading state again.
                startLoadFirst();
            }
        });
        mCommentLv = (ListView)findViewById(R.id.comment_content_lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.comment_swipe_rl);
        mSwipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCommentLv.setOnScrollListener(customListener);
        // The cache color hint is set to the same skin background so the list's scroll fading is
        // drawn with the page color.
        mCommentLv.setBackgroundColor(skinManager.mainBg);
        mCommentLv.setCacheColorHint(skinManager.mainBg);
        ensureReplyView();
        // This screen is itself the comment view, so the comments, shares and settings items of
        // the shared toolbar menu are hidden.
        if(mToolbar != null){
            mToolbar.getMenu().findItem(R.id.action_comments).setVisible(false);
            mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
            mToolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }
    }

    private int getSendCommentTextColor(){
        return getResources().getColor(R.color.white_template_comment_send_tv_color);
    }

    @Override
    public Bundle getCommentReplyBundleData() {
        return getPublishParams();
    }

    /**
     * Builds the bundle for a new top-level comment: article and block pk from args, reply url
     * from the common API info, and the bar's current draft, which is null when the bar presenter
     * is gone.
     */
    Bundle getPublishParams() {
        String articlePk = args.getString("args_article_pk_key");
        String blockPk = args.getString("args_block_pk_key");
        AppCommonApiModel iCommonapi = SnsApi.getInstance().getCommonApi().getInfo();
        ArticleCommentBarPresenter bottomNewBarView = mBottomNewBarPst;
        String replyDraft = bottomNewBarView != null ? bottomNewBarView.getDraftComment() : null;
        Bundle bundle = new ReplyCommentDataBuilder()
                .setReplyUrl(iCommonapi.getComment_reply_url())
                .setBlockPk(blockPk)
                .setReplyContent(replyContent)
                .setNewestTitle(newestCommentTitle)
                .setActionType(CommentSource.isFromCommentList)
                .setArticlePk(articlePk)
                .setDraftComment(replyDraft)
                .build();
        return bundle;
    }

    private void replyComment(Bundle bundle){
        replyComment(bundle, false);
    }

    /**
     * Logs the write-comment stat even when the bundle is null; a null bundle, as getReplyParams
     * returns for a deleted target, opens nothing.
     */
    private void replyComment(Bundle bundle, boolean isOpenEmojiPanel) {
        StatsManager.getInstance().logEvent(this, "ArticleTapWriteComment", "web4article");
        if (bundle != null) {
            Intent intent = new Intent(this, ReplyCommentActivity.class);
            // Swipe-back stays off while the reply screen is open; onActivityResult turns it on
            // again when the reply returns data.
            setSwipeBackEnable(false);
            if(isOpenEmojiPanel) {
                bundle.putBoolean("args_open_emoji_panel_key", isOpenEmojiPanel);
            }
            intent.putExtras(bundle);
            intent.putExtra("reply_flag", COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG);
            startActivityForResult(intent, commentDetailToReplyRequestCode);
            ReplyCommentActivity.overridePendingTransition(this);
        }
    }

    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        return null;
    }

    /**
     * For a tap on a nested (floor) comment, the reply target's pk, deleted state and author come
     * from the nested model, while commentPk stays the outer comment's pk; for example outer pk A
     * with nested pk B gives commentPk A and replyCommentPk B. A deleted target gives null, so no
     * reply screen opens.
     */
    Bundle getReplyParams(ArticleWriterProModel commentModel){
        String replyCommentPk = commentModel.getPk();
        boolean isDeleted = commentModel.isDeleteStat();
        boolean isFloorHist = commentModel.isClickSecondComment();
        SnsUserModel authorUserModel =commentModel.getAutherInfoObj();
        if(isFloorHist){
            //存在楼层评论传递楼层评论的评论PK
            ArticleWriterProModel articleWriterProModel = commentModel.getArticleWriterProModel();
            replyCommentPk = articleWriterProModel.getPk();
            isDeleted = articleWriterProModel.isDeleteStat();
            authorUserModel = articleWriterProModel.getAutherInfoObj();
        }

        if(isDeleted){
            return null;
        }

        String blockPk = args.getString("args_block_pk_key");
        String articlePk = args.getString("args_article_pk_key");
        AppCommonApiModel iCommonapi = SnsApi.getInstance().getCommonApi().getInfo();
        Bundle bundle = new ReplyCommentDataBuilder()
                .setReplyContent(replyContent)
                .setCommentPk(commentModel.getPk())
                .setBlockPk(blockPk)
                .setActionType(CommentSource.isReplyFromCommentList)
                .setArticlePk(articlePk)
                .setReplyFloorHost(!isFloorHist)
                .setReplyAuthor(authorUserModel)
                .setReplyCommentPk(replyCommentPk)
                .setNewestTitle(newestCommentTitle)
                .setReplyUrl(iCommonapi.getComment_reply_url())
                .build();
        // Adds the send-button text color for the reply screen.
        bundle.putInt("args_immersive_color_key",getSendCommentTextColor());
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // These extras become the share menu's arguments in generateMenuFragment.
        this.mComplaintParams = getIntent().getExtras();
        mArticleModel = getIntent().getParcelableExtra("share_comment_key");
        mHandler = new CommentDetialProActivityHandler(this) ;
        ensureView();
        ensureThemePresentAttach();
        mThemePresent.applyTheme();
        mCommentDatas = new ArrayList<>();
        mCommentAdapter = new ArticleCommentAdapter(this, mCommentDatas, true);
        mCommentAdapter.setOnItemClickCommentDetailListener(this);
        mCommentLv.setAdapter(mCommentAdapter);
        mActionPresenter = new CommentActionPresenterImpl(mCommentAdapter, mCommentDatas);
        mListenerPresenter = new CommentListenerPresenterImpl(this, this);
        receiverDatas(savedInstanceState);
        mToolbar.setTitle(getTitleText());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        filter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
        // Starts loading emoticons in advance, presumably for the reply input; the second argument
        // is false.
        EmoticonLoadTask.start(this,false);
        mShareCommentGuidePopupWindow = new ShareCommentGuidePopupWindow(this,getResources().getString(R.string.share_comment_guide));
        mUserBindingPhonePresenter = new BindingPhoneGuideHelper();
    }

    /**
     * Creates the themer lazily, so callers running at any point in the lifecycle get a non-null
     * mThemePresent.
     */
    @Override
    public void ensureThemePresent() {
        if (mThemePresent == null) {
            mThemePresent = new BoxThemer();
        }
    }

     /**
      * With the delay requested, any pending message 10 is removed before a new one is posted so
      * only one delayed load is queued, and the loading view shows in the meantime; otherwise the
      * first load starts at once.
      */
     void ensureCommentLoadFirst() {
        boolean needLoadCommentDelay = getIntent().getBooleanExtra(ARG_NEED_LOAD_COMMENT_DELAY_KEY, false);

        if(needLoadCommentDelay && mHandler != null) {
            mHandler.removeMessages(10);
            mHandler.sendEmptyMessageDelayed(10, LOAD_COMMENT_DELAY_INTERVAL);
            mTipLoadingV.showLoading();

        } else {
            startLoadFirst();
        }
    }

    /**
     * Every count change goes through here so args and the visible count text stay equal.
     */
    private void setCommentCountArg(int commentCount){
        args.putInt(ARG_COMMENT_COUNTS_KEY,commentCount);
        ensureCommentCountTv(commentCount);
    }

    public void ensureLikeAndObjected(){
        if(mActionPresenter != null){
            mActionPresenter.ensureLikeAndObjected(this);
        }
    }

    /**
     * Falls back to an empty bundle when the launch intent had no extras, so the fragment always
     * gets arguments.
     */
    @Override
    protected ShareMenuFragment generateMenuFragment() {
        ShareMenuFragment shareMenuFragment = new ShareMenuFragment();
        if(mComplaintParams == null){
            mComplaintParams = new Bundle();
        }
        shareMenuFragment.setArguments(mComplaintParams);
        return shareMenuFragment;
    }
    @Override
    protected int getStatusBarDayColor() {
        // Makes sure mThemePresent exists before the superclass computes the status-bar color,
        // whatever the call order.
        ensureThemePresent();
        return super.getStatusBarDayColor();
    }

    @Override
    public void finish() {
        // A result is set only when something stored a code, such as a like; otherwise the default
        // -1 leaves the result untouched.
        int resultCode = getResultCodeArg();
        if(resultCode != -1){
            setResult(resultCode);
        }
        if (mUserBindingPhonePresenter != null){
            mUserBindingPhonePresenter.release();
        }
        super.finish();
    }

    private int getResultCodeArg(){
        return args.getInt(ARG_RESULT_CODE_KEY, -1);
    }

    private void setResultCodeArg(int resultCode){
        args.putInt(ARG_RESULT_CODE_KEY,resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the reply screen that carry data are handled; any other request code,
        // or a null intent, leaves swipe-back off.
        if (requestCode == commentDetailToReplyRequestCode && data != null) {

            setSwipeBackEnable(true);

            switch (resultCode) {

                // Code 3 returns the typed text: it is read, blanked in the returned intent, and
                // handed to the bottom bar with the returned restore flag. Code 2 passes no text
                // and marks the draft as restored.
                case 3:
                    String content = data.getStringExtra("args_reply_content_key");
                    data.putExtra("args_reply_content_key", "");
                    boolean hasRestore = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                    setRestoreCommentContent(true, content, hasRestore);
                    break;

                case 2:
                    setRestoreCommentContent(true, null, true);
                    break;
            }
        }
    }

    public void onEventMainThread(BundleKey bundleKey){

        // Events for other screens share this event type, so only the ones carrying this screen's
        // reply flag and extras start the phone-binding guide.
        if(bundleKey != null  && bundleKey.extras != null  && COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG.equals(bundleKey.key)){

            mUserBindingPhonePresenter.start(this,bundleKey.extras,null, COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG);
        }
    }

    @Override
    public void setRestoreCommentContent(boolean needRestore, String message, boolean hasRestored){
        // Needs both the bar and the article model, since the draft is looked up by article pk;
        // needRestore itself is not read.
        if(mBottomNewBarPst != null && mArticleModel != null){
            mBottomNewBarPst.showDraftComment(
                    mArticleModel.getPk(),
                    message,
                    hasRestored
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the local broadcasts first so no insert or delete arrives while the views below
        // are being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        if(mTipLoadingV != null){
            mTipLoadingV.hideViews();
            mTipLoadingV = null;
        }

        if(mCommentAdapter != null){
            mCommentAdapter.destroy();
        }
        // Clearing the shared list also empties what the action presenter sees, since both hold
        // the same reference.
        if(mCommentDatas != null){
            mCommentDatas.clear();
        }

        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.removeAllViews();
        }

        if(mCommentDetailsShareEvent != null){
            mCommentDetailsShareEvent.destory();
        }
        if(mShareCommentGuidePopupWindow != null){
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
        if(mHandler != null){
            mHandler.clear();
            mHandler = null;
        }

        if(mBottomNewBarPst != null) {
            mBottomNewBarPst.onDestroy();
            mBottomNewBarPst = null;
        }

        newestCommentTitle = null;
        replyContent = null;
    }

    /**
     * Flips the like state at once and marks the result code so the caller is told likes changed.
     * likeNum comes from KolLikeFlagHelper, so one tap can count for more than one.
     */
    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel commentModel, int position) {
        setResultCodeArg(ARG_NOTIFY_LIKED_RESULT_CODE);
        final boolean willLike = !commentModel.isLiked();
        final int likeNum = KolLikeFlagHelper.getLikeStyle(this.getApplicationContext());
        commentModel.setLiked(willLike, likeNum);
        final String pk = commentModel.getPk();

        //先设置对应有被赞
        if(mCommentDatas != null && !TextUtils.isEmpty(pk)) {
            for (int i = 0; i < mCommentDatas.size(); i++) {
                if(i > 100){
                    break;
                }
                if(i != position) {
                    ArticleWriterProModel dataModel = mCommentDatas.get(i);
                    String dataPk = dataModel.getPk();
                    if(pk.equals(dataPk)){
                        dataModel.setLiked(willLike, likeNum);
                        if(!willLike) {
                            int newNum = dataModel.getLikeNum() - likeNum;
                            if (newNum <= 0) {
                                newNum = 0;
                            }
                            dataModel.setLikeNum(newNum);
                        }
                    }
                }
            }
        }

        // CommentUtils.like returns whether the like was already recorded locally; only a like not
        // yet recorded starts a server loader. Its id is the pk's hash, and initLoader reuses an
        // existing loader with that id instead of making a new request.
        final boolean liked = CommentUtils.like(this.getApplicationContext(), willLike, pk);
        if (willLike) {
            // 用户点了赞，就记录下来，同时发送服务器
            if (!liked) {
                args.putParcelable("comment_model_args_key", commentModel);
                if(!TextUtils.isEmpty(pk)) {
                    getSupportLoaderManager().initLoader(pk.hashCode(), args, this);
                }
            }
        } else {
            // Unliking only lowers the tapped model's count locally, never below zero; no loader
            // is started.
            int newNum = commentModel.getLikeNum() - likeNum;
            commentModel.setLikeNum((newNum >= 0) ? newNum : 0);
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel commentModel, int position) {
        DefaultMenuDialogFragment.dismissMenu(getSupportFragmentManager());
        boolean willObject = !commentModel.isObjected();
        commentModel.setObjected(willObject);
        boolean objected = CommentObjectUtils.object(this, willObject, commentModel.getPk());
        if(willObject && !objected){
            ThreadPoolManager.getInstance().execute(new ObjectRunnable(commentModel, this, true, null));
        }
        mCommentAdapter.notifyDataSetChanged();
        String objectedTip = getString(R.string.main_comment_object_text);
        if(commentModel.isClickSecondComment()){
            objectedTip = getString(R.string.sub_comment_object_text);
        }
        if(willObject){
            DialogHelper.showToast(objectedTip, Gravity.BOTTOM, this);
        }
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel articleWriterProModel, int clickIndex) {
        CommentAuthorUtils.openAuthorProfile(this, articleWriterProModel);
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel commentModel, int position) {
        // getReplyParams gives null for a deleted target, in which case nothing opens;
        // replyContent is cleared either way.
        Bundle bundle = getReplyParams(commentModel);
        replyComment(bundle);
        replyContent = null;
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel commentModel, int position) {
        back();
        commentModel.setInformed(true);
        mCommentAdapter.notifyDataSetChanged();
        args.putInt("args_inform_position_key", position);
        args.putParcelable("comment_model_args_key", commentModel);
        // restartLoader reruns an existing loader with the new args, while initLoader would hand
        // back the old one; case 4 destroys the loader when done, so initLoader is the usual path.
        if(getSupportLoaderManager().getLoader(4) != null){
            getSupportLoaderManager().restartLoader(4, args, this);
        } else {
            getSupportLoaderManager().initLoader(4, args, this);
        }
    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel commentModel, int position) {
        DefaultMenuDialogFragment.dismissMenu(getSupportFragmentManager());
        // The deleting spinner is only shown when online, but loader 5 is started either way, and
        // its result decides whether the row really goes.
        if(NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            commentModel.setHasDeleting(true);
            mCommentAdapter.notifyDataSetChanged();
        }
        args.putInt("args_inform_position_key", position);
        args.putParcelable("comment_model_args_key", commentModel);
        if(getSupportLoaderManager().getLoader(5) != null){
            getSupportLoaderManager().restartLoader(5, args, this);
        } else {
            getSupportLoaderManager().initLoader(5, args, this);
        }
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel loadMoreModel, int position) {
        // Only rows with a next url start paging; the row's position tells case 3 where to insert
        // the new page.
        if(!TextUtils.isEmpty(loadMoreModel.getNextUrl())){
            args.putInt("next_position_args_key", position);
            args.putParcelable("comment_model_args_key", loadMoreModel);
            startLoadNext();
        }
    }

    @Override
    public void onLoadFinished(Loader<AppCommentProResult> loader,  AppCommentProResult commentData) {
        if(mCommentAdapter == null){
            return;
        }
        // Every result ends the pull-to-refresh spinner, whichever loader produced it.
        mSwipeRefreshLayout.setRefreshing(false);
        switch (loader.getId()){

            //首次加载
            case 1:
                //刷新
            case 2:
                // A normal, non-empty result replaces the whole list. A failed or empty result
                // shows the empty view only when nothing is listed yet, so a failed refresh keeps
                // the old comments and shows a network toast.
                if(AppBasicProResult.isNormal(commentData) && !commentData.isEmpty()){
                    mTipLoadingV.hideWithAnimation();
                    setCommentCountArg(commentData.getCommentCountsNum());
                    mCommentDatas.clear();
                    addCommentByResult(0, commentData, false);
                } else if(mCommentDatas == null || mCommentDatas.isEmpty()){
                    //数据加载失败或数据为空
                    mTipLoadingV.showEmptyNoRetry();
                    // In the empty state, tapping the error view opens the reply screen for a
                    // first comment.
                    mTipLoadingV.setResultErrorViewOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = getPublishParams();
                            replyComment(args);
                        }
                    });
                } else {
                    showToastTip(R.string.net_error, Gravity.BOTTOM);
                }
                showToastToUser();
                if(commentData.isHotStat()){
                    if(mCommentFireHeaderHolder != null){
                        mCommentFireHeaderHolder.setHotCommentFire();
                    }
                }
                mCommentAdapter.notifyDataSetChanged();
                break;

            //加载下一页
            case 3:
                // The stored position is the load-more row: its loading footer is always stopped,
                // and on success the footer is removed and the page is inserted right after that
                // row, for example rows 21 onward for a footer at 20.
                int loadNextPos = args.getInt("next_position_args_key", -1);
                ArticleWriterProModel next = mCommentAdapter.getItem(loadNextPos);
                if(next != null){
                    next.setShowFooterLoading(false);
                }
                if(AppBasicProResult.isNormal(commentData) && next != null){
                    next.setHasFooter(false);
                    if(!commentData.isEmpty()) {
                        // The page size updates the bottom-detection limit before the rows are
                        // added.
                        mListRefreshUtil.updateRefreshLimit(commentData.getCommentContents().size());
                        addCommentByResult(loadNextPos, commentData, true);
                    }
                }
                mCommentAdapter.notifyDataSetChanged();
                break;

            //举报评论
            case 4:
                int informPosition = args.getInt("args_inform_position_key", -1);
                ArticleWriterProModel base = mCommentAdapter.getItem(informPosition);
                if(AppBasicProResult.isNormal(commentData) && base != null){
                    base.setInformed(true);
                }
                if(commentData != null) {
                    showCommentTip(this, commentData.getMsg());
                }
                mCommentAdapter.notifyDataSetChanged();
                // Destroying loader 4 means the next report starts a fresh loader through
                // initLoader.
                getSupportLoaderManager().destroyLoader(4);
                break;

            //删除评论
            case 5:
                // Removes the comment locally only on a normal result; a failure resets the
                // deleting flag, shows the server message and keeps the row.
                int deletePosition = args.getInt("args_inform_position_key", -1);
                ArticleWriterProModel deleteModel = args.getParcelable("comment_model_args_key");
                if(deleteModel == null){
                    return;
                }
                String deletePk = deleteModel.getPk();
                ArticleWriterProModel dirtyBase = mCommentAdapter.getItem(deletePosition);
                if(dirtyBase == null){
                    return;
                }
                if(!AppBasicProResult.isNormal(commentData)){
                    deleteModel.setHasDeleting(false);
                    if(commentData != null) {
                        showCommentTip(this, commentData.getMsg());
                    }
                    mCommentAdapter.notifyDataSetChanged();
                    getSupportLoaderManager().destroyLoader(5);
                    break;
                }
                List<ArticleWriterProModel> childComment = dirtyBase.getChildCommentList();
                // If the deleted pk is the row itself and it has replies, the row stays with stat
                // "2" and the count is unchanged; with no replies the row is removed and the count
                // drops by one. Otherwise the first matching reply is removed from the row's reply
                // list.
                if(TextUtils.equals(deletePk, dirtyBase.getPk())){
                    if(childComment != null && !childComment.isEmpty()){
                        dirtyBase.setHasDeleting(false);
                        dirtyBase.setStat("2");
                    } else {
                        mCommentAdapter.removeItem(deletePosition);
                        dirtyBase.setHasDeleting(false);
                        showCommentTip(this, commentData.getMsg());
                        int commentCount = getCommentCountArg() - 1;
                        setCommentCountArg(commentCount);
                    }
                } else {
                    if(childComment != null && !childComment.isEmpty()){
                        for (ArticleWriterProModel child : childComment) {
                            if(TextUtils.equals(deletePk, child.getPk())){
                                // The break right after this removal ends the for-each before its
                                // iterator is used again on the changed list.
                                childComment.remove(child);
                                child.setHasDeleting(false);
                                int commentCount = getCommentCountArg() - 1;
                                setCommentCountArg(commentCount);
                                break;
                            }
                        }
                    }
                }
                mCommentAdapter.notifyDataSetChanged();
                getSupportLoaderManager().destroyLoader(5);
                break;
        }

        // Any normal, non-empty result updates the share flag, including next-page and action
        // results, not only full loads.
        if(AppBasicProResult.isNormal(commentData) && !commentData.isEmpty())
            mShareIconFlag = commentData.isShowCommentShare();
        dismissLoading();
    }

    @Override
    public Loader<AppCommentProResult> onCreateLoader(int id, Bundle args) {
        return new CommentDetailProLoader(this, args);
    }

    @Override
    public void onLoaderReset(Loader<AppCommentProResult> loader) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManager.getInstance().onPageEnd(this, "CommentListView");
        // Hides the share guide popup so it is not left attached when the screen leaves the
        // foreground.
        if(mShareCommentGuidePopupWindow != null){
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this, "CommentListView");
        // Asks the action presenter to refresh like and objection marks on every resume.
        ensureLikeAndObjected();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load is started after onCreate has finished, when the views and args are
        // ready.
        ensureCommentLoadFirst();
    }

    protected void showToastToUser(){
        // Runs at most once per instance, only with the setting on and at least one comment
        // counted; it logs the prompt stat and re-applies the skin.
        if(SettingsStore2.getInstance(this).isToastToUser() && getCommentCountArg() >= 1 && !mShowTips) {
            mShowTips = true;
            String showtext = getString(R.string.comment_press_prompt_exposure);
            StatsManager.getInstance().logEvent(this, "CommentPressPrompt", showtext);
            switchAppSkin();
        }
    }

    /**
     * Inserts at 0 for a full load, or just after listPosition for a next page. Hidden users are
     * saved only when listPosition is 0 or less. Each writer gets the article pk and its group's
     * next url, so any row can later start paging.
     */
    void addCommentByResult(int listPosition, AppCommentProResult commentData,boolean isLoadNext){
        int currentPosition = 0;
        if(isLoadNext){
            currentPosition = listPosition + 1;
        }
        if(listPosition <= 0){
            saveHideUsers(commentData.getHideUsers());
        }
        if(mCommentAdapter != null){
            mCommentAdapter.setShowCommentShare(commentData.isShowCommentShare());
        }
        ArrayList<ArticleCommentProModel> commentContents = commentData.getCommentContents();
        for (int j=0; j < commentContents.size(); j ++) {
            ArticleCommentProModel authorModel = commentContents.get(j);
            ArrayList<ArticleWriterProModel> writerProModels = authorModel.getCommentWriters();
            for(int i = 0; i < writerProModels.size(); i ++){
                ArticleWriterProModel model = writerProModels.get(i);
                model.setArticlePk(args.getString("args_article_pk_key"));
                model.setNextUrl(authorModel.getNextUrl());
                if(mActionPresenter != null){
                    mActionPresenter.ensureOneModelLikeAndObjected(this, model);
                }
                // Skips any writer whose pk is already listed, for example one also shown as a
                // newly inserted comment; currentPosition only advances on an insert, so the page
                // stays in order without gaps.
                boolean alreadyInList = false;
                for (ArticleWriterProModel proModel : mCommentDatas) {
                    String pk = proModel.getPk();
                    if (TextUtils.equals(pk, model.getPk())) {
                        alreadyInList = true;
                        break;
                    }
                }
                if (!alreadyInList) {
                    mCommentDatas.add(currentPosition, model);
                    currentPosition++;
                }
            }
        }
    }

    void startLoadFirst(){
        startLoadFirst(true);
    }

    /**
     * initLoader with id 1 reuses the loader that already exists, so a retry gets it back rather
     * than making a new one; offline shows the network-error view and a toast instead.
     */
    void startLoadFirst(boolean showLoading){
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.getApplicationContext());
        if (isNetworkConnected) {
            if (showLoading) {
                mTipLoadingV.showLoading();
            }
            getSupportLoaderManager().initLoader(1, getLoadFirstArgs(), this);
        } else {
            mTipLoadingV.showNetError();
            showToastTip(R.string.net_error, Gravity.BOTTOM);
        }
    }

    /**
     * Returns the shared args bundle, so every request is built from the same keys that clicks and
     * counts write into.
     */
    Bundle getLoadFirstArgs(){
        return args;
    }

    void startLoadNext(){
        // Any running loader blocks paging, including a report, delete or like request, so only
        // one request of this screen is in flight while paging.
        if(getSupportLoaderManager().hasRunningLoaders()){
            return;
        }
        boolean isConnected = NetworkUtils.isNetworkConnected(this.getApplicationContext());
        if(!isConnected){
            showToastTip(R.string.net_error, Gravity.BOTTOM);
            return;
        }
        // Needs more than one row; the last row is the load-more item, for example row 20 of 21,
        // and its next url decides whether another page exists.
        int itemCount = mCommentAdapter.getCount();
        if(itemCount > 1){
            args.putInt("next_position_args_key", itemCount - 1);
            ArticleWriterProModel loadMoreData = mCommentAdapter.getItem(itemCount - 1);
            String nextUrl = "";
            if(loadMoreData != null){
                nextUrl = loadMoreData.getNextUrl();
            }
            if(TextUtils.isEmpty(nextUrl)) {
                return;
            }
            // Shows the footer spinner on the last row; case 3 of onLoadFinished turns it off
            // whatever the result.
            mCommentAdapter.getItem(itemCount - 1).setShowFooterLoading(true);
            mCommentAdapter.notifyDataSetChanged();
            args.putParcelable("comment_model_args_key", loadMoreData);
            if(getSupportLoaderManager().getLoader(3) == null) {
                getSupportLoaderManager().initLoader(3, getLoadNextArgs(), this);
            } else {
                getSupportLoaderManager().restartLoader(3, getLoadNextArgs(), this);
            }
        }

    }

    Bundle getLoadNextArgs(){
        return args;
    }

    /**
     * Pull-to-refresh reruns loader 2 with the current args when it exists, so each swipe sends a
     * new request.
     */
    void startRefresh(){
        if(getSupportLoaderManager().getLoader(2) == null){
            getSupportLoaderManager().initLoader(2, getRefreshArgs(), this);
        } else {
            getSupportLoaderManager().restartLoader(2, getRefreshArgs(), this);
        }
    }

    Bundle getRefreshArgs(){
        return args;
    }


    void dismissLoading(){
        if(mNewsToastUtil != null) {
            mNewsToastUtil.closeLoadingToast();
            mNewsToastUtil = null;
        }
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 1002 before this one
     * is made, and FLAG_IMMUTABLE keeps it from being changed by the receiver.
     */
    void showCommentTip(Context context, String tip) {

        Intent intent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1002, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.showTimedNotification(context, 1002, tip,
                context.getResources().getString(R.string.sylato_notification_default_title),
                tip, pendingIntent, true);
    }

    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel commentModel, int position) {
        if (mArticleModel == null || commentModel == null){
            return;
        }
        ShareCommentModel shareComment = new ShareCommentModel();
        shareComment.setAutherTitle(mArticleModel.getTitle());
        shareComment.setAutherName(mArticleModel.getAuther_name());
        shareComment.setCommentIcon(commentModel.getAutherIcon());
        shareComment.setCommentName(commentModel.getAutherName());
        shareComment.setCommentLikeNum(String.valueOf(commentModel.getLikeNum()));
        shareComment.setCommentContent(commentModel.getContent());
        shareComment.setWebUrl(mArticleModel.getWeburl());
        mCommentDetailsShareEvent = new CommentDetailsShareEvent(this,shareComment);
        mCommentDetailsShareEvent.drawShareCommentPic();
    }

    @Override
    public void shareCommentGuidePopupEvent(View clickedView) {
        // The popup is nulled in onDestroy, so late clicks after that do nothing.
        if (mShareCommentGuidePopupWindow == null) return;
        ShareCommentGuideHelper.showShareCommentGuide(this,clickedView,mShareCommentGuidePopupWindow);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }

        if(mCommentFireHeaderHolder != null){
            mCommentFireHeaderHolder.switchSkin();
        }

        if(mThemePresent != null ){
            mThemePresent.applyTheme();
        }

        if (mBottomNewBarPst != null){
            mBottomNewBarPst.switchSkin();
        }
    }

    public void onTitleTvClick(View view) {
        finish();
    }

    @Override
    public void onEventMainThread(ItemInfo itemInfo) {
        ImageLoadHelper.ensureTheme(this, this, mThemePresent);
        switchAppSkin();
    }

    public void onEventMainThread(SnsUserState snsUserState){
        // Acts only when the event is a follow with a user attached; that user's uid and the
        // adapter's data go to removeAuthorCommentsOnly before the list is redrawn.
        if(snsUserState.isFollowing() && snsUserState.getUser() != null && mCommentAdapter != null){
            CommentAuthorUtils.removeAuthorCommentsOnly(this,snsUserState.getUser().getUid(), mCommentAdapter.getDatas());
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    public void onMenuClickQuitEvent(View v) {
        back();
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public void back() {
        if(DefaultMenuDialogFragment.dismissMenu(getSupportFragmentManager())){
            return;
        }
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Reuses the existing toast helper when one is held, so repeated calls do not stack toasts.
     */
    void showLoading(){
        if(mNewsToastUtil == null) {
            mNewsToastUtil = new NewsToastUtil(this);
        }
        mNewsToastUtil.showLoadingToast(mCommentLv);
    }

    @Override
    protected boolean onOptionsCommentEvent() {
        super.onOptionsCommentEvent();
        int pos = mCommentLv.getFirstVisiblePosition();
        View childView = mCommentLv.getChildAt(0);
        int top = childView == null ? 0 : childView.getTop();
        if(pos == 0) {
            mCommentLv.setSelectionFromTop(lastScrollPos, lastScrollTop);
        } else {

            lastScrollPos = pos;
            lastScrollTop = top;
            mCommentLv.setSelection(0);
        }
        return true;
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel commentModel, String stat) {
        if (mListenerPresenter != null) {
            mListenerPresenter.enterCommentDetailEvent(commentModel, stat, "0", mArticleModel);
        }
    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel model, int longClickIndex, String topKey, String bottomKey, String extraKey) {

        // A new menu is built for each long-press, with a MenuListener routing its choices back to
        // this activity.
        CommentMenuImp menuImp = new CommentMenuImp(this, new MenuListener(this, this));
        menuImp.onLongClickItemEvent(model, longClickIndex, topKey, bottomKey, extraKey);
    }

    @Override
    public void onClickCopyCommentEvent(String articlePk, String commentPk) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onClickCopyCommentEvent(articlePk, commentPk);
        }
    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel model, int deleteIndex) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onShowDeleteCommentEvent(model, deleteIndex);
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        ensureThemePresent();
    }

    private void saveHideUsers(ArrayList<String> hideUsers){
        // Stores the hidden-user list only when the activity was started with extras and a list
        // came back; otherwise args keeps any earlier list.
        if(getIntent().getExtras() != null && hideUsers != null){
            args.putStringArrayList(HIDE_USER_COMMENT_KEY,hideUsers);
        }
    }
}
