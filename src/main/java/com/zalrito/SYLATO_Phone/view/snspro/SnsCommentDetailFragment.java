/*
 * Shows the comments of one feed item as a paged list. Three loader ids (first, refresh and next)
 * all end in onLoadFinished, which dispatches by id and then stops the swipe spinner and resets
 * the footer. The nextUrl from each normal result gates paging: reaching the bottom or tapping the
 * footer starts the next loader only when nextUrl is non-empty and no loader is running. Tapping a
 * row or the reply bar opens the reply editor with the feed ids and any draft text, and new
 * comments come back through a local broadcast and are put at the top. Long-pressing the user's
 * own comment offers a delete that updates its row when the request ends.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.http.WebServiceResult;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsCommentDetailResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleCommentBottomBarView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.SnsCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

public class SnsCommentDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private CommentListAdapter commentAdapter;
    /**
     * Decides when a scroll position counts as the bottom of the list; its limit is updated with
     * the size of each non-empty next page.
     */
    private final RefreshLimitChecker listPaginator = new RefreshLimitChecker();
    /**
     * Set from every normal load result; when it is null or empty there are no more pages, so the
     * footer hides and onNextLoaderStart stops early.
     */
    private String nextUrl;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTipTextView;
    private GlobalTipText bottomTipTextView;
    private View footerView;
    private TextView footerTextView;
    private SylatoLoading footerLoadingView;
    private ArticleCommentBottomBarView replyBarView;
    /**
     * Draft text handed to the reply editor; it is set from the editor's result and cleared to ""
     * once a matching new comment is broadcast.
     */
    private String replyContent;

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll callback is forwarded; checkIsBottom and onNextLoaderStart decide
            // whether a request really starts.
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header views take the first list positions, so subtracting their count maps a list
            // position to an adapter index; a tap on a header gives a negative index and is
            // ignored.
            int dataPosition = position - listView.getHeaderViewsCount();
            if(dataPosition <0){
                return;
            }

            ArticleWriterProModel articleWriterProModel = commentAdapter.getItem(dataPosition);
            // Tapping one's own comment does nothing; isCurUser is false when either id is empty,
            // so such rows still open the editor as a reply.
            if(!isCurUser(articleWriterProModel.getAutherPk())){
                SnsNavigator.openReplyEditor(getActivity(),buildCommentReplyBundle(articleWriterProModel));
            }

        }
    };

    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean b = listPaginator.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        if(b){
            // onNextLoaderStart applies its own guards for running loaders and a missing next URL.
            onNextLoaderStart();
        }
    }

    /**
     * The argument bundle carries the API url, feed id and feed uid under fixed keys; the same
     * bundle goes to every loader and later also holds "next_url_key".
     */
    public static SnsCommentDetailFragment newInstance(String api_url, String feedId, String feedUid){
        SnsCommentDetailFragment fragment = new SnsCommentDetailFragment();
        Bundle args = new Bundle();
        args.putString("api_url_key", api_url);
        args.putString("api_feed_id_key", feedId);
        args.putString("api_feed_uid_key", feedUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return createContentView(inflater,container,savedInstanceState);
    }

    private View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Is not attached to the container here (attachToRoot false); the caller attaches the
        // returned view.
        View contentView = inflater.inflate(R.layout.sns_comment_detail_fragment_layout,container,false);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_container);
        listView = (ListView) contentView.findViewById(R.id.list_view_container);
        topTipTextView = (GlobalTipText) contentView.findViewById(R.id.top_tip_text_view);
        bottomTipTextView = (GlobalTipText) contentView.findViewById(R.id.bottom_tip_text_view);
        loadingView = (GlobalLoadingView) contentView.findViewById(R.id.loading_view);
        // Retry after a failed first load runs the first loader again, which shows the loading
        // view before restarting it.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstLoaderStart();
            }
        });
        // The footer is added before ensureContentLv calls setAdapter, an order that older
        // ListView versions require for footers.
        ensureFooterV(inflater);
        ensureContentLv();
        // Starts loading before the reply bar is set up; the result arrives later through
        // onLoadFinished, after these views all exist.
        onFirstLoaderStart();
        ensureReplyView(contentView);
        return contentView;
    }

    private void ensureContentLv() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture has already shown the spinner, so false is passed; if no load can
                // start (no activity) the spinner is stopped here, since no onLoadFinished will do
                // it.
                if (!pullToRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Spinner colours follow the current theme; switchAppSkin applies them again after a skin
        // change.
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());

        // The adapter starts empty; the first load appends to it and later refreshes replace its
        // contents.
        commentAdapter = new CommentListAdapter(getActivity());
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        ViewUtils.disableOverScroll(listView);
    }

    private void ensureFooterV(LayoutInflater inflater) {
        // Inflated with the list as parent for its layout params but not attached; it stays GONE
        // until resetFooterAfterLoading runs after a load.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout,listView,false);
        footerView.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoadingView = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        // Tapping the footer asks for the next page the same way as scrolling to the bottom.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextLoaderStart();
            }
        });

        listView.addFooterView(footerView);

        // The scroll listener is set only after the footer exists, because the footer change in
        // onNextLoaderStart follows from scroll events.
        listView.setOnScrollListener(scrollListener);
    }

    private void ensureReplyView(View contentView) {
        replyBarView = (ArticleCommentBottomBarView) contentView.findViewById(R.id.comment_reply_view);
        replyBarView.setmImmersiveColor(getSendCommentTextColor());
        replyBarView.setAnimationEnable(true);
        replyBarView.setIsSupportNightModel(true);
        replyBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyBarView.setAnimationEnable(false);
                // Opens the editor for a new top-level comment, with no reply target, carrying the
                // current draft.
                SnsNavigator.openReplyEditor(getActivity(), buildReplyBundle());
            }
        });
    }

    /**
     * Returns false only when detached from an activity. Offline it still shows the top banner and
     * goes on to start the refresh loader.
     */
    private boolean pullToRefresh(boolean isFromPullToRefresh) {
        if(getActivity() == null){
            return false;
        }

        if(!NetworkUtils.isNetworkConnected(getActivity())){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerTip(true,getResources().getString(R.string.alverix_loading_result_no_net));
                }
            });
        }

        // Turns the spinner on only when asked to; the swipe listener passes false because the
        // gesture already shows it.
        if(isFromPullToRefresh) {
            swipeRefreshLayout.setRefreshing(isFromPullToRefresh);
        }

        onRefreshLoaderStart();
        return true;
    }

    private void showBannerTip(boolean isTop,String message) {
        // isTop picks the banner above the list (refresh failures, no network) or the one below it
        // (next-page failures).
        if(isTop){
            topTipTextView.showText(0,message);
        }else{
            bottomTipTextView.showText(2, message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime, not just its view.
        registerReplyBroadCast();
    }

    /**
     * Bundle for a new top-level comment: feed id, feed uid and the current draft.
     */
    public Bundle buildReplyBundle(){
        String feedId = this.getArguments().getString("api_feed_id_key");
        String feedUid = this.getArguments().getString("api_feed_uid_key");
        return new SnsCommentArgs().withFeedId(feedId).withFeedUid(feedUid).withContent(replyContent).build();
    }

    /**
     * Adds the author name, comment pk and the model itself to the top-level fields, so the editor
     * replies to that comment.
     */
    public Bundle buildCommentReplyBundle(ArticleWriterProModel replyModel){
        String feedId = this.getArguments().getString("api_feed_id_key");
        String feedUid = this.getArguments().getString("api_feed_uid_key");
        return new SnsCommentArgs().withFeedId(feedId).withFeedUid(feedUid).withReplyAuthorName(replyModel.getAutherName())
                .withReplyCommentId(replyModel.getPk()).withReplyArticle(replyModel).withContent(replyContent).build();
    }

    /**
     * Loader ids come from LoaderType values. The first use creates the loader through
     * onCreateLoader, and later calls restart it, so each call runs a new request with the current
     * arguments, including the latest "next_url_key".
     */
    void initOrRestartLoader(SnsFriendLoader.LoaderType loaderType){
        Loader<Object> detailLoader = getLoaderManager().getLoader(loaderType.value);
        if(detailLoader == null){
            getLoaderManager().initLoader(loaderType.value,getArguments(), this);
        }else{
            getLoaderManager().restartLoader(loaderType.value,getArguments(),this);
        }
    }

    /**
     * Compares with the logged-in uid from AppSettings; false when either id is empty, true only
     * on an exact match.
     */
    boolean isCurUser(String writerId){
        if(TextUtils.isEmpty(writerId)){
            return false;
        }

        String curUserId = AppSettings.getInstance(getActivity()).getLoginUid();
        if(TextUtils.isEmpty(curUserId)){
            return false;
        }

        return curUserId.equals(writerId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching editor result keeps the typed text as the draft, so reopening the editor
        // shows it again.
        if (requestCode == 819 && resultCode == 3) {
            replyContent = data.getStringExtra("args_reply_content_key");
        }
    }

    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            StringBuilder result = new StringBuilder();
            result.append("position:").append(position);
            ArticleWriterProModel articleWriterProModel = commentAdapter.getItem(position);
            // A null item uses up the long press without showing a menu.
            if(articleWriterProModel == null) {
                return true;
            }
            String autherId = articleWriterProModel.getAutherPk();

            String curUserId = AppSettings.getInstance(getActivity()).getLoginUid();
            // Only the author of a comment gets the delete menu; for other rows the long press is
            // used up and nothing is shown.
            if(!TextUtils.isEmpty(curUserId) && curUserId.equals(autherId)){
                String[] array = {VerticalItemMenuLayout.VerticalMenuItemType.Sns_Is_Comment_Delete.name()};
                // The builder carries the model and its position, so the menu click can act
                // without looking the row up.
                DefaultMenuDialogFragment menuDialog = DefaultMenuDialogFragment.newInstance(new SnsCommentBuilder().setModel(articleWriterProModel).setPosition(position)
                        .setTitleArrayId(R.array.sns_comment_delete_array).setTitleArrayNames(array));
                menuDialog.setMenuItemClickListener(menuItemClickListener);
                DefaultMenuDialogFragment.showMenu(getFragmentManager(),menuDialog);
            }
            return true;
        }
    };

    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
        @Override
        public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItemType type) {
            int position = 0;
            // A builder of another type skips the switch, but the menu is dismissed in every case.
            if(builder instanceof SnsCommentBuilder){
               ArticleWriterProModel model =  ((SnsCommentBuilder)builder).getModel();
                position = ((SnsCommentBuilder)builder).getPosition();
                switch (type)
                {
                    case Sns_Is_Comment_Delete:
                    {
                        onClickDeleteCommentEvent(model,position);
                        break;
                    }
                }
            }

            dismissMenuDialog();
        }
    };

    /**
     * Offline, nothing happens: the row is not marked as deleting and no request is sent.
     * Otherwise the row shows its deleting state before the request. When the request ends, the
     * comment's current row is removed on success or unmarked on failure.
     */
    void onClickDeleteCommentEvent(final ArticleWriterProModel articleWriterProModel, final int position) {
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            return;
        }
        String feedId = this.getArguments().getString("api_feed_id_key");
        String feedUid = this.getArguments().getString("api_feed_uid_key");
        commentAdapter.setDeleting(true, position);
        commentAdapter.notifyDataSetChanged();
        DeleteCommentTask deleteTask = new DeleteCommentTask(getActivity(), feedId, feedUid, articleWriterProModel.getAutherPk(), articleWriterProModel.getPk(), new DeleteCommentTask.OnCompletedListener() {
            @Override
            public void onCompleted(WebServiceResult result) {
                // The task can finish after the fragment has lost its activity; then the list is
                // left as it is.
                boolean isFinish = commentAdapter == null || getActivity() == null;
                if (!isFinish) {
                    boolean isOk = result != null && result.isSuccess();
                    // The list may have changed while the request ran, so the row is found again.
                    int currentPosition = findCommentPosition(articleWriterProModel);
                    if (isOk) {
                        showCommentTip(getActivity(), result.getMessage());
                        if (currentPosition >= 0) {
                            commentAdapter.removeItem(currentPosition);
                        }
                    } else if (currentPosition >= 0) {
                        commentAdapter.setDeleting(false, currentPosition);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
        deleteTask.execute();
    }

    /**
     * Matches by identity first, then by an equal non-null pk, so a reloaded copy of the same
     * comment is found too; gives -1 when absent. Example: a refresh replaced the rows with new
     * objects [pk 5, pk 7]; a model with pk 7 gives index 1.
     */
    private int findCommentPosition(ArticleWriterProModel model) {
        Object pk = model.getPk();
        for (int i = 0; i < commentAdapter.getCount(); i++) {
            ArticleWriterProModel item = commentAdapter.getItem(i);
            if (item == model || (item != null && pk != null && pk.equals(item.getPk()))) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every loader type is built by the same class from the fragment's argument bundle.
        return new SnsFriendLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if(getActivity() == null){
            return;
        }
        // The loader id is mapped back to its LoaderType to choose which completion handler runs.
        SnsFriendLoader.LoaderType loaderType = SnsFriendLoader.LoaderType.fromValue(loader.getId());
        switch (loaderType) {
            case isCommentDetailNextLoader:
                onNextLoaderCompleted(data);
                break;
            case isCommentDetailRefreshLoader:
                onRefreshLoaderCompleted(data);
                break;
            case isCommentDetailFirstLoader:
                onFirstLoaderCompleted(data);
                break;
        }

        // Runs for every loader type and outcome, so both the swipe spinner and the footer's
        // loading state always end.
        swipeRefreshLayout.setRefreshing(false);
        resetFooterAfterLoading();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    void onFirstLoaderStart() {
        loadingView.showLoading();
        initOrRestartLoader(SnsFriendLoader.LoaderType.isCommentDetailFirstLoader);
    }

    void onNextLoaderStart() {
        // Stops while any loader of this manager is running, so fast scrolling cannot start a
        // second page request or overlap a first load or refresh.
        if(getLoaderManager().hasRunningLoaders()) {
            return;
        }

        // With no next page, the footer is reset, which hides it because nextUrl is empty.
        if(TextUtils.isEmpty(nextUrl)
           ){
            resetFooterAfterLoading();
            return;
        }

        if(footerTextView != null){
            // The footer shows its spinner in place of its text until resetFooterAfterLoading puts
            // the text back.
            footerTextView.setVisibility(View.INVISIBLE);
        }

        if(footerLoadingView != null){
            footerLoadingView.setVisibility(View.VISIBLE);
        }
        initOrRestartLoader(SnsFriendLoader.LoaderType.isCommentDetailNextLoader);
    }

    void onRefreshLoaderStart(){
        initOrRestartLoader(SnsFriendLoader.LoaderType.isCommentDetailRefreshLoader);
    }

    /**
     * Replaces the list: it is cleared first, so an empty normal result leaves the list empty. On
     * failure the old rows and nextUrl stay and a top banner is shown.
     */
    void onRefreshLoaderCompleted(Object data){
        AppSnsCommentDetailResult detailResult = (AppSnsCommentDetailResult) data;
        if (AppBasicProResult.isNormal(detailResult)) {
            commentAdapter.clear();
            ArrayList<ArticleWriterProModel> list = detailResult.getList();
            if(list != null && list.size() > 0){
                commentAdapter.addAll(list);
            }
            nextUrl = detailResult.getNextUrl();
            // The URL is also kept in the arguments, which is the bundle handed to the next
            // restarted loader.
            this.getArguments().putString("next_url_key",nextUrl);
            commentAdapter.notifyDataSetChanged();
        } else {
            String tipText = getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get);
            showBannerTip(true,tipText);
        }
    }

    /**
     * Appends to the adapter, which is still empty at this point; on failure the loading view
     * shows its retry state.
     */
    void onFirstLoaderCompleted(Object data){
        AppSnsCommentDetailResult detailResult = (AppSnsCommentDetailResult) data;
        if (AppBasicProResult.isNormal(detailResult)) {
            ArrayList<ArticleWriterProModel> list = detailResult.getList();
            if(list != null && list.size() > 0){
                commentAdapter.addAll(list);
            }
            nextUrl = detailResult.getNextUrl();
            this.getArguments().putString("next_url_key",nextUrl);
            commentAdapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    void onNextLoaderCompleted(Object data){
        AppSnsCommentDetailResult detailResult = (AppSnsCommentDetailResult) data;

        if (AppBasicProResult.isNormal(detailResult)) {
            ArrayList<ArticleWriterProModel> list = detailResult.getList();
            if(list != null && list.size() > 0){
                commentAdapter.addAll(list);
                // The paginator limit moves only when a page brought items; an empty page leaves
                // it as it was.
                listPaginator.updateRefreshLimit(list.size());
            }
            nextUrl = detailResult.getNextUrl();
            this.getArguments().putString("next_url_key",nextUrl);
            commentAdapter.notifyDataSetChanged();
        } else {
            // On failure nextUrl keeps its old value, so the same page can be asked for again.
            String tipText = getActivity().getResources().getString(R.string.alverix_loading_result_cannot_get);
            showBannerTip(false,tipText);
        }
    }

    /**
     * Accepts only comments for this fragment's feed: both argument ids must be non-empty and
     * equal the intent's feed id and uid. A match is put at the top and the draft is cleared.
     */
    BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null){
                ArticleWriterProModel comment = intent.getParcelableExtra("comment_model_args_key");
                String feedId = intent.getStringExtra("feed_id");
                String feedUid = intent.getStringExtra("feed_uid");
                String argFeedId = getArguments().getString("api_feed_id_key");
                String argFeedUid = getArguments().getString("api_feed_uid_key");
                if(null != comment && !TextUtils.isEmpty(argFeedUid) && !TextUtils.isEmpty(argFeedId)){
                    if(argFeedId.equals(feedId) && argFeedUid.equals(feedUid)){
                        commentAdapter.addItemFirst(comment);
                        commentAdapter.notifyDataSetChanged();
                        replyContent = "";
                    }
                }
            }
        }
    };

    void registerReplyBroadCast(){
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach the receiver.
        filter.addAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(replyReceiver,filter);
    }

    @Override
    public void onDestroy() {
        if(replyReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(replyReceiver);
        }
        super.onDestroy();
    }

    /**
     * With a next page the footer shows its loading text and hides the spinner; without one the
     * footer and both of its children are hidden.
     */
    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoadingView.setVisibility(View.INVISIBLE);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(R.string.feature_channel_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerTextView.setVisibility(View.GONE);
                footerLoadingView.setVisibility(View.GONE);
            }
        }
    }

    void showCommentTip(Context context, String message) {
        // Null or empty messages show no toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogHelper.showToast(message, Gravity.BOTTOM, context);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }

        if(replyBarView != null){
            replyBarView.updateTheme();
        }
    }

    private int getSendCommentTextColor() {
        //发送评论的文字颜色
        return ContextCompat.getColor(getActivity(), R.color.white_template_comment_send_tv_color);
    }

    void dismissMenuDialog()
    {
        DefaultMenuDialogFragment.dismissMenu(getFragmentManager());
    }
}
