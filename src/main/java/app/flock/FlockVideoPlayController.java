/*
 * Drives autoplay of the video views inside the visible children of one RecyclerView. It finds
 * each child's FlockVideoView by id. The list is held weakly, and EventBus registration follows
 * the list's window attach state. StringBooleanPair events switch autoplay and pick which video
 * stays playing. findPlayingPosition records the focused item's position, which resumePlayingItem
 * later uses, so it must run first. attachPresenter keeps one presenter in a static field shared
 * by every instance.
 */
package app.flock;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockItemHolder;
import com.zalrito.SYLATO_Phone.flock.FlockVideoView;
import com.zalrito.SYLATO_Phone.video.CommentShareVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.StringBooleanPair;

import java.lang.ref.WeakReference;
import de.greenrobot.event.EventBus;

public class FlockVideoPlayController {
    /**
     * Static, so the last presenter taken by attachPresenter is shared by every controller.
     */
    private static CommentShareVideoPresenter currentPresenter;
    private boolean videoPlaying = false;
    /**
     * Cleared by pauseAllVideos and set by events; while false, updateVideoFocus does nothing.
     */
    private boolean autoPlay = true;
    /**
     * Held weakly so the controller does not keep the list alive; every method returns early once
     * it has been cleared.
     */
    private WeakReference<RecyclerView> recyclerView = null;
    /**
     * Written by findPlayingPosition, reset to -1 at the start of each call, and read by
     * resumePlayingItem.
     */
    private int playingPosition;
    /**
     * Keeps register and unregister paired, so an attach after the constructor's registration does
     * not register the same subscriber twice.
     */
    private boolean registered = false;

    public FlockVideoPlayController(@NonNull RecyclerView recyclerView) {
        this.recyclerView = new WeakReference<>(recyclerView);
        EventBus.getDefault().register(this);
        this.registered = true;
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!registered) {
                    EventBus.getDefault().register(FlockVideoPlayController.this);
                    registered = true;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (registered) {
                    EventBus.getDefault().unregister(FlockVideoPlayController.this);
                    registered = false;
                }
            }
        });
    }

    /**
     * Checks children from index from to index to, both inclusive, and ORs together their playing
     * state. A child index with no view, such as one equal to the child count, yields null and is
     * skipped.
     */
    private boolean hasPlayingInRange(@NonNull RecyclerView recyclerView, int from, int to) {
        boolean playing = false;
        while (from <= to) {
            View childAt = recyclerView.getChildAt(from);
            FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
            if (flockVideoView != null) {
                playing |= flockVideoView.isPlayingVideo();
            }
            from++;
        }
        return playing;
    }

    /**
     * Leaves alone every visible video view that matches str and pauses all the others, both
     * before and after the match. It does nothing when autoplay is off, the list is gone or str is
     * empty.
     */
    private void updateVideoFocus(String str) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (this.autoPlay && recyclerView != null) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            int childCount = recyclerView.getChildCount();
            int foundIndex = -1;
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
                if (flockVideoView != null) {
                    if (flockVideoView.matchesVideo(str)) {
                        new StringBuilder().append("found @ ").append(index);
                        foundIndex = index;
                    }
                    if (foundIndex != index) {
                        flockVideoView.pauseVideo();
                        new StringBuilder().append("not found @ ").append(index);
                    }
                }
            }
        }
    }

    /**
     * Keeps a CommentShareVideoPresenter from the player in the static field. It turns off the
     * presenter's controller and default round mask, then clears the presenter from the player.
     * Other presenter types and a null player are ignored.
     */
    public static void attachPresenter(PlayVideoView playVideoView) {
        if (playVideoView == null) {
            return;
        }
        if (playVideoView.getPresenter() instanceof CommentShareVideoPresenter) {
            CommentShareVideoPresenter commentShareVideoPresenter = (CommentShareVideoPresenter) playVideoView.getPresenter();
            currentPresenter = commentShareVideoPresenter;
            if (commentShareVideoPresenter != null) {
                commentShareVideoPresenter.setControllerAvailable(false);
                currentPresenter.setRoundMaskVisibleDefault(false);
            }
            playVideoView.clearPresenter();
        }
    }

    /**
     * Returns the adapter position of the first visible video view that reports focus, or -1, and
     * stores it for resumePlayingItem.
     */
    public int findPlayingPosition() {
        RecyclerView recyclerView = this.recyclerView.get();
        this.playingPosition = -1;
        if (recyclerView == null) {
            return -1;
        }
        int childCount = recyclerView.getChildCount();
        int position = -1;
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
            if (flockVideoView != null && flockVideoView.isFocusedItem()) {
                position = flockVideoView.getItemPosition();
                this.playingPosition = position;
                break;
            }
        }
        return position;
    }

    public boolean isVideoPlaying() {
        return this.videoPlaying;
    }

    /**
     * Delivered on the main thread by EventBus. A false flag only turns autoplay off; a true flag
     * turns it on and focuses the video named by the event title.
     */
    public void onEventMainThread(StringBooleanPair stringBooleanPair) {
        boolean flag = stringBooleanPair.flag;
        this.autoPlay = flag;
        if (!flag) {
            return;
        }
        updateVideoFocus(stringBooleanPair.title);
    }

    /**
     * Turns autoplay off and pauses the video in every visible child.
     */
    public void pauseAllVideos() {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return;
        }
        this.autoPlay = false;
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
            if (flockVideoView != null) {
                new StringBuilder().append("found @ ").append(index);
                flockVideoView.pauseVideo();
            }
        }
    }

    /**
     * Starts playback in visible video views that are neither active nor already playing. Children
     * whose holder is a FlockItemHolder are considered only if it reports a video; other children
     * are still searched for a video view.
     */
    public void pauseVisibleVideos() {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        // Skips the first and the last child
        for (int index = 1; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(childAt);
            if (!(holder instanceof FlockItemHolder) || ((FlockItemHolder) holder).hasVideo()) {
                FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
                if (flockVideoView != null && !flockVideoView.isPlayerActive() && index != childCount - 1 && !flockVideoView.isPlayingVideo()) {
                    flockVideoView.startPlay();
                }
            }
        }
    }

    /**
     * Prepares every visible video view whose item position equals the position stored by
     * findPlayingPosition. It returns that position if one matched, otherwise -1.
     */
    public int resumePlayingItem() {
        RecyclerView recyclerView = this.recyclerView.get();
        int position = -1;
        if (recyclerView == null) {
            return -1;
        }
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
            if (flockVideoView != null && flockVideoView.getItemPosition() == this.playingPosition) {
                flockVideoView.prepare();
                position = this.playingPosition;
            }
        }
        return position;
    }

    /**
     * Resumes only the first visible video view that reports it is playing.
     */
    public void resumeVideo() {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            FlockVideoView flockVideoView = childAt != null ? (FlockVideoView) childAt.findViewById(R.id.flock_item_video) : null;
            if (flockVideoView != null && flockVideoView.isPlayingVideo()) {
                flockVideoView.resumeFromPause();
                return;
            }
        }
    }

    /**
     * Scans all visible children and caches whether any video is playing for isVideoPlaying. It
     * returns false without updating the cache when the list is gone.
     */
    public boolean refreshPlayingState() {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView != null) {
            this.videoPlaying = hasPlayingInRange(recyclerView, 0, recyclerView.getChildCount());
            return this.videoPlaying;
        }
        return false;
    }
}
