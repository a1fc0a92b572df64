/*
 * Switches the flock feed between its normal list layout and a fullscreen video mode, both at the
 * window level and in the views of the item that is playing. The host supplies the activity, root
 * view and adapter; attachRecyclerView then creates the play controller once and turns the sensor
 * orientation listener on only while refreshPlayingState reports playback, and onPause turns it
 * off again and pauses all videos. Turning the device while a video plays calls setFullscreen,
 * which re-anchors the playing item's picture area, hides or shows the surrounding views, locks or
 * unlocks scrolling, posts a FlockFlag on EventBus and finally changes the window flags and
 * requested orientation.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import app.event.SizeHolder;

import app.flock.FlockUtils;
import app.flock.FlockVideoPlayController;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import de.greenrobot.event.EventBus;

public class FlockFullscreenHelper {
    private View rootView;
    private Activity activity;
    private RecyclerView contentRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private OrientationEventListener mOrientationListener;
    private FlockVideoPlayController playerController;
    private FlockAdapter adapter;
    private boolean isFullScreen;
    /**
     * Orientation derived from the latest sensor reading; a reading that falls in no band leaves
     * the previous value in place.
     */
    private int mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Orientation last acted on; the listener only reacts when mCurrentOrientation differs from
     * it, so repeated readings in the same band do nothing.
     */
    private int mLastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private View mHeaderBar;
    private View mPostAreaLayout;
    private View mFlockInsets;
    private boolean isNeedShowPost;
    /**
     * On-screen top of the author area recorded on entering fullscreen, scrolled back by its
     * negative on exit and then reset to 0.
     */
    private int mSmoothScrollDistance = 0;
    /**
     * Views are looked up once here; the play controller stays null, and most methods return
     * early, until attachRecyclerView is called.
     */
    FlockFullscreenHelper(@NonNull Activity activity, @NonNull View rootView, @NonNull FlockAdapter adapter){
        this.activity = activity;
        this.rootView = rootView;
        this.adapter = adapter;
        findViews();
    }

    private void initOrientationListener() {
        // The listener is built at most once and reused by later enables.
        if (mOrientationListener != null){
            return;
        }
        mOrientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rotation is only acted on when a controller exists, auto-rotate is on and a
                // video is playing.
                if (playerController == null)
                {return;}
                if (!FlockUtils.isAutoRotateEnabled(activity))
                {return;}
                if (!playerController.isVideoPlaying()) {
                    return;
                }
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;  // 手机平放时，检测不到有效的角度
                }
                // Readings within 10 degrees of 0 take the else branch and mean portrait; inside
                // 10..350 only three bands set a value. For example 90 gives sensor landscape, 180
                // portrait and 270 reverse landscape, while 130 matches no band and keeps
                // mCurrentOrientation unchanged.
                if( (orientation <= 350 && orientation>=10)){
                    if(orientation > 70 && orientation < 110){//设置横屏
                        mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    }else if(orientation > 160 && orientation <200){
                        mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }else if(orientation > 250 && orientation < 290){//设置反向横屏
                        mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                }else {//设置竖屏
                    mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                // Enters fullscreen only when turning to a landscape value while not fullscreen,
                // and leaves it only when turning back to portrait while fullscreen, both only if
                // the window has focus; the status bar and mLastOrientation are updated on every
                // change even when neither branch runs.
                if(mLastOrientation != mCurrentOrientation){
                    if (activity.hasWindowFocus()
                            && !isFullScreen
                            && mCurrentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        playerController.resumeVideo();
                        setFullscreen(true);
                    } else if (activity.hasWindowFocus()
                            && isFullScreen
                            && mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        playerController.resumePlayingItem();
                        setFullscreen(false);
                    }

                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showStateBar(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mLastOrientation = mCurrentOrientation;
                }
            }
        };
    }
    private void findViews() {
        mHeaderBar = rootView.findViewById(R.id.flock_header_bar);
        mFlockInsets = rootView.findViewById(R.id.flock_insets_view);
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.flock_content_rv);
        mPostAreaLayout = rootView.findViewById(R.id.flock_post_area);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.flock_swipeRefreshLayout);
    }

    /**
     * Pauses the videos the controller reports as visible whenever the host resumes.
     */
    public void onResume() {
        if (playerController != null){
            playerController.pauseVisibleVideos();
        }
    }

    /**
     * Enabling builds the listener on first use; disabling before it exists does nothing.
     */
    private void setOrientationListenerEnabled(boolean enabled) {
        if (enabled){
            initOrientationListener();
            mOrientationListener.enable();
        }else {
            if (mOrientationListener != null){
                mOrientationListener.disable();
            }
        }
    }
    /**
     * 全屏
     */
    protected void enterFullscreenWindow() {
        // Hides the status bar, requests sensor landscape and sets FLAG_FULLSCREEN and
        // FLAG_LAYOUT_NO_LIMITS so the content can lay out over the system bar areas.
        if (activity instanceof BaseActivity){
            ((BaseActivity) activity).showStateBar(false);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= flag;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void exitFullscreenWindow() {
        // Reverses enterFullscreenWindow: shows the status bar, requests sensor portrait and
        // clears the same two flags.
        if (activity instanceof BaseActivity){
            ((BaseActivity) activity).showStateBar(true);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Clearing with &= ~flag removes only the fullscreen bit and keeps every other window
        // flag.
        attrs.flags &= ~flag;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void postPositionEvent(boolean isFullscreen) {
        if (playerController == null) return;
        // A SizeHolder is posted only in fullscreen and only when resumePlayingItem returns 0 or
        // more; -1 means there is no item to report.
        int playingPosition = playerController.resumePlayingItem();

        if (isFullscreen){
            if(playingPosition > -1){
                EventBus.getDefault().post(new SizeHolder(playingPosition));
            }
        }

    }

    /**
     * 设置全屏状态(UI层面)
     * @param isFullScreen
     */
    public void setFullscreen(boolean isFullScreen) {
        if (playerController == null || contentRecyclerView == null) {return;}
        // Every lookup below keys off this position; the adapter and holder lookups can return
        // null, for instance when the row is not on screen, and each use is guarded.
        int playingPosition = playerController.findPlayingPosition();
        FlockItemUIModel item = adapter.getItem(playingPosition);
        RecyclerView.ViewHolder viewHolder = contentRecyclerView.findViewHolderForAdapterPosition(playingPosition);
        View playingView = adapter.getViewByPosition(playingPosition, R.id.flock_item_big_pic_area);

        if (playingView != null) {
            ViewGroup.LayoutParams bigParams = playingView.getLayoutParams();
            if (isFullScreen) {
                // 聚焦到中间img
                if (bigParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams bigLayoutParams = (ConstraintLayout.LayoutParams) bigParams;
                    bigLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    bigLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    bigLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    bigLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    bigLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    bigLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                playingView.bringToFront();
            } else {
                //还原布局
                ConstraintLayout.LayoutParams bigLayoutParams = (ConstraintLayout.LayoutParams) bigParams;
                // Restores the normal chain: below the expand button, above the source area and
                // between the left and right guidelines.
                bigLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                bigLayoutParams.topToBottom = R.id.flock_text_expand_btn;
                bigLayoutParams.endToEnd = R.id.flock_item_right_guideline;
                bigLayoutParams.startToStart = R.id.flock_item_left_guideline;
                bigLayoutParams.bottomToTop = R.id.flock_item_source_area;
                bigLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            }
        }

        if (viewHolder instanceof FlockItemHolder && item!= null){
            ((FlockItemHolder) viewHolder).adjustLayoutMargins(item, isFullScreen);
        }

        View author_area = adapter.getViewByPosition(playingPosition, R.id.flock_item_author_area);
        View source_area = adapter.getViewByPosition(playingPosition, R.id.flock_item_source_area);

        if (author_area != null){
            author_area.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
        if (source_area != null){
            source_area.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
        // When either area is missing from the current views the row is rebound so its layout
        // follows the new state.
        if(author_area == null || source_area == null){//视图未找到时刷新该项
            adapter.notifyItemChanged(playingPosition);
        }

        // The flag is stored before the FlockFlag event is posted, so isFullscreen already returns
        // the new state at that point.
        this.isFullScreen = isFullScreen;
        // Relies on the list using FlockLinearLayoutManager, which provides setScrollEnabled.
        FlockLinearLayoutManager layoutManager = (FlockLinearLayoutManager) contentRecyclerView.getLayoutManager();
        EventBus.getDefault().post(new FlockFlag(this.isFullScreen));//发送全屏信号

        if (!this.isFullScreen) {
            exitFullscreenWindow();
            if (mSwipeRefreshLayout != null ){
                mSwipeRefreshLayout.setEnabled(true);
            }
            // The post area comes back only while isNeedShowPost is false.
            if (mPostAreaLayout != null && !isNeedShowPost){
                mPostAreaLayout.setVisibility(View.VISIBLE);
            }
            if (mHeaderBar != null){
                mHeaderBar.setVisibility(View.VISIBLE);
            }
            if (mFlockInsets != null){
                mFlockInsets.setVisibility(View.VISIBLE);
            }
            if (contentRecyclerView != null){
                contentRecyclerView.setEnabled(true);
            }
            if (layoutManager != null){
                layoutManager.setScrollEnabled(true);
            }
            //恢复进入全屏时记录的滚动距离
            if (mSmoothScrollDistance != 0){
                scrollContentBy(-mSmoothScrollDistance);
                mSmoothScrollDistance = 0;
            }
        } else {
            if (author_area != null){
                // Records the author area's top in screen coordinates as the distance to scroll
                // back on exit.
                Rect recyclerBound = new Rect();
                author_area.getGlobalVisibleRect(recyclerBound);
                mSmoothScrollDistance = recyclerBound.top;
            }

            if (mPostAreaLayout != null){
                mPostAreaLayout.setVisibility(View.GONE);
            }
            if (mFlockInsets != null){
                mFlockInsets.setVisibility(View.GONE);
            }
            // Scrolling, touch on the list and, once the playing row is scrolled into view, swipe
            // refresh are all disabled so the fullscreen item stays put.
            if (layoutManager != null){
                layoutManager.setScrollEnabled(false);
            }
            if (contentRecyclerView != null){
                contentRecyclerView.setEnabled(false);
            }
            if (playingPosition > -1){
                if (contentRecyclerView != null){
                    contentRecyclerView.scrollToPosition(playingPosition);
                    if (mSwipeRefreshLayout != null ){
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            }
            // Window flags and orientation change only after the list and item layout are set for
            // fullscreen.
            enterFullscreenWindow();
            if (mHeaderBar != null){
                mHeaderBar.setVisibility(View.GONE);
            }
        }
    }
    private void scrollContentBy(int yDistance) {
        if (contentRecyclerView != null){
            contentRecyclerView.scrollBy(0, yDistance);
        }
    }
    public void onPause() {
        // Stops playback and the sensor listener so rotation cannot toggle fullscreen while the
        // host is paused.
        if (playerController != null) {
            playerController.pauseAllVideos();
        }
        setOrientationListenerEnabled(false);
    }

    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        // The controller is created only for the first RecyclerView passed; later calls reuse it
        // and only re-check playback to switch the orientation listener on or off.
        if (playerController == null){
            playerController = new FlockVideoPlayController(recyclerView);
        }
        if(playerController.refreshPlayingState()) setOrientationListenerEnabled(true);
        else setOrientationListenerEnabled(false);
    }
    public boolean isFullscreen(){
        return isFullScreen;
    }
}
