/*
 * Coordinates auto-play video items that are children of a list view. It finds which visible item
 * should play, stops items that have scrolled mostly off the top or bottom edge, pauses, stops or
 * resumes items, and reacts to EventBus events that carry a URL and an on/off flag. Item views
 * implement the nested AutoPlayItem interface and are found by type-checking each visible child.
 * findPlayingPosition stores an adapter position that restorePlayback later reads, so it must run
 * first. The presenter of the playing video sits in a static field that the static URL, mute and
 * full-screen helpers use.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.video.CommentShareVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * Tracks auto-play video items among the list's visible children. It holds the list weakly and
 * registers with EventBus when built.
 */
public class AutoPlayManager {
    /**
     * Edge rule in percent: a top item with less than this share of its height visible is stopped,
     * and so is a bottom item whose top lies beyond 100 minus this share of the list height.
     */
    private int visibleThresholdPercent = 20;
    /**
     * Adapter position recorded by findPlayingPosition, or -1 when the list is gone or no item is
     * mostly visible.
     */
    private int currentPosition;
    /**
     * Static, so it is shared by every instance; set by attachPresenter.
     */
    public static CommentShareVideoPresenter currentPresenter;
    public WeakReference<AbsListView> listViewRef;
    /**
     * Set from each event's flag and cleared by stopAll; playByUrl does nothing while it is false.
     */
    private boolean scrollEnabled = false;
    /**
     * Result of the last hasPlayingVideo call, returned by isPlaying without a rescan.
     */
    private boolean playingFlag = false;

    public AutoPlayManager(@NonNull AbsListView abslistview) {
        listViewRef = new WeakReference<>(abslistview);
        EventBus.getDefault().register(this);
    }

    /**
     * ORs isPlaying over children startIdx to endIdx inclusive; other child types count as not
     * playing, and nothing is stopped here.
     */
    private boolean hasPlayingInRange(@NonNull AbsListView listView, int startIdx, int endIdx) {
        boolean res = false;
        for (int i = startIdx; i <= endIdx; ++i) {
            View v = listView.getChildAt(i);
            if (v instanceof AutoPlayItem) {
                res |= ((AutoPlayItem) v).isPlaying();
            }
        }
        return res;
    }

    /**
     * With no presenter attached, or an empty presenter URL, nothing matches.
     */
    public static boolean isPlayingUrl(String url) {
        if (currentPresenter != null && !TextUtils.isEmpty(currentPresenter.getVideoUrl())) {
            return currentPresenter.getVideoUrl().equals(url);
        }
        return false;
    }

    private boolean isBottomItemPlaying(@NonNull AbsListView listView, int idx) {
        View v = listView.getChildAt(idx);
        if (v instanceof AutoPlayItem) {
            // Top of the child as a percentage of the list height: with list height 1000 and top
            // 850 this is 85, above 80 at the default threshold, so the item is stopped and
            // reported as not playing. A list height of zero gives 0, so the item is never
            // stopped.
            float percent = listView.getMeasuredHeight() != 0 ?
                    ((float) v.getTop() / listView.getMeasuredHeight() * 100f) : 0;
            if (percent > 100 - visibleThresholdPercent) {
                ((AutoPlayItem) v).stop();
                return false;
            } else {
                return ((AutoPlayItem) v).isPlaying();
            }
        } else {
            return false;
        }
    }

    private boolean isTopItemPlaying(@NonNull AbsListView listView, int idx) {
        View v = listView.getChildAt(idx);
        if (v instanceof AutoPlayItem) {
            // Visible share of the child, as height plus top over height: with height 400 and top
            // -350 only 50 pixels show, 12.5 percent, below 20, so the item is stopped. A zero
            // height gives 0, which also stops it.
            float percent = v.getMeasuredHeight() != 0 ?
                    (float) (v.getMeasuredHeight() - (-v.getTop())) / v.getMeasuredHeight() * 100f : 0;
            if (percent < visibleThresholdPercent) {
                ((AutoPlayItem) v).stop();
                return false;
            } else {
                return ((AutoPlayItem) v).isPlaying();
            }
        } else {
            return false;
        }
    }

    public static void attachPresenter(PlayVideoView videoView) {
        if (videoView == null) return;
        // Only a CommentShareVideoPresenter is taken: its controller and round mask are turned
        // off, then it is detached from the view. Any other presenter leaves the field unchanged.
        if (videoView.getPresenter() instanceof CommentShareVideoPresenter) {
            currentPresenter = (CommentShareVideoPresenter)videoView.getPresenter();
            if (currentPresenter != null) {
                currentPresenter.setControllerAvailable(false);
                currentPresenter.setRoundMaskVisibleDefault(false);
            }
            videoView.clearPresenter();
        }
    }

    public static void setPresenterMuted(boolean mute) {
        if (currentPresenter != null && currentPresenter instanceof CommentShareVideoPresenter) {
            // The mute flag is passed straight through as the round mask visibility.
            currentPresenter.setRoundMaskVisible(mute, true);
        }
    }

    //找到当前主要可见的视频条目，记录并返回其位置
    public int findPlayingPosition() {
        AbsListView listView = listViewRef.get();
        if (listView == null) {
            currentPosition = -1;
            return -1;
        }

        for (int i = 0, N = listView.getChildCount(); i < N; ++i) {
            View itemView = listView.getChildAt(i);
            // The first qualifying child in layout order wins, so of two mostly-visible items the
            // upper one is chosen.
            if (itemView instanceof AutoPlayItem && ((AutoPlayItem) itemView).isMostlyVisible()) {
                int feedsPosition = ((AutoPlayItem) itemView).getItemPosition();
                currentPosition = feedsPosition;
                return currentPosition;
            }
        }
        currentPosition = -1;
        return -1;
    }

    public void pauseFirstPlaying() {
        AbsListView listView = listViewRef.get();
        if (listView == null) return;
        for (int i = 0, N = listView.getChildCount(); i < N; ++i) {
            View itemView = listView.getChildAt(i);
            // Only the first playing child is paused; later playing children keep running.
            if (itemView instanceof AutoPlayItem && ((AutoPlayItem) itemView).isPlaying()) {
                ((AutoPlayItem) itemView).pause();
                return;
            }
        }
    }

    public boolean hasPlayingVideo() {
        AbsListView listView = listViewRef.get();
        if (listView == null) return false;

        int totalCount = listView.getChildCount();
        // The first and last children go through the edge rules, which may stop them. With one
        // child both checks see the same view. With no children getChildAt returns null, which
        // counts as not playing.
        boolean topItemPlaying = isTopItemPlaying(listView, 0);
        boolean bottomItemPlaying = isBottomItemPlaying(listView, totalCount - 1);

        boolean midItemPlaying = false;
        int midStart = 1;
        int midEnd = listView.getChildCount() - 2;
        // Inner children run from 1 to count minus 2; with fewer than three children the range is
        // empty and skipped.
        if (midStart <= midEnd) midItemPlaying = hasPlayingInRange(listView, midStart, midEnd);

        playingFlag = topItemPlaying || midItemPlaying || bottomItemPlaying;
        return playingFlag;
    }

    public void playByUrl(String url) {
        AbsListView listView = listViewRef.get();
        if (!scrollEnabled || listView == null || TextUtils.isEmpty(url)) return;

        int playingPosition = -1;
        for (int i = 0, N = listView.getChildCount(); i < N; ++i) {
            View itemView = listView.getChildAt(i);
            if (itemView instanceof AutoPlayItem) {
                AutoPlayItem autoPlayItem = (AutoPlayItem) itemView;
                if (autoPlayItem.matchesUrl(url)) {
                    playingPosition = i;
                    new StringBuilder().append("found @ ").append(i);
                }
                // A matching child sets playingPosition to its own index and so escapes this stop;
                // every other auto-play child, before or after it, is stopped, and none is
                // started.
                if (playingPosition != i) {
                    autoPlayItem.stop();
                    new StringBuilder().append("not found @ ").append(i);
                }
            }
        }
    }

    //在记录的位置上恢复播放
    public int restorePlayback() {
        AbsListView listView = listViewRef.get();
        if (listView == null) return -1;

        int playingPosition = -1;
        for (int i = 0, N = listView.getChildCount(); i < N; ++i) {
            View itemView = listView.getChildAt(i);
            if (itemView instanceof AutoPlayItem) {
                // Plays each visible child whose adapter position equals the recorded one and
                // returns that position, or -1 when no visible child matches.
                if (((AutoPlayItem) itemView).getItemPosition() == currentPosition) {
                    playingPosition = currentPosition;
                    ((AutoPlayItem) itemView).play();
                }
            }
        }
        return playingPosition;
    }

    public void stopAll() {
        AbsListView listView = listViewRef.get();
        if (listView == null) return;

        // Clearing the flag blocks playByUrl until an event turns it back on.
        scrollEnabled = false;
        for (int i = 0, N = listView.getChildCount(); i < N; ++i) {
            View itemView = listView.getChildAt(i);
            if (itemView instanceof AutoPlayItem) {
                new StringBuilder().append("found @ ").append(i);
                ((AutoPlayItem)itemView).stop();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each StringBooleanPair event; when the flag is
     * true, title is used as the URL.
     */
    public void onEventMainThread(StringBooleanPair event){
        scrollEnabled = event.flag;
        if (scrollEnabled)
            playByUrl(event.title);
    }

    public boolean isPlaying() {
        return playingFlag;
    }

    /**
     * Switches the playing list video (the attached presenter) in or out of full screen.
     */
    public void toggleFullScreen() {
        if (currentPresenter != null) {
            currentPresenter.performFullscreenClick();
        }
    }

    /**
     * Implemented by the list's item views; getItemPosition is compared with currentPosition, and
     * matchesUrl is used by playByUrl.
     */
    interface AutoPlayItem {
        boolean isPlaying();

        boolean isMostlyVisible();

        boolean matchesUrl(String url);

        int getItemPosition();

        void play();

        void pause();

        void stop();
    }

}
