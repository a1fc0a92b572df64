/*
 * Inserts a pending linkage article into an AlveRix list and, once its video row is laid out,
 * reports that row's video area. startLinkage scrolls to the top, stores the article and registers
 * as a global layout listener. Each layout pass inserts the article once at the adapter's ad
 * insert index and then inspects the child view at that index. When that child is an
 * AlveRixVideoItemView with a video view, the player is started and paused, the on-screen rect
 * shifted by the static offsetY is posted as a BoundsHolder, and the listener unregisters. release
 * detaches everything and zeroes the shared offset.
 */
package app.cover;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayerControl;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixVideoItemView;

import de.greenrobot.event.EventBus;
import app.util.ListViewUtils;

/**
 * Accept 接受 的链动视频
 */
public final class LinkageVideoAcceptor implements ViewTreeObserver.OnGlobalLayoutListener {

    // 列表View
    private ListView listView;
    // 列表Adapter
    private AlveRixAdapter adapter;
    // 参考位置的偏移量
    private static int offsetY;
    // 接收的播放视频
    private StreamVideoView videoView;

    private ArticleModel pendingArticle;
    // 是否已经插入链动视频
    private boolean inserted = false;

    public LinkageVideoAcceptor(@NonNull ListView listView, @NonNull AlveRixAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    /**
     * Child indices count from the first visible row, so targetPosition matches an adapter
     * position only while the list is at the top, which startLinkage requests.
     */
    private boolean tryAcceptAt(@NonNull ArticleModel targetItemObj, int targetPosition) {
        CoverResourceManager.log("accept linkageItemObj: " + targetItemObj.getTitle());
        if (adapter == null || listView == null) {
            return false;
        }
        final int childCount = listView.getChildCount();
        CoverResourceManager.log("accept after childCount: " + childCount + " linkageItemInsertIndex: " + targetPosition);
        // 当前列表可能还没有发生目标 item 的子view的变化
        if (childCount <= targetPosition) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            View itemView = listView.getChildAt(i);
            if (itemView != null && itemView instanceof AlveRixVideoItemView) {
                CoverResourceManager.log("LinkageAcceptor linkageItemView index: " + i);
            }
        }
        View targetItemView = listView.getChildAt(targetPosition);
        return handleVideoItem(targetItemView);
    }

    private boolean handleVideoItem(View linkageItemView) {
        if (!(linkageItemView instanceof AlveRixVideoItemView)) {
            CoverResourceManager.log("LinkageAcceptor linkageItemView is error !");
            return false;
        }

        StreamVideoView _videoView = ((AlveRixVideoItemView) linkageItemView).getVideoView();
        if (_videoView == null) {
            CoverResourceManager.log("LinkageAcceptor videoView is error !");
            return false;
        }
        this.videoView = _videoView;
        // The player is started and then paused at once, so the video is not left running;
        // ensurePlaying starts it again later.
        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter != null) {
            presenter.startPlayerNoContinue();
            presenter.pausePlayer();
        }

        CoverResourceManager.log("LinkageAcceptor videoView isPlaying ?: " + videoView.isPlaying());

        int[] videoInScreen = new int[2];
        _videoView.getLocationOnScreen(videoInScreen);
        int[] videoLocationInWindow = new int[2];
        _videoView.getLocationInWindow(videoLocationInWindow);
        // The rect is the on-screen position shifted up by offsetY. A 1080x608 video at screen (0,
        // 400) with offsetY 72 gives Rect(0, 328, 1080, 936).
        int finalOffset = offsetY;

        int startX = videoInScreen[0];
        int startY = videoInScreen[1] - finalOffset;
        int endX = startX + _videoView.getWidth();
        int endY = startY + _videoView.getHeight();
        Rect targetEndRect = new Rect(startX, startY, endX, endY);
        CoverResourceManager.log("handleSubPagesVideoArea ------> \n" +
                "videoLocationInWindow: " + videoLocationInWindow[0] + " - " + videoLocationInWindow[1] + "\n " +
                "videoLocationOnScreen: " + videoInScreen[0] + " - " + videoInScreen[1] + "\n" +
                "offsetY: " + finalOffset);
        BoundsHolder endBoundsHolder = new BoundsHolder(targetEndRect);
        EventBus.getDefault().post(endBoundsHolder);
        return true;
    }

    public void release() {
        if (listView != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        listView = null;
        adapter = null;
        videoView = null;
        // offsetY is static, so this also clears the value any other instance would read.
        offsetY = 0;
    }

    /**
     * Does nothing until handleVideoItem has captured a video view, and nothing after release.
     * Before starting, it allows playback without Wi-Fi.
     */
    public void ensurePlaying() {
        if (videoView == null) {
            CoverResourceManager.log("ensureStartPlayVideo is null");
            return;
        }
        if (videoView.isPlaying()) {
            CoverResourceManager.log("ensureStartPlayVideo is already playing");
            return;
        }

        videoView.setCanAutoPlayWithOutWiFi(true);
        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter != null) {
            CoverResourceManager.log("ensureStartPlayVideo in startPlayer");
            presenter.startPlayer();
        }
    }

    /**
     * Clears the process-wide limit flag kept in LinkageAdGate.
     */
    public void resetLimitFlag() {
        CoverResourceManager.log("********>>>>> in resetLimitFlag");
        LinkageAdGate.setHasLinkageAdLimit(false, "resetLimitFlag");
    }

    public void startLinkage(@NonNull ArticleModel linkageItem) {
        if (adapter == null || listView == null) {
            return;
        }

        // Moving to the top lines up child indices with adapter positions for tryAcceptAt.
        ListViewUtils.setSelectionIfNeeded(listView, 0);

        // 初始化
        pendingArticle = linkageItem;
        // Resetting this makes the next layout pass insert the new article.
        inserted = false;

        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (adapter == null || listView == null || pendingArticle == null) {
            return;
        }
        // The index is read on every pass, but the inserted flag lets the article be added only
        // once. The layout that notifyDataSetChanged triggers calls back here to look for the new
        // row.
        int linkageItemInsertIndex = adapter.getAdInsertIndex();

        // 链动广告先插入
        if (!inserted) {
            CoverResourceManager.log("accept before childCount: " + listView.getChildCount());
            adapter.getDisplayList().add(linkageItemInsertIndex, pendingArticle);
            adapter.notifyDataSetChanged();
            inserted = true;
        }

        // While the row is not ready, the listener stays registered, so the check repeats on later
        // layout passes.
        if (tryAcceptAt(pendingArticle, linkageItemInsertIndex)) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Static, so the value is shared by all instances and read whenever a target rect is computed.
     */
    public static void setOffsetY(int offsetY) {
        LinkageVideoAcceptor.offsetY = offsetY;
    }

    /**
     * Posts the same event type that LinkageAdGate.forceSelectedTab posts.
     */
    public void postPlayerEvent() {
        EventBus.getDefault().post(new ItemPositionRefreshEvent());
    }

}
