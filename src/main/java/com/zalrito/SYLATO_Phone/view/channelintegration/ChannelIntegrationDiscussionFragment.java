/*
 * Lists the posts of a channel discussion topic and is built through static factories that pack
 * the topic and options into arguments. onCreate turns the stored fragment type into three flags.
 * They decide whether the bottom toggle is driven, who starts follow-up activities, and whether
 * the first load shows a loading view. Visibility changes and resume or pause drive loading: the
 * list loads on first visibility and reloads when more than the refresh interval has passed since
 * the last pause or hide. The write-post header and the bottom toggle are shown only once data has
 * loaded and the page is visible, and DualToggleState events on EventBus carry the toggle's state.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.post.GroupPostLoader;
import com.zalrito.SYLATO_Phone.view.post.PostListFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicActionListener;
import com.zalrito.SYLATO_Phone.view.post.TopicDataObject;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import ads.ActionRouter;

import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.event.CodeHolder;
import app.event.DualToggleState;
import app.event.MainThreadEvent;
import app.util.DensityUtils;
import app.util.ListViewUtils;

public class ChannelIntegrationDiscussionFragment extends PostListFragment implements TopicActionListener {
    /**
     * -1 means no pause is recorded. Because abs(-1 - now) is far larger than the interval, a
     * check made while this is -1 refreshes as soon as data has loaded.
     */
    private long pauseTime = -1;
    private boolean userVisible = false;
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private long refreshInterval = 15 * 60 * 1000;// 刷新的有效时间

    private boolean showBottomTab = false;//底部tab是否显示
    private boolean startByFragment;//是否由Fragment自身启动新的Activity
    private boolean showLoadingFirst = false;//首次是是否显示加载框
    /**
     * Set while a show toggle event is being handled, so that showHeader does not post another
     * show event in reply.
     */
    private boolean handlingToggleEvent = false;

    /**
     * Channel tabs use the channel-integration type and the newest-first list; createWithType lets
     * the caller pick the type and uses the Other list.
     */
    public static ChannelIntegrationDiscussionFragment createForChannel(ArticleTabInfoModel weekend) {
        TopicModel topicModel = ActionRouter.toTopicModel(weekend.getDiscussion());
        return newInstance(topicModel, false, 0, false, FragmentType.isChannelIntergrationType, GroupPostLoader.PostListType.Newest);
    }

    public static ChannelIntegrationDiscussionFragment createWithType(ArticleTabInfoModel weekend, FragmentType fragmentType) {
        TopicModel topicModel = ActionRouter.toTopicModel(weekend.getDiscussion());
        return newInstance(topicModel, false, 0, false, fragmentType, GroupPostLoader.PostListType.Other);
    }

    /**
     * Of these arguments only fragment_type_key is read in this class, by applyFragmentType.
     */
    public static ChannelIntegrationDiscussionFragment newInstance(TopicModel topicModel, boolean subscriptSttate, int topicPosition, boolean isDirectlyLoadFromNet, FragmentType fragmentType, GroupPostLoader.PostListType postListType) {
        ChannelIntegrationDiscussionFragment editorChoiceFragment = new ChannelIntegrationDiscussionFragment();
        Bundle args = new Bundle();
        args.putInt("is_hot_tab_flag", postListType.value);
        args.putParcelable("TOPIC_MODEL", topicModel);
        args.putBoolean("TOPIC_ACTTENTION", subscriptSttate);
        args.putInt("topic_position_key", topicPosition);
        args.putBoolean("directly_load_from_net", isDirectlyLoadFromNet);
        args.putInt("fragment_type_key", fragmentType.typeValue);
        editorChoiceFragment.setArguments(args);
        return editorChoiceFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        recordPauseTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfExpired();
    }

    private void recordPauseTime() {
        // The latest pause is kept, until a refresh resets the value to -1. The interval is
        // measured from the latest pause.
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Runs only after data has loaded. For example, a page paused at t and back at t + 16 minutes
     * gives 960000 > 900000, so the spinner shows, pauseTime resets to -1 and the first page
     * reloads. Back at t + 10 minutes, nothing happens. abs also catches a clock that was set
     * backwards.
     */
    private void refreshIfExpired() {
        if (dataLoaded) {
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(pauseTime - currentTimeMillis) > refreshInterval) {//条件成立需要刷新
                pauseTime = -1;
                swipeRefreshLayout.setRefreshing(true);
                loadPosts(GroupPostLoader.LoadCommand.isLoadPostList);
            }
        }
    }

    @Override
    public RelativeLayout createFooterView() {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        footerLoading = new SylatoLoading(getActivity(), R.drawable.sylato_gray_loading);
        // Both sides use the progress bar width dimension, rounded to the nearest pixel by adding
        // 0.5 before the cast.
        int h = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5F);
        int w = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5F);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(h, w);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(footerLoading, relativeLayoutParam);
        int postEditIconHeight = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height);
        int postEditIconMargin = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
        int fixHeight = postEditIconHeight + postEditIconMargin;
        // Footer height is half of icon height plus margin, so 48 + 16 = 64 px gives a 32 px
        // footer. The spinner stays hidden until a load-more starts.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fixHeight / 2);
        relativeLayout.setLayoutParams(param);
        footerLoading.setVisibility(View.GONE);
        return relativeLayout;
    }

    @Override
    public void onComplete() {
        // Scrolls the list to the first row, and is skipped once onDetach has cleared listView.
        if (listView != null) {
            ListViewUtils.scrollToPositionFromTop(listView, 0, scrollListener);
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewPost();
                }
            });
        }
        super.setHeaderView(headerView);
    }

    @Override
    public void showHeader() {
        // The header is made visible only while the page is visible to the user.
        if (headerView != null) {
            if (userVisible) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsManager.getInstance().logEvent(getActivity(), "RTWritePostButtonClick", "RTWritePostButtonClick");
                        openNewPost();
                    }
                });
            }
        }
        // The bottom toggle is asked to show only for types that drive it, only while the page is
        // visible, and never while a toggle event is being handled.
        if (showBottomTab && userVisible && !handlingToggleEvent) {
            //显示底部的tab
            EventBus.getDefault().post(new DualToggleState(true, false));
        }
    }

    @Override
    public void loadPosts(GroupPostLoader.LoadCommand mode) {
        // A first-page load shows the loading view only when showLoadingFirst is set. A first load
        // always shows it, and a load-more shows the footer spinner. The loader starts in every
        // mode.
        if (mode == GroupPostLoader.LoadCommand.isLoadPostList) {// 获取第一页数据时的判定
            if (shouldShowLoadingDialog()) {
                loadingView.showLoading();
            }
        }
        if (mode == GroupPostLoader.LoadCommand.isLoadMorePostList) {
            if (footerLoading != null) {
                footerLoading.setVisibility(View.VISIBLE);
            }
        }
        if (mode == GroupPostLoader.LoadCommand.isFirstLoadPostList) {
            loadingView.showLoading();
        }
        startLoader(mode);
    }

    @Override
    public void openEditor(String data) {
        if (canPost() && topic != null) {
            Intent writePost = new Intent();
            writePost.setClass(getActivity(), WritePostActivity.class);
            writePost.putExtra("KEY_BLOCK_INFO", (Parcelable) topic);
            if (!TextUtils.isEmpty(data)) {
                writePost.putExtra("REEDIT_TIES_ID", data);
            }
            if (startByFragment) {
                startActivityForResult(writePost, 3);
            } else {
                getActivity().startActivityForResult(writePost, 3);
            }
            ActivityTransitions.pushLeftIn(getActivity());
        } else if (topic == null) {
            loadingView.showNetError();
            if (headerView != null) {
                headerView.setVisibility(View.INVISIBLE);
            }
        } else {
            Intent intent = new Intent(getActivity(), SnsLoginActivity.class);
            intent.putExtra("requestSource", 10);
            if (startByFragment) {
                startActivityForResult(intent, 2);
            } else {
                getActivity().startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Reads the type stored by newInstance. Any unknown value maps to the channel-integration
     * type, so the switch always sets the three flags.
     */
    void applyFragmentType() {
        Bundle args = getArguments();
        FragmentType fragmentType = FragmentType.fromValue(args.getInt("fragment_type_key"));
        switch (fragmentType) {
            case isChannelIntergrationType:
                showBottomTab = false;
                startByFragment = false;
                showLoadingFirst = false;
                break;
            case isDiscussionTabType:
                showBottomTab = true;
                startByFragment = true;
                showLoadingFirst = true;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned off so posts are not loaded on creation; setUserVisibleHint sets it back when it
        // runs before the view exists.
        autoLoad = false;
        applyFragmentType();
    }

    @Override
    protected boolean shouldShowLoadingDialog() {
        return showLoadingFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout.setEnabled(true);
        return view;
    }

    @Override
    protected void initScrollHelper() {
        View emptyItem = new View(getActivity());
        emptyItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.dpToPx(getActivity(), 0)));
        listView.addHeaderView(emptyItem);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only after data has loaded; before that it does nothing.
        if (hasLoadedData) {
            reloadPostList();
        }
    }

    @Override
    public void onDetach() {
        // Dismisses any open dialog and drops the view, topic and dialog references once the
        // fragment is detached.
        super.onDetach();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        headerView = null;
        topic = null;
        mAlertDialog = null;
        listView = null;
    }

    public void onEventMainThread(MainThreadEvent event) {
        throw null;
    }

    public void onEventMainThread(CodeHolder data) {
        if (data.code == R.id.action_topic_write) {
            openNewPost();
        }
    }

    /**
     * 右下角的切换图标
     *
     * @param dualToggleState 显示和隐藏状态
     */
    public void onEventMainThread(DualToggleState dualToggleState) {
        // Only show events are handled. The flag is cleared in finally so that an exception in
        // updateWritePostButton cannot leave showHeader muted.
        if (dualToggleState.visible) {
            handlingToggleEvent = true;
            try {
                updateWritePostButton();
            } finally {
                handlingToggleEvent = false;
            }
        }
    }

    @Override
    public boolean isEmpty2() {
        return false;
    }

    @Override
    public boolean onTopicClicked(TopicDataObject d, int pos) {
        return false;
    }

    @Override
    public boolean onTopicLongClicked(TopicDataObject d, int pos) {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // When the list view exists, the page loads now and checks the refresh interval; otherwise
        // autoLoad is set instead. Hiding records the pause time only when a view exists, and the
        // write button follows the new visibility.
        if (isVisibleToUser) {
            if (listView != null) {
                autoLoad = false;
                loadIfNotLoaded();
                refreshIfExpired();
            } else {
                autoLoad = true;
            }
            updateWritePostButton();
        } else {
            if (listView != null) {
                recordPauseTime();
            }
            hideWritePostButton();
        }
    }

    private void updateWritePostButton() {
        // The write button and the bottom toggle appear only after data has loaded; before that
        // they are hidden.
        if (hasLoadedData) {
            showHeader();
        } else {
            hideWritePostButton();
        }
    }

    private void hideWritePostButton() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        // The bottom toggle is told to hide only for types that drive it.
        if (showBottomTab) {
            EventBus.getDefault().post(new DualToggleState(false, false));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void openNewPost() {
        openEditor("");
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    /**
     * typeValue is the number stored in arguments: 1 is the channel-integration tab and 2 the
     * discussion tab.
     */
    public enum FragmentType {
        isChannelIntergrationType(1),
        isDiscussionTabType(2);
        public int typeValue;

        FragmentType(int value) {
            typeValue = value;
        }

        /**
         * Searches all constants in order. A value with no match, such as the 0 that getInt
         * returns for a missing key, gives isChannelIntergrationType.
         */
        public static FragmentType fromValue(int value) {
            for (int i = 0; i < FragmentType.values().length; i++) {
                if (FragmentType.values()[i].typeValue == value) {
                    return FragmentType.values()[i];
                }
            }
            //找不到默认其它类型
            return isChannelIntergrationType;
        }
    }
}
