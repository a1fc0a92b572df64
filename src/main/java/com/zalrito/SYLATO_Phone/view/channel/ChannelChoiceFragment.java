/*
 * Shows a recommendation feed in a RecyclerView. A loader runs with the fragment's api_url
 * argument and fills a shared item list with gallery, collection and group rows, which the adapter
 * renders. The banner view that the adapter hands back through SwitchViewListener is driven by
 * integer commands. These go through a weak-referenced Handler, which forwards them while an
 * adapter exists. Lifecycle callbacks, hide and show changes and scroll-idle events post these
 * commands, and an auto-switch message is queued 2 s ahead only while resumed. Collection clicks
 * either advance the collection or open ChannelCollectionActivity, and both report a statistics
 * URL.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;
import com.zalrito.SYLATO_Phone.video.VideoStateEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;

import app.executor.AppSettings;
import app.stat.StatisticsScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Implements the loader callbacks itself, so loadData passes this fragment as the callback for
 * loader id 0.
 */
public class ChannelChoiceFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ChannelChoiceResult> {
    public static final String TAG = ChannelChoiceFragment.class.getName();
    private ChannelChoiceAdapter adapter;
    @NonNull
    private List<ChannelChoiceModel> items = new ArrayList<>();
    /**
     * Set only in onHiddenChanged, which setUserVisibleHint also reaches; onStart and onPause post
     * banner commands only while it is true.
     */
    private boolean userVisible;

    private FragmentHandler handler = new FragmentHandler(this);
    private RecyclerView recyclerView;
    private GlobalLoadingView loadingView;
    private SimpleChannelUrlModel channelUrlModel;
    private RecyclerViewStatHandler statHandler;
    /**
     * True between onResume and onPause; scheduleAutoSwitch does nothing while it is false.
     */
    private boolean resumed = false;
    /**
     * Set when a banner view arrives and cleared when message 4 is handled, so onResume and
     * onHiddenChanged reschedule the auto switch only until the first queued switch fires.
     */
    private boolean hasSwitchView = false;
    private AutoLoopSwitchView switchView;

    /**
     * Holds the fragment only through a WeakReference, so delayed messages left in the queue do
     * not keep it reachable; once it is collected, messages are dropped.
     */
    protected static class FragmentHandler extends Handler {
        private WeakReference<ChannelChoiceFragment> fragmentRef;

        private FragmentHandler(ChannelChoiceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            ChannelChoiceFragment fragment = fragmentRef.get();
            // Values 1, 2, 4 and 5 are passed unchanged to the banner as command codes; any other
            // value is ignored.
            switch (msg.what) {
                case 1:
                case 2:
                case 4:
                case 5:
                    new StringBuilder().append(" == == ==:what: ").append(msg.what);
                    if (msg.what == 4) {
                        //自动轮播消息已处理，之后不再重新调度
                        fragment.hasSwitchView = false;
                    }
                    // adapter is set to null in onDetach, so after detaching no command reaches
                    // the banner even if one is still queued.
                    if (fragment.adapter!=null)
                    {
                        fragment.sendToSwitchView(msg.what,msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Replaces any pending message 4 with one due in 2000 ms, so repeated calls never stack
     * several switches; nothing is queued unless the fragment is resumed and the adapter exists.
     */
    private void scheduleAutoSwitch() {
        if (handler!=null&&resumed)
        {
            if (adapter!=null)
            {
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4,2000);
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstPosition = findFirstVisiblePosition();
                // Example: coming to rest at first visible position 0 posts 1 and shows the
                // banner; at position 3 it posts 2 and hides it. A missing RecyclerView yields -1,
                // which is treated like the top.
                boolean intopView = firstPosition >= 1;
                handler.sendEmptyMessage(!intopView ? 1 : 2);
                setSwitchShow(!intopView);
            }
        }
    };

    /**
     * Items is cleared, then rows are appended to it. Only non-empty sections
     * add a row.
     */
    private void bindResult(@NonNull ChannelChoiceResult result) {
        // An abnormal result shows the network error and leaves the current rows untouched.
        boolean isNormal = AppBasicProResult.isNormal(result);
        if (!isNormal) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        if (adapter == null) {
            return;
        }
        items.clear();
        List<RecommendItemModel> gallery = result.getGallery();
        if (gallery != null && !gallery.isEmpty()) {
            ChannelChoiceModel itemModel = new ChannelChoiceModel();
            itemModel.setItemType(1);
            itemModel.setGallery(gallery);
            items.add(itemModel);
        }
        List<CollectionModel> collection = result.getCollection();
        if (collection != null && !collection.isEmpty()) {
            ChannelChoiceModel itemModel = new ChannelChoiceModel();
            itemModel.setItemType(3);
            itemModel.setCollection(collection);
            items.add(itemModel);
        }
        List<CollectionModel> groupList = result.getGroupList();
        if (groupList != null && !groupList.isEmpty()) {
            // Only the first group is read; its child models become rows as they are, with the
            // first one flagged as the section head.
            List<ChannelChoiceModel> sons = groupList.get(0).getSons();
            if (sons != null && !sons.isEmpty()) {
                sons.get(0).setHead(true);
                items.addAll(sons);
            }
        }
        adapter.notifyDataSetChanged();
        // Kept for the click listener, which needs its collection URL and statistics URLs; it is
        // stored only for a normal result with an adapter present.
        channelUrlModel = result.getInfo();
    }

    /**
     * The URL is stored under "api_url" in the arguments, which loadData passes to the loader
     * unchanged.
     */
    public static ChannelChoiceFragment newInstance(String APIUrl) {
        ChannelChoiceFragment f = new ChannelChoiceFragment();
        Bundle args = new Bundle();
        args.putString("api_url", APIUrl);
        f.setArguments(args);
        return f;

    }

    private void loadData() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // The first call creates loader 0; later calls, such as from the retry button, restart it
        // so the data is fetched again instead of reusing the last result.
        if (getLoaderManager().getLoader(0) == null) {
            getLoaderManager().initLoader(0,
                    getArguments(), ChannelChoiceFragment.this);
        } else {
            getLoaderManager().restartLoader(0,
                    getArguments(), ChannelChoiceFragment.this);
        }
    }

    /**
     * Returns -1 before the view exists; the cast relies on the LinearLayoutManager subclass
     * installed in onCreateView.
     */
    public int findFirstVisiblePosition() {
        if (recyclerView == null) {
            return -1;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public Loader<ChannelChoiceResult> onCreateLoader(int id, Bundle args) {
        return new ChannelRecommendLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<ChannelChoiceResult> loader, ChannelChoiceResult data) {
        // When loadingView is null this check does not return, but bindResult repeats the isNormal
        // test and exits without binding.
        if (!AppBasicProResult.isNormal(data) && loadingView != null) {
            loadingView.showNetError();
            return;
        }
        bindResult(data);
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onLoaderReset(Loader<ChannelChoiceResult> loader) {

    }

    /**
     * Reached from the adapter's SwitchViewListener; the banner starts visible only if the
     * fragment is not hidden, and an auto switch is queued if resumed.
     */
    public void setSwitchView(AutoLoopSwitchView switchView) {
        this.switchView = switchView;
        hasSwitchView = true;
        scheduleAutoSwitch();
        setSwitchShow(!isHidden());
    }

    public void setSwitchShow(boolean showSwitch) {
        if (switchView != null) {
            switchView.setShow(showSwitch);
        }
    }


    //参数：是否按屏幕高度的16:9显示轮播图,是否通知轮播图
    public void updateSwitchLayout(boolean leastDisplayed, boolean updatePage) {
        // When leastDisplayed is false, swiping and the page view are disabled and the loop is
        // stopped before resizing.
        if (switchView != null) {
            switchView.setSwitchCanScroll(leastDisplayed);
            switchView.setPageShowViewVisible(leastDisplayed);
            if (!leastDisplayed) {
                switchView.stopLoop();
            }
        }
        if (recyclerView == null || switchView == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        // Example on a 1080×2340 screen: with leastDisplayed the height is 2340 / 1.7777778 ≈ 1316
        // px after truncation; otherwise it equals the width, 1080 px, giving a square banner.
        int height = leastDisplayed ? (int) ((float) dm.heightPixels / 1.7777778f) : dm.widthPixels;
        ViewGroup.LayoutParams params = switchView.getLayoutParams();
        RecyclerView.LayoutParams layoutParams;
        if (params == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        } else {
            // The cast requires the banner's current params to be RecyclerView.LayoutParams.
            layoutParams = (RecyclerView.LayoutParams) params;
        }
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        new StringBuilder().append(" width ==").append(layoutParams.width).append(" height ")
                .append(layoutParams.height);
        switchView.requestLayout();
        // The list is scrolled back to its first row so the resized banner sits at the top.
        recyclerView.scrollToPosition(0);
        switchView.setLayoutParams(layoutParams);
        if (updatePage && switchView != null) {
            // Command 6 is sent with the flag !leastDisplayed, and only when updatePage is true.
            switchView.handleCommand(6, !leastDisplayed);
        }
    }

    //把消息转发给轮播图
    public void sendToSwitchView(int whatView, Object data) {
        // Commands are silently ignored until setSwitchView has supplied a banner.
        if (switchView != null) {
            switchView.handleCommand(whatView, data);
        }
    }

    private void reloadData() {
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter, banner callback and stat, click and scroll listeners are all set up before
        // data loads; reloadData runs last, after switchAppSkin has applied the background.
        View fragmentView = inflater.inflate(R.layout.fragment_channel_layout, container, false);
        loadingView = fragmentView.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        recyclerView = fragmentView.findViewById(R.id.feature_square_recycle_view);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChannelChoiceAdapter(items);
        adapter.setListener(new SwitchViewListener() {
            @Override
            public void onSwitchViewReady(AutoLoopSwitchView swipeView) {
                setSwitchView(swipeView);
            }
        });
        recyclerView.setAdapter(adapter);
        // The same stat handler is also told about hide and show in onHiddenChanged.
        statHandler = new RecyclerViewStatHandler(context);
        recyclerView.addOnScrollListener(statHandler);
        //item事件
        recyclerView.addOnItemTouchListener(new ChildClickListener(context));
        //传递自身状态
        recyclerView.addOnScrollListener(scrollListener);
        switchAppSkin();
        reloadData();
        // The adapter is registered with the shared WebBlockCommandReceiver instance each time a
        // view is created.
        WebBlockCommandReceiver.getInstance().register(adapter);
        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing the banner and dropping the adapter makes scheduleAutoSwitch and the handler
        // stop acting on the banner.
        if (adapter == null) {
            return;
        }
        adapter.releaseBanner();
        adapter = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userVisible = !hidden;
        if (!hidden) {
            // On show, the banner is visible only if the list is at its first row, matching the
            // scroll listener's rule.
            setSwitchShow(recyclerView != null && findFirstVisiblePosition() == 0);
            handler.sendEmptyMessage(1);
            if (hasSwitchView) {
                scheduleAutoSwitch();
            }
        } else {
            setSwitchShow(false);
            // On hide, a VideoStateEvent(0, 0, false) is posted to the default EventBus. Banner
            // auto-scroll is stopped, the pending auto switch is cancelled, and message 2 is sent
            // after 300 ms.
            EventBus.getDefault().post(new VideoStateEvent(0, 0, false));
            if (adapter != null) {
                adapter.setBannerAutoScroll(false);
            }
            //界面隐藏的时候需要发出所有轮播图暂停命令
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(2, 300L);
        }
        // The stat handler is notified after the banner handling, and only once the view has been
        // created.
        if (statHandler == null) {
            return;
        }
        if (hidden) {
            statHandler.onFragmentHidden();
        } else {
            statHandler.onFragmentShown(recyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed blocks new auto switches; message 5 goes to the banner only while the
        // fragment is user-visible.
        resumed = false;
        if (adapter != null) {
            adapter.setBannerAutoScroll(false);
        }
        handler.removeMessages(4);
        if (userVisible) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Rescheduling depends on hasSwitchView, so it does nothing once the first auto switch has
        // fired.
        if (hasSwitchView) {
            scheduleAutoSwitch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (userVisible) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing pending message 2 first keeps at most one delayed copy queued, for example when
        // onHiddenChanged has just posted one.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 300L);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Routes the visibility hint into onHiddenChanged, so both paths share the same banner and
        // statistics handling.
        onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Before onCreateView both the adapter and the list are null, so only the base skin switch
        // runs.
        if (recyclerView == null) {
            return;
        }
        if (AppSettings.isNightModel(getContext())) {
            recyclerView.setBackgroundResource(R.color.hot_daily_night_background);
        } else {
            recyclerView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Runs after the base child-click handling; both branches need a non-empty collection URL from
     * the bound result and do nothing before data is bound.
     */
    class ChildClickListener extends NewBlockItemChildClickListener {

        ChildClickListener(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onSimpleItemChildClick(adapter, view, position);
            int viewId = view.getId();
            switch (viewId) {
                case R.id.next_patch:
                    // performClick fires the view's own click handler before the collection is
                    // advanced.
                    view.performClick();
                    if (channelUrlModel == null || TextUtils.isEmpty(channelUrlModel.getCollectionUrl())) {
                        return;
                    }
                    if (ChannelChoiceFragment.this.adapter != null) {
                        ChannelChoiceFragment.this.adapter.nextCollection();
                    }
                    StatisticsScheduler stat =
                            StatisticsScheduler.getInstance(ChannelChoiceFragment.this.context);
                    // The change-statistics URL is scheduled after advancing, through the shared
                    // StatisticsScheduler instance.
                    stat.scheduleImmediate(channelUrlModel.getStatCollectionChangeUrl());
                    break;
                case R.id.enter_collection:
                    if (channelUrlModel == null
                            || TextUtils.isEmpty(channelUrlModel.getCollectionUrl())) {
                        return;
                    }
                    Intent intent = new Intent(
                            ChannelChoiceFragment.this.context,
                            ChannelCollectionActivity.class);
                    // The collection URL goes under the same "api_url" key that newInstance uses
                    // for this fragment.
                    intent.putExtra("api_url", channelUrlModel.getCollectionUrl());
                    StatisticsScheduler stat3 = StatisticsScheduler.getInstance(
                            ChannelChoiceFragment.this.context);
                    stat3.scheduleImmediate(channelUrlModel.getStatCollectionMoreUrl());
                    ChannelChoiceFragment.this.context.startActivity(intent);
                    break;
            }
        }
    }


    public class CustomLinearLayoutManager extends LinearLayoutManager {
        /**
         * Vertical scrolling is allowed only while this is true and the base manager allows it.
         */
        private boolean scrollable = true;

        CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollable && super.canScrollVertically();
        }
    }

    /**
     * onCreateView gives the adapter an implementation that passes the banner view to
     * setSwitchView.
     */
    public interface SwitchViewListener {
        void onSwitchViewReady(AutoLoopSwitchView swipeView);
    }
}
