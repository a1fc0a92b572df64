/*
 * Shows the topic-subscription tab of the post list: a list header with a rotating promotion
 * banner and a grid of up to eight topics plus a more/add button, above the post feed that the
 * parent PostListFragment handles. onLoadFinished receives one Bundle carrying promotions,
 * subscribed topics, recommended topics and per-request network flags. It then chooses between a
 * full-page error, an in-header retry view, or filling the banner and grid, and only in that last
 * case hands the data on to the parent. Banner auto-scroll follows the list's scroll state and the
 * tab's user visibility. A floating write button is built once and shown only after topic data has
 * loaded, and subscribe or unsubscribe results edit the cached topic list and redraw the grid.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.share.community.ShareToCommunityActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import ads.ContentOpener;
import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.config.SettingsStore2;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSubscribeFragment extends PostListFragment implements TopicActionListener {

    /**
     * Used by newInstance as the primary key of the placeholder TopicModel that identifies this
     * tab to the parent loader.
     */
    public static String subscribeType = "get_post_subscribe";
    /**
     * Created once by initScrollHelper and reused after releaseHeader; most header methods return
     * early while it is null.
     */
    private TopicChoiceHeaderViewHolder headerViewHolder;

    //用于标记是否有广告可见
    private boolean hasBanner = false;
    //用于标记是否有订阅或推荐的版块
    private boolean hasTopicData = false;

    /**
     * The last layout pass queued by updateHeaderMargin; it is kept so a newer request, or
     * releaseHeader, can cancel it before it runs.
     */
    private Runnable pendingHeaderRunnable;
    /**
     * 首次可见时不触发超时刷新
     */
    private boolean isFirstVisit = true;

    /**
     * Set in loadPosts and cleared in onLoadFinished; while it is true, setNewContentToastVisible
     * keeps the new-content tip hidden.
     */
    private boolean isLoadingPosts = false;

    /**
     * Icon inside the floating write button; ensureWriteButton assigns it when the button is
     * built.
     */
    private ImageView sendIcon;


    // 版块列表数据
    private List<TopicDataObject> topicDataList;
    /**
     * Both topic results are replaced on every Bundle load; showTopics uses the subscribed one
     * when the user can post and the recommended one otherwise.
     */
    private AppTopicResult recommendedTopics;
    private AppTopicResult subscribedTopics;

    /**
     * Keeps the header grid in step with a subscribe (reason 1) or unsubscribe (reason 0) result.
     * Any other reason, a failed result, or a list that showTopics has not yet built changes
     * nothing.
     */
    private void updateTopicList(boolean isSuccess, TopicModel topicModel, int reason) {
        // 订阅或取消订阅成功后同步更新头部版块网格
        if (!isSuccess || topicDataList == null || topicModel == null) {
            return;
        }
        switch (reason) {
            case 1://订阅Topic
                // A new subscription goes to the front of the list, so it takes the first grid
                // cell on redraw.
                TopicDataObject topicDataObject = new TopicDataObject();
                topicDataObject.setTopicModel(topicModel);
                topicDataList.add(0, topicDataObject);

                // 收到订阅成功返回的TopicModel再去及时更新
                showTopicGrid(topicDataList, true);
                break;
            case 0://删除Topic
                for (int i = 0; i < topicDataList.size(); i++) {
                    // Matches by primary key rather than by object identity, because the model
                    // delivered by the broadcast is a separate instance from the one stored in the
                    // list.
                    if (topicDataList.get(i) != null && topicDataList.get(i).getTopicModel() != null && topicDataList.get(i).getTopicModel().getPk().equals(topicModel.getPk())) {
                        topicDataList.remove(i);
                    }
                }

                showTopicGrid(topicDataList, true);
                break;
        }
    }

    /**
     * 释放头布局中相关引用，防止内存泄露
     */
    private void releaseHeader() {
        // Nothing was inflated yet, so there is no banner, runnable or grid to release.
        if (headerViewHolder == null) {
            return;
        }
        // Called again by initScrollHelper before re-adding the header, so a reused holder starts
        // each time with an empty grid and no pending margin pass.
        headerViewHolder.loopSwitchView.freeMemory();
        if (pendingHeaderRunnable != null) {
            headerViewHolder.headerLayout.removeCallbacks(pendingHeaderRunnable);
        }
        if (listView != null) {
            listView.removeHeaderView(headerViewHolder.headerLayout);
        }
        // 释放 grid layout 中对推荐版块 view 的引用
        headerViewHolder.gridView.removeAllChildren();
    }

    /**
     * Sizes the banner to the full screen width, with a height taken from the first promotion's
     * image size. Example: a 1080 px screen with a 750x200 image gives 1080*200/750 = 288 px.
     * Missing or non-numeric sizes fall back to a width/height ratio of 3.75, which on the same
     * screen also gives 288 px.
     */
    private void adjustBannerSize(RecommendItemModel recommendItemModel) {
        //轮播广告默认的宽高比例为15：4，如果广告配置返回了参数就不走默认值
        int width = 0, height = 0;
        if (recommendItemModel != null) {
            try {
                width = Integer.parseInt(recommendItemModel.getImg_width());
                height = Integer.parseInt(recommendItemModel.getImg_height());
            } catch (Exception e) {
                width = 0;
                height = 0;
            }
        }
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        LinearLayout.LayoutParams loopParms = (LinearLayout.LayoutParams) headerViewHolder.loopSwitchView.getLayoutParams();
        // 初始参数
        int loopW = 0;
        int loopH = 0;
        // Both values must be non-zero: a zero width would divide by zero, and a zero height would
        // collapse the banner.
        if (width != 0 && height != 0) {// 广告数据存在width，height
            loopW = dm.widthPixels; // 使用屏幕宽度
            loopH = loopW * height / width;
        } else {
            loopW = dm.widthPixels; // 使用屏幕宽度
            loopH = (int) ((float) loopW / (float) 3.75); // 使用默认比例
        }
        // 拿到已有系统参数，直接复用原系统参数
        if (loopParms != null) {
            loopParms.width = loopW;
            loopParms.height = loopH;
        } else {
            loopParms = new LinearLayout.LayoutParams(loopW, loopH);
        }
        headerViewHolder.loopSwitchView.setLayoutParams(loopParms);
    }

    /**
     * A missing header, or an empty or null promotion list, hides the banner and clears hasBanner,
     * which showLoadError and showEmptyState later use to pick a full-page or an in-header error.
     */
    private void showBanner(List<RecommendItemModel> promotions) {
        if (headerViewHolder == null) {
            hasBanner = false;
            return;
        }
        if (promotions == null || promotions.isEmpty()) {
            headerViewHolder.loopSwitchView.setVisibility(View.GONE);
            hasBanner = false;
            return;
        }
        // Only the first promotion's image size sets the height shared by every page of the
        // carousel.
        adjustBannerSize(promotions.get(0));

        BannerPagerAdapter loopAdapter = new BannerPagerAdapter(this.context, promotions);
        loopAdapter.setClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecommendItemModel recommendItemModel) {
                if (recommendItemModel != null) {
                    // The promotion's primary key is passed along with the source tag
                    // "SocialDiscussionPromote" when the click is reported and the content is
                    // opened.
                    ContentOpener.reportClickAndOpen(recommendItemModel, getContext(), null, OpenSource.OpenDefault, "SocialDiscussionPromote", recommendItemModel.getPk());
                }
            }
        });
        headerViewHolder.loopSwitchView.setVisibility(View.VISIBLE);
        headerViewHolder.loopSwitchView.setAdapter(loopAdapter);
        loopAdapter.notifyDataSetChanged();
        hasBanner = true;
    }

    /**
     * Items whose data object or topic model is null are left unbound, yet fillTopicGrid still
     * adds them to the grid as blank cells.
     */
    private void bindTopicItem(TopicItemView itemView, final TopicDataObject dataObject, final int position) {
        if (dataObject == null) {
            return;
        }

        TopicModel topicModel = dataObject.getTopicModel();
        if (topicModel == null) {
            return;
        }

        itemView.setData(topicModel);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A plain tap reuses onTopicLongClicked, which opens the topic's post list, so
                // taps and long clicks behave the same.
                onTopicLongClicked(dataObject, position);
            }
        });
    }

    /**
     * 更新重试按钮的上下边距，列表为空时使其在剩余空间中居中。
     */
    private void updateHeaderMargin(boolean needCustom) {
        if (headerViewHolder == null) {
            return;
        }

        // With needCustom set and no posts, the margin is computed after layout so the retry
        // button sits centred in the space left below the header; in all other cases the fixed
        // dimension margin is restored.
        if (needCustom && (adapter == null || adapter.isEmpty())) {
            // Cancels any earlier queued pass so that only the newest measurement updates the
            // margins.
            if (pendingHeaderRunnable != null) {
                headerViewHolder.headerLayout.removeCallbacks(pendingHeaderRunnable);
            }
            pendingHeaderRunnable = new Runnable() {
                @Override
                public void run() {
                    // Both margins are zeroed first, so a quick exit on a null root leaves them at
                    // zero rather than at a stale value.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerViewHolder.retryView.getLayoutParams();
                    params.topMargin = params.bottomMargin = 0;
                    if (rootLayout == null) {
                        return;
                    }
                    rootLayout.invalidate();
                    int rootViewHeight = rootLayout.getMeasuredHeight();

                    // banner view 和 grid view可能动态改变visibility，汇总总高度时需要动态获取
                    int bannerViewHeight = (headerViewHolder.loopSwitchView.getVisibility() == View.VISIBLE) ?
                            headerViewHolder.loopSwitchView.getMeasuredHeight() : 0;
                    int gridViewHeight = (headerViewHolder.gridView.getVisibility() == View.VISIBLE) ?
                            headerViewHolder.gridView.getMeasuredHeight() : 0;
                    int retryViewHeight = headerViewHolder.retryView.getMeasuredHeight();
                    int emptyTipHeight = context.getResources().getDimensionPixelSize(
                            R.dimen.pager_sliding_tab_strip_height);

                    // Half of the leftover height goes above and half below the button. Example:
                    // root 1800, banner 480, grid 400, retry 120, tip strip 100 gives
                    // (1800-480-400-120-100)/2 = 350 px each. A negative result is not clamped.
                    int marginHeight = (rootViewHeight - bannerViewHeight - gridViewHeight - retryViewHeight - emptyTipHeight) / 2;
                    params.bottomMargin = params.topMargin = marginHeight;

                    // The adapter is checked again because posts may have arrived between posting
                    // the runnable and running it.
                    if (adapter == null || adapter.isEmpty()) {
                        rootLayout.setBackgroundResource(R.color.white);
                    } else {
                        rootLayout.setBackgroundResource(R.color.channel_list_search_bar_bg);
                    }
                }
            };
            // Posting defers the measurement until after the next layout pass, when the measured
            // heights it reads are filled in.
            headerViewHolder.headerLayout.post(pendingHeaderRunnable);
        } else {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.topic_header_retry_button_margin);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerViewHolder.retryView.getLayoutParams();
            params.bottomMargin = params.topMargin = margin;
        }
    }

    private void setBannerAutoScroll(boolean autoScroll) {
        if (headerViewHolder == null) {
            return;
        }
        // Scrolling starts only while the tab is visible to the user; any false case stops the
        // loop.
        if (autoScroll && getUserVisibleHint()) {
            headerViewHolder.loopSwitchView.start();
        } else {
            headerViewHolder.loopSwitchView.stopLoop();
        }
    }

    /**
     * The flag selects the "more" text and icon with event tag SeeMoreClick when true, and the
     * "add topic" ones with AddTopicClick when false. Either way, a click opens TopicListActivity.
     */
    private void bindMoreButton(TopicItemView moreButton, final boolean isLogin) {
        // An empty TopicModel is set first so the item view has data before its text and icon are
        // overridden.
        moreButton.setData(new TopicModel());
        String tagName = "";
        if (isLogin) {
            moreButton.setText(getString(R.string.topic_header_more));
            moreButton.setIcon(R.drawable.topic_add_login);
            tagName = "SeeMoreClick";
        } else {
            moreButton.setText(getString(R.string.topic_header_add_topic));
            moreButton.setIcon(R.drawable.topic_add_nologin);
            tagName = "AddTopicClick";
        }

        // The anonymous listener can only capture a final variable, so the chosen tag is copied
        // into one.
        final String finalTag = tagName;
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TopicListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                StatsManager.getInstance().logEvent(context, "TopicSubscribeTab", finalTag);
            }
        });
    }

    /**
     * Marks topic data present, then fills the grid from the subscribed topics when the user can
     * post, or from the recommended ones otherwise. Only the subscribed list is kept in
     * topicDataList, so later subscribe or unsubscribe broadcasts can edit it.
     */
    private void showTopics(AppTopicResult subscribeTopics, AppTopicResult recommendTopics) {
        hasTopicData = true;

        headerViewHolder.tipsView.setVisibility(View.VISIBLE);
        if (canPost()) {
            headerViewHolder.tipsView.setText(getString(R.string.topic_header_tip_my_choice));

            // The field list is reused and cleared so updateTopicList keeps editing the same
            // instance the grid was drawn from.
            if (topicDataList == null) {
                topicDataList = new ArrayList<>();
            } else {
                topicDataList.clear();
            }

            // 转换数据
            if (subscribeTopics != null) {
                TopicListManager manager = new TopicListManager(context);
                // The second refresh argument differs between the two branches: false for
                // subscribed topics, true for recommended ones.
                manager.refresh(subscribeTopics, false);
                manager.getItems();
                topicDataList.addAll(manager.getItems());
            }

            // hasMore true lets an empty subscription list show the tappable no-content tip
            // instead of a grid.
            showTopicGrid(topicDataList, true);
        } else {
            headerViewHolder.tipsView.setText(getString(R.string.topic_header_tip_recommend));

            List<TopicDataObject> recommendTopicList = new ArrayList<>();
            if (recommendTopics != null) {
                TopicListManager manager = new TopicListManager(context);
                manager.refresh(recommendTopics, true);
                manager.getItems();
                recommendTopicList.addAll(manager.getItems());
            }
            // hasMore false means an empty recommendation list still shows a grid, holding only
            // the add-topic button.
            showTopicGrid(recommendTopicList, false);
        }
    }

    /**
     * Builds the write button on demand, so this may be called before onCreateView has created it.
     */
    private void setWriteButtonVisible(boolean visible) {
        if (headerView == null)
            ensureWriteButton();
        if (visible) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }


    /**
     * The grid is four columns wide. When two rows are shown, the first row gets the larger
     * padding on top and the second row gets it on the bottom, which pushes the rows apart. A
     * single row of four gets no extra padding.
     */
    private void addHeaderItem(TopicItemView itemView, int position, int maxNum) {
        if (itemView == null || headerViewHolder.gridView == null) {
            return;
        }
        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.topic_head_item_icon_padding_top);
        int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.topic_head_item_icon_padding_bottom);
        if (position < 4 && maxNum > 4) {
            itemView.setPadding(0, paddingTop, 0, paddingBottom);
        } else if (position > 3) {
            itemView.setPadding(0, paddingBottom, 0, paddingTop);
        }

        // The grid lays out its own children, so only wrap-content params are supplied here.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerViewHolder.gridView.addView(itemView, params);
    }


    /**
     * Fills up to maxNum cells with topics and exactly one more/add button. Example: showNum 2
     * with maxNum 4 gives topics at 0 and 1, the button at 2 and nothing at 3 (null views are
     * skipped). showNum 10 with maxNum 8 gives topics at 0 to 6 and the button at 7.
     */
    private void fillTopicGrid(int maxNum, int showNum, boolean hasMore, List<TopicDataObject> topicList) {
        boolean moreFilled = false;
        for (int i = 0; i < maxNum; i++) {
            TopicItemView itemView = null;
            if (i < showNum) {// topic item
                TopicDataObject dataObject = topicList.get(i);
                itemView = new TopicItemView(context);
                // The last cell is reserved for the button even when a topic exists for it, so a
                // full grid shows seven topics.
                if (i != maxNum - 1) {
                    // topic item
                    bindTopicItem(itemView, dataObject, i);
                } else {
                    // more button
                    bindMoreButton(itemView, hasMore && showNum > 7);
                    moreFilled = true;
                }
            } else {// more button
                // After the button is placed, the remaining cells get a null view, which
                // addHeaderItem ignores.
                if (!moreFilled) {
                    itemView = new TopicItemView(context);
                    bindMoreButton(itemView, hasMore && showNum > 7);
                    moreFilled = true;
                }
            }
            addHeaderItem(itemView, i, maxNum);
        }
    }

    /**
     * Also clears the grid's children, so each showTopicGrid call redraws from scratch instead of
     * appending to old cells.
     */
    private void hideEmptyTip() {
        if (headerViewHolder == null) {
            return;
        }
        headerViewHolder.noContentTip.setVisibility(View.GONE);
        // 清空网格中已有的版块 view
        headerViewHolder.gridView.removeAllChildren();
    }

    /**
     * True swaps the loading spinner for the in-header retry button and recentres it; false hides
     * the retry button and restores the divider and the list background colour.
     */
    private void showLoadingOrRetry(boolean showRetry) {
        if (showRetry) {// 显示重试
            // 隐藏ProgressBar loading
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hideWithAnimation();

            // 显示Retry View
            headerViewHolder.dividerView.setVisibility(View.GONE);
            headerViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry starts a full pull-to-refresh and hides the button at once, so
                    // repeated taps cannot stack requests from this view.
                    pullToRefresh(true);
                    headerViewHolder.retryView.setVisibility(View.GONE);
                }
            });
            headerViewHolder.retryView.setVisibility(View.VISIBLE);
            // The new-content tip would sit over the retry view, so it is hidden here as well.
            updateTipText.setVisibility(View.GONE);

            updateHeaderMargin(true);
        } else {// 隐藏重试
            headerViewHolder.dividerView.setVisibility(View.VISIBLE);
            headerViewHolder.retryView.setVisibility(View.GONE);

            // 恢复背景色
            rootLayout.setBackgroundResource(R.color.channel_list_search_bar_bg);
        }
    }

    /**
     * Starts or stops the banner depending on whether any of it is on screen. It does nothing if
     * the list has no rows yet or the banner is hidden.
     */
    private void syncBannerVisibility(boolean autoScroll) {
        if (headerViewHolder == null || listView == null || listView.getChildAt(0) == null) {
            return;
        }
        if (headerViewHolder.loopSwitchView.getVisibility() != View.VISIBLE) {// 不显示Banner直接返回
            return;
        }
        int height = headerViewHolder.loopSwitchView.getMeasuredHeight();
        if (height == 0) {// 可能还未绘制此View，这里手动计算下高度
            // Measures with unspecified bounds so the view reports its natural height when no
            // layout has happened yet.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            headerViewHolder.loopSwitchView.measure(w, h);
            height = headerViewHolder.loopSwitchView.getMeasuredHeight();
            if (height == 0) {// 返回0就没办法了，进入下一次计算周期吧
                return;
            }
        }
        // The banner counts as on screen while the header is the first visible row and the part of
        // it that has scrolled above the list top is shorter than the banner height.
        boolean isBannerVisible = listView.getFirstVisiblePosition() == 0 && -listView.getChildAt(0).getTop() < height;
        if (autoScroll && isBannerVisible) {
            headerViewHolder.loopSwitchView.setCurrentVisible(true);
            // The show event is reported each time the banner becomes on-screen and active here,
            // not once per load.
            headerViewHolder.loopSwitchView.reportStatShow();
            headerViewHolder.loopSwitchView.start();
        } else {
            // Both pause and stopLoop are called so the banner also leaves its visible state, not
            // just its timer.
            headerViewHolder.loopSwitchView.pause();
            headerViewHolder.loopSwitchView.stopLoop();
        }
    }

    /**
     * The tip starts hidden. Tapping it marks the discussion-feed bubble as shown and read,
     * refreshes the list and hides the tip again.
     */
    private void setupNewContentToast() {
        updateTipText.setVisibility(View.GONE);
        updateTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PC_DISCUSSION_FEED);
                // 清除未读内容泡泡气泡计数
                MessageBubbleManager2.getInstance(getActivity()).markParentReaded(MessageBubbleType.PC_DISCUSSION_FEED);
                // 刷新
                pullToRefresh(true);
                updateTipText.setVisibility(View.GONE);

                StatsManager.getInstance().logEvent(context, "TopicSubscribeTab", "NewContentToastClick");
            }
        });
    }

    /**
     * Drops section headers and empty placeholders, then either shows the tappable no-content tip
     * (no topics and hasMore) or a four-column grid with four cells for fewer than four topics and
     * eight otherwise. The list passed in is modified in place.
     */
    private void showTopicGrid(@NonNull List<TopicDataObject> topicList, boolean hasMore) {
        hideEmptyTip();

        //去除分组标题和空数据类型的项
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getViewType() == TopicAdapter.ItemType.isSection.value
                    || topicList.get(i).getViewType() == TopicAdapter.ItemType.isEmpty.value) {
                topicList.remove(i);
                // Steps back one so the element that slid into the removed slot is also checked.
                i--;
            }
        }


        //开始填充真实版块数据
        int showNum = topicList.size();
        int maxNum = showNum >= 4 ? 8 : 4;
        // The empty-type check only matters if such an item survived the filter; in practice,
        // showNum 0 with hasMore is what picks the tip.
        if ((showNum == 0 || topicList.get(0).getViewType() == TopicAdapter.ItemType.isEmpty.value) && hasMore) {
            //没有数据的时候显示加号
            headerViewHolder.noContentTip.setVisibility(View.VISIBLE);
            headerViewHolder.noContentTip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, TopicListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            headerViewHolder.gridView.setVisibility(View.GONE);
        } else {
            headerViewHolder.gridView.setColumnLimit(4);
            headerViewHolder.gridView.setDrawDivider(true);
            headerViewHolder.gridView.setRowDividerPadding(getResources().getDimensionPixelSize(R.dimen.topic_head_grid_view_margin_lr));
            headerViewHolder.gridView.setDividerColor(getResources().getColor(R.color.divider_color));
            headerViewHolder.gridView.setVisibility(View.VISIBLE);
            fillTopicGrid(maxNum, showNum, hasMore, topicList);
        }
    }

    /**
     * 距上次刷新超过30分钟时刷新列表，首次调用不刷新
     *
     * @return 是否执行了刷新
     */
    private boolean refreshIfStale() {
        // The first visible call only clears the flag, so the initial load is not repeated right
        // after the fragment appears.
        if (isFirstVisit) {
            isFirstVisit = false;
            return false;
        }

        long updateTime = SettingsStore2.getInstance(context).getLastUpdatePostListTime();
        long current = System.currentTimeMillis();
        //超过三十分钟立刻刷新
        long time = 30 * 60 * 1000L;
        if (current - updateTime > time) {
            pullToRefresh(true);
            return true;
        }
        return false;
    }

    /**
     * Builds the tab with a placeholder topic whose key is subscribeType, the Topics list type
     * under "is_hot_tab_flag", and both not-subscribed and topic-mode flags set for the parent.
     */
    public static TopicSubscribeFragment newInstance() {
        TopicModel topicModel = new TopicModel();
        topicModel.setPk(subscribeType);

        TopicSubscribeFragment fragment = new TopicSubscribeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("is_hot_tab_flag", GroupPostLoader.PostListType.Topics.value);
        bundle.putParcelable("TOPIC_MODEL", topicModel);
        fragment.setArguments(bundle);
        fragment.setSubscribed(false);
        fragment.setTopicMode(true);
        return fragment;
    }

    /**
     * Even a request to show the tip is refused when the fragment is not in topic mode, while a
     * load is running, or while the retry view is showing.
     */
    public void setNewContentToastVisible(boolean visible) {
        if (updateTipText == null) {
            return;
        }
        //如果不是topicmode或者是正在刷新就不显示提示
        if (!topicMode || isLoadingPosts || (headerViewHolder.retryView != null && headerViewHolder.retryView.getVisibility() == View.VISIBLE)) {
            updateTipText.setVisibility(View.GONE);
            return;
        }
        if (visible) {
            updateTipText.setVisibility(View.VISIBLE);
        } else {
            updateTipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDlosedIdChanged(boolean isLogin) {
        new StringBuilder().append("登陆").append(isLogin);
        pullToRefresh(true);
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }


    @Override
    protected boolean onTopicLoadingIntercept(TopicModel topicModel, int reason, boolean reachAdapterData, String topicPk, boolean loadAll) {
        // The cached grid is updated before the parent handles the same event; the parent's return
        // value is passed through unchanged.
        updateTopicList(reachAdapterData, topicModel, reason);
        return super.onTopicLoadingIntercept(topicModel, reason, reachAdapterData, topicPk, loadAll);
    }

    @Override
    protected void onTopicStateChanged(TopicModel topicModel, int reason) {
        new StringBuilder().append("topictaskbroadcast Start").append(reason).append(topicModel.getTitle());
    }

    @Override
    protected void onTopicLoadResult(TopicModel topicModel, int reason, boolean success, String msg) {
        new StringBuilder().append("topictaskbroadcast finish").append(reason).append(topicModel.getTitle());
    }

    @Override
    protected void onTopicSubscribed(TopicModel topicModel) {
        new StringBuilder().append("onTopicSubscribedBroadcastEvent").append(topicModel.getTitle());
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel topicModel) {
        new StringBuilder().append("onTopicCanceledBroadcastEvent").append(topicModel.getTitle());
    }

    @Override
    protected void onTopicSubscribeFinished() {

    }

    @Override
    public boolean onTopicClicked(TopicDataObject dataObject, int position) {
        return false;
    }

    @Override
    public void showLoadError() {
        if (!hasBanner && !hasTopicData) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
        } else {
            showLoadingOrRetry(true);
        }
    }

    @Override
    public void showEmptyState() {
        if (!hasBanner && !hasTopicData) {
            if (loadingView != null) {
                loadingView.showEmptyNoRetry();
            }
        } else {
            showLoadingOrRetry(true);
        }
    }

    @Override
    protected void showNetworkFailTip() {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showToastTip(R.string.post_web_fail_toast, Gravity.BOTTOM);
        }
    }

    @Override
    public boolean isEmpty2() {
        //首页在获取不到数据时显示顶部布局，不能使用真实数据判断是否显示顶部布局。
        return false;
    }

    @Override
    public void loadPosts(GroupPostLoader.LoadCommand action) {
        //进入刷新列表时隐藏气泡
        if (action != GroupPostLoader.LoadCommand.isLoadMorePostList) {
            setNewContentToastVisible(false);
            MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PC_DISCUSSION_FEED);
        }
        isLoadingPosts = true;
        super.loadPosts(action);
    }

    @Override
    public void onButton1Click(View view, int position) {
        GroupPostModel postModel = adapter.getItem(position);
        if (postModel == null || postModel.getSpecialInfoModel() == null) {
            return;
        }
        String discussionInfoUrl = postModel.getSpecialInfoModel().getDiscussion_info_url();
        if (TextUtils.isEmpty(discussionInfoUrl)) {
            return;
        }
        startActivity(PostListActivity.createUrlIntent(getActivity(), discussionInfoUrl));
        ActivityTransitions.pushLeftIn(getActivity());
    }

    @Override
    public boolean onTopicLongClicked(TopicDataObject dataObject, int position) {
        TopicModel topic = dataObject.getTopicModel();
        boolean isUserContent = dataObject.getViewType() == TopicAdapter.ItemType.isUserContent.value;

        Intent intent;
        if (TextUtils.isEmpty(topic.getRemindDescri())) {
            intent = PostListActivity.createTopicIntent(getActivity(), topic, isUserContent, position);
        } else {
            intent = PostListActivity.createTopicIntentDirect(getActivity(), topic, isUserContent, position, true);
        }
        startActivityForResult(intent, 4);
        ActivityTransitions.pushLeftIn(getActivity());
        //不处理点击事件，因都可以进入
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 comes from the write button's login screen: a result code of 1, with a current
        // topic, goes straight on to the posting screen.
        if (2 == requestCode) {
            if (1 == resultCode && topic != null) {
                Intent intent = new Intent(getContext(), ShareToCommunityActivity.class);
                intent.putExtra("is_tag_list", true);
                getActivity().startActivity(intent);
                ActivityTransitions.pushLeftIn(getActivity());
            }
        }else if (3 == requestCode) {
            //只更新可见的item，不更新整个列表，不然当前阅读位置会重置
            updateVisibleItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the list and root layout first, and the write button and toast setup
        // below need them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout.setEnabled(true);
        ensureWriteButton();
        setupNewContentToast();
        sourceName = "SocialDiscussionList";
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the banner, the queued margin pass and the grid views once the fragment leaves its
        // activity.
        releaseHeader();
    }


    @Override
    public void onLoadFinished(Loader<Object> loader, final Object data) {
        isLoadingPosts = false;
        SettingsStore2.getInstance(context).saveLastUpdatePostListTime(System.currentTimeMillis());
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            AppPromoteResult promoteResult = bundle.getParcelable("load_recommended_promote_key");
            recommendedTopics = bundle.getParcelable("load_recommended_topics_key");
            subscribedTopics = bundle.getParcelable("load_subscribed_topics_key");
            //三个接口各自的请求状态
            boolean promoteWebStatus = bundle.getBoolean("load_recommended_promote_web_ok_key", false);
            boolean topicsWebStatus = bundle.getBoolean("load_topics_web_ok_key", false);
            boolean postListWebStatus = bundle.getBoolean("load_post_list_web_ok_key", false);
            //banner接口请求失败或者状态不正常，整个页面显示网络错误
            if (promoteResult != null && promoteResult.isNormal()) {
                showBanner(promoteResult.getPromotions());
            } else {
                hasBanner = false;
                headerViewHolder.loopSwitchView.setVisibility(View.GONE);
                headerViewHolder.gridView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                loadingView.showNetError();
                //隐藏发帖按钮
                setWriteButtonVisible(false);
                return;
            }
            //统一在页面底部提示，这样就不影响版块临时列表数据显示
            if (!promoteWebStatus || !topicsWebStatus || !postListWebStatus) {
                showNetworkFailTip();
                //已在此提示过，不再让父类提示网络错误
                bundle.putBoolean("can_show_network_error", false);
            }
            //非加载更多时清空当前列表
            GroupPostLoader.LoadCommand loaderType = GroupPostLoader.LoadCommand.fromValue(loader.getId());
            if (loaderType != GroupPostLoader.LoadCommand.isLoadMorePostList && adapter != null) {
                adapter.clearPosts();
                adapter.notifyDataSetInvalidated();
            }
            // Only the topic result that matches the current state is checked: subscribed when the
            // user can post, recommended otherwise.
            boolean isDataException = (canPost() && !AppBasicProResult.isNormal(subscribedTopics))
                    || (!canPost() && !AppBasicProResult.isNormal(recommendedTopics));
            if (isDataException) {//未登录和登陆后订阅列表数据不正常时显示重试
                hasTopicData = false;
                swipeRefreshLayout.setRefreshing(false);
                headerViewHolder.tipsView.setVisibility(View.GONE);
                headerViewHolder.gridView.setVisibility(View.GONE);
                showLoadingOrRetry(true);
                //隐藏发帖按钮
                setWriteButtonVisible(false);
                return;
            } else {//否则显示版块订阅列表
                showLoadingOrRetry(false);
                showTopics(subscribedTopics, recommendedTopics);
            }
            // The parent runs only after the header has been filled, and the write button follows
            // hasTopicData, which showTopics has just set.
            super.onLoadFinished(loader, data);
            setWriteButtonVisible(hasTopicData);
        } else {
            super.onLoadFinished(loader, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is only tracked while this tab is the one the user sees, matching the calls
        // in setUserVisibleHint.
        if(getUserVisibleHint()) {
            onPageEnded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes just the visible rows so that data changed elsewhere shows up without
        // resetting the scroll position.
        updateVisibleItems();
        if (getUserVisibleHint()) {
            onPageStarted();
        }
    }

    @Override
    protected void recordExposure(int state, int first) {
        //处理banner轮播条滚动逻辑
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//静止不滚动时banner继续进行轮播
            setBannerAutoScroll(true);
        } else {//滚动时停止banner滚动
            setBannerAutoScroll(false);
        }
        super.recordExposure(state, first);
    }

    @Override
    public void onRefresh() {
        // Offline, the pull only shows the toast. Online, a refresh starts only if one is not
        // already running, so repeated pulls do not stack loads.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetworkFailTip();
        } else if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            pullToRefresh(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible may trigger a stale-data refresh, starts page timing, clears the bubble
        // and resumes the banner if it is on screen. Becoming hidden ends timing and stops the
        // banner.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfStale();
            onPageStarted();
            // 当用户看到气泡时就隐藏气泡图标
            MessageBubbleManager2.getInstance(getActivity()).ensureItemShown(MessageBubbleType.PC_DISCUSSION_FEED);
            syncBannerVisibility(true);
        } else {
            onPageEnded();
            syncBannerVisibility(false);
        }
    }

    /**
     * Builds the floating write button at most once, into the parent's headerView field, and adds
     * it to rootLayout hidden. setWriteButtonVisible decides when it shows.
     */
    public void ensureWriteButton() {
        if (headerView != null) {
            return;
        }

        headerView = new FrameLayout(getContext());

        int imageSize = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_width);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);

        // add the button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.leftMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;

        headerView.setBackgroundResource(R.drawable.ic_topic_send_bg);
        headerView.setLayoutParams(lp);

        sendIcon = new ImageView(getContext());
        FrameLayout.LayoutParams sendLp = new FrameLayout.LayoutParams(imageSize, imageHeight);
        sendLp.leftMargin = margin;
        sendLp.topMargin = margin;
        sendLp.rightMargin = margin;
        sendLp.bottomMargin = margin;
        sendLp.gravity = Gravity.CENTER;
        sendIcon.setLayoutParams(sendLp);
        // The icon drawable comes from the theme factory, not from a fixed resource.
        ThemeDrawableFactory factory = new ThemeDrawableFactory(getContext());
        Drawable drawable = factory.getDefaultIconDrawable();
        sendIcon.setImageDrawable(drawable);

        ((FrameLayout) headerView).addView(sendIcon);

        // bind the click event.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who can post go straight to the posting screen; others are sent to login
                // with request code 2, which onActivityResult follows up on.
                if (canPost()) {
                    Intent intent = new Intent(getContext(), ShareToCommunityActivity.class);
                    intent.putExtra("is_tag_list", true);
                    getActivity().startActivity(intent);
                    ActivityTransitions.pushLeftIn(getActivity());
                } else {
                    // 需要登录
                    Intent intent = new Intent(getActivity(), SnsLoginActivity.class);
                    intent.putExtra("requestSource", 10);
                    startActivityForResult(intent, 2);
                    ActivityTransitions.pushLeftIn(getActivity());
                }
                StatsManager.getInstance().logEvent(context, "TopicSubscribeTab", "WriteTopicClick");
            }
        });
        headerView.setVisibility(View.GONE);

        rootLayout.addView(headerView);
    }

    @Override
    protected void initScrollHelper() {
        //如果当前headerViewHolder已经有值了就要先释放
        releaseHeader();

        if (headerViewHolder == null) {
            // Inflated without a parent and then given AbsListView params, as ListView requires
            // for header views.
            View header = LayoutInflater.from(context).inflate(R.layout.post_choice_header_view, null, false);
            headerViewHolder = new TopicChoiceHeaderViewHolder(header);
            headerViewHolder.headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        listView.addHeaderView(headerViewHolder.headerLayout);

        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setListener(new InterceptSwipeRefreshLayout.ScrollInterceptListener() {
            @Override
            public boolean canIntercept() {
                if (listView == null) {
                    return false;
                } else if (listView.getFirstVisiblePosition() != 0) {
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected String getPageMonitorName() {
        return "TopicChoicePage";
    }
}
