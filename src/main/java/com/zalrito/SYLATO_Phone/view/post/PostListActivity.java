/*
 * Shows the post list for either a topic or a tag, starting from an intent built by one of the
 * static factories. If the intent carries a TOPIC_MODEL parcel, onCreate binds the title bar and
 * list fragment at once. Otherwise it shows a loading view and runs TopicInfoTask on the URL
 * extra, and onTopicInfoLoaded writes the fetched model back into the intent extras before
 * binding. The is_tag_list flag, read once in onCreate, chooses the toolbar icons, whether "more"
 * opens a sort menu or a share panel, and where the write button leads. Share choices come back as
 * ArticleEntry events, filtered by source and by shareEnabled, which onResume and onPause switch
 * on and off.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask.CreditActionType;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.GroupPostLoader.PostListType;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout.VerticalMenuItemType;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.community.ShareToCommunityActivity;

import app.analytics.StatsManager;
import app.channel2.PostTopicLoader;
import app.config.AppSettings;
import app.device.AppConfig;
import app.event.ArticleEntry;
import app.social.UserCache;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 帖子列表页面
 */
public class PostListActivity extends BaseActivity implements PostListTitleView.ToolBarListener, VerticalItemMenuLayout.OnVerticalMenuItemClickListener, TopicInfoCallback {

    /**
     * 5 * 60 * 1000 ms = 300000 ms, five minutes: the delay after which the timer set in
     * scheduleRefresh sets timedOut.
     */
    private final int refreshInterval = 5 * 60 * 1000;
    /**
     * Starts true, so the first hot/all toggle writes PostListType.Hotest into the fragment
     * arguments; together with the sort type it also selects the sort menu's resource array.
     */
    boolean isHotest = true;
    private PostListTitleView titleView;
    /**
     * Filled by bindTopic from the intent and null before that; onEventMainThread takes the share
     * id (pk) and title from it.
     */
    private TopicModel topic;
    private TopicInfoTask loadTask;
    private View writePostView;
    private PostListFragment postListFragment;
    private GlobalLoadingView loadingView;
    private boolean destroyed = false;
    /**
     * The same TOPIC_MODEL extra read again in bindTopic; writeTagPost takes the label title from
     * it.
     */
    private TopicModel currentTopic;
    /**
     * Read from the intent in onCreate before bindTopic or loadTopicInfo run, since both branch on
     * it.
     */
    private boolean isTagList = false;
    /**
     * Gate for share events: true only on a tag list and only while resumed, because onPause
     * clears it and onResume sets it again.
     */
    private boolean shareEnabled = false;
    /**
     * Comes from the SHARE_INFO_MODEL extra, which onTopicInfoLoaded only writes for tag lists; it
     * is cloned before each share so the defaults filled in there leave this copy unchanged.
     */
    private ShareInfoModel shareInfo;
    private boolean timedOut = false;
    private Timer refreshTimer;
    public final String testTag = "TEST_TAG";

    /**
     * Called from bindTopic and again from switchAppSkin, so the icon follows the current theme.
     */
    private void setWriteButtonIcon() {
        ImageView writeIv = (ImageView) findViewById(R.id.post_list_write_iv);
        writeIv.setImageDrawable(new ThemeDrawableFactory(this).getSendIconDrawable());
    }

    @Override
    public void onBackClick() {
        finish();
    }

    public void onClick(View view) {
        finish();
    }

    /**
     * Runs once from onCreate and again from the retry button; it returns early if the loading
     * view was never found. Offline, it shows the network error and starts no task.
     */
    private void loadTopicInfo() {
        if (loadingView == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            loadingView.showNetError();
        } else {
            loadingView.showLoading();
            // The task gets the application context and holds the callback only weakly, so a
            // finished load after the screen is gone finds no callback. The tag flag is passed as
            // text, e.g. "true", and parsed back in doInBackground.
            loadTask = new TopicInfoTask(getApplicationContext(), this);
            String url = getIntent().getStringExtra("topic_model_url");
            loadTask.execute(url, String.valueOf(isTagList));
        }
    }

    /**
     * Runs either from onCreate when the intent already has a topic, or from onTopicInfoLoaded
     * after the fetched model is put into the extras; it reads everything from the intent.
     */
    private void bindTopic() {
        this.titleView = (PostListTitleView) this.findViewById(R.id.post_list_head_container);

        Intent intent = this.getIntent();
        TopicModel originalTopicModel = intent.getParcelableExtra("TOPIC_MODEL");
        topic = originalTopicModel;

        shareInfo = intent.getParcelableExtra("SHARE_INFO_MODEL");

        if (originalTopicModel != null) {
            String topicName;
            // A tag title is wrapped in hash marks, e.g. "cats" shows as "#cats#".
            if (isTagList) {
                topicName = "#" + originalTopicModel.getTitle() + "#";
            } else {
                topicName = originalTopicModel.getTitle();
            }
            this.titleView.setDiscussionName(topicName);
        }
        titleView.setBackgroundColor(getResources().getColor(AppThemeManager.currentThemeColor));

        // 话题页面和 tag 页面导航栏不同
        if (isTagList) {
            titleView.setAddIconDefault();
            titleView.setNeedShare(true);
            shareEnabled = true;
        } else {
            titleView.setAddIconResource();
            titleView.setNeedShare(false);
            shareEnabled = false;
        }
        this.titleView.setToolBarListener(this);

        //Post view
        writePostView = findViewById(R.id.post_list_write_post);
        this.setWriteButtonIcon();
        currentTopic = this.getIntent().getParcelableExtra("TOPIC_MODEL");

        // Missing extras fall back to position -1, not followed, and no direct network load.
        postListFragment = PostListFragment.newInstance(originalTopicModel,
                this.getIntent().getBooleanExtra("ATTENTION_FLAG", false),
                intent.getIntExtra("topic_position_key", -1),
                intent.getBooleanExtra("directly_load_from_net", false), isTagList);

        // The header view is handed over before the transaction is committed.
        postListFragment.setHeaderView(writePostView);
        // bindTopic can run from an async result after the state is saved, where a plain commit
        // would throw IllegalStateException; commitAllowingStateLoss avoids that.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.post_list_menu_more, postListFragment).commitAllowingStateLoss();
        if (originalTopicModel != null) {
            originalTopicModel.setRemind(null);
        }
    }

    /**
     * A null share model shares nothing.
     */
    private void shareMore(ShareInfoModel shareInfo) {
        if (shareInfo == null) {
            return;
        }

        String weChatContent = shareInfo.getTimeLineTitle();
        String oriContent = shareInfo.getTitle();
        String url = shareInfo.getShareUrl();
        String content = "";
        if (!TextUtils.isEmpty(weChatContent) || !TextUtils.isEmpty(oriContent)) {
            // The text is filled when a timeline title or a title exists. Title "T" and URL "u"
            // give "T u"; otherwise an empty string is shared.
            content = oriContent + ' ' + url;
        }
        ShareHelper.shareMoreWithText(this, content);
    }

    /**
     * Sets no directly_load_from_net, so bindTopic reads it as false.
     */
    public static Intent createTopicIntent(Activity activity, TopicModel topicModel, boolean isFollowed, int position) {
        Intent intent = new Intent(activity, PostListActivity.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable("TOPIC_MODEL", topicModel);
        arguments.putBoolean("ATTENTION_FLAG", isFollowed);
        arguments.putInt("topic_position_key", position);
        intent.putExtras(arguments);
        return intent;
    }

    public static Intent createTopicIntentDirect(Activity activity, TopicModel topicModel, boolean isFollowed, int position, boolean directlyLoadFromNet) {
        Intent intent = new Intent(activity, PostListActivity.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable("TOPIC_MODEL", topicModel);
        arguments.putBoolean("ATTENTION_FLAG", isFollowed);
        arguments.putBoolean("directly_load_from_net", directlyLoadFromNet);
        arguments.putInt("topic_position_key", position);
        intent.putExtras(arguments);
        return intent;
    }

    /**
     * Carries no TOPIC_MODEL, so onCreate fetches topic info from this URL with fetchTopicInfo.
     */
    public static Intent createUrlIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, PostListActivity.class);
        Bundle arguments = new Bundle();
        arguments.putString("topic_model_url", url);
        intent.putExtras(arguments);
        return intent;
    }

    /**
     * Marks a tag list, so the load goes through fetchPostsForLabel; onTopicInfoLoaded later
     * overwrites directly_load_from_net with false before binding.
     */
    public static Intent createTagListIntent(Activity activity, String tUrl) {
        Intent intent = new Intent(activity, PostListActivity.class);
        Bundle args = new Bundle();
        args.putString("topic_model_url", tUrl);
        args.putBoolean("is_tag_list", true);
        args.putBoolean("directly_load_from_net", true);
        intent.putExtras(args);
        return intent;
    }

    /**
     * 显示排序菜单
     */
    private void showSortMenu() {
        // The resource is picked from the stored sort type (1 or 2) and isHotest; e.g. type 1 with
        // isHotest false gives menu_post_list_array_3. Any other sort type leaves 0.
        int themeId = 0;
        if (AppConfig.postReplySortType == 2 && isHotest) {
            themeId = R.array.menu_post_list_array_2;
        }
        if (AppConfig.postReplySortType == 2 && !isHotest) {
            themeId = R.array.menu_post_list_array_4;
        }
        if (AppConfig.postReplySortType == 1 && isHotest) {
            themeId = R.array.menu_post_list_array_1;
        }
        if (AppConfig.postReplySortType == 1 && !isHotest) {
            themeId = R.array.menu_post_list_array_3;
        }
        // The order here is reply time, hot/all, cancel attention. These names are what
        // onVerticalMenuItemClick receives as VerticalMenuItemType.
        String[] menuItems = new String[]{VerticalMenuItemType.Is_Post_Reply_Time.name(),
                VerticalMenuItemType.Is_Hot_Or_All.name(), VerticalMenuItemType.Is_Cancel_Attention.name()};
        DialogBuilder builder = new DialogBuilder().setTitleArrayId(themeId).setTitleArrayNames(menuItems);
        DefaultMenuDialogFragment defaultMenuDialog = DefaultMenuDialogFragment.newInstance(builder);
        // The activity listens itself, so a chosen item lands in onVerticalMenuItemClick.
        defaultMenuDialog.setMenuItemClickListener(this);
        DefaultMenuDialogFragment.showMenu(this.getSupportFragmentManager(), defaultMenuDialog);
    }

    /**
     * 打开分享面板
     */
    private void showShareMenu() {
        // The tag is the one dismissShareMenu searches for, and the source name is what
        // onEventMainThread checks, so events from other share panels are ignored.
        CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.fromPostLabelListActivity.name())
                .show(getSupportFragmentManager(), "PostListActivityShare");
    }

    private void scheduleRefresh() {
        // Any earlier timer is cancelled first, so repeated resumes never stack timers.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        refreshTimer = new Timer();
        // TimerTask runs on the timer's own thread, so setTimedOut is called off the main thread
        // 300000 ms after scheduling.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setTimedOut(true);
            }
        }, refreshInterval);
    }

    /**
     * Only tag lists reach this, through writeTagPost, so the flag passed on is always true.
     */
    private void openCommunityShare() {
        Intent intent = new Intent(this, ShareToCommunityActivity.class);
        intent.putExtra("is_tag_list", true);
        startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    /**
     * 写标签帖子
     */
    private void writeTagPost() {

        // With no current topic the cache is left as it is and the share screen still opens.
        if (currentTopic != null) {

            String labelTitle = currentTopic.getTitle();

            TopicModel topic = new TopicModel();
            topic.setPost_label(labelTitle);

            // The cache is copied into a new list, and the lookup relies on TopicModel's equality;
            // if the label is absent the cache is cleared so it ends up holding only this label.
            List<TopicModel> labels = new ArrayList<>(UserCache.getTopics());

            // 如果没有当前标签，则先清除已有标签，再添加
            if (!labels.contains(topic)) {
                UserCache.clearTopics();
                UserCache.addTopic(topic);
            }
        }
        openCommunityShare();
    }

    private void dismissShareMenu() {
        // A missing fragment gives null, which fails instanceof, so this does nothing when the
        // panel is not open.
        Fragment f = getSupportFragmentManager().findFragmentByTag("PostListActivityShare");
        if (f instanceof CommonShareMenuFragment) {
            ((CommonShareMenuFragment) f).dismiss();
        }
    }

    @Override
    public void onTopicInfoLoaded(AppPostTopicInfoResult result) {
        if (loadingView == null) {
            // 界面已撤销
            return;
        }
        if (result != null) {
            loadingView.hideWithAnimation();
            Bundle bundle = new Bundle();
            // A tag list takes the post info and its share info; a topic takes the group info and
            // has no share info.
            if (isTagList) {
                bundle.putParcelable("TOPIC_MODEL", result.getPostInfo());
                bundle.putParcelable("SHARE_INFO_MODEL", result.getShareInfo());
            } else {
                bundle.putParcelable("TOPIC_MODEL", result.getGroupInfo());
            }

            bundle.putBoolean("ATTENTION_FLAG", false);
            bundle.putBoolean("directly_load_from_net", false);
            bundle.putInt("topic_position_key", 0);
            // putExtras merges into the current intent, so bindTopic and later reads of
            // TOPIC_MODEL (subscribe, unsubscribe, cancel attention) see the fetched model.
            getIntent().putExtras(bundle);
            bindTopic();
        } else {
            // 加载失败，显示网络错误
            loadingView.showNetError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ReplyWithImageFragment.clearBackup();
        this.backgroundType = BackgroundType.isNone;
        super.onCreate(savedInstanceState);
        // Must be read before setContentView is followed by either bindTopic or loadTopicInfo,
        // both of which depend on it.
        isTagList = getIntent().getBooleanExtra("is_tag_list", false);
        setContentView(R.layout.post_list_main);
        TopicModel originalTopicModel = this.getIntent().getParcelableExtra("TOPIC_MODEL");
        loadingView = (GlobalLoadingView) findViewById(R.id.post_list_loadingv);
        // Without a topic parcel the screen loads from the URL extra, and the retry button repeats
        // that load.
        if (originalTopicModel == null) {
            loadingView.updateBackground();
            loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTopicInfo();
                }
            });
            loadTopicInfo();
        } else {
            bindTopic();
        }

    }


    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Cancels the running load with interruption and drops it.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        ReplyWithImageFragment.clearBackup();
        if (this.titleView != null) {
            titleView.removeAllViews();
        }
        // Stops the timer so it cannot fire after the screen is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void onEventMainThread(ArticleEntry e) {
        // Acts only on events from this screen's share panel, and only while sharing is enabled.
        if (e.source != ArticleEntry.EntrySource.fromPostLabelListActivity || !shareEnabled) {
            return;
        }

        ShareMenuItem shareMenuId = e.owner;

        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, this);
            dismissShareMenu();
            return;
        }

        ShareInfoModel shareInfo = null;
        try {
            // A clone failure leaves the model null, so the panel is closed below without sharing.
            shareInfo = this.shareInfo == null ? null : (ShareInfoModel) this.shareInfo.clone();
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }

        if (shareInfo == null) {
            dismissShareMenu();
            return;
        }

        String topicId = topic == null ? null : topic.getPk();
        String title = topic == null ? "" : topic.getTitle();
        // An empty title or timeline title gets the topic title in hash marks, e.g. "cats" becomes
        // "#cats#"; an empty content gets the default share text.
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(shareInfo.getTitle())) {
                shareInfo.setTitle("#" + title + "#");
            }
            if (TextUtils.isEmpty(shareInfo.getTimeLineTitle())) {
                shareInfo.setTimeLineTitle("#" + title + "#");
            }
        }
        if (TextUtils.isEmpty(shareInfo.getContent())) {
            shareInfo.setContent(getString(R.string.post_label_share_content));
        }

        // Each network target logs a stats event before sharing; the two WeChat targets go through
        // ShareImageTask, which runs asynchronously while the panel closes straight away.
        switch (shareMenuId) {
            case isSina:
                StatsManager.getInstance().logEvent(this, "ArticleShare", "Sina");
                ShareHelper.shareToSina(this, title, shareInfo);
                break;
            case isTecentQQ:
                StatsManager.getInstance().logEvent(this, "ArticleShare", "TecentQQ");
                ShareHelper.shareWeChatLink(this, topicId, shareInfo, CreditActionType.isSharePost);
                break;
            case isWeChatFriends:
                StatsManager.getInstance().logEvent(this, "ArticleShare", "WeChatFriends");
                new ShareImageTask(this, ShareMenuItem.isWeChatFriends, CreditActionType.isSharePost, topicId, shareInfo).execute();
                break;
            case isWeChat:
                StatsManager.getInstance().logEvent(this, "ArticleShare", "WeChat");
                new ShareImageTask(this, ShareMenuItem.isWeChat, CreditActionType.isSharePost, topicId, shareInfo).execute();
                break;
            case isQQZone:
                StatsManager.getInstance().logEvent(this, "ArticleShare", "QQZone");
                ShareHelper.shareQZoneLink(this, topicId, shareInfo, CreditActionType.isSharePost);
                break;
            case isMoreShare:
                shareMore(shareInfo);
                break;
            case isCopyUrl:
                copyUrl(shareInfo.getShareUrl());
                break;
            default:
                break;
        }
        // The panel is closed after every item, including unhandled ones.
        dismissShareMenu();
    }

    public void onMenuClickQuitEvent(View e) {
        if (postListFragment != null) {
            postListFragment.handleBack();
        }
    }

    /**
     * Does nothing until the fragment exists; a tag list opens the community share screen, a topic
     * opens the fragment's new-post flow.
     */
    public void onClickWritePostEvent(View v) {
        if (postListFragment != null) {
            StatsManager.getInstance().logEvent(this, "RBWritePostButtonClick", "RBWritePostButtonClick");
            if (isTagList) {
                writeTagPost();
            } else {
                postListFragment.openNewPost();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Share events are ignored while paused, and the five-minute timer is stopped so it does
        // not fire in the background.
        shareEnabled = false;
        StatsManager.getInstance().onPageEnd(this, "DiscussionListView");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sharing is re-enabled only for tag lists, and the timer restarts with the full interval.
        if (isTagList) {
            shareEnabled = true;
        }
        StatsManager.getInstance().onPageStart(this, "DiscussionListView");
        scheduleRefresh();
    }

    @Override
    public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalMenuItemType item) {
        switch (item) {
            case Is_Cancel_Attention:
                postListFragment.unsubscribeTopic((TopicModel) getIntent().getParcelableExtra("TOPIC_MODEL"));
                break;
            case Is_Post_Reply_Time:
                // Toggles the stored sort type between 1 and 2, saves it to settings and reloads
                // the list; any other value is saved unchanged.
                if (AppConfig.postReplySortType == 2) {
                    AppConfig.postReplySortType = 1;
                } else if (AppConfig.postReplySortType == 1) {
                    AppConfig.postReplySortType = 2;
                }
                AppSettings.getInstance(this.getApplicationContext()).setPostListSortType(AppConfig.postReplySortType);
                
                postListFragment.reloadPostList();
                break;
            case Is_Hot_Or_All:// 由全部到最热
                // The flag written comes from isHotest before it is flipped: true writes Hotest
                // and leaves isHotest false, so the next menu shows the array for the non-hot
                // state.
                if (isHotest) {
                    postListFragment.getArguments().putInt("is_hot_tab_flag", PostListType.Hotest.value);
                } else {//由最热到全部
                    postListFragment.getArguments().putInt("is_hot_tab_flag", PostListType.Newest.value);
                }
                isHotest = !isHotest;
                postListFragment.reloadPostList();
                break;
        }
        DefaultMenuDialogFragment.dismissMenu(this.getSupportFragmentManager());
    }


    @Override
    protected void switchAppSkin() {
        // Reapplies colors and icons from the current theme attributes; the title bar is only
        // styled once bindTopic has found it.
        super.switchAppSkin();
        if (this.titleView != null) {
            titleView.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            titleView.setTitleColor(BoxStyleAttrs.colorToolbarTitleText);
            Context ctx = titleView.getContext();
            titleView.setAddIcon(ctx.getResources().getDrawable(BoxStyleAttrs.drawableToolbarSubscribed));
            titleView.setBackIcon(ctx.getResources().getDrawable(BoxStyleAttrs.drawableToolbarNavigationIcon));
            titleView.setShareIcon(ctx.getResources().getDrawable(BoxStyleAttrs.drawableToolbarShare));
            titleView.setMoreIcon(ctx.getResources().getDrawable(BoxStyleAttrs.drawableToolbarSetting));
            titleView.setDividerColor(BoxStyleAttrs.colorDivider);
        }
        setWriteButtonIcon();
    }

    @Override
    public void onSubscribeClick() {
        // Reads the model from the intent, which holds the fetched one after a network load.
        TopicModel topicModel = (TopicModel) getIntent().getParcelableExtra("TOPIC_MODEL");
        postListFragment.subscribeOrLogin(topicModel);
    }

    @Override
    public void onMoreClick() {
        // The same button opens the share panel on a tag list and the sort menu on a topic.
        if (isTagList) {
            showShareMenu();
        } else {
            showSortMenu();
        }
    }

    private void copyUrl(String url) {
        ShareHelper.copyToClipboard(this, url);
    }

    /**
     * Does nothing before bindTopic has found the title bar.
     */
    void setSubscribedFlag2(int state) {
        if (this.titleView != null) {
            titleView.setSubscribedFlag(state);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // The slide-out transition is applied after super.finish, on every exit path including
        // back.
        super.finish();
        ActivityTransitions.pushRightOut(this);
    }

    @Override
    public void onUnsubscribeClick() {
        TopicModel topicModel = (TopicModel) getIntent().getParcelableExtra("TOPIC_MODEL");
        postListFragment.unsubscribeTopic(topicModel);
    }

    public PostListFragment getPostListFragment() {
        return postListFragment;
    }

    /**
     * Called from the timer thread scheduled in scheduleRefresh.
     */
    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * Loads topic or tag info off the main thread, holding the context and callback only through
     * weak references.
     */
    private static class TopicInfoTask extends BaseAsyncTask<String, String, AppPostTopicInfoResult> {

        private WeakReference<Context> contextRef;

        private WeakReference<TopicInfoCallback> callbackRef;

        public TopicInfoTask(Context context, TopicInfoCallback callback) {
            contextRef = new WeakReference<>(context);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected AppPostTopicInfoResult doInBackground(String... params) {
            Context context = contextRef.get();
            // A collected context returns null, which the callback shows as a network error.
            if (context == null) {
                return null;
            }

            PostTopicLoader postTopicLoader = new PostTopicLoader(context);

            String url = params[0];
            Boolean isLabelList = false;
            try {
                // Boolean.valueOf gives true only for "true", ignoring case; the catch covers a
                // missing second argument, leaving false.
                isLabelList = Boolean.valueOf(params[1]);
            } catch (Exception ignored) {
            }

            if (isLabelList) {
                return postTopicLoader.fetchPostsForLabel(url);
            } else {
                return postTopicLoader.fetchTopicInfo(url);
            }
        }

        @Override
        protected void onPostExecute(AppPostTopicInfoResult appPostTopicInfoResult) {
            super.onPostExecute(appPostTopicInfoResult);
            // The callback may already be gone, in which case the result is dropped.
            TopicInfoCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onTopicInfoLoaded(appPostTopicInfoResult);
            }
        }
    }

}
