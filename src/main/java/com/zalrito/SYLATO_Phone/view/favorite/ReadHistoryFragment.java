/*
 * Shows a paged, pull-to-refresh list of one channel's read-history or favorite articles, and lets
 * the user select and delete them. Loading goes through FavoriteLoadingTask with a load type (0
 * first page, 1 pull to refresh from the previous url, 2 next page, 4 full reload). Results come
 * back in onLoadFinished, which rebuilds or extends the adapter and the paging index used when an
 * article is opened. The loadTask field doubles as the in-flight guard: it is non-null while a
 * load runs, and finishLoading clears it. Editing and deletion are driven by EventBus events:
 * BoolFlag toggles edit mode, selections are posted back as ArticleListHolder, and ArticleListPage
 * triggers a server delete followed by a reload.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import ads.ActionRouter;
import ads.OpenDispatcher;

import de.greenrobot.event.EventBus;

import app.article.data.ArticleResultCache;

import ui.dialog.ConfirmDialog;

import app.event.ArticleListHolder;
import app.event.ArticleListPage;
import app.event.BoolFlag;
import app.event.ValueFlag;

import request.ArticleRequestTask;

import app.executor.AppSettings;

import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements FavoriteLoadingTask.LoadListener so that each task it starts reports back through
 * onLoadTypeChanged and onLoadFinished.
 */
public class ReadHistoryFragment extends BaseContentFragment implements FavoriteLoadingTask.LoadListener {
    /**
     * Bundle key for the channel model, used by newInstance and onSaveInstanceState; the read info
     * type uses the literal "READ_INFO_TYPE_KEY" instead.
     */
    private static String CHANNEL_MODEL_KEY = "CHANNEL_MODEL_KEY";
    /**
     * Holds the result of the last selection toggle in edit mode; it is rewritten on each tap.
     */
    boolean selectChecked = false;
    /**
     * Non-null only while a load is running; loadNextPage, refreshArticles and pullToRefresh
     * return early when it is set, and finishLoading sets it back to null.
     */
    private FavoriteLoadingTask loadTask;
    private AlveRixAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to 1 or 2 from the arguments in onCreateView and left at 0 for any other value; it is
     * passed on to each new adapter.
     */
    private int readInfoType;
    private FrameLayout searchLayout;
    private TextView searchEditText;
    private View dividerView;
    private AlphaGlobalTipText topTipText;
    private GlobalTipText bottomTipText;
    private SylatoLoading footerLoading;
    private GlobalLoadingView loadingView;
    private ViewGroup searchHeaderView;
    private List<ChannelShareModel> channelShares;
    private List<ArticleModel> currentArticles;//本次显示内容所在的页面所有文章
    /**
     * Set from the ArticleListPage event just before a delete, and removed from currentArticles
     * once the server reports success.
     */
    private List<ArticleModel> removeArticles;
    /**
     * Articles ticked in edit mode; the same list instance is posted in ArticleListHolder after
     * each tap, and it is emptied when edit mode changes or a delete succeeds.
     */
    private List<ArticleModel> selectedArticles = new ArrayList<>();
    private ArticleRequestTask requestTask;
    private TextView footerText;
    private View footerView;
    private View alveRixLayout;

    final String TAG = "ReadHistoryFragment";
    private ChannelModel channelModel = null;
    /**
     * Holds the next_url for the following page; loadNextPage only runs, and the footer only
     * shows, while that url is non-blank.
     */
    private ChannelUrlModel nextUrlModel = null;
    /**
     * The channel's url set: its pre_url feeds pull to refresh and its remove and clear urls feed
     * deletion; it stays null until a result arrives, and until then pullToRefresh returns false.
     */
    private ChannelUrlModel channelUrlModel = null;
    /**
     * Batch number of the last non-empty result, kept as a decimal string; a next-page request
     * asks for this value plus one.
     */
    private String batchNum = "0";
    boolean isRefreshing = false;
    boolean isLoading = false;
    boolean needLoadMore = false;
    boolean isLoadFailed = false;
    /**
     * Mirrors the last BoolFlag event; while true, taps toggle selection instead of opening
     * articles.
     */
    boolean editMode;
    //region Scroll listener

    int scrollState = -1;
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Any change of scroll state clears both the top and bottom tips.
            hideTips();
            ReadHistoryFragment.this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                hideTips();
            }
            // Each scroll event checks whether the list reached its bottom, which may start the
            // next-page load.
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    //endregion

    private ArrayList<ArticleModel> allArticles;
    /**
     * Maps reader pages to list positions: the index of a tapped position in this list becomes the
     * reader page.
     */
    private ArrayList<Integer> articlePositions;
    int currentPage = 0;
    /**
     * Request code for the reader activity; onActivityResult only passes results on to the
     * superclass.
     */
    private final int requestCode = 2;
    private final RefreshLimitChecker refreshLimitChecker = new RefreshLimitChecker();

    /**
     * Shows the special info's open_confirm text in a yes/no dialog; only Yes opens the article
     * through openSpecialArticle, while No does nothing.
     */
    private void showOpenConfirm(final SpecialInfoModel specialInfoModel, final ArticleModel openArticle, final ChannelModel channelModel, final ChannelUrlModel channelUrlModel, final List<ChannelShareModel> channelShares) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
        confirmDialog.showDialog();
        confirmDialog.setMessage(specialInfoModel.getOpen_confirm());
        confirmDialog.setYesButtonTextRes(R.string.ad_info_yes);
        confirmDialog.setNoButtonTextRes(R.string.ad_info_no);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickYes(View view) {
                openSpecialArticle(specialInfoModel, openArticle, channelModel, channelUrlModel, channelShares);
            }

            @Override
            public void onClickCheck(boolean bl, View view) {

            }

            @Override
            public void onClickNo(View view) {
            }
        });
    }

    /**
     * 文章列表点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap on the footer row starts the next-page load instead of opening an article.
            if (view != null && view == footerView) {
                loadNextPage();
                return;
            }
            if (position == -1) {//点击的是listview的头部
                Toast.makeText(getContext(), "你点击的是头部", Toast.LENGTH_SHORT).show();
            }
            // Header rows such as the search header come before the articles, so subtracting their
            // count gives the adapter index; with one header, list position 3 becomes item 2.
            position = position - listView.getHeaderViewsCount();//排除头部自动的计数
            // channelModel must be set here; its pk keys the result cache and the reader intent.
            String pk = channelModel.getPk();
            ArticleModel openArticle = adapter.getItem(position);
            if (openArticle == null) {
                return;
            }
            SpecialInfoModel specialInfoModel = openArticle.getSpecial_info();

            //判断是否是编辑模式下，如果是的话则按照编辑模式进行处理
            if (editMode) {
                // Flips the item's own checked flag; the selection list is then brought in step
                // with it.
                selectChecked = !openArticle.isSelectChecked();//如果未被选中就设置被选中
                openArticle.setSelectChecked(selectChecked);
                if (selectChecked) {//判断是否是增加还是减少
                    selectedArticles.add(openArticle);
                } else {
                    // Removes every entry with the same pk; i-- re-checks the slot that shifted
                    // down after a removal, so adjacent duplicates are dropped too.
                    for (int i = 0; i < selectedArticles.size(); i++) {
                        if (openArticle.getPk().equals(selectedArticles.get(i).getPk())) {
                            selectedArticles.remove(i);//如果该数据在选中列表中则在选中列表中进行删除，防止数据重复
                            i--;
                        }
                    }
                }
                // Posts the selection list so the host can reflect the current selection, then
                // redraws the rows so their check marks match.
                EventBus.getDefault().post(new ArticleListHolder(selectedArticles));
                adapter.notifyDataSetChanged();
                return;
            }
            // Topic articles open the feature page by block pk, falling back to the channel pk
            // when no block info exists; with no special info, the tap opens nothing.
            if (openArticle.isTopic()) {
                // Drops any cached article result for this channel before leaving the list.
                ArticleResultCache.removeResult(pk);
                SpecialInfoModel specialInfo = openArticle.getSpecial_info();
                if (specialInfo != null) {
                    BlockInfoModel blockInfo = specialInfo.getBlock_info();
                    String blockPk = blockInfo != null ? blockInfo.getPk() : pk;
                    Intent featureProIntent = new Intent(context, FeatureProActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("block_info", blockInfo);
                    bundle.putString("pk", blockPk);
                    featureProIntent.putExtras(bundle);
                    startActivity(featureProIntent);
                    if (getActivity() != null) {
                        ActivityTransitions.pushLeftIn(getActivity());
                    }
                }
                return;

            }
            // && binds tighter than ||, so this branch runs when the article has a non-empty open
            // type that is not the web3 case, or when the audio helper forbids sliding for it;
            // every other article opens in the swipeable reader.
            if ((specialInfoModel != null && !isWebSpecialType(specialInfoModel.getOpen_type(), openArticle.getType(), specialInfoModel)) && !TextUtils.isEmpty(specialInfoModel.getOpen_type())
                    || AudioTypeArticleUtils.isForbidSlide(openArticle)) {
                final SpecialInfoModel openTypeSpecialInfo = openArticle.getSpecial_info();
                // In the audio case the special info can be null, and then the tap does nothing.
                if (openTypeSpecialInfo != null) {
                    String openConfirm = openTypeSpecialInfo.getOpen_confirm();
                    // A non-empty confirm text asks the user first; otherwise the special action
                    // runs at once.
                    if (openConfirm != null && !TextUtils.isEmpty(openConfirm)) {
                        //需要打开弹窗
                        showOpenConfirm(openTypeSpecialInfo, openArticle, channelModel, channelUrlModel, channelShares);
                    } else {
                        openSpecialArticle(openTypeSpecialInfo, openArticle, channelModel, channelUrlModel, channelShares);
                    }
                }

            } else {
                // The reader gets a copy of allArticles through ArticleResultCache under the
                // channel pk, so later clearing of allArticles does not change the list it pages
                // through.
                BaseArticleContentResult result = new BaseArticleContentResult();
                ArrayList<ArticleModel> clonedList = new ArrayList<>(allArticles);
                result.setAllContent(clonedList);
                result.setmChannelUrlModel(channelUrlModel);
                result.setmPk(pk);
                ArticleResultCache.putResult(result, pk);
                // indexOf gives the reader page for the tapped position; if the position is not in
                // articlePositions it returns -1, and the page extra becomes 0.
                currentPage = articlePositions.indexOf(position);
                Intent i = new Intent(context, FeatureContentActivity.class);
                // The page extra is one-based, so index 0 is sent as 1.
                i.putExtra("page", currentPage + 1);
                i.putExtra("pk", pk);
                startActivityForResult(i, requestCode);
                if (getActivity() != null) {
                    ActivityTransitions.pushLeftIn(getActivity());
                }
            }
        }
    };

    private void openSpecialArticle(SpecialInfoModel openSpecialArticle, ArticleModel openArticle, ChannelModel channelModel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> channelShares) {

        // Hands the special info, article, channel, url set and shares to OpenDispatcher, together
        // with a new ActionRouter on this fragment's context.
        ActionRouter actionRouter = new ActionRouter(this.context);
        OpenDispatcher.dispatchSpecialDefault(actionRouter, openSpecialArticle, openArticle, channelModel, channelUrlModel, channelShares, null);

    }

    /**
     * Arguments must be set this way before the view is created, because inflateContentView reads
     * READ_INFO_TYPE_KEY from them without a null check.
     */
    public static ReadHistoryFragment newInstance(ChannelModel channelModel, int readInfoType) {
        ReadHistoryFragment alveRixFragment = new ReadHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CHANNEL_MODEL_KEY, channelModel);
        bundle.putInt("READ_INFO_TYPE_KEY", readInfoType);
        alveRixFragment.setArguments(bundle);
        return alveRixFragment;
    }

    /**
     * Stops the pull-to-refresh spinner; it is skipped if the layout was never inflated.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Load type 1 uses the channel's pre_url, so channelUrlModel must be non-null; pullToRefresh
     * checks that before calling.
     */
    protected void loadPreviousPage() {
        loadTask = new FavoriteLoadingTask(getActivity(), channelModel);
        loadTask.setLoadType(1);
        loadTask.setUrl(channelUrlModel.getPre_url());
        loadTask.setListener(this);
        loadTask.execute();
        isLoading = true;
    }

    /**
     * Picks the night or day background for the root layout from the app setting, and does nothing
     * before the view exists.
     */
    protected void applyBackgroundColor() {
        if (alveRixLayout == null) return;

        if (AppSettings.isNightModel(getContext())) {
            alveRixLayout.setBackgroundColor(getColor(R.color.hot_daily_night_background));
        } else {
            alveRixLayout.setBackgroundColor(getColor(R.color.background_color));
        }
    }

    /**
     * Called by the task when its load type is set; for a next-page load (type 2) the footer swaps
     * its text for the spinner.
     */
    @Override
    public void onLoadTypeChanged(int loadType) {
        //是否是加载下一页
        if (this.loadTask != null && loadType == 2) {
            if (footerText != null) {
                footerText.setVisibility(View.INVISIBLE);
            }
            if (footerLoading != null) {
                footerLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only ever enables the edit bar, and only when the list has articles; the host must be a
     * ReadHistoryActivity for the cast to succeed.
     */
    public void updateActionBar() {
        if (currentArticles == null) {
            return;
        }
        if (currentArticles.size() > 0) {
            ((ReadHistoryActivity) this.getActivity()).setEditBarEnabled(true);
        }
    }

    protected void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalPageItem) {
        // RefreshLimitChecker decides what counts as the bottom; its limit is set to 3 on each
        // normal result.
        boolean isBottom = refreshLimitChecker.checkIsBottom(firstVisibleItem, visibleItemCount, totalPageItem);
        if (isBottom) {
            loadNextPage();
        }
    }

    /**
     * Returns false when the result has articles. When it is empty, it stores the new url set
     * unless this was a next-page load; types 1, 2 and 4 then show the server tip (if any) and end
     * the load, while type 0 gets the full-screen error. Example: an empty type 2 result keeps
     * channelUrlModel, shows its tip at the bottom and clears loadTask.
     */
    protected boolean handleEmptyResult(int loadType, List<ArticleModel> articleModels, AppGetCacheArticlesResult result) {
        if (articleModels != null && articleModels.size() != 0) {
            return false;
        }
        if (loadType != 2) {
            this.channelUrlModel = result.getInfoUrlModel();
        }
        if (loadType != 0) {
            if (result.getTip_msg() != null) {
                showTipText(loadType, result.getTip_msg());
            }
            finishLoading();
        } else {
            showLoadError();
        }
        return true;
    }
    /**
     * Sends the pks of the given articles to requestUrl as one comma-joined "pk" parameter, plus
     * the common base parameters. A null list sends no "pk" and stands for clearing everything.
     * The type and the pk list go to ArticleRequestTask.request along with the listener.
     */
    public void deleteArticles(final List<ArticleModel> deleteArticles, String requestUrl, final int type) {

        HashMap<String, String> params = new HashMap<>();
        final List<String> resultPk = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        if (deleteArticles != null) {
            for (int i = 0; i < deleteArticles.size(); i++) {
                // True for every index except the last, so with pks a, b and c the value becomes
                // "a,b,c" with no trailing comma.
                boolean isMore = i != (deleteArticles.size() - 1);
                String value = deleteArticles.get(i).getPk();
                sb.append(value);
                if (isMore) {
                    sb.append(",");
                }
                resultPk.add(value);
            }
            params.put("pk", sb.toString());
        }
        params.putAll(CommonParams.getBaseParams(this.context));

        requestTask = new ArticleRequestTask(requestUrl, params);
        requestTask.request(type, resultPk, new ArticleRequestTask.ResultListener() {
            @Override
            public void onResult(String message, int result) {
                // The server message is shown as a toast whatever the result; the list changes
                // only when result is 1.
                DialogHelper.showToast(message, Gravity.BOTTOM, getContext());
                if (result == 1) {
                    if (currentArticles != null) {
                        // A null article list means clear-all, so every loaded article goes;
                        // otherwise the articles held in removeArticles are removed.
                        if (deleteArticles == null) {
                            currentArticles.clear();
                        } else {
                            currentArticles.removeAll(removeArticles);
                        }
                    }
                    // Reloads the list with load type 4; this is skipped if another load is still
                    // running.
                    refreshArticles();
                    selectedArticles.clear();
                    adapter.notifyDataSetChanged();
                    // Only a ReadHistoryActivity host is told to leave edit mode after a
                    // successful delete.
                    if (getActivity() instanceof ReadHistoryActivity) {
                        ((ReadHistoryActivity) getActivity()).toggleEditMode();//将删除成功后的页面从编辑模式直接退回
                        if (currentArticles == null || currentArticles.size() == 0) {//如果不存在文章则关闭获取到的按钮
                            ((ReadHistoryActivity) getActivity()).setEditBarEnabled(false);
                        }
                    }
                }
            }
        });
        // Nothing is sent until execute; the listener above receives the outcome.
        requestTask.execute();
    }

    protected void hideTips() {
        // Must run after inflateContentView, since both tip views are used directly.
        topTipText.reset();
        bottomTipText.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds both paging lists from scratch from the display list, so they match the adapter's
     * rows after every load.
     */
    protected void buildArticleIndex(List<ArticleModel> articleModels) {
        allArticles = new ArrayList<>();
        articlePositions = new ArrayList<>();
        NewsItemUtils.collectPagingArticles(articleModels, allArticles, articlePositions);
    }

    /**
     * Unlike refreshArticles, this cancels any running task and replaces it, so a first-page
     * request is never skipped.
     */
    protected void reloadFirstPage() {
        isLoading = true;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FavoriteLoadingTask(getActivity(), channelModel);
        loadTask.setLoadType(0);
        loadTask.setListener(this);
        loadTask.execute();
    }

    protected void addFooterView(LayoutInflater inflater) {
        // The footer starts hidden, and resetFooterAfterLoading shows it only while a next url
        // exists; it is added as selectable so taps on it reach itemClickListener.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        listView.addFooterView(footerView, null, true);
    }

    protected void initListeners(LayoutInflater inflater) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When pullToRefresh declines, the spinner started by the gesture is stopped here.
                if (!pullToRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // The footer is added after the listeners are set; the search header, if any, was already
        // added in inflateContentView.
        addFooterView(inflater);
    }

    /**
     * Clears the loading flags at view creation; isLoadFailed is left as it was.
     */
    protected void resetLoadState() {
        isRefreshing = false;
        isLoading = false;
        needLoadMore = false;
    }

    /**
     * True only when both the article type and the open type are "web3" and the special info does
     * not play video inside; such articles go to the normal reader.
     */
    protected boolean isWebSpecialType(String openType, String articleType, SpecialInfoModel specialInfoModel) {
        if (!"web3".equals(articleType) || !"web3".equals(openType)) {
            return false;
        }
        if (specialInfoModel.isVideoInside()) {
            return false;
        }
        return true;
    }

    /**
     * Also used by both retry buttons; it clears the failure flag and shows the full-screen
     * loading view while the first page loads.
     */
    protected void startInitialLoad() {
        reloadFirstPage();
        isLoadFailed = false;
        loadingView.showLoading();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views are inflated before listeners and the skin are applied, and the
        // initial load starts last.
        resetLoadState();
        View view = inflateContentView(inflater, container);

        initListeners(inflater);

        switchAppSkin();

        if (getArguments() != null) {
            channelModel = getArguments().getParcelable(CHANNEL_MODEL_KEY);
            int readInfoTemp = getArguments().getInt("READ_INFO_TYPE_KEY");
            // Values other than 1 and 2 leave readInfoType at 0.
            if (1 == readInfoTemp) {
                this.readInfoType = 1;
            } else if (2 == readInfoTemp) {
                this.readInfoType = 2;
            }
        }
        // Without a channel model, nothing is loaded.
        if (channelModel != null) {
            startInitialLoad();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Canceling the task and removing its listener keeps a late result from calling back into
        // this fragment; with loadTask null, onLoadFinished would also return early.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.setListener(null);
            loadTask = null;
        }
        // mSylatoProgressLoading is an inherited field.
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (channelShares != null) {
            channelShares.clear();
        }
        if (adapter != null) {
            adapter.releaseResources();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        itemClickListener = null;

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

        if (allArticles != null) {
            allArticles.clear();
        }
        if (articlePositions != null) {
            articlePositions.clear();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.removeAllViews();
        }
        if (currentArticles != null) {
            currentArticles.clear();
        }
        if (selectedArticles != null) {
            selectedArticles.clear();
        }
        // Cancels a pending delete request, if any.
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
    }

    //判断编辑状态
    public void onEventMainThread(BoolFlag flag) {
        // This is an assignment, not a comparison: editMode takes the flag's value, and the
        // refresh spinner is stopped when editing begins.
        if (editMode = flag.flag) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Pull to refresh is disabled while editing.
        swipeRefreshLayout.setEnabled(!editMode);
        // Each loaded article gets the new edit status and loses its check mark, so switching mode
        // in either direction starts with nothing selected.
        for (ArticleModel articleModel : currentArticles) {
            articleModel.setEditStatus(editMode ? 1 : 0);
            articleModel.setSelectChecked(false);
        }
        // Empties the selection list in place, keeping the same instance that was posted in
        // ArticleListHolder.
        while (selectedArticles.size() > 0) {
            selectedArticles.remove(selectedArticles.get(0));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the same keys that newInstance puts into the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.channelModel != null) {
            outState.putParcelable(CHANNEL_MODEL_KEY, this.channelModel);
        }
        outState.putInt("READ_INFO_TYPE_KEY", readInfoType);
    }

    /**
     * Returns false without loading when there is no activity, no url set yet, or a load already
     * running. It also returns false when offline, after scrolling to the top and showing the
     * no-network tip. Otherwise it starts a type 1 load and returns true; showProgress only
     * decides whether the spinner is turned on here.
     */
    public boolean pullToRefresh(final boolean showProgress) {
        new StringBuilder().append("pullToRefresh ： ").append(showProgress);
        if (getActivity() == null || this.channelUrlModel == null || loadTask != null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // runOnUiThread keeps the list and tip changes on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    showTipResource(1, R.string.alverix_loading_result_no_net);
                    isRefreshing = false;

                }
            });
            return false;
        }

        loadPreviousPage();
        if (showProgress) {
            swipeRefreshLayout.setRefreshing(true);
        }
        return true;
    }

    @Override
    public void onLoadFinished(AppGetCacheArticlesResult result, boolean hasMore, int loadType) {
        // A null loadTask means no load is registered as running, for example after onDetach, so
        // the result is dropped and only the loading state is reset.
        if (getActivity() == null || loadTask == null) {
            finishLoading();
            return;
        }

        // A null result shows the full-screen error on the first load and a top tip for any other
        // load.
        if (result == null) {
            if (loadType == 0) {
                showLoadError();
            } else {
                this.showTipResource(loadType, R.string.alverix_loading_result_cannot_get);
            }
        } else if (result.isNormal()) {
            List<ArticleModel> articleModels = result.getArticles();
            // handleEmptyResult has already shown errors or tips and, for loads other than the
            // first, ended the load.
            boolean isEmpty = handleEmptyResult(loadType, articleModels, result);
            refreshLimitChecker.updateRefreshLimit(3);
            this.channelShares = result.getChannelShares();

            // An empty result disables the edit bar and returns before currentArticles is rebuilt;
            // types 0, 1 and 4 show the retry view, while type 2 only stores the returned url set.
            if (isEmpty) {

                if (loadType == 0 || loadType == 1) {
                    hideTips();
                    showRetryNetwork();
                } else if (loadType == 2) {
                    nextUrlModel = result.getInfoUrlModel();
                } else if (loadType == 4) {
                    hideTips();
                    showRetryNetwork();
                }
                if (getActivity() instanceof ReadHistoryActivity) {
                    ((ReadHistoryActivity) getActivity()).setEditBarEnabled(false);
                }
                return;
            }
            if (getActivity() instanceof ReadHistoryActivity) {
                ((ReadHistoryActivity) getActivity()).setEditBarEnabled(true);
            }
            // batchNum is read only by loadNextPage.
            this.batchNum = result.getBatchNum();
            BlockInfoModel blockInfoModel = result.getBlockInfo();
            ChannelUrlModel newChannelUrlModel = result.getInfoUrlModel();
            switch (loadType) {
                case 0:
                case 1:
                // Types 0, 1 and 4 replace the whole list with a new adapter and reset both the
                // current and the next url sets from this result.
                case 4: {
                    channelUrlModel = newChannelUrlModel;
                    nextUrlModel = newChannelUrlModel;
                    this.adapter = new AlveRixAdapter(this.getActivity(), articleModels, blockInfoModel);
                    adapter.setReadInfoType(readInfoType);
                    List<ArticleModel> viewList = adapter.buildDisplayList();
                    buildArticleIndex(viewList);
                    // The first load shows the list through showAdapter, which hides the loading
                    // view and may start a type 4 reload when hasMore was true. Other types swap
                    // the adapter in at once and show a top tip when hasMore is true.
                    if (loadType == 0) {
                        finishLoading();
                        showAdapter();
                        needLoadMore = hasMore;
                    } else {
                        listView.setAdapter(adapter);
                        if (hasMore) {
                            showTipResource(loadType, R.string.alverix_loading_result_no_more);
                        }
                    }
                    break;
                }
                // Next-page results are appended to the existing adapter, so a first-page adapter
                // must already exist.
                case 2: {
                    this.adapter.appendList(articleModels);
                    nextUrlModel = newChannelUrlModel;
                    List<ArticleModel> viewList = adapter.buildDisplayList();
                    buildArticleIndex(viewList);
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        } else {
            // A result that is not normal shows the retry view when online; offline, the first
            // load shows the network error and other loads a tip.
            if (NetworkUtils.isNetworkConnected(context)) {
                showRetryNetwork();
            } else {
                if (loadType == 0) {
                    showLoadError();
                } else {
                    showTipResource(loadType, R.string.alverix_loading_result_cannot_get);
                }
            }
        }

        // Every path that reaches here ends the load, which clears loadTask and updates the
        // footer.
        finishLoading();

        // currentArticles is rebuilt from the adapter, and each item gets the current edit status,
        // so rows loaded during editing show in edit mode too.
        if (adapter != null) {
            currentArticles = adapter.buildDisplayList();
            for (ArticleModel articleModel : currentArticles) {
                articleModel.setEditStatus(editMode ? 1 : 0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载列表的文章数据
     */
    public void refreshArticles() {
        // Skipped while any load runs; otherwise it starts type 4, which replaces the adapter like
        // a first load but without the full-screen loading view.
        if (loadTask != null) {
            return;
        }
        loadTask = new FavoriteLoadingTask(getActivity(), channelModel);
        loadTask.setLoadType(4);
        loadTask.setListener(this);
        loadTask.execute();
        isLoading = true;

    }

    /**
     * The adapter is set at once; 850 ms later the loading view fades out and, if the first result
     * reported more data, a type 4 reload starts; the callback returns early if listView is null.
     */
    protected void showAdapter() {
        listView.setAdapter(adapter);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView == null) return;
                loadingView.hideWithAnimation();
                if (ReadHistoryFragment.this.needLoadMore) {
                    refreshArticles();
                }
            }
        }, 850);
    }

    protected void resetFooterAfterLoading() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            // A non-blank next_url keeps the footer visible as a tap target, with its spinner and
            // text hidden; otherwise the footer is hidden. Example: a next_url of " " trims to
            // empty, so the footer goes away.
            if (nextUrlModel != null && nextUrlModel.getNext_url() != null && !nextUrlModel.getNext_url().trim().equals("")) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                footerLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        applyBackgroundColor();
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (topTipText != null) {
            topTipText.release();
        }
        if (bottomTipText != null) {
            bottomTipText.updateColors();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(BoxStyleAttrs.colorDivider);
        }
    }

    protected void finishLoading() {
        isRefreshing = false;
        loadTask = null;
        isLoading = false;
        resetFooterAfterLoading();
        stopRefreshing();
    }

    /**
     * Finds the views of the list layout; when the arguments' read info type is 1, it also adds a
     * search header above the articles.
     */
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_prohotdaily, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.prohotdaily_swipe_container);
        listView = (ListView) view.findViewById(R.id.prohotdaily_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.alverix_load_area);
        topTipText = (AlphaGlobalTipText) view.findViewById(R.id.alverix_top_tip);
        bottomTipText = (GlobalTipText) view.findViewById(R.id.alverix_bottom_tip);
        alveRixLayout = view.findViewById(R.id.hot_daily_rl);

        // getArguments() must be non-null here.
        int readInfoTemp = getArguments().getInt("READ_INFO_TYPE_KEY");
        if (1 == readInfoTemp) {
            searchHeaderView = (ViewGroup) ViewGroup.inflate(getContext(), R.layout.favorite_list_head_search, null);
            listView.addHeaderView(searchHeaderView, null, true);
            searchLayout = (FrameLayout) searchHeaderView.findViewById(R.id.search_layout);
            // Blocks focus for the header's children so the search field inside does not take
            // focus.
            searchHeaderView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            searchEditText = (TextView) searchHeaderView.findViewById(R.id.search_edit_text);
            dividerView = searchHeaderView.findViewById(R.id.divider_view);
            searchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof ReadHistoryActivity) {
                        // The search is requested from the host through a ValueFlag event rather
                        // than handled here.
                        EventBus.getDefault().post(new ValueFlag(true));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Resolves the string and passes it on with the same load type.
     */
    protected void showTipResource(int loadType, int resId) {
        if (context.getResources() != null) {
            String tmp = context.getResources().getString(resId);
            showTipText(loadType, tmp);
        }
    }

    protected void showTipText(int loadType, String result) {
        // Next-page messages go to the bottom tip near the footer; every other load type uses the
        // top tip.
        if (loadType == 2) {
            bottomTipText.showText(2, result);
        } else {
            topTipText.showText(0, result);
        }
    }

    /**
     * Shows the empty view with a retry button that restarts the first-page load.
     */
    protected void showRetryNetwork() {
        if (loadingView == null) {
            return;
        }
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startInitialLoad();
            }
        });
        loadingView.showEmptyView(true);
    }

    /**
     * Marks the load as failed and shows the network error screen, whose retry button restarts the
     * first-page load.
     */
    protected void showLoadError() {
        if (loadingView != null) {
            isLoadFailed = true;
            loadingView.showNetError();
            loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startInitialLoad();
                }
            });
        }
    }

    /**
     * Runs only when no load is active and the next url is non-blank. The page key is that url,
     * and the next index is batchNum plus one, so "4" requests 5. batchNum must parse as an int,
     * or Integer.valueOf throws NumberFormatException.
     */
    protected void loadNextPage() {
        if (loadTask != null) {
            return;
        }

        if (nextUrlModel != null && nextUrlModel.getNext_url() != null && !nextUrlModel.getNext_url().trim().equals("")) {
            loadTask = new FavoriteLoadingTask(getActivity(), channelModel);
            loadTask.setLoadType(2);
            loadTask.setNextIndex(Integer.valueOf(this.batchNum) + 1);
            loadTask.setPageKey(nextUrlModel.getNext_url());
            loadTask.setListener(this);
            loadTask.execute();
        }
    }

    /**
     * 根据事件删除选中的文章或清空全部文章
     */
    public void onEventMainThread(ArticleListPage holder) {
        // The event's page is compared with this fragment's read info type from its arguments.
        int type = this.getArguments().getInt("READ_INFO_TYPE_KEY");
        if (holder.page != type) {//此处判断不为同一页面，则不执行，只有当前页面操作才有效
            return;
        }
        // removeArticles is kept so the success callback in deleteArticles can remove the same
        // articles from the list.
        this.removeArticles = holder.articles;
        if (holder.hasMore) {//清空全部
            // Clear-all passes a null list, so deleteArticles sends no pk and empties
            // currentArticles on success.
            deleteArticles(null, channelUrlModel.getHistory_clear_url(), 0);
        } else {
            String url;
            int type2 = 0;
            // Page 1 deletes through the local remove url with request type 2, page 2 through the
            // history remove url with type 0, and any other page sends an empty url.
            if (holder.page == 1) {
                url = channelUrlModel.getLocalremove_url();
                type2 = 2;
            } else if (holder.page == 2) {
                url = channelUrlModel.getHistory_remove_url();
            } else {
                url = "";
            }
            //判断当前的数据并传递url与资讯type
            deleteArticles(removeArticles, url, type2);
        }
    }

    /**
     * Reads a color from the fragment context's resources.
     */
    protected int getColor(int resId) {
        return context.getResources().getColor(resId);
    }


}
