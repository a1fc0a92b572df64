/*
 * Shows a topic list in a RecyclerView whose adapter is built over TopicListManager's item list,
 * so each change made through the manager is followed by an adapter notify call. Data comes from
 * LoaderManager: onCreateView reads the initial load type from the arguments, onActivityCreated
 * starts that loader, and onLoadFinished switches on the loader id to refresh, sync or append
 * items. The scroll listener drives paging through loadNextPage, which reads the next-page URI
 * that saveMoreInfo stores in the fragment arguments. Subscription callbacks from the base class
 * move topics, toggle the mask loading view and start local syncs, while discussion bubble state
 * goes through MessageBubbleManager2.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalMaskLoadingView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.TopicMainLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.event.CodeHolder;
import app.util.NetworkUtils;
import app.util.ViewUtils;
import send.SendQueueDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 话题列表页面
 */
public class TopicFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>,TopicActionListener{
    private RecyclerView recyclerView = null;
    private TopicAdapter adapter = null;
    private TopicListManager dataManager = null;
    private View contentView;

    private TopicMainLoadingView mainLoadingView;
    private GlobalMaskLoadingView maskLoadingView;
    private GlobalTipText tipText;
    private SubscribeActionListener actionListener;

    /**
     * Default load type only; onCreateView replaces it with the type whose loader id was stored
     * under "INITLOADERKEY" by newInstance.
     */
    private TopicLoader.LoadType initLoaderType = TopicLoader.LoadType.isRcmdInit;
    /**
     * Decides through checkIsBottom when the list is scrolled near its end, and its limit is
     * updated with the item count each time a next page arrives.
     */
    private final RefreshLimitChecker recommendPager = new RefreshLimitChecker();
    /**
     * Set in loadNextPage and cleared in saveMoreInfo and at the start of the isNextLoader branch;
     * while true, loadNextPage returns at once so scrolling cannot queue a second page load.
     */
    boolean loadingNextPage = false;
    /**
     * Throttles the offline tip in loadNextPage: set when the tip shows and cleared by a runnable
     * 1000 ms later.
     */
    boolean networkTipShown = false;
    boolean pendingRefresh = false;
    /**
     * Created lazily in isLoadingMore; handleMessage only refreshes the list while this field is
     * non-null.
     */
    private WeakFragmentHandler weakHandler;

    /**
     * Any message it receives calls refreshAdapterData on the fragment passed in; isLoadingMore
     * uses it to refresh the list 400 ms after opening personal messages.
     */
    public static class WeakFragmentHandler extends Handler {
        private TopicFragment fragment;
        public WeakFragmentHandler(TopicFragment fragment) {
            super();
            this.fragment = new WeakReference<TopicFragment>(fragment).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment != null && fragment.weakHandler != null) {
                fragment.refreshAdapterData();
            }
        }
    }

    /**
     * Called by the "subscribe now" button and by onLoadFinished when a logged-in user has no
     * subscribed items on a non-refresh load.
     */
    public interface SubscribeActionListener {
        void onSubscribeNow();
    }

    /**
     * Maps visibility to page start and end; onCreateView calls this with false, so creating the
     * view also counts as a page start.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageStarted();
        } else {
            onPageEnded();
        }
    }
    @Override
    protected String getPageMonitorName() {
        return "DiscussionView";
    }


    /**
     * Opens the personal message list with an empty string argument and plays the left slide-in
     * transition.
     */
    private void openPersonalMessages() {
        startActivity(PostPersonalMessageListActivity.createIntent(getActivity(),""));
        ActivityTransitions.pushLeftIn(getActivity());
    }

    /**
     * The failed-send map always replaces the adapter's highlighted keys, but the list is redrawn
     * only when asked and when the map has at least one entry; a null or empty map updates the
     * keys without a redraw.
     */
    private void refreshSubscribeState(boolean notifyDataChange){
        Map<String, String> subErrorIds;
        subErrorIds = SendQueueDao.getFailedErrors(context);
        adapter.setHighlightedKeys(subErrorIds);
        if(notifyDataChange && subErrorIds != null && subErrorIds.size() > 0){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Event-bus handler: action_read_message opens personal messages through isLoadingMore,
     * action_more_topic calls isEmpty2, and other codes are ignored.
     */
    public void onEventMainThread(CodeHolder event) {
        int id = event.code;
        if (id == R.id.action_read_message) {
            isLoadingMore();
        } else if (id == R.id.action_more_topic) {
            isEmpty2();
        }
    }

    /**
     * Marks the discussion bubble tab as shown and its parent as read, queues a list refresh 400
     * ms ahead, then opens personal messages; it returns true for every call.
     */
    @Override
    public boolean isLoadingMore() {
        startDiscussionSession();
        if(weakHandler == null){
            weakHandler = new WeakFragmentHandler(this);
        }
        // Each call queues another message with what = 1; none are removed here, so repeated calls
        // give repeated refreshes.
        weakHandler.sendEmptyMessageDelayed(1, 400);
        openPersonalMessages();
        return true;
    }

    /**
     * Marks the discussion interaction bubble both as shown on its tab and as read on its parent.
     */
    private void startDiscussionSession() {
        MessageBubbleManager2 bubbleManager = MessageBubbleManager2.getInstance(getActivity());
        MessageBubbleType bubbleType = MessageBubbleType.PT_DISCUSSION_INTERACTION;
        bubbleManager.markTabShown(bubbleType);
        MessageBubbleManager2.getInstance(getActivity()).markParentReaded(bubbleType);
    }

    /**
     * Asks the bubble manager to refresh the discussion interaction item; called on start and
     * after every loader result.
     */
    private void reportDiscussionVisible() {
        MessageBubbleManager2.getInstance(getActivity()).refreshForItem(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }
    /**
     * Reports every bubble message as handled and ignores all three arguments.
     */
    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel bubbleModel, boolean showBubble, boolean networkRefresh) {
        return true;
    }

    //保存更多列表的info数据
    private void saveMoreInfo(ChannelUrlModel info) {
        // Any completed page save clears the pending flag so the next scroll to the bottom can
        // load again.
        loadingNextPage = false;
        Bundle bd = getArguments();
        if (bd == null) {
            bd = new Bundle();
        }
        // The info object and its next URL are stored in the arguments bundle that is also handed
        // to every loader started here.
        bd.putParcelable("args_more_info_obj_key", info);
        if (info != null) {
            bd.putString("args_more_next_uri_key", info.getNext_url());
        } else {
            // A null info stores a null next URI, and an empty URI makes loadNextPage stop paging.
            bd.putString("args_more_next_uri_key", null);
        }
    }
    /**
     * Returns null when there are no arguments or no URI stored under the key.
     */
    private String getNextUri() {
        String nextUri = null;
        Bundle bd = getArguments();
        if (bd != null) {
            nextUri = bd.getString("args_more_next_uri_key");
        }
        return nextUri;
    }
    /**
     * Stores only the load type's loaderId; onCreateView turns it back into a LoadType with
     * fromId.
     */
    public static TopicFragment newInstance(TopicLoader.LoadType  initLoader) {
        TopicFragment fragment = new TopicFragment();
        Bundle bd = new Bundle();
        bd.putInt("INITLOADERKEY", initLoader.loaderId);
        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Always hides the mask; for results not started by this fragment, a finished load with a
     * model moves that topic into the subscribed area, and any other outcome shows errorTip as a
     * toast. Returns true in every case.
     */
    @Override
    protected boolean onTopicLoadingIntercept(TopicModel topicModel, int result, boolean finished, String errorTip, boolean fromSelf) {
        super.onTopicLoadingIntercept(topicModel, result, finished, errorTip, fromSelf);
        hideMaskLoading();
        if(!fromSelf) {
            if (finished && topicModel != null) {
                removeTopicByPk(topicModel.getPk());
            } else {
                showToastTip(errorTip);
            }
        }
        return  true;
    }

    /**
     * Both mask helpers do nothing before onCreateView has found the mask view.
     */
    private void showMaskLoading() {
        if (maskLoadingView == null)
            return;
        maskLoadingView.showWithAnimation();
    }
    private void hideMaskLoading() {
        if (maskLoadingView == null)
            return;
        maskLoadingView.hideWithAnimation();
    }

    /**
     * While the mask is visible, refresh is refused and the mask animation is replayed; otherwise
     * the base class decides.
     */
    @Override
    protected boolean canRefresh() {
        if (maskLoadingView != null && maskLoadingView.isShown()) {
            maskLoadingView.showWithAnimation();
            return false;
        }
        return super.canRefresh();
    }

    /**
     * A finished subscription reloads the initial data through the initial loader type.
     */
    @Override
    protected void onTopicSubscribeFinished() {
        super.onTopicSubscribeFinished();
        loadSubscribedData();
    }

    /**
     * The mask shown here is hidden again in onTopicLoadingIntercept.
     */
    @Override
    protected void onTopicStateChanged(TopicModel topicModel, int result) {
        super.onTopicStateChanged(topicModel, result);
        showMaskLoading();
    }

    /**
     * Redraws at once, then starts the local sync loader whose result replaces the list.
     */
    @Override
    protected void onTopicSubscribed(TopicModel topicModel) {
        super.onTopicSubscribed(topicModel);
        refreshAdapterData();
        loadSyncLocal();
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel topicModel) {
        super.onTopicUnsubscribed(topicModel);
        loadSyncLocal();
    }

    /**
     * Only changes not caused by a notification mark the discussion bubble as read.
     */
    @Override
    protected void onDlosedIdChanged(boolean fromNotify) {
        super.onDlosedIdChanged(fromNotify);
        if(!fromNotify){
            reportDiscussionHidden();
        }
    }

    /**
     * 关闭气泡
     */
    private void reportDiscussionHidden() {
        MessageBubbleManager2.getInstance(getActivity()).markParentReaded(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    /**
     * Does nothing before the view exists; otherwise drops the spare item and redraws the whole
     * list.
     */
    void refreshAdapterData(){
        if(dataManager == null){
            return;
        }
        dataManager.removeSpareItem();
        adapter.notifyDataSetChanged();
    }

    /**
     * 将话题移动到订阅区域并通知列表更新，需要时整体刷新
     * @param topicId 话题的pk
     */
    boolean removeTopicByPk(String topicId) {
        // Null until onCreateView, so calls before the view exists report false.
        if (dataManager == null) {
            return false;
        }
        //删除矮条目
        boolean repeatState = dataManager.removeEmptyItem();
        // moveToTop gives the topic's former index, or -1 when it is not found.
        int fromPos = dataManager.moveToTop(topicId);
        // The login flag is the insertion position; the move is reported only when that position
        // lies strictly inside the list, from 1 to count - 1.
        int startPos = dataManager.getLoginFlag();
        if (fromPos != -1 && (startPos > 0 && startPos < dataManager.getCount())) {
            // If an empty item was also removed, positions have shifted and the single-item
            // notifications would point at the wrong rows, so the whole list is redrawn instead.
            // Otherwise, for example, fromPos 5 and startPos 2 give notifyItemRemoved(5) then
            // notifyItemInserted(2).
            if (repeatState) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRemoved(fromPos);
                adapter.notifyItemInserted(startPos);
            }
            //删除推荐标题条目
            int pos = dataManager.removeRecommendSection();
            // removeRecommendSection returns -1 when there is no recommend header to drop.
            if(pos != -1){
                adapter.notifyItemRemoved(pos);
            }
            return true;
        }
        // Reached when the topic was not found or the insertion position is out of range; no
        // notification is sent.
        return false;
    }

    /**
     * Toggles subscription: a temporarily subscribed topic is unsubscribed, any other topic goes
     * through subscribe-or-login. A null object or model returns false and does nothing.
     */
    @Override
    public boolean onTopicClicked(TopicDataObject mTopicDataObject, int careState) {
        if(mTopicDataObject == null){
            return false;
        }
        TopicModel topicModel = mTopicDataObject.getTopicModel();
        if(topicModel == null){
            return false;
        }
        if(topicModel.isTempSubscribed()){
            unsubscribeTopic(topicModel);
        }else{
            subscribeOrLogin(topicModel);
        }
        return true;
    }

    /**
     * Opens the topic's post list for result with request code 4; topicState is true only for
     * user-content rows, and a non-empty remind description selects the direct intent with its
     * extra true flag. Returns false in every case.
     */
    @Override
    public boolean onTopicLongClicked(TopicDataObject mTopicDataObject, int position) {
        TopicModel topicModel = mTopicDataObject.getTopicModel();
        boolean topicState = (mTopicDataObject.getViewType() == TopicAdapter.ItemType.isUserContent.value);
        Intent intent;
        if(TextUtils.isEmpty(topicModel.getRemindDescri())){
            intent = PostListActivity.createTopicIntent(getActivity(),topicModel,topicState,position);
        }else{
            intent = PostListActivity.createTopicIntentDirect(getActivity(),topicModel,topicState,position,true);
        }
        startActivityForResult(intent,4);
        ActivityTransitions.pushLeftIn(getActivity());
        //清除条目的提醒标识，并更新条目
        if(dataManager != null && dataManager.clearRemind(position)){
            adapter.notifyItemChanged(position);
        }
        return false;
    }
    private void initViews(){

    }
    private void releaseViews(){

    }

    @Override
    public boolean isEmpty2() {
        TopicLoader.LoadType isRcmdInit = TopicLoader.LoadType.isRcmdInit;
        return false;
    }

    /**
     * Starts the login flow and returns true; the login button in the loading view calls this.
     */
    @Override
    public boolean isSubscribed() {
        this.startLogin();
        return true;
    }

    /**
     * Loading starts here and not earlier because loadSubscribedData uses mainLoadingView, which
     * exists only after onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSubscribedData();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be present, as set by newInstance; getInt returns 0 when the key is
        // absent.
        this.initLoaderType = TopicLoader.LoadType.fromId(getArguments().getInt("INITLOADERKEY"));
        //xml
        View root = inflater.inflate(R.layout.topic_layout, container, false);
        contentView = root.findViewById(R.id.topic_layout_content);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        ViewUtils.disableOverScroll(recyclerView);
        mainLoadingView = (TopicMainLoadingView) root.findViewById(R.id.topic_loading);
        mainLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubscribedData();
            }
        });
        mainLoadingView.setSubNowButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener!=null){
                    actionListener.onSubscribeNow();
                }
            }
        });
        mainLoadingView.setLoginNowButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSubscribed();
            }
        });
        maskLoadingView = (GlobalMaskLoadingView) root.findViewById(R.id.topic_mask_loading);
        tipText = (GlobalTipText) root.findViewById(R.id.topic_bottom_tipv);
        recyclerView.setHasFixedSize(false);
        // The manager is reset before the adapter is built so the adapter starts from the reset
        // item list.
        dataManager = new TopicListManager(context);
        dataManager.onDataReset();
        adapter = new TopicAdapter(context,dataManager.getItems());
        adapter.setListener(this);
        final LinearLayoutManager layoutManager =  new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrolled(recyclerView, 1, 1);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int lastItemIndex = adapter.getItemCount();
                // Example: first visible 10 and last visible 17 give 8 visible items, checked with
                // an adapter count of, say, 20.
                int numVisibleItems = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                if (recommendPager.checkIsBottom(firstVisibleItemPosition,numVisibleItems,lastItemIndex)) {
                    loadNextPage();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Triggers onPageStarted for the first display.
        onHiddenChanged(false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(adapter != null){
            adapter.release();
        }
        if (actionListener != null){
            actionListener = null;
        }
        if(recyclerView != null){
            recyclerView.removeAllViews();
        }
        if(mainLoadingView != null){
            mainLoadingView.hideWithAnimation();
        }
        if (maskLoadingView != null) {
            maskLoadingView.showWithAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the discussion bubble each time the fragment becomes visible.
        reportDiscussionVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads failed sends on every resume and redraws if any exist.
        refreshSubscribeState(true);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Every loader id gets a TopicLoader built with the given args; onLoadFinished tells the
     * results apart by loader id.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new TopicLoader(context,args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // The loader id is mapped back to the LoadType that picks the branch below.
        TopicLoader.LoadType loadType = TopicLoader.LoadType.fromId(loader.getId());
        new StringBuilder().append("TopicFragment onLoadFinished type : ").append(loadType);
        if(dataManager == null){
            return;
        }
        // Both results stay null unless the loader delivers a Bundle.
        AppTopicResult subscribeResult = null,recommendResult = null;
        if(data instanceof Bundle){
            Bundle bd = (Bundle) data;
            subscribeResult = bd.getParcelable("load_subscribed_data_key");
            recommendResult = bd.getParcelable("load_recommended_data_key");
        }
        switch (loadType){
            case isLoadInit:
                // Full load: refreshAll with false; on success the list is shown and the next-page
                // info is saved, on failure the loading view shows a network error.
                if(this.dataManager.refreshAll(subscribeResult,recommendResult,false)){
                    this.adapter.notifyDataSetChanged();
                    this.mainLoadingView.hideWithAnimation();
                    saveMoreInfo(recommendResult.getInfoObj());
                }else{
                    this.mainLoadingView.showNetError();
                }
                break;
            case isSyncLocal:
                // Local sync after subscribe or unsubscribe: on success the list and page info are
                // replaced and the loading tip is dismissed; on failure the current list is left
                // untouched.
                if(this.dataManager.refreshAll(subscribeResult,recommendResult,true)){
                    saveMoreInfo(recommendResult.getInfoObj());
                    this.adapter.notifyDataSetChanged();
                    this.tipText.dismiss();
                }
                break;
            case isRcmdInit:
            case isSubInit:
            case isSubRefresh:
                // Only isRcmdInit uses the recommend result; both subscription types use the
                // subscribed result.
                boolean usingRecommend = loadType == TopicLoader.LoadType.isRcmdInit;
                boolean ret = dataManager.refresh(usingRecommend ? recommendResult : subscribeResult, usingRecommend);
                if (ret) {
                    if (usingRecommend) {
                        saveMoreInfo(recommendResult.getInfoObj());
                        this.adapter.notifyDataSetChanged();
                        this.mainLoadingView.hideWithAnimation();
                        this.mainLoadingView.setVisibility(View.GONE);
                    } else {
                        // Logged in with items shows the list, logged in without items shows the
                        // subscribe prompt, and logged out shows the login prompt.
                        if(dataManager.isLoggedIn()) {
                            if (dataManager.hasUserItems()) {
                                this.adapter.notifyDataSetChanged();
                                this.mainLoadingView.hideWithAnimation();
                                this.mainLoadingView.setVisibility(View.GONE);
                            } else {
                                this.mainLoadingView.setVisibility(View.VISIBLE);
                                this.mainLoadingView.showSubscribeTopic();
                                //已经登录但没有订阅时，通知订阅监听
                                if (actionListener != null && loadType != TopicLoader.LoadType.isSubRefresh) {
                                    actionListener.onSubscribeNow();
                                }
                            }
                        } else {
                            this.mainLoadingView.setVisibility(View.VISIBLE);
                            this.mainLoadingView.showLoginTopic();
                        }
                    }
                } else {
                    // A failed refresh empties the list and leaves the network error on screen.
                    dataManager.clear();
                    this.adapter.notifyDataSetChanged();
                    this.mainLoadingView.setVisibility(View.VISIBLE);
                    this.mainLoadingView.showNetError();
                }
                break;
            case isNextLoader:
                new StringBuilder().append("TopicMoreFragment onLoadFinished isFriendNextLoader: ").append(loader.isStarted());
                // Cleared first so a later scroll can request another page even when this one
                // fails.
                loadingNextPage = false;
                ArrayList<TopicDataObject> newItemList = null;
                final ArrayList<TopicDataObject> topicItemList = this.dataManager.getItems();
                // The limit is updated with the current item count, which still includes the
                // loading footer.
                recommendPager.updateRefreshLimit(topicItemList == null ? 0 : topicItemList.size());
                // The last item is the loading footer added by loadNextPage; for example, an
                // adapter count of 21 removes index 20 when the list holds more than 20 items.
                final  int lastIndex = this.adapter.getItemCount() - 1;
                if(topicItemList != null && topicItemList.size() > lastIndex && lastIndex > -1){
                    topicItemList.remove(lastIndex);
                }
                // Only a normal result saves page info and appends items; otherwise the error tip
                // shows and the stored next URI is kept for a retry.
                if(AppBasicProResult.isNormal(recommendResult)){
                    saveMoreInfo(recommendResult.getInfoObj());
                    newItemList = this.dataManager.buildRecommendItems(recommendResult,false);
                    if(newItemList != null && !newItemList.isEmpty()){
                        topicItemList.addAll(newItemList);
                    }
                }else{
                    this.tipText.showTextResource(2, R.string.topic_load_error_text);
                }
                this.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // The bubble is refreshed after every load type, including unknown ones.
        reportDiscussionVisible();
    }

    /**
     * Shows the loading view, then starts the initial loader; restartLoader is used once the
     * loader exists, so its data is fetched again and not redelivered from the cache.
     */
    void loadSubscribedData(){
        if(!NetworkUtils.isNetworkConnected(context)){
            this.mainLoadingView.showNetError();
        }
        this.mainLoadingView.showLoading();
        this.mainLoadingView.setVisibility(View.VISIBLE);
        if (null == getLoaderManager().getLoader(initLoaderType.loaderId)) {
            getLoaderManager().initLoader(initLoaderType.loaderId, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(initLoaderType.loaderId, getArguments(), this);
        }
    }
    /**
     * Skips the request while a page is pending or when no next URI is stored. When offline and
     * tipText exists, it shows the network tip at most once per second and returns.
     */
    public void  loadNextPage(){
        if(loadingNextPage){
            return;
        }
        if(TextUtils.isEmpty(getNextUri())){
            return;
        }
        if(!NetworkUtils.isNetworkConnected(context)){
            if(tipText != null){
                if(!networkTipShown){
                    networkTipShown = true;
                    this.tipText.showTextResource(2,R.string.topic_network_error_text);
                    this.tipText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            networkTipShown = false;
                        }
                    },1000);
                }
                return;
            }
        }
        loadingNextPage = true;
        // The footer added here is removed again when the isNextLoader result arrives.
        dataManager.addLoadingFooter();
        adapter.notifyDataSetChanged();
        if (null == getLoaderManager().getLoader(TopicLoader.LoadType.isNextLoader.loaderId)) {
            getLoaderManager().initLoader(TopicLoader.LoadType.isNextLoader.loaderId, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(TopicLoader.LoadType.isNextLoader.loaderId, getArguments(), this);
        }
    }

    /**
     * Like loadSubscribedData, but isSubInit is swapped for isSubRefresh so the result does not
     * fire the subscribe listener.
     */
    void refreshSubscribedData(){
        if(!NetworkUtils.isNetworkConnected(context)){
            this.mainLoadingView.showNetError();
        }
        this.mainLoadingView.showLoading();
        this.mainLoadingView.setVisibility(View.VISIBLE);
        int loaderId = initLoaderType.loaderId;
        if (loaderId == TopicLoader.LoadType.isSubInit.loaderId) {
            loaderId = TopicLoader.LoadType.isSubRefresh.loaderId;
        }
        if (null == getLoaderManager().getLoader(loaderId)) {
            getLoaderManager().initLoader(loaderId, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderId, getArguments(), this);
        }
    }

    /**
     * Updates both loading views, the adapter's theme and the content view for a new skin, then
     * redraws every row.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        mainLoadingView.updateBackground();
        maskLoadingView.updateBackground();
        adapter.resetTheme();
        adapter.notifyDataSetChanged();
        BaseFragment.switchViewSkin(contentView);
    }

    /**
     * Does nothing before the view exists; the loading tip shown here is dismissed when the sync
     * succeeds.
     */
    void loadSyncLocal() {
        if (tipText == null) {
            return;
        }
        tipText.showTextResource(5, R.string.loading);
        if (null == getLoaderManager().getLoader(TopicLoader.LoadType.isSyncLocal.loaderId)) {
            getLoaderManager().initLoader(TopicLoader.LoadType.isSyncLocal.loaderId, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(TopicLoader.LoadType.isSyncLocal.loaderId, getArguments(), this);
        }
    }
    @Override
    public void onRefresh() {
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            if(getActivity() instanceof BaseActivity){
                ((BaseActivity)getActivity()).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
            }
            return;
        }
        if (mainLoadingView != null) {
            refreshSubscribedData();
        }
    }

}
