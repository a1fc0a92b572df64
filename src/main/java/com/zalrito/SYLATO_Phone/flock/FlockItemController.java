/*
 * Handles clicks on the rows of a flock list shown by a FlockAdapter. These cover opening the
 * clicked item, showing pictures in a viewer, up and down votes that reorder rows, expanding long
 * text with a scroll correction, and a dialog that either shields an author or deletes the user's
 * own item. setFlockInfo stores the list's context and installs the adapter listeners that route
 * clicks into the private handlers, so this class handles no clicks before it is called. The items
 * list given to setItems is indexed by the same data positions the adapter reports. The vote and
 * shield paths swap or remove entries in it alongside the adapter, so the two stay in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.sylato.support.imerssive.StatusBarUtil;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.device.AppConfig;
import app.executor.ThreadPoolManager;
import app.flock.FlockClickEvent;
import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;
import app.flock.FlockVideoPlayController;
import app.flock.GroupPostInfo;

import ads.ActionRouter;
import ads.ContentOpener;
import ads.OpenDispatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FlockItemController {
     /**
      * The one shield dialog that may be open; showShieldDialog closes any earlier one before
      * building a new one, and dismissDialog closes and forgets it.
      */
     private AlertDialog dialog;
    /**
     * Backing data in adapter-data order, without header rows; replaced by setItems and kept
     * aligned with the adapter by the swaps in onUpClick and onDownClick and the removal in
     * pullBlack.
     */
    @NonNull
    private ArrayList<FlockItemModel> items = new ArrayList<>();
    @NonNull
    private Activity activity;
    @NonNull
    private FlockAdapter adapter;
    /**
     * True when the intro info says the flock is a media flock; votes are still sent then, but
     * rows are never reordered.
     */
    private boolean isMediaFlock;
    private TopicModel topicModel;
    private String channelPk;
    private String appId;
    private String reportUrl;
    private FlockIntroInfoModel introInfo;
    /**
     * Click tracker, created lazily by logClickEvent and dropped by release; onItemClick2 uses it
     * to report item statistics.
     */
    private FlockStatTracker toastUtil;
    /**
     * When set, prepares GIF playback for a row just before its pictures open in the viewer.
     */
    @Nullable
    private FlockPlayGifHelper imageClickListener;
    private String flockAppId;
    /**
     * Optional linkage helper: it may open articles itself, receives the items list from setItems,
     * and has its read state reset before content opens.
     */
    private FlockLinkageHelper callback;
    private static final Interpolator easeOutQuintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
        input -= 1f;
        return 1f + input * input * input * input * input;
        }
    };

    /**
     * Ease-out quintic curve f(t) = 1 + (t - 1)^5, giving f(0) = 0, f(0.5) = 0.96875 and f(1) = 1,
     * so the smooth scroll in onTextExpandClick covers most of its distance early and then slows
     * to a stop.
     */
    private static final Interpolator easeOutQuintSmoothInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1f;
            return 1f + input * input * input * input * input;
        }
    };
    /**
     * Animator taken off the RecyclerView while text expands without change animations; the
     * child-click listener puts it back before handling the next child click.
     */
    private RecyclerView.ItemAnimator savedItemAnimator;

    /**
     * setFlockInfo, setItems and the optional setters have to follow before clicks do anything
     * useful.
     */
    FlockItemController(@NonNull Activity activity, @NonNull FlockAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Opens the item at a data position through a chain of exits. Ads with a video but no detail
     * button, and posts that are not normal, do nothing beyond logging. The item is marked read in
     * memory, in prefs and in the adapter before anything opens. Then the linkage callback, the
     * install handler and, for ads with special info, the special dispatcher each get a chance to
     * take over. ContentOpener opens the item as the fallback.
     */
    private void onItemClick2(int position, @NonNull View rowView) {
        logClickEvent("ZhaduiCardClick");
        if (!items.isEmpty() && position < items.size() && position >= 0) {
            new StringBuilder().append(" onItemClick position ==> ").append(position);

            FlockItemModel flockItemModel = items.get(position);
            if (flockItemModel == null) {
                return;
            }
            ArticleVideoInfoModel videoInfoModel = flockItemModel.getVideoInfo();
            if (flockItemModel.isAD() && videoInfoModel != null && !videoInfoModel.isShowDetailBtn()) {
                return;
            }

            // Posted before the post check below, so listeners also hear about clicks on posts
            // that then open nothing.
            EventBus.getDefault().post(new FlockClickEvent());
            if ("post".equals(flockItemModel.getDataType()) && !flockItemModel.isNormal()) {
                return;
            }
            FlockItemStatInfoModel statInfoModel = flockItemModel.getStatInfoModel();
            if (statInfoModel != null && toastUtil != null) {
                toastUtil.reportClick(statInfoModel);
            }

            RecommendItemModel itemModel = flockItemModel.getItemOpenInfo();
            // Binds the row's video view, if the row has one, to the play controller before the
            // item opens.
            FlockVideoView videoView = rowView.findViewById(R.id.flock_item_video);
            if (videoView != null) {
                FlockVideoPlayController.attachPresenter(videoView.getPlayVideoView());
            }
            if (itemModel != null) {
                // Attaches the flock context (app id, item pk, list position, topic) to a group
                // post, so the opened post carries where it was opened from.
                if (itemModel.isPost() && itemModel.getGroupPostModel() != null) {
                    GroupPostModel groupPostModel = itemModel.getGroupPostModel();
                    if (flockItemModel.getVideoInfo() != null) {
                        groupPostModel.setHasVideo(true);
                    }
                    PostFlockInfoModel postFlockInfoModel = new PostFlockInfoModel();
                    postFlockInfoModel.setFlockAppId(flockAppId);
                    postFlockInfoModel.setFlockItemPk(flockItemModel.getPk());
                    postFlockInfoModel.setFlockListPosition(position);
                    groupPostModel.setPostFlockInfoModel(postFlockInfoModel);
                    groupPostModel.setTopicModel(topicModel);
                }

                ReadStateRecoder.getInstance().setPkList(flockItemModel.getPk());
                FlockReadPrefs.create(activity).markRead(flockItemModel.getPk());

                adapter.markRead(position, flockItemModel.getPk());

                itemModel.setChannelPkOfPvStat(this.channelPk);
                ArticleModel articleModel = itemModel.getArticle();
                if (itemModel.isArticle() && articleModel != null
                        && introInfo != null) {
                    articleModel.setFlockId(flockAppId);
                }

                // When the linkage callback opens the article itself, it returns true and every
                // later opener is skipped; its read state is reset only on the path where it did
                // not open it.
                boolean isOpenNewsByOutLine = callback != null && callback.openArticle(itemModel, position, activity);

                if (isOpenNewsByOutLine) {
                    return;
                }
                if(callback!=null){
                    callback.resetReadState();
                }
                //有处理安装的情况不要走后续逻辑
                boolean isHandlerByInstaller = DspInstallHandler.getInstance().handleSimpleClick(activity, DspInstallModel.newBuilder(itemModel).build());
                if(isHandlerByInstaller){
                    return;
                }
                // Special dispatch is tried only for ads. Any exception from it is swallowed and
                // leaves isSpecialDispatcher false, so the default opener still runs.
                SpecialInfoModel specialInfoModel = articleModel !=null?articleModel.getSpecial_info():null;
                boolean isSpecialDispatcher = false;
                if (specialInfoModel != null && flockItemModel.isAD()) {
                    try {
                        isSpecialDispatcher = OpenDispatcher.dispatchSpecialDefault(new ActionRouter(activity),specialInfoModel,articleModel,null,null,null,"FlockRecommend");
                    } catch (Exception ignored) {
                        // fall back to the default opener below
                    }
                }
                if(isSpecialDispatcher){
                    return;
                }
                ContentOpener.reportClickAndOpen(itemModel, activity,null, OpenSource.OpenDefault,FlockFragment.FLOCK_LIST_EVENT_KEY,"");
            }

        }
    }

    /**
     * Returns how far the row's top lies below the bottom of the status bar plus toolbar, in
     * pixels; a negative value means part of the row is hidden under them. For example, a top of
     * 100 with a 144 toolbar and a 72 status bar gives -116. Returns 0 when there is no
     * RecyclerView, the manager is not a LinearLayoutManager, or the row is not laid out, so
     * callers then do not scroll.
     */
    private int computeScrollOffset(@Nullable RecyclerView recyclerView,int position) {
        if (recyclerView == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        View targetChildView = linearLayoutManager.findViewByPosition(position);
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        Context context = recyclerView.getContext();
        if (targetChildView == null || context == null) {
            return 0;
        }
        int titleBarHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        int offsetY = targetChildView.getTop() - titleBarHeight - statusBarHeight;

        FaceCropLogger.log(
                "---------> accurateScrollImmediately position: " + position
                        + " offsetY: " + offsetY
                        + " \ntargetChildView.getTop(): " + targetChildView.getTop()
                        + " \ntargetChildView.getHeight(): " + targetChildView.getHeight()
                        + " \nfirstVisiblePos: " + firstVisiblePos
        );
        return offsetY;
    }

    /**
     * Jumps without animation so the row's top sits directly below the status bar and toolbar, the
     * same line computeScrollOffset measures against; does nothing for other layout managers.
     */
    private void scrollImmediately(@NonNull RecyclerView recyclerView, int position) {
        Context context = recyclerView.getContext();
        int titleBarHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            FaceCropLogger.log("---------> accurateScrollImmediately "
                    + "scrollToProperPosition " +
                    "\nfactPosition: " + position +
                    " \n-(titleBarHeight + statusBarHeight): " + -(titleBarHeight + statusBarHeight)
            );
            linearLayoutManager.scrollToPositionWithOffset(position, titleBarHeight + statusBarHeight);
        }
    }

    /**
     * Toggles the expanded text of a row; position is the adapter-data index, and the layout
     * position adds the header count. Change animations are turned on when the config allows;
     * otherwise the animator is removed and remembered. The list scrolls only when the row's top
     * is hidden (offsetY < 0). With animations, or when collapsing, it jumps. When expanding
     * without animations it smooth-scrolls by the negative offset, bringing the top back into
     * view. The flag is flipped last and written back through setData so the row rebinds.
     */
    private void onTextExpandClick(int position, @NonNull View rowView) {
        FlockItemUIModel flockItemUIModel = adapter.getItem(position);
        if (flockItemUIModel == null) {
            return;
        }
        boolean isExpanded = flockItemUIModel.isExpanded();
        if (isExpanded) {
            StatsManager.getInstance().logEvent(activity, "ZhaduiListRetractClick", "");
        } else {
            StatsManager.getInstance().logEvent(activity, "ZhaduiListOpenClick", "");
        }
        RecyclerView recyclerView = adapter.getRecyclerView();
        int factPosition = position + adapter.getHeaderLayoutCount();
        int offsetY = computeScrollOffset(recyclerView,factPosition);
        FaceCropLogger.log("onItemTextExpandClick position: "
                + position +
                " \nfactPosition: " + factPosition +
                " \nflockItemUIModel: " + flockItemUIModel.getContent() +
                " \noffsetY: " + offsetY
        );
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator && AppConfig.isChangeAnimationEnabled) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(true);
        } else {
            recyclerView.setItemAnimator(null);
            // If no animator was installed, null is stored here and the child-click listener later
            // restores nothing.
            savedItemAnimator = itemAnimator;
        }
        if (offsetY < 0) {
            if (AppConfig.isChangeAnimationEnabled) {
                scrollImmediately(recyclerView, factPosition);
            } else {
                if (isExpanded) {
                    scrollImmediately(recyclerView, factPosition);
                } else {
                    recyclerView.smoothScrollBy(0,offsetY,easeOutQuintSmoothInterpolator);
                }
            }
        }
        flockItemUIModel.setExpanded(!isExpanded);
        adapter.setData(position, flockItemUIModel);
    }

    /**
     * Returns true when the clicked view is a picture that maps to an existing media entry. In
     * that case it opens the picture viewer at that entry with request code 12, and the
     * child-click listener stops there.
     */
    private boolean onNinePicClick(int position, @NonNull View view) {
        if (!items.isEmpty() && position < items.size() && position >= 0) {
            FlockItemModel flockItemModel = items.get(position);
            if (flockItemModel == null) {
                return false;
            }
            ArrayList<ArticleMediaModel> medias = flockItemModel.getMedias();
            if (medias != null && !medias.isEmpty()){
                int viewId = view.getId();
                int mediasSize = medias.size();
                // Index of the clicked view among the grid picture ids, or -1. The single middle
                // picture is not in that list, so it is treated as slot 0 of a one-picture set.
                int clickViewIndex = Arrays.asList(FlockItemHolder.ninePicIds).indexOf(viewId);
                if ((clickViewIndex == -1 && viewId == R.id.flock_item_mid_pic)) {
                    clickViewIndex  = 0;
                    mediasSize = 1;
                }
                int picIndexInApiMedias = adjustPicIndex(clickViewIndex,mediasSize);
                FaceCropLogger.log(
                        "onItemNinePicClick clickViewIndex: " + clickViewIndex +
                                " position: " + position  +
                                " picIndexInApiMedias: " + picIndexInApiMedias
                );
                // Rejects -1 from adjustPicIndex and any slot beyond the end of the media list.
                if (picIndexInApiMedias < medias.size() && picIndexInApiMedias > -1) {
                    FlockPlayGifHelper flockPlayGifHelper = this.imageClickListener;
                    if(flockPlayGifHelper!=null){
                        flockPlayGifHelper.initGifs(adapter,position);
                    }
                    Intent showIntent = PhotoScanModerateActivity.createIntent(activity, ArticleContentDispatcher.toPhotoScanData(medias), picIndexInApiMedias);
                    activity.startActivityForResult(showIntent, 12);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Maps a grid slot to a media index. With exactly four media, slots 3 and 4 map to media 2 and
     * 3 (slot 4 gives 3). Every other slot maps to itself, and negative input gives -1.
     */
    private static int adjustPicIndex(int index,int total){
        if (total < 0 || index < 0) {
            return -1;
        }
        if (total == 4 && (index == 3 || index == 4)){
            return index - 1;
        }else {
            return index;
        }
    }
    /**
     * Shielding needs a bound account; without one, the SNS login opens with request code 1911
     * instead of the dialog.
     */
    private void onMoreClick(int position) {
        logClickEvent("ZhaduiCardMoreClick");
        if (FlockUtils.isAccountBound(activity)) {
            showShieldDialog(position);
        } else {
            FlockUtils.openSnsLogin(activity,1911);
        }
    }


    /**
     * Moves a row one step after a vote, and returns true when the caller must stop: no bound
     * account (login opens) or an empty list. isReversed means the click undoes an earlier vote,
     * which turns the move around, so the effective direction is up when isUp differs from
     * isReversed. The move is refused at the matching end of the list, when canSwap is false, or
     * in a media flock; the row is then only rebound at its layout position. Otherwise it returns
     * false, and the caller mirrors the move in items.
     */
    private boolean tryMoveItem(int position,boolean isUp,boolean isReversed,boolean canSwap) {
        if (!FlockUtils.isAccountBound(activity)) {
            FlockUtils.openSnsLogin(activity,1911);
            return true;
        }
        if(items.isEmpty()){
            return true;
        }
        boolean isArrivalUpperBound = position == 0 &&
                ((!isUp && isReversed)
                        ||(isUp && !isReversed));
        boolean isArrivalLowerBound = position == items.size() - 1 &&
                ((isUp && isReversed )
                        || (!isUp && !isReversed));
        boolean isAllowMove =  canSwap && ( !isArrivalUpperBound && !isArrivalLowerBound);
        if(isAllowMove && !isMediaFlock){
            int updatePosition = position;
            // For a reversed move the index handed to the adapter is the neighbour on the side the
            // row actually moves to.
            if(isReversed){
                updatePosition = isUp?position+1:position-1;
            }
            adapter.moveItem(updatePosition,isUp);

        }else{
            adapter.notifyItemChanged(position+ adapter.getHeaderLayoutCount());
        }
        return false;
    }

    private void onAuthorClick(int position) {
        logClickEvent("ZhaduiCardHeadClick");

        if (items.isEmpty()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }
        if(callback!=null){
            callback.resetReadState();
        }
        RecommendItemModel authorOpenInfo = flockItemModel.getAuthorOpenInfo();
        if (authorOpenInfo != null) {
            ContentOpener.openItem(authorOpenInfo, activity,null);
        }
    }

    private void onLinkClick(int position, @NonNull View view) {
        if (items.isEmpty() || position >= items.size()) {
            return;
        }
        EventBus.getDefault().post(new FlockClickEvent());

        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }
        if (!flockItemModel.isShareLink()) {
            onItemClick2(position, view);
            return;
        }
        if ("post".equals(flockItemModel.getDataType()) && !flockItemModel.isNormal()) {
            return;
        }
        if (callback != null) {
            callback.resetReadState();
        }
        RecommendItemModel linkOpenInfo = flockItemModel.getLinkOpenInfo();
        if (linkOpenInfo != null) {
            ReadStateRecoder.getInstance().setPkList(flockItemModel.getPk());
            FlockReadPrefs.create(activity).markRead(flockItemModel.getPk());

            adapter.markRead(position, flockItemModel.getPk());
            ContentOpener.reportClickAndOpen(linkOpenInfo, activity, null, OpenSource.OpenDefault, FlockFragment.FLOCK_LIST_EVENT_KEY, "");
        }
    }
    /**
     * Handles the up button. A stored state of 1 means the item is already voted up, so isHated
     * marks this click as an undo, and the row moves down instead. canSwap checks the neighbour in
     * the effective direction: a missing neighbour allows the move, a sticky or ad neighbour
     * blocks it. The vote is sent first, then tryMoveItem moves the adapter row and items is
     * swapped the same way. Example: with [A,B,C], up on B with state 0 gives [B,A,C] and state 1;
     * up on B again at 0 gives [A,B,C] and state 0.
     */
    private void onUpClick(int position) {
        logClickEvent("ZhaduiCardUpClick");

        if (items.isEmpty() || position >= items.size()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        int statusType = FlockReadPrefs.create(activity).getIntByKey(flockItemModel.getPk());
        final boolean isHated = 1 == statusType ;
        boolean canSwap;
        if(isHated){
            int upper = position + 1;
            FlockItemModel upperModel = upper <items.size() && upper > -1?items.get(upper):null;
            canSwap = upperModel == null || (!upperModel.isSticky() && !upperModel.isAD());

        }else{
            int upper = position - 1;
            if (upper < 0 || upper >= items.size()) {
                canSwap = true;
            } else {
                FlockItemModel upperModel = items.get(upper);
                canSwap = !upperModel.isSticky() && !upperModel.isAD();
            }
        }
        submitVote(position, true,isHated);
        boolean isInterceptMove = tryMoveItem(position,true,isHated,!flockItemModel.isSticky() && canSwap);
        if(isInterceptMove){
            return;
        }
        // Same boundary test as tryMoveItem, so items is swapped only when the adapter row moved;
        // the stored state below toggles even when the row could not move.
        boolean isUpperEmpty = (position == 0 && !isHated) || (position == items.size() - 1 && isHated);
        if(!isUpperEmpty && !isMediaFlock && !flockItemModel.isSticky() && canSwap){
            if(isHated){
                 Collections.swap(items, position, position+1);
            }else{
                 Collections.swap(items, position, position-1);
            }
        }
        // 0 clears the vote state, 1 marks the item as voted up
        FlockReadPrefs.create(activity).putInt(flockItemModel.getPk(), isHated ? 0 : 1);
    }

    /**
     * Mirror of onUpClick for the down button. State 2 means the item is already voted down, so
     * isLove marks an undo that moves the row up instead. The same neighbour rule, vote, move and
     * swap sequence follows, and the stored state toggles between 0 and 2.
     */
    private void onDownClick(int position) {
        if (items.isEmpty()) {
            return;
        }
        logClickEvent("ZhaduiCardDownClick");

        FlockItemModel flockItemModel = items.get(position);
        int statusType = FlockReadPrefs.create(activity).getIntByKey(flockItemModel.getPk());
        final boolean isLove = 2 == statusType ;
        boolean canSwap;
        if(isLove){
            int lower = position - 1;
            FlockItemModel lowerModel = lower <items.size() && lower > -1?items.get(lower):null;
            canSwap = lowerModel == null || (!lowerModel.isSticky() && !lowerModel.isAD());

        }else{
            int lower = position + 1;
            FlockItemModel lowerModel = lower <items.size() && lower > -1?items.get(lower):null;
            canSwap = lowerModel == null || (!lowerModel.isSticky() && !lowerModel.isAD());
        }
        submitVote(position, false,isLove);
        boolean isInterceptMove = tryMoveItem(position,false,isLove,!flockItemModel.isSticky() && canSwap);
        if(isInterceptMove){
            return;
        }
        // Same boundary test as tryMoveItem for a down vote, keeping items aligned with the
        // adapter.
        boolean isLowerEmpty = (position == 0 && isLove) || (position == items.size() - 1 && !isLove);

        if(!isLowerEmpty && !isMediaFlock && !flockItemModel.isSticky() && canSwap){
            if(isLove){
                Collections.swap(items, position, position-1);
            }else{
                Collections.swap(items, position, position+1);
            }
        }
        // 0 clears the vote state, 2 marks the item as voted down
        FlockReadPrefs.create(activity).putInt(flockItemModel.getPk(), isLove ? 0 : 2);
    }

    /**
     * Logs through the static tracker call. The instance is created here so onItemClick2 has one
     * for item statistics, including after release has cleared it.
     */
    private void logClickEvent(String event) {
        if (toastUtil == null) {
            toastUtil = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity, event, "");
    }

    /**
     * Builds the confirm dialog for the more button. The message defaults to the shield text. For
     * posts or articles it becomes the intro's user or media text when that is set, and it becomes
     * the delete text when the author's uid matches the logged-in or shown SNS user. Confirming
     * posts a GroupPostInfo event for the user's own item and otherwise shields the author through
     * pullBlack; cancelling only closes the dialog. Back presses do not dismiss it.
     */
    private void showShieldDialog(final int position) {
        if (!items.isEmpty() && position >= 0 && position <= items.size() - 1) {
            final FlockItemModel flockItemModel = items.get(position);
            if(flockItemModel == null){
                return;
            }
            String msg = activity.getString(R.string.flock_pull_black_dialog_message);
            if (introInfo != null) {
                if ("post".equals(flockItemModel.getDataType()) && !TextUtils.isEmpty(introInfo.getShieldUserTxt())) {
                    msg = introInfo.getShieldUserTxt();
                } else if ("article".equals(flockItemModel.getDataType()) && !TextUtils.isEmpty(introInfo.getShieldMediaTxt())) {
                    msg = introInfo.getShieldMediaTxt();
                }
            }

            final AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
            String haterPk = authorInfoModel != null && authorInfoModel.getUid() != null ? authorInfoModel.getUid() : "";
            SnsUserModel user = SnsUserHelper.getSnsUserModel(activity);
            if (user == null) {
                user = SnsUserHelper.getSnsShowUser(activity);
            }
            final boolean isMyEvent = user!=null && haterPk.equals(user.getUid());
            if (isMyEvent) {
                msg = activity.getString(R.string.flock_dialog_delete_message);
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logClickEvent("ZhaduiCardMoreShieldClick");

                    if (isMyEvent) {
                        EventBus.getDefault().post(new GroupPostInfo(position, flockItemModel.getPostInfoModel(), flockItemModel.getPk()));
                    } else {
                        pullBlack(position, flockItemModel);
                    }
                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends the shield request on the thread pool and removes the row at once, without waiting for
     * the result. shieldUid is filled only for posts, so articles are shielded by the author's
     * pull-black name alone. The adapter and items lose the same index, keeping them aligned.
     */
    private void pullBlack(int position, @NonNull FlockItemModel flockItemModel) {
        String shieldFid = "";
        String shieldUid = "";
        AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
        if (authorInfoModel != null) {
            shieldFid = authorInfoModel.getPullBlackName();
            if ("post".equals(flockItemModel.getDataType()) && authorInfoModel.getUid() != null) {
                shieldUid = authorInfoModel.getUid();
            }
        }

        PullBlackTask pullBlackTask = new PullBlackTask(activity, channelPk, reportUrl, shieldFid, shieldUid, flockItemModel.getDataType());
        ThreadPoolManager.getInstance().execute(pullBlackTask);
        adapter.remove(position);
        items.remove(position);
    }

    /**
     * modelPK is used as a data position. discussionId is the group id of a post item and empty
     * otherwise. up and isHated become the agree and remove flags of FlockVoteTask, which runs on
     * the thread pool.
     */
    private void submitVote(int modelPK, boolean up,boolean isHated) {
        if (items.isEmpty() || modelPK < 0 || modelPK >= items.size()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(modelPK);
        if (flockItemModel == null) {
            return;
        }
        RecommendItemModel recommendItemModel = flockItemModel.getItemOpenInfo();
        String discussionId = recommendItemModel != null && recommendItemModel.isPost() && recommendItemModel.getGroupPostModel() != null ? recommendItemModel.getGroupPostModel().getGroupId() : "";
        FlockVoteTask task = new FlockVoteTask(activity, flockItemModel.getPk(), discussionId, channelPk, appId, up,isHated);
        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * The same list object is handed to the linkage callback, so later swaps and removals here are
     * visible to it; a callback set after this call does not receive the list.
     */
    void setItems(@NonNull ArrayList<FlockItemModel> items) {
        this.items = items;
        if (callback != null) {
            callback.setFlockItems(items);
        }
    }

    /**
     * Stores the flock context and installs both adapter listeners. Row clicks go to onItemClick2.
     * Child clicks try the picture viewer first, then restore any animator removed by an earlier
     * text expand, then dispatch by view id.
     */
    public void setFlockInfo(FlockIntroInfoModel introInfo, TopicModel topicModel, String channelPk, String appId, String reportUrl, String flockAppId) {
        isMediaFlock = introInfo != null && introInfo.isMedia();
        this.introInfo = introInfo;
        this.topicModel = topicModel;
        this.channelPk = channelPk;
        this.appId = appId;
        this.reportUrl = reportUrl;
        this.flockAppId = flockAppId;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick2(position,view);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if(onNinePicClick(position,view)){
                    return;
                }
                if (savedItemAnimator != null && FlockItemController.this.adapter.getRecyclerView() != null) {
                    FlockItemController.this.adapter.getRecyclerView().setItemAnimator(savedItemAnimator);
                }
                switch (view.getId()) {
                    case R.id.flock_item_up_btn:
                        onUpClick(position);
                        break;
                    case R.id.flock_item_down_btn:
                        onDownClick(position);
                        break;
                    case R.id.flock_item_author_area_name:
                    case R.id.flock_item_author_logo_area:
                        onAuthorClick(position);
                        break;
                    case R.id.flock_item_link_article_area:
                        onLinkClick(position,view);
                        break;
                    case R.id.flock_item_author_area_more:
                        onMoreClick(position);
                        break;
                    case R.id.flock_text_expand_btn:
                        onTextExpandClick(position, view);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Closes the open shield dialog, if any, and forgets it either way.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }


    void setCallback(FlockLinkageHelper callback) {
        this.callback = callback;
    }

    void setImageClickListener(@Nullable FlockPlayGifHelper gifHelper) {
        imageClickListener = gifHelper;
    }


    /**
     * Only drops the tracker; logClickEvent creates a new one on the next click.
     */
    public void release(){
        toastUtil = null;
    }

}
