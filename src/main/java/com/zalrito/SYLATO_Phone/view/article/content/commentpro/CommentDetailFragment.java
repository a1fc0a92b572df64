/*
 * Shows one comment with its replies in a list, fetching them through loaders in three modes
 * (first load, next page and pull-to-refresh) and routing each row action (like, object, report,
 * delete, reply, share) to local handlers or background tasks. onCreateView builds the views and
 * starts the first load. onLoadFinished picks a completion method by loader id, and each one puts
 * the main comment at adapter position 0, followed by its replies. Scrolling to the bottom or
 * tapping the footer loads the next page while a next-page URL is stored. The main comment, the
 * channel URLs and the optional reply builder are shared state that decide where replies go and
 * which request code gotoReply uses.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleCommentBottomBarView;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentAuthorUtils;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ShareCommentGuideHelper;
import app.util.ViewUtils;

import app.executor.ThreadPoolManager;

import app.event.BundleKey;
import app.event.SnsUserState;

import app.analytics.CommentSource;

import app.http.WebServiceResult;

/**
 * Acts as the callback for its own loaders and as the adapter's row listener (ensureContentLv
 * registers it with setOnItemClickCommentDetailListener).
 */
@SuppressWarnings("deprecation")
public class CommentDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>, OnItemClickCommentDetailListener {
    public static final String TAG = "sns_comment";
    /**
     * newBundle stores the comment's nested model under this key.
     */
    public static final String ARGS_SUB_COMMENT = "args_sub_comment";
    public static final String COME_FROM_WHERE = "come_from_where";
    public static final String COMMENT_TYPE = "comment_type";
    public static final String COMMENT_USERNAME = "comment_username";
    /**
     * Holds the model's "more" URL, written by newBundle.
     */
    public static final String API_URL_KEY = "api_url_key";
    /**
     * Rewritten after every successful page so the arguments bundle, which startLoader passes to
     * each loader, carries the latest next-page URL.
     */
    public static final String NEXT_URL_KEY = "next_url_key";
    /**
     * Written by saveHideUsers from each successful first or refresh load.
     */
    public static final String HIDE_USER_COMMENT_KEY = "hide_user_comment_key";
    /**
     * Read by ensureCommentFilterTipView; when absent it defaults to false and the tip stays
     * hidden.
     */
    public static final String NEED_SHOW_COMMENT_FILTER_TIP = "need_show_comment_tip";
    /**
     * Read by newInstance into the static mArticleModel, which the share action later uses.
     */
    public static final String SHARE_COMMENT_ARTICLE_KEY = "share_comment_article_key";
    /**
     * Used both as the "reply_flag" extra sent to the reply screen and as the key a BundleKey
     * event must carry to start the phone-binding guide.
     */
    public static final String COMMENTDETAILFRAGMENT_COMMENT_FLAG = "CommentDetailFragment";
    /**
     * With this origin, onFirstLoaderCompleted opens the reply screen on its own once the first
     * load ends.
     */
    public static final int fromUserCenter = 0;//从用户中心进入详情
    public static final int fromOthers = 1;//从评论列表进入详情
    /**
     * Null or empty means there are no more pages: onNextLoaderStart stops and the footer
     * collapses.
     */
    private String mNextUrl;
    private BindingPhoneGuideHelper mUserBindingPhonePresenter;
    /**
     * Static, so it is shared by every instance and holds the article from the most recent
     * newInstance call.
     */
    private static ArticleModel mArticleModel;

    /**
     * Source-only marker that limits COME_FROM_WHERE values to the two origin constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {fromUserCenter, fromOthers})
    public @interface ComeFromType {
    }

    private GlobalLoadingView mGlobalLoadingView;

    /**
     * Draft text passed into every reply builder; it is reset to an empty string when a new reply
     * broadcast arrives.
     */
    private String mReplyContent;
    /**
     * Receives messages from ReportRunnable, which is given this handler, and passes them to
     * handleCommentLoadResult.
     */
    protected final Handler mCommentHandler = new CommentHandler(this);
    private CommentListenerPresenterImpl mListenerPresenter;
    /**
     * Decides when the list counts as scrolled to the bottom; onNextLoaderCompleted updates its
     * limit with each page's size.
     */
    private final RefreshLimitChecker mListRefreshUtil = new RefreshLimitChecker();
    /**
     * Filled by each successful first or refresh load; it supplies the delete, report, dislike and
     * reply URLs, and before that those URLs are passed as null.
     */
    private ChannelUrlModel mChannelUrlModel;

    private View mCommentFilterView;
    /**
     * When non-null, gotoReply sends this payload with request code 333 (reply to a row); when
     * null it builds one for the main comment with request code 1.
     */
    private ReplyCommentDataBuilder mReplyCommentDataBuilder;

    /**
     * Lives inside the footer. It is visible when there are no replies, and
     * resetFooterAfterLoading reads its visibility to decide whether the footer stays shown.
     */
    private ImageView mCommentEmptyStateIv;
    private ArticleCommentBarPresenter mBottomNewBarPst;
    private ArticleCommentBottomBarView mReplyView;
    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mContentLv;
    private SylatoLoading mFooterLoadingView;
    private TextView mFooterTextView;
    private View mFooterView;
    private View mDivider;
    private GlobalTipText mTopTipText;
    private GlobalTipText mBottomTipText;
    private CommentDetailAdapter mAdapter;
    private CommentDetailsShareEvent mCommentDetailsShareEvent;
    private ArticleWriterProModel mainComment;
    /**
     * Each scroll callback, including those from flings and layout passes, is forwarded to
     * checkIsBottom; repeated triggers are filtered by onNextLoaderStart.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }

    };
    /**
     * ListView positions count header rows, so the header count is subtracted to get an adapter
     * index; with one header, raw position 3 maps to item 2.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int totalHeaderViews = mContentLv.getHeaderViewsCount();
            position -= totalHeaderViews;
            // A tap on a header gives a negative index and is ignored.
            if (position < 0) {
                return;
            }
            ArticleWriterProModel writerProModel = mAdapter.getItem(position);
            if (writerProModel == null) {
                return;
            }
            String author = writerProModel.getAutherPk();
            // Rows written by the logged-in user are not opened for reply.
            if (!isCurUser(author)) {
                onClickReplyCommentEvent(writerProModel, position);
            }
        }
    };

    /**
     * Starts the next-page load when the checker reports that the last rows are on screen.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (mListRefreshUtil.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            onNextLoaderStart();
        }

    }

    /**
     * Shows the filter tip only if the arguments ask for it. It runs after every load, so the flag
     * is applied again each time.
     */
    private void ensureCommentFilterTipView() {
        if (mCommentFilterView != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                boolean needShowTip = bundle.getBoolean(NEED_SHOW_COMMENT_FILTER_TIP, false);
                mCommentFilterView.setVisibility(needShowTip ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Wires pull-to-refresh, the adapter and row taps. The refresh spinner stays on until
     * onLoadFinished turns it off, unless pullToRefresh returns false because the fragment is
     * detached.
     */
    private void ensureContentLv() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!pullToRefresh(false)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // 设置下拉圆圈的颜色
        mSwipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        // The fragment itself is the adapter's listener, so like, delete, report and similar row
        // buttons call back into the methods below.
        mAdapter = new CommentDetailAdapter(this.getActivity());
        mAdapter.setOnItemClickCommentDetailListener(this);
        mContentLv.setAdapter(mAdapter);
        mContentLv.setOnItemClickListener(onItemClickListener);
        // 隐藏listview高度不够时，出现弹性滑动效果
        ViewUtils.disableOverScroll(mContentLv);
    }

    /**
     * Builds the footer, which holds the loading text, the spinner, the empty-state image and a
     * divider. It stays GONE until resetFooterAfterLoading first runs after a load, and tapping it
     * requests the next page.
     */
    private void ensureFooterV(LayoutInflater inflater) {
        mFooterView = inflater.inflate(R.layout.footerview_comment_detail_layout, mContentLv, false);
        mFooterView.setVisibility(View.GONE);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.footerview_text);
        mFooterLoadingView = (SylatoLoading) mFooterView.findViewById(R.id.footerview_loading);
        mCommentEmptyStateIv = (ImageView) mFooterView.findViewById(R.id.article_content_comment_sofa_iv);
        mDivider = mFooterView.findViewById(R.id.divider_line);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextLoaderStart();
            }
        });

        // Added after the filter tip footer, so the filter tip sits above it.
        mContentLv.addFooterView(mFooterView);
        mContentLv.setOnScrollListener(scrollListener);
    }

    /**
     * Restores the like and object flags of each reply from the locally stored records of comment
     * ids; a null or empty list does nothing.
     */
    private void ensureLikeAndObjected(ArrayList<ArticleWriterProModel> writePros) {
        if (writePros != null && !writePros.isEmpty()) {
            for (ArticleWriterProModel writer : writePros) {
                writer.setLiked(CommentUtils.getAllCommentLikedRecorder(getContext()).contains(writer.getPk()), KolLikeFlagHelper.getLikeStyle(context));
                writer.setObjected(CommentObjectUtils.getAllCommentObjectedRecorder(getContext()).contains(writer.getPk()));
            }
        }
    }

    /**
     * Wires three entry points to reply to the main comment: the bottom bar, the reply view and
     * the empty-state image. Each one clears the reply builder so gotoReply targets the main
     * comment with request code 1, and each does nothing while the main comment is missing or
     * deleted.
     */
    private void ensureReplyView(View view) {
        ArticleCommentBottomNewBarView newArticleCommentBottomView = (ArticleCommentBottomNewBarView) view.findViewById(R.id.article_comment_bottom_new_bar_v);
        mBottomNewBarPst = new ArticleCommentBarPresenter(getContext(), newArticleCommentBottomView);
        mBottomNewBarPst.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainComment != null && !mainComment.isDeleteStat()) {
                    mReplyCommentDataBuilder = null;
                    CommentDetailFragment.this.gotoReply();
                }
            }
        });

        mReplyView = (ArticleCommentBottomBarView) view.findViewById(R.id.comment_reply_view);
        mReplyView.setmImmersiveColor(getSendCommentTextColor());
        mReplyView.setAnimationEnable(true);
        mReplyView.setIsSupportNightModel(true);
        mReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainComment != null && !mainComment.isDeleteStat()) {
                    // Animation is turned off on tap, before the reply screen opens.
                    mReplyView.setAnimationEnable(false);
                    mReplyCommentDataBuilder = null;
                    CommentDetailFragment.this.gotoReply();
                }
            }
        });
        // The image comes from ensureFooterV, which ensureView calls earlier.
        if (mCommentEmptyStateIv != null) {
            mCommentEmptyStateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainComment != null && !mainComment.isDeleteStat()) {
                        mReplyCommentDataBuilder = null;
                        gotoReply();
                    }
                }
            });
        }
    }

    /**
     * Call order matters here. Footers are added before setAdapter, as older ListView versions
     * require. ensureFooterV runs before ensureReplyView, which attaches a listener to the
     * footer's empty-state image. switchAppSkin runs last because it uses mDivider and
     * mCommentEmptyStateIv without null checks.
     */
    private View ensureView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View contentView = inflater.inflate(R.layout.sns_comment_detail_fragment_layout, container, false);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_container);
        this.mContentLv = (ListView) contentView.findViewById(R.id.list_view_container);
        this.mTopTipText = (GlobalTipText) contentView.findViewById(R.id.top_tip_text_view);
        this.mBottomTipText = (GlobalTipText) contentView.findViewById(R.id.bottom_tip_text_view);
        this.mGlobalLoadingView = (GlobalLoadingView) contentView.findViewById(R.id.loading_view);
        // Retry repeats the whole first load with the loading view shown.
        this.mGlobalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onFirstLoaderStart();
            }
        });
        initCommentFilterTipView(inflater);
        ensureFooterV(inflater);
        ensureContentLv();
        // Only starts the loader; the result arrives later through onLoadFinished, after the
        // remaining views are set up.
        onFirstLoaderStart();
        ensureReplyView(contentView);
        switchAppSkin();
        switchAppSkinBg(contentView);
        return contentView;
    }

    /**
     * On result code 3, the reply-content extra in the returned intent is overwritten with an
     * empty string. Other codes are ignored.
     */
    private void eventCommentFeedBack(int resultCode, Intent data) {
        if (resultCode == 3) {
            // 清空回复草稿
            data.getStringExtra("args_reply_content_key");
            data.putExtra("args_reply_content_key", "");
        }
    }


    /**
     * Builds the reply payload for the main comment as floor host, adding the bottom bar's draft
     * when there is one. It requires mainComment to be non-null, which its callers check first.
     */
    private Bundle getPublishData() {
        String replyCommentId = mainComment.getPk();
        ReplyCommentDataBuilder builder = this.getReplyCommentDataBuilder();
        String draft = mBottomNewBarPst != null ? mBottomNewBarPst.getDraftComment() : null;
        return builder.setActionType(CommentSource.isFromArticle)
                .setReplyContent(mReplyContent)
                .setReplyCommentPk(replyCommentId)
                .setReplyAuthor(mainComment.getAutherInfoObj())
                .setReplyFloorHost(true)
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(isWeekend())
                .setDraftComment(draft)
                .build();
    }

    /**
     * The tip is added as a list footer and starts hidden; ensureCommentFilterTipView later shows
     * it from the arguments flag.
     */
    private void initCommentFilterTipView(@NonNull LayoutInflater inflater) {
        mCommentFilterView = inflater.inflate(R.layout.comment_filter_tip_layout, mContentLv, false);
        mContentLv.addFooterView(mCommentFilterView);
        mCommentFilterView.setVisibility(View.GONE);
    }

    /**
     * Builds the arguments for a new detail screen: ids through the builder, then the nested
     * model, the more URL, the author and the origin, where from is one of the ComeFromType
     * values.
     */
    public static Bundle newBundle(ArticleWriterProModel model, String blockPk, int from) {
        ReplyCommentDataBuilder builder = new ReplyCommentDataBuilder();
        builder.setCommentPk(model.getPk());
        builder.setArticlePk(model.getArticlePk());
        builder.setBlockPk(blockPk);
        String urlMore = model.getMoreUrl();

        Bundle bundle = builder.build();
        bundle.putParcelable(ARGS_SUB_COMMENT, model.getArticleWriterProModel());


        bundle.putString(API_URL_KEY, urlMore);
        bundle.putParcelable(COMMENT_USERNAME, model.getAutherInfoObj());
        bundle.putInt(COME_FROM_WHERE, from);
        return bundle;
    }

    /**
     * Besides setting the arguments, stores the article found in them in the static field; args
     * must be non-null.
     */
    public static CommentDetailFragment newInstance(Bundle args) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(args);
        mArticleModel = (ArticleModel) args.getParcelable(SHARE_COMMENT_ARTICLE_KEY);
        return fragment;
    }

    /**
     * 下拉刷新
     *
     * @param showAnimation 是否显示刷新动画
     * @return 未依附 activity 时返回 false
     */
    private boolean pullToRefresh(boolean showAnimation) {
        // Without an activity nothing starts, and the caller stops the spinner.
        if (this.getActivity() == null) {
            return false;
        }
        // When offline, a top banner is shown but the refresh loader still starts below.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerTip(true, CommentDetailFragment.this.getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
        }
        // The swipe gesture already shows the spinner, so it is set here only when requested.
        if (showAnimation) {
            mSwipeRefreshLayout.setRefreshing(showAnimation);
        }
        onRefreshLoaderStart();
        return true;
    }

    /**
     * Saved into the arguments so later loaders receive the list; a null list keeps the previous
     * value.
     */
    private void saveHideUsers(ArrayList<String> users) {
        if (getArguments() != null && users != null) {
            this.getArguments().putStringArrayList(HIDE_USER_COMMENT_KEY, users);
        }
    }


    /**
     * Top tips report refresh and offline problems; bottom tips report next-page failures.
     */
    private void showBannerTip(boolean isTop, String text) {
        if (isTop) {
            mTopTipText.showText(0, text);
        } else {
            mBottomTipText.showText(2, text);
        }
    }


    /**
     * Returns a new builder filled from the arguments on each call, so changes made to it are not
     * written back to the arguments.
     */
    ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        ReplyCommentDataBuilder dataBuilder = new ReplyCommentDataBuilder();
        if (getArguments() != null) {
            dataBuilder.parse(getArguments());
        }

        return dataBuilder;
    }


    /**
     * Always false here; it is protected, so subclasses may change the builder flags and the
     * night-mode extra that depend on it.
     */
    protected boolean isWeekend() {
        return false;
    }

    /**
     * Opens the reply screen without the emoji panel.
     */
    public void gotoReply() {
        gotoReply(false);
    }

    /**
     * Handles only messages with what 100. arg1 is the adapter position handed to ReportRunnable.
     * A normal result marks that row as informed, any non-null result shows its message, and the
     * list is redrawn either way.
     */
    public void handleCommentLoadResult(Message msg) {
        if (msg.what == 100) {
            AppCommentProResult commentProResult = (AppCommentProResult) msg.obj;
            int position = msg.arg1;
            ArticleWriterProModel model = mAdapter.getItem(position);
            if (AppBasicProResult.isNormal(commentProResult)) {
                if (model != null) {
                    model.setInformed(true);
                }
            }
            if (commentProResult != null) {
                showTip(commentProResult.getMsg());
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 是否是自己
     *
     * @param pk 用户 pk
     */
    boolean isCurUser(String pk) {
        // An empty pk, or no logged-in uid, counts as another user.
        if (TextUtils.isEmpty(pk)) {
            return false;
        }
        String curpk = AppSettings.getInstance(getActivity()).getLoginUid();
        if (TextUtils.isEmpty(curpk)) {
            return false;
        } else {
            return curpk.equals(pk);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the activity; until then the copy and show-delete
        // delegations do nothing.
        mListenerPresenter = new CommentListenerPresenterImpl(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both reply request codes, 1 for the main comment and 333 for a row, are handled the same
        // way.
        if (requestCode == 1) {
            eventCommentFeedBack(resultCode, data);
        } else if (requestCode == 333) {
            eventCommentFeedBack(resultCode, data);
        }
    }

    @Override
    public void onClickCopyCommentEvent(String commentId, String content) {
        // Does nothing until onActivityCreated has created the presenter.
        if (mListenerPresenter != null) {
            mListenerPresenter.onClickCopyCommentEvent(commentId, content);
        }
    }

    /**
     * Closes the menu, and when offline stops without any message. Otherwise it marks the row as
     * deleting and runs the delete task with the channel delete URL, which is null before a load.
     */
    @Override
    public void onClickDeleteCommentEvent(final ArticleWriterProModel commentModel, final int position) {
        DefaultMenuDialogFragment.dismissMenu(this.getActivity().getSupportFragmentManager());
        if (!NetworkUtils.isNetworkConnected(this.getActivity())) {
            return;
        }
        final String commentPk = commentModel.getPk();
        final ReplyCommentDataBuilder builder = this.getReplyCommentDataBuilder();
        String articlePk = builder.getArticlePk();
        mAdapter.setCommentDelete(true, position);
        mAdapter.notifyDataSetChanged();
        String url = mChannelUrlModel == null ? null : mChannelUrlModel.getCommentDeleteUrl();
        new CommentDeleteTask(this.getActivity(), url, commentPk,
                articlePk, builder.getBlockPk(), new CommentDeleteTask.DeleteListener() {
            @Override
            public void onCompleted(WebServiceResult result) {
                // Skips the result if the fragment has lost its activity or adapter in the
                // meantime.
                if (mAdapter == null || CommentDetailFragment.this.getActivity() == null)
                    return;
                Intent intent;
                if (result != null && result.isSuccess()) {
                    showCommentTip(CommentDetailFragment.this.getActivity(), result.getMessage());
                    intent = new Intent();
                    intent.putExtra("args_article_main_key", builder.getCommentPk());//一级id
                    intent.putExtra("args_article_sub_key", commentPk);
                    // Position 0 is the main comment. It stays in the list, marked with stat "2",
                    // and only the deleting flag is cleared.
                    if (position == 0) {
                        mAdapter.getItem(position).setStat("2");
                        mAdapter.setCommentDelete(false, position);
                    } else if (position < 4) {
                        ArticleWriterProModel delDrop = mAdapter.getItem(4);
                        if (delDrop != null) {
                            intent.putExtra("comment_model_args_key", (Parcelable) delDrop);
                        }
                        mAdapter.removeItem(position);
                    } else {
                        mAdapter.removeItem(position);
                    }
                    intent.setAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
                    // Tells listeners in the app which main comment and which sub-comment were
                    // deleted.
                    LocalBroadcastManager.getInstance(CommentDetailFragment.this.context).sendBroadcast(intent);
                } else {
                    // On failure the row stays and only the deleting mark is cleared.
                    mAdapter.setCommentDelete(false, position);
                }
                // A count of 1 means only the main comment is left, so the empty-state image is
                // shown.
                if (mAdapter.getCount() == 1) {
                    mCommentEmptyStateIv.setVisibility(View.VISIBLE);
                } else {
                    mCommentEmptyStateIv.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

        }).execute();

    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel commentModel, int position) {
        // Offline gives a toast and no report is sent.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, getContext());
            return;
        }
        DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) getContext()).getSupportFragmentManager());
        // getContext() is cast to FragmentActivity, so the host must be one. One back-stack entry
        // is popped if any exists.
        if (((FragmentActivity) getContext()).getSupportFragmentManager().getBackStackEntryCount()>0){
            ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
        }
        if (getArguments() != null) {
            // The report carries the article pk from the "articlePk" argument, which overrides the
            // model's own value.
            commentModel.setArticlePk(getArguments().getString("articlePk"));
        }
        // Runs on the pool. Its result comes back through mCommentHandler with the row position,
        // which is how handleCommentLoadResult finds the row.
        ThreadPoolManager.getInstance().execute(new ReportRunnable(context, commentModel, ShareNavigator.defaultChannel == null ? null : ShareNavigator.defaultChannel.getPk(), mCommentHandler, position, false, mChannelUrlModel == null ? null : mChannelUrlModel.getCommentReportUrl()));

    }

    /**
     * Flips the like state at once and records it locally. A network like runs only when newly
     * liking and CommentUtils.like returns false.
     */
    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel commentModel, int position) {
        boolean isLiked = !commentModel.isLiked();
        // Step size taken from the current like style; setLiked and the unlike count below both
        // use it.
        int stepNum=KolLikeFlagHelper.getLikeStyle(context);
        commentModel.setLiked(isLiked, stepNum);

        String commentId = commentModel.getPk();
        boolean result = CommentUtils.like(getContext(), isLiked, commentId);
        if (isLiked) {
            if (!result) {
                ThreadPoolManager.getInstance().execute(new AddLikeRunnable(commentModel, getContext(), this.isWeekend(), null));
            }
        } else {
            // Unliking subtracts the step and clamps the result at zero: 7 with step 1 gives 6,
            // and 1 with step 3 gives -2, which becomes 0.
            int likeNum=commentModel.getLikeNum()-stepNum;
            if (likeNum<0){
                likeNum=0;
            }
            commentModel.setLikeNum(likeNum);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel commentModel, int position, String articleId, String subId, String nextPageUrl) {
        // A new menu and listener are built for each long press.
        new CommentMenuImp(context, new MenuListener(this, context)).onLongClickItemEvent(commentModel, position, articleId, subId, nextPageUrl);
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel subModel, String nextPageUrl) {

    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel commentModel, int position) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onShowDeleteCommentEvent(commentModel, position);
        }
    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        DefaultMenuDialogFragment.dismissMenu(((FragmentActivity) getContext()).getSupportFragmentManager());
        boolean isLiked = !subCommentModel.isObjected();
        subCommentModel.setObjected(isLiked);

        String commentId = subCommentModel.getPk();
        boolean result = CommentObjectUtils.object(getContext(), isLiked, commentId);
        if (isLiked) {
            if (!result) {
                ThreadPoolManager.getInstance().execute(new ObjectRunnable(subCommentModel, getContext(), this.isWeekend(), mChannelUrlModel == null ? null : mChannelUrlModel.getComment_dislike_url()));
            }
            ArticleWriterProModel mainComment = this.mainComment;
            if (mainComment != null) {
                // The toast text depends on whether the target is the main comment or a reply,
                // found by comparing pk values.
                if (TextUtils.equals(commentId, mainComment.getPk())) {
                    DialogHelper.showResToast(R.string.main_comment_object_text, Gravity.BOTTOM, getContext());
                } else {
                    DialogHelper.showResToast(R.string.sub_comment_object_text, Gravity.BOTTOM, getContext());
                }
            }
        }
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel commentModel, int position) {

    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel commentModel, int position) {
        if (!CommentUtils.isCurUser(getContext(), commentModel.getPk())) {
            SnsUserModel snsUserModel = commentModel.getAutherInfoObj();
            String commentPk = commentModel.getPk();
            // Deleted comments cannot be replied to.
            if (commentModel.isDeleteStat()) {
                return;
            } else {
                mReplyCommentDataBuilder = this.getReplyCommentDataBuilder();
                mReplyCommentDataBuilder.setReplyContent(mReplyContent)
                        .setActionType(CommentSource.isReplyFromCommentList)
                        .setReplyAuthor(snsUserModel)
                        .setReplyFloorHost(position == 0)
                        .setReplyCommentPk(commentPk)
                        .setReplyComeFrom("ReplyFromDetails")
                        .setReplyUrl(getReplyUrl())
                        .setIsWeekend(isWeekend());

                gotoReply();
            }

        }

    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel commentModel, int position) {
        CommentAuthorUtils.openAuthorProfile(getContext(), commentModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReplyBroadCast();
        //评论详情分享
        mShareCommentGuidePopupWindow = new ShareCommentGuidePopupWindow(getContext(), getResources().getString(R.string.share_comment_guide));
        mUserBindingPhonePresenter = new BindingPhoneGuideHelper();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call's returned view is ignored; the layout comes from ensureView.
        super.onCreateView(inflater, container, savedInstanceState);
        return ensureView(inflater, container);
    }

    /**
     * When the event carries a following state and a user, that user's comments are removed from
     * the adapter's list through the helper. The host activity closes when the helper asks for it.
     */
    public void onEventMainThread(SnsUserState userState) {
        if (userState.isFollowing() && userState.getUser() != null) {
            if (mAdapter != null) {
                String userPk = userState.getUser().getUid();
                ArrayList<ArticleWriterProModel> proModels = mAdapter.getDatas();
                boolean needFinishActivity = CommentAuthorUtils.removeAuthorCommentsChecked(getContext(), userPk, proModels, true);
                mAdapter.notifyDataSetChanged();
                if (needFinishActivity && getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mReplyBroadcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReplyBroadcast);
        }

        if (mCommentDetailsShareEvent != null) {
            mCommentDetailsShareEvent.destory();
        }
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
        if (mBottomNewBarPst != null) {
            mBottomNewBarPst.onDestroy();
        }
        if (mUserBindingPhonePresenter != null) {
            mUserBindingPhonePresenter.release();
        }
        super.onDestroy();
    }

    /**
     * Handles the first page. On a normal result it saves hidden users and requires a main
     * comment, otherwise it shows the error view and returns. It restores the like and object
     * flags, stores the channel URLs, adds the main comment first, and then adds the replies from
     * the first content block only. The origin check at the end runs after both the success and
     * the failure branch, but not after the early return.
     */
    void onFirstLoaderCompleted(Object data) {
        final AppCommentProResult commentProResult = (AppCommentProResult) data;
        boolean isNormal = AppBasicProResult.isNormal(commentProResult);
        if (isNormal) {
            saveHideUsers(commentProResult.getHideUsers());
            ArrayList<ArticleCommentProModel> commentModels = commentProResult.getCommentContents();
            this.mainComment = commentProResult.getMainComment();

            if (mAdapter == null || this.mainComment == null) {
                if (mGlobalLoadingView != null) {
                    mGlobalLoadingView.showNetError();  ///TODO 需要一个显示错误信息的ui
                }
                return;
            }

            List<String> likes = CommentUtils.getAllCommentLikedRecorder(getContext());
            List<String> objected = CommentObjectUtils.getAllCommentObjectedRecorder(getContext());
            this.mainComment.setLiked(likes.contains(mainComment.getPk()), KolLikeFlagHelper.getLikeStyle(getContext()));
            this.mainComment.setObjected(objected.contains(mainComment.getPk()));
            this.mChannelUrlModel = commentProResult.getChannelUrlModel();
            mAdapter.addItem(this.mainComment);
            // No replies: the empty-state image shows and mNextUrl keeps its previous value.
            if (commentModels == null || commentModels.isEmpty()) {
                mCommentEmptyStateIv.setVisibility(View.VISIBLE);
            } else {
                final ArticleCommentProModel commentModel = commentModels.get(0);
                ArrayList<ArticleWriterProModel> writerModels = commentModel.getCommentWriters();
                ensureLikeAndObjected(writerModels);
                if (writerModels != null && writerModels.size() > 0) {
                    mAdapter.addItem(writerModels);
                }
                // The next URL is stored both in the field and in the arguments, so the next
                // loader receives it.
                this.mNextUrl = commentModel.getNextUrl();
                Bundle bundle = this.getArguments();
                if (bundle != null) {
                    bundle.putString(NEXT_URL_KEY, mNextUrl);
                }
                mCommentEmptyStateIv.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
            if (mGlobalLoadingView != null) {
                mGlobalLoadingView.hideWithAnimation();
            }
        } else {
            if (mGlobalLoadingView != null) {
                mGlobalLoadingView.showNetError();  ///TODO 需要一个显示错误信息的ui
            }
        }
        // getArguments() must be non-null here. Opened from the user center, the reply screen
        // opens at once for the comment given in the arguments. It is marked floor host only when
        // that comment's pk equals the main comment's pk (compared with an empty string when the
        // main comment is null).
        if (getArguments().getInt(COME_FROM_WHERE) == fromUserCenter) {
            mReplyCommentDataBuilder = this.getReplyCommentDataBuilder();
            mReplyCommentDataBuilder.setReplyContent(mReplyContent)
                    .setActionType(CommentSource.isReplyFromCommentList)
                    .setReplyAuthor((SnsUserModel) this.getArguments().getParcelable(COMMENT_USERNAME))
                    .setReplyFloorHost(TextUtils.equals(mReplyCommentDataBuilder.getCommentPk(), mainComment == null ? "" : mainComment.getPk()))
                    .setReplyCommentPk(mReplyCommentDataBuilder.getCommentPk())
                    .setReplyUrl(getReplyUrl())
                    .setIsWeekend(isWeekend());
            gotoReply();
        }
    }

    void onFirstLoaderStart() {
        // Shows the full-screen loading view, then starts or restarts the first-page loader.
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.showLoading();
        }
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailFirstLoader);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // If the fragment is detached or data is null, nothing happens, including turning off the
        // refresh spinner.
        if (this.getActivity() == null) {
            return;
        }
        if (data == null) {
            return;
        }
        AppCommentProResult proResult = (AppCommentProResult) data;
        if (mAdapter != null) {
            // Data is cast before the loader type is checked, so every loader must deliver an
            // AppCommentProResult.
            mAdapter.setShowCommentShare(proResult.isShowCommentShare());
        }
        // The loader id selects which completion method handles the data.
        CommentLoader.CommentLoaderType type = CommentLoader.CommentLoaderType.valueOfId(loader.getId());
        switch (type) {
            case isCommentDetailFirstLoader: {
                onFirstLoaderCompleted(data);
            }
            break;
            case isCommentDetailNextLoader: {
                onNextLoaderCompleted(data);
            }
            break;
            case isCommentDetailRefreshLoader: {
                onRefreshLoaderCompleted(data);
            }
            break;
        }
        // These always run after a non-null result: the spinner stops, the footer matches mNextUrl
        // and the filter tip is applied again.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        resetFooterAfterLoading();
        ensureCommentFilterTipView();
    }

    /**
     * Appends the next page's first content block. Empty contents return early and leave mNextUrl
     * unchanged. A failure shows a bottom banner, and onLoadFinished still resets the footer
     * afterwards.
     */
    void onNextLoaderCompleted(Object data) {
        AppCommentProResult proResult = (AppCommentProResult) data;
        boolean isNormal = AppBasicProResult.isNormal(proResult);
        if (isNormal) {
            ArrayList<ArticleCommentProModel> commentModels = proResult.getCommentContents();
            if (commentModels == null || commentModels.isEmpty()) {
                return;
            }
            ArticleCommentProModel commentModel = commentModels.get(0);
            ArrayList<ArticleWriterProModel> writerModels = commentModel.getCommentWriters();
            ensureLikeAndObjected(writerModels);
            if (writerModels != null && writerModels.size() > 0) {
                mAdapter.addItem(writerModels);
                // The refresh checker is updated with this page's size.
                mListRefreshUtil.updateRefreshLimit(writerModels.size());
            }
            this.mNextUrl = commentModel.getNextUrl();
            Bundle bundle = this.getArguments();
            bundle.putString(NEXT_URL_KEY, mNextUrl);
            mAdapter.notifyDataSetChanged();
        } else {
            showBannerTip(false, this.getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    /**
     * A running loader makes this a no-op, so repeated scroll callbacks cannot start duplicate
     * pages. With no next URL, only the footer is reset.
     */
    void onNextLoaderStart() {
        LoaderManager manager = getLoaderManager();
        //正在加载，不处理
        if (manager.hasRunningLoaders()) {
            return;
        }

        if (TextUtils.isEmpty(mNextUrl)) {
            resetFooterAfterLoading();
            return;
        }
        if (mFooterTextView != null) {
            // The footer swaps its text for the spinner while the page loads.
            mFooterTextView.setVisibility(View.INVISIBLE);
        }
        if (mFooterLoadingView != null) {
            mFooterLoadingView.setVisibility(View.VISIBLE);
        }
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailNextLoader);
    }

    @Override
    public void onPause() {
        // Hides the share guide popup when the screen leaves the foreground.
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
        }
        super.onPause();
    }

    /**
     * On a normal result with a main comment, the list is cleared and rebuilt, just as on the
     * first load. A missing main comment or a failed result only shows a top banner and keeps the
     * current list.
     */
    void onRefreshLoaderCompleted(Object data) {
        AppCommentProResult commentProResult = (AppCommentProResult) data;
        boolean isNormal = AppBasicProResult.isNormal(commentProResult);
        if (isNormal) {
            saveHideUsers(commentProResult.getHideUsers());
            if (commentProResult.getMainComment() == null) {
                showBannerTip(true, this.getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
                return;
            }
            mAdapter.clear();
            final ArrayList<ArticleCommentProModel> proModels = commentProResult.getCommentContents();

            this.mainComment = commentProResult.getMainComment();
            List<String> likes = CommentUtils.getAllCommentLikedRecorder(getContext());
            List<String> objected = CommentObjectUtils.getAllCommentObjectedRecorder(getContext());
            this.mainComment.setLiked(likes.contains(mainComment.getPk()), KolLikeFlagHelper.getLikeStyle(context));
            this.mainComment.setObjected(objected.contains(mainComment.getPk()));
            this.mChannelUrlModel = commentProResult.getChannelUrlModel();
            mAdapter.addItem(this.mainComment);
            if (proModels == null || proModels.isEmpty()) {
                // Without replies paging stops, because the next URL is cleared.
                this.mNextUrl = null;
                mCommentEmptyStateIv.setVisibility(View.VISIBLE);
            } else {
                ArticleCommentProModel commentModels = proModels.get(0);
                ArrayList<ArticleWriterProModel> proModelArrayList = commentModels.getCommentWriters();
                ensureLikeAndObjected(proModelArrayList);
                if (proModelArrayList != null && proModelArrayList.size() > 0) {
                    mAdapter.addItem(proModelArrayList);
                }
                this.mNextUrl = commentModels.getNextUrl();
                Bundle bundle = this.getArguments();
                bundle.putString(NEXT_URL_KEY, mNextUrl);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            showBannerTip(true, this.getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get));
        }
    }

    void onRefreshLoaderStart() {
        // Starts or restarts the refresh loader.
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailRefreshLoader);
    }

    /**
     * Listens locally for new-reply broadcasts on this action; the receiver is unregistered in
     * onDestroy.
     */
    void registerReplyBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mReplyBroadcast, intentFilter);
    }

    /**
     * With more pages, the footer shows its tap-to-load text. Without more pages, the footer
     * collapses entirely unless the empty-state image is showing, in which case only the divider
     * and image stay visible.
     */
    protected void resetFooterAfterLoading() {
        if (this.mFooterView != null) {
            this.mFooterView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mNextUrl)) {
                mFooterLoadingView.setVisibility(View.INVISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterTextView.setText(R.string.feature_channel_loading_text);
            } else {
                if (mCommentEmptyStateIv.getVisibility() == View.GONE) {
                    mFooterView.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
                mFooterTextView.setVisibility(View.GONE);
                mFooterLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the static article and the row model; either one missing makes this a no-op. It builds
     * a share model from both and draws the share picture.
     */
    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel commentModel, int position) {
        if (mArticleModel == null || commentModel == null) {
            return;
        }
        ShareCommentModel shareCommentModel = new ShareCommentModel();
        shareCommentModel.setAutherTitle(mArticleModel.getTitle());
        shareCommentModel.setAutherName(mArticleModel.getAuther_name());
        shareCommentModel.setCommentIcon(commentModel.getAutherIcon());
        shareCommentModel.setCommentName(commentModel.getAutherName());
        shareCommentModel.setCommentLikeNum(String.valueOf(commentModel.getLikeNum()));
        shareCommentModel.setCommentContent(commentModel.getContent());
        shareCommentModel.setWebUrl(mArticleModel.getWeburl());
        // The new share event replaces the field, and only the current one is released in
        // onDestroy.
        mCommentDetailsShareEvent = new CommentDetailsShareEvent(getActivity(), shareCommentModel);
        mCommentDetailsShareEvent.drawShareCommentPic();
    }

    @Override
    public void shareCommentGuidePopupEvent(View anchor) {
        if (mShareCommentGuidePopupWindow == null)
            return;

        // Only works while the popup exists; it is set to null in onDestroy.
        ShareCommentGuideHelper.showShareCommentGuide(getContext(), anchor, mShareCommentGuidePopupWindow);
    }

    void showCommentTip(Context context, String message) {
        // Empty server messages show no toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogHelper.showToast(message, Gravity.BOTTOM, context);
    }

    /**
     * The first call for an id creates the loader; later calls restart it, so it runs again with
     * the current arguments, including an updated NEXT_URL_KEY.
     */
    void startLoader(CommentLoader.CommentLoaderType type) {
        Loader loader = this.getLoaderManager().getLoader(type.Id);
        if (loader == null) {
            this.getLoaderManager().initLoader(type.Id, getArguments(), this);
        } else {
            this.getLoaderManager().restartLoader(type.Id, getArguments(), this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new CommentLoader(this.getActivity(), args);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
        if (mReplyView != null) {
            mReplyView.updateTheme();
        }
        if (app.executor.AppSettings.isNightModel(getContext())) {
            mDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.article_tool_morebar_button_bg_onclick_night));
            mCommentEmptyStateIv.setBackgroundResource(R.drawable.ic_topic_sofa_night);
        } else {
            mCommentEmptyStateIv.setBackgroundResource(R.drawable.ic_topic_sofa);
            mDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
        }
        if (mCommentFilterView != null) {
            CommentFilter.applyFilterTipTheme(mCommentFilterView, getContext());
        }
        if (mBottomNewBarPst != null) {
            mBottomNewBarPst.switchSkin();
        }
    }

    /**
     * Sets the root background for night or day mode; a null view is ignored.
     */
    public void switchAppSkinBg(View contentView) {
        if (contentView == null) return;
        if (app.executor.AppSettings.isNightModel(getContext())) {
            contentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_night));
        } else {
            contentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        }
    }

    /**
     * The row reply builder, when set, wins and uses request code 333. Otherwise the main-comment
     * payload is built with request code 1. The emoji-panel extra is added only when true.
     */
    public void gotoReply(boolean openPannel) {
        Intent intent = new Intent(getContext(), ReplyCommentActivity.class);
        Bundle args;
        int requestCode;
        if (null != mReplyCommentDataBuilder) {
            mReplyCommentDataBuilder.setReplyContent(mReplyContent);
            args = mReplyCommentDataBuilder.build();
            requestCode = 333;
        } else {
            args = getPublishData();
            requestCode = 1;
        }
        args.putInt("args_immersive_color_key", getSendCommentTextColor());
        args.putBoolean("is_support_night_model", !isWeekend());
        if (openPannel) {
            // The reply screen reads this flag to open the emoji panel at once.
            args.putBoolean("args_open_emoji_panel_key", openPannel);
        }
        intent.putExtras(args);
        // The reply screen is started from the host activity with its enter transition turned off.
        intent.putExtra("reply_flag", COMMENTDETAILFRAGMENT_COMMENT_FLAG);
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
        ((Activity) this.getContext()).overridePendingTransition(0, 0);
    }

    private String getReplyUrl() {
        // Null until a load has supplied the channel URLs.
        return mChannelUrlModel == null ? null : mChannelUrlModel.getComment_reply_url();
    }

    /**
     * Inserts a newly posted reply from the broadcast and scrolls to the top. It also clears the
     * draft and hides the empty-state image. Broadcasts without a comment, or with an empty pk,
     * are ignored.
     */
    BroadcastReceiver mReplyBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArticleWriterProModel comment = intent.getParcelableExtra("comment_model_args_key");
            if (comment == null) {
                return;
            }

            if (!TextUtils.isEmpty(comment.getPk())) {
                mAdapter.insertNewestComment(comment);
                mAdapter.notifyDataSetChanged();
                mContentLv.setSelection(0);
                mReplyContent = "";
                mCommentEmptyStateIv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Holds the fragment only weakly, so queued report results do not keep a destroyed fragment
     * alive. The no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    private static class CommentHandler extends Handler {
        private WeakReference<CommentDetailFragment> mFragmentWRF;

        private CommentHandler(CommentDetailFragment fragment) {
            this.mFragmentWRF = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after the fragment has been collected.
            if (mFragmentWRF == null || mFragmentWRF.get() == null) {
                return;
            }
            CommentDetailFragment detailFragment = mFragmentWRF.get();
            if (detailFragment != null) {
                detailFragment.handleCommentLoadResult(msg);
            }
        }
    }

    private void showTip(String text) {
        // Unlike showCommentTip, this passes the text on even when it is empty.
        DialogHelper.showToast(text, Gravity.BOTTOM, context);
    }

    /**
     * Text color used by the reply view and sent to the reply screen as the immersive color.
     */
    private int getSendCommentTextColor() {
        return getResources().getColor(R.color.white_template_comment_send_tv_color);
    }

    /**
     * Only events keyed with this fragment's flag and carrying extras start the phone-binding
     * guide.
     */
    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey == null)
            return;

        if (bundleKey.extras != null && COMMENTDETAILFRAGMENT_COMMENT_FLAG.equals(bundleKey.key)) {
            mUserBindingPhonePresenter.start(getContext(), bundleKey.extras, null, COMMENTDETAILFRAGMENT_COMMENT_FLAG);
        }
    }

}
