/*
 * Shows the selected-posts list on top of PostListFragment and adds a promotional banner as a list
 * header when loaded data carries promotions. newInstance packs a topic model and the Elected list
 * type into the arguments. loadPosts starts or restarts a loader keyed by the load command, and
 * onLoadFinished takes the promote result from the returned Bundle to updateBanner. A zero-height
 * spacer header from initScrollHelper fills the header slot while there is no banner and is
 * swapped out when the banner appears. Post clicks open the discussion by its info URL.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.life.BannerSwitchView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;

import java.util.List;

import ads.ContentOpener;
import app.analytics.OpenSource;
import app.util.DensityUtils;
import app.util.NetworkUtils;

/**
 * 精选列表Fragment
 */
public class TopicChoiceFragment extends PostListFragment implements TopicActionListener {
    /**
     * banner轮播图
     */
    private BannerSwitchView bannerView;

    @Override
    protected void initTopicData() {

    }
    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    protected String getPageMonitorName() {
        return "TopicChoicePage";
    }

    @Override
    protected void onDlosedIdChanged(boolean changed) {

    }

    /**
     * A zero-height header that fills the header slot while no banner is shown. updateBanner
     * removes it, and initScrollHelper creates a new one.
     */
    View headerSpacer;

    /**
     * The pk "get_post_selected" and the Elected type value travel in the arguments, which
     * loadPosts hands to every loader it starts.
     */
    public static TopicChoiceFragment newInstance(){
        TopicModel topicModel = new TopicModel();
        topicModel.setPk("get_post_selected");
        TopicChoiceFragment fragment = new TopicChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("is_hot_tab_flag", GroupPostLoader.PostListType.Elected.value);
        args.putParcelable("TOPIC_MODEL", topicModel);
        fragment.setArguments(args);
        fragment.setSubscribed(true);
        return fragment;
    }
    /**
     * With promotions present, the first call builds the banner at full screen width and
     * width/3.75 height (a 1080 px screen gives 288 px, truncated). It swaps the banner in for the
     * spacer header and adds 6 dp bottom padding; later calls only refresh its items. A null or
     * empty list removes the banner, restores a spacer through initScrollHelper and drops the
     * reference, so the next promotions build a fresh banner.
     */
    private void updateBanner(List<RecommendItemModel> models){
        if(models != null && !models.isEmpty()){
            if(bannerView == null){
                bannerView = new BannerSwitchView(getActivity());
                DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) bannerView.getLayoutParams();
                int height = (int) (dm.widthPixels/3.75f);
                if(params != null){
                    params.width = dm.widthPixels;
                    params.height = height;
                }else{
                    params = new AbsListView.LayoutParams(dm.widthPixels, height);
                }
                bannerView.setLayoutParams(params);
                listView.removeHeaderView(headerSpacer);
                listView.addHeaderView(bannerView);
                bannerView.setOnPromoteItemClickListener(promoteClickListener);
                bannerView.setItemValue(models);
                bannerView.setPadding(0,0,0, DensityUtils.dpToPx(getActivity(),6));
            }else{
                bannerView.updateItemValue(models);
            }
        }else{
            if(bannerView != null){
                listView.removeHeaderView(bannerView);
                initScrollHelper();
                bannerView = null;
            }
        }
    }

    /**
     * Reports the click and opens the tapped promotion with source tag "SocialSelectionPromote"
     * and the item's pk; a null model is ignored.
     */
    BannerPagerAdapter.OnItemClickListener promoteClickListener= new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel model) {
            if(model != null) {
                ContentOpener.reportClickAndOpen(model, getContext(), null, OpenSource.OpenDefault, "SocialSelectionPromote",model.getPk());
            }
        }
    };
    @Override
    public void loadPosts(GroupPostLoader.LoadCommand type) {
        if( GroupPostLoader.LoadCommand.isLoadPostList == type ){
            type = GroupPostLoader.LoadCommand.isLoadPostList;
        }else if(GroupPostLoader.LoadCommand.isLoadMorePostList == type){
            // A load-more request shows the footer spinner, and a first load shows the full
            // loading view, before the loader runs.
            if(footerLoading != null) footerLoading.setVisibility(View.VISIBLE);
        }

        if( GroupPostLoader.LoadCommand.isFirstLoadPostList == type ) {
            loadingView.showLoading();
        }

        // The command's value is the loader id, so each command has its own loader. The first
        // request creates it with initLoader, and later ones call restartLoader to drop old
        // results and load again with the current arguments.
        Loader loader = getLoaderManager().getLoader(type.value);

        if (loader == null) {
            getLoaderManager().initLoader(type.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.value, getArguments(), this);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        GroupPostModel item = adapter.getItem(position);
        // Opens the discussion only when the post carries special info, using its discussion info
        // URL and source "SocialSelectionList"; the post itself goes into the intent as well.
        if(item.getSpecialInfoModel() !=null){
            String url = item.getSpecialInfoModel().getDiscussion_info_url();
            Intent intent = GroupPostActivity.createPreloadIntent(getActivity(),item, url,"SocialSelectionList");
            startActivity(intent);
            ActivityTransitions.pushLeftIn(getActivity());
        }
    }
    @Override
    public void onButton1Click(View v, int position) {
        GroupPostModel item = adapter.getItem(position);
        // Opens the post list for the same discussion URL; a null item or one without special info
        // is ignored.
        if(item != null && item.getSpecialInfoModel() !=null){
            String url = item.getSpecialInfoModel().getDiscussion_info_url();
            Intent intent = PostListActivity.createUrlIntent(getActivity(),url);
            startActivity(intent);
            ActivityTransitions.pushLeftIn(getActivity());
        }
    }
    @Override
    public boolean onTopicClicked(TopicDataObject item, int index) {
        // The topic callbacks in this class all return false, and the list handles no topic rows.
        return false;
    }

    @Override
    public boolean onTopicLongClicked(TopicDataObject item, int index) {
        return false;
    }

    public void setBannerLoop(boolean onOff) {
        if (bannerView != null) {
            bannerView.setLoopShow(onOff);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Refresh is enabled, but the pull gesture is intercepted only while the first visible
        // list position, headers included, is 0. Dragging down from further in the list therefore
        // scrolls the list instead of refreshing.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                int firstPosition = listView.getFirstVisiblePosition();
                return firstPosition == 0;
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // When offline, shows a tip and returns without refreshing. A refresh already in progress
        // is not started a second time.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetworkFailTip();
            return;
        }
        if (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        pullToRefresh(true);
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public boolean isEmpty2() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the banner's child views when the fragment detaches; the bannerView reference
        // itself is kept.
        if(bannerView != null){
            bannerView.removeAllViews();
        }
    }

    @Override
    protected void initScrollHelper() {
        // Each call adds a new zero-height spacer header and points headerSpacer at it.
        headerSpacer = new View(getActivity());
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 0)));
        this.listView.addHeaderView(headerSpacer);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibleItems();
        // Page timing runs only while the fragment is the one shown to the user, so a tab kept
        // resumed in the background is not counted.
        if(getUserVisibleHint()){
            onPageStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getUserVisibleHint()){
            onPageEnded();
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        super.onLoadFinished(loader,data);
        // Only Bundle results are examined. A missing or abnormal promote result leaves the banner
        // as it is, so the last banner stays.
        if(data instanceof Bundle){
            Bundle args = (Bundle) data;
            AppPromoteResult result = args.getParcelable("load_recommended_promote_key");
            if(result != null && result.isNormal()){
                updateBanner(result.getPromotions());
            }
        }

    }

    private boolean pendingPromotes = false;
    private boolean loadingPromotes = false;
}
