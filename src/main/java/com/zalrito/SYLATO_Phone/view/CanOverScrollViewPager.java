/*
 * Adds animated ad frames beyond the first and last pages of a pager and can auto-play them once
 * per ad key. EventBus IntentAction events drive the ad lifecycle: a zip download start records a
 * URL, completion marks it ready, and a load-complete event loads a folder of frames into an
 * AnimationDrawable and an added image view. When a side is pending, inside its time window,
 * downloaded, visible and resting at its edge, a delayed ValueAnimator scrolls out and back while
 * touches are blocked. When it ends, the ad key is stored. onDraw picks the frame from the
 * overscroll distance, and a long enough release past an edge notifies the listener.
 */
package com.zalrito.SYLATO_Phone.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.config.SettingsStore2;

import app.event.CountHolder;
import event.EmptyMarkerEvent;
import app.event.IntentAction;
import app.event.NetworkChangeEvent;
import app.event.ResetScrollEvent;
import app.stat.StatisticsScheduler;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdZipDownloadTask;
import com.zalrito.SYLATO_Phone.view.components.CircleImageView;
import com.zalrito.SYLATO_Phone.view.hot.CanScrollReboundViewPager;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendFlag;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import de.greenrobot.event.EventBus;

import com.zalrito.SYLATO_Phone.view.articlelistpro.AdZipDownloadTask;

/**
 * Relies on the inherited noScroll flag, itemCount() and bound-factor setters; the fields below
 * carry left and right copies of the same state.
 */
public class CanOverScrollViewPager extends CanScrollReboundViewPager {

    /**
     * Set on every press and compared on move and release to get the drag direction and distance.
     */
    private float touchDownX;//按下时的X坐标

    private SlideAdModel leftSlideAd;      //左侧广告的数据
    private SlideAdModel rightSlideAd;     //右侧广告的数据

    private CircleImageView leftAdImageView;          //左侧广告的视图

    private CircleImageView rightAdImageView;         //右侧广告的视图

    private AnimationDrawable leftAdFrames;         //左侧广告的帧数据

    private AnimationDrawable rightAdFrames;        //右侧广告的帧数据

    /**
     * Millisecond bounds checked strictly against System.currentTimeMillis() in isAdActive, so an
     * ad is inactive at exactly its start or end time.
     */
    private long leftAdStartTime;                       //左侧广告的开始时间
    private long leftAdEndTime;                         //左侧广告的结束时间
    private long rightAdStartTime;                      //右侧广告的开始时间
    private long rightAdEndTime;                        //右侧广告的结束时间

    /**
     * Registered only below API 24 and unregistered in onDetachedFromWindow.
     */
    private SylatoActionReciever connectivityReceiver;   //用来监听网络链接变化的广播

    /**
     * Set only on API 24 and above when Settings.System.canWrite is true; unregistered on detach.
     */
    private ConnectivityManager.NetworkCallback networkCallback;   //7.0+ 网络监听回调

    private ValueAnimator bounceAnimator;               //弹回/弹出动画
    /**
     * Kept so a newer bounce, cancelBounce or detach can remove the delayed start before it runs.
     */
    private Runnable bounceStartTask;                   //开始弹出/弹回动画的任务

    private String leftZipUrl;   //左侧广告的资源URL地址
    private String rightZipUrl;  //右侧广告的资源URL地址

    //保存最后一次出现的ErrorIntent,用于重新下载数据
    private Intent leftErrorIntent;
    /**
     * Filled from error_download_minus events, cleared when that side's load completes, and
     * replayed by sendErrorIntents on refresh or when the view becomes visible.
     */
    private Intent rightErrorIntent;

    private OverScrollListener overScrollListener;      //事件监听器

    private int adHeight;                //广告视图的高度
    /**
     * Set in onAdLoaded as 0.15 of the width at that moment, for example 1080 px gives 162 px.
     */
    private float bounceDistance;         //边界视图的宽度,即我们需要弹出的大小

    private final int backgroundColor = 0xFFFAFAFA;
    private final int defaultPadding = 40;

    /**
     * Cleared by notifyOverScroll so only one release notifies the listener, until a
     * ResetScrollEvent sets it back.
     */
    private boolean adViewPending = true;               //是否可以通知监听器处理过度滑动

    /**
     * Compared in loadFrames; asking again for the same folder skips decoding.
     */
    private String leftFramesPath = "";           //如果找到了左侧广告的资源,则我们需要保存它的路径,用来判断是否需要重新更新
    private String rightFramesPath = "";          //同leftFramesPath,右侧广告

    /**
     * Overwritten on every isAdActive call, so it reflects the time window and zip state at the
     * last check.
     */
    private boolean leftAdReady = false;          //左侧广告的资源是否准备就绪(文件与数据),如果为true,则可以进行广告的展示,否为false
    private boolean rightAdReady = false;         //右侧广告的资源是否准备就绪,同leftAdReady

    /**
     * Reset on every finger up or cancel, so at most one loading stat is scheduled per gesture or
     * bounce.
     */
    private boolean leftStatSent = false;         //是否已经发送过了左侧广告的读取的数据
    private boolean rightStatSent = false;        //是否已经发送过了  右侧广告的读取数据

    /**
     * Set by shouldLoadAd for an unseen key and cleared when the bounce animation starts, so each
     * key bounces automatically once.
     */
    private boolean leftAdPendingShow = false;        //这个广告,是否为待展示,如果它为true的话,我们需要判断什么时候展示
    private boolean rightAdPendingShow = false;       //同上

    /**
     * Reused as the current offset when a bounce is tried outside onPageScrolled, such as on
     * visibility changes or events.
     */
    private int lastOffsetPixels = 0; //保存最后一个偏移量

    private boolean visibleFlag = false; //自身的可视状态,如果不可见,则不会弹动

    /**
     * Toggled by RecommendFlag events; checked in triggerBounce and again when the delayed start
     * runs.
     */
    private boolean scrollLocked = false; //为true时,左侧广告不弹出

    /**
     * False only between the start and the end or cancel of bounceAnimator; onInterceptTouchEvent
     * uses it to swallow touches.
     */
    private boolean animationFinished = true;


    private boolean leftZipReady = false;                   //指示左侧ZIP是否已经下载完成
    private boolean rightZipReady = false;                  //同leftZipReady 右侧

    /**
     * Sentinel value until updateBounds first runs with the pager at rest.
     */
    private int leftBoundX = Integer.MIN_VALUE;     //表示左侧边界,一般为开始的状态下,我们就需要记录,用来作为终止标志
    private int rightBoundX = Integer.MAX_VALUE;    //表示右侧边界

    private final String reconnectAction = "com.zalrito.SYLATO_PHONE.minus_reconnect";  //重新连接广播的Action

    /**
     * Per-frame duration in milliseconds given to AnimationDrawable; onDraw still chooses frames
     * by offset rather than by time.
     */
    private final int frameDuration = 30;         //每帧之间间隔的时间
    private final int bounceDuration = 1000;      //弹出/缩回时间
    private final int bounceDelay = 500;          //在弹出与缩进前,需要等待的时间

    /**
     * Used for the bounce distance, the bound factor of an active side and the drawn ad width;
     * 0.15 of 1080 px is 162 px.
     */
    private final float boundFactor = 0.15F;      //首项与末项之前的滑动比例
    /**
     * Applied to both sides at init and to any side whose ad is not active on a press.
     */
    private final float initialBoundFactor = 0.0F;     //初始化时的滑动比例

    public CanOverScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init registers with EventBus and the network listener; onDetachedFromWindow undoes both.
        init();
    }

    /**
     * 发送错误的Intent重新下载数据
     */
    private void sendErrorIntents() {

        // Stored intents are resent unchanged, so the retry uses the same extras as the failed
        // download.
        if (leftErrorIntent != null) {
            AdZipDownloadTask.startTask(getContext(), leftErrorIntent);
        }

        if (rightErrorIntent != null) {
            AdZipDownloadTask.startTask(getContext(), rightErrorIntent);
        }
    }


    /**
     * 载入帧数据
     *
     * @param path   这个是字符串,指向的是某个文件夹
     * @param isLeft 是否为左侧
     * @return true 操作成功, 否则false
     */
    private boolean loadFrames(String path, boolean isLeft) {
        // A matching path returns true at once. Otherwise the side's drawable is replaced before
        // the folder is checked, so a missing folder leaves an empty drawable and returns false.
        if (isLeft) {
            if (leftFramesPath.equals(path)) { //如果得到的地址与之前的一样,那我们就没有必要重新载入帧数据,否则重新载入
                return true;
            }

            leftAdFrames = new AnimationDrawable();  //每次都新建
            leftAdFrames.setOneShot(false);
        } else {
            if (rightFramesPath.equals(path)) {//同左
                return true;
            }

            rightAdFrames = new AnimationDrawable();
            rightAdFrames.setOneShot(false);
        }

        File animationFolder = new File(path);

        if (animationFolder.exists()) {  //如果这个目录存在,则我们继续
            File[] animationFiles = animationFolder.listFiles();

            if (animationFiles != null) { //listFiles可能返回null,所以我们需要检查是否为空
                // listFiles order is unspecified, so frames are sorted by their numeric name,
                // putting 2.png before 10.png unlike a string sort.
                Arrays.sort(animationFiles, new Comparator<File>() { //需要对它的帧进行排序操作
                    /**
                     * 返回文件的帧序,如果没有帧序,则返回0,否则返回真实的
                     * @param filepath 文件的名字
                     * @return 文件的帧序
                     */
                    private int parseFrameIndex(String filepath) {
                        int startIndex = filepath.lastIndexOf('.');

                        int frameIndex = 0;

                        try {
                            // "12.png" gives 12. A name with no dot throws in substring(0, -1),
                            // and a non-numeric name throws in parseInt; both are caught and give
                            // 0, so they sort first.
                            frameIndex = Integer.parseInt(filepath.substring(0, startIndex)); //从文件名中解析出表示索引的编号
                        } catch (Exception e) {

                        }

                        return frameIndex;
                    }

                    @Override
                    public int compare(File o1, File o2) {

                        return parseFrameIndex(o1.getName()) - parseFrameIndex(o2.getName());
                    }
                });

                for (int j = 0; j < animationFiles.length; j++) {
                    // Only regular files become frames, each shown for 30 ms; files that
                    // Drawable.createFromPath cannot decode are skipped.
                    if (animationFiles[j].isFile()) {

                        new StringBuilder().append("getNumberOfFrames:").append(animationFiles[j].getName());

                        Drawable frame = Drawable.createFromPath(animationFolder.getPath() + File.separator + animationFiles[j].getName());

                        if (frame != null) {
                            if (isLeft) {
                                leftAdFrames.addFrame(frame, frameDuration);
                            } else {
                                rightAdFrames.addFrame(frame, frameDuration);
                            }
                        }

                    } else if (animationFiles[j].isDirectory()) {
                        //目录不作为帧处理
                    }
                }

                // The path is recorded even if no file decoded, so a later request for the same
                // folder is not retried.
                if (isLeft) {             //如果附上了帧数据,则我们需要保存它的路径
                    leftFramesPath = path;
                } else {
                    rightFramesPath = path;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * 依据当前的位置与偏移量,来更新 leftBoundX rightBoundX的值
     *
     * @param position             当前的位置
     * @param positionOffset       偏移比例
     * @param positionOffsetPixels 绝对值的偏移量
     */
    private void updateBounds(int position, float positionOffset, int positionOffsetPixels) {
        // Bounds are recomputed only at rest. With a 1080 px width, 3 items, position 0 and
        // scrollX 0, leftBoundX is 0 and rightBoundX is 0 + 1080 × 2 = 2160.
        if (positionOffset == 0 && positionOffsetPixels == 0) {

            int scrollX = getScrollX();

            leftBoundX = scrollX - getWidth() * position;
            rightBoundX = scrollX + getWidth() * (itemCount() - position - 1);

            // With itemCount() of 0 at position 0, rightBoundX would be scrollX − width, below
            // leftBoundX, so it is clamped to the left bound.
            if (rightBoundX < leftBoundX) {   //在有些情况下, rightBoundX会比 leftBoundX的值还小
                rightBoundX = leftBoundX;
            }
            new StringBuilder().append("left ").append(leftBoundX).append(" right ").append(rightBoundX);
        }
    }

    /**
     * 取消弹动画操作
     */
    private void cancelBounce() {
        if (bounceStartTask != null) {
            // Removing the delayed start first keeps a pending bounce from starting after
            // cancellation.
            removeCallbacks(bounceStartTask);
            bounceStartTask = null;
        }

        if (bounceAnimator == null) {
            return;
        }

        if (bounceAnimator.isStarted() && bounceAnimator.isRunning()) {
            // cancel() fires onAnimationCancel, which clears noScroll and stores the key as if the
            // ad had been shown.
            bounceAnimator.cancel();
        }
    }

    /**
     * 通过当前的位置,偏移量以及广告是否展示进行动画弹出
     *
     * @param position             当前位置
     * @param positionOffsetPixels 当前偏移量
     * @param isVisible            自身可见性
     */
    private void triggerBounce(int position, int positionOffsetPixels, boolean isVisible) {

        /** 左侧广告待展示,当前为第一项且偏移量为0时弹出
         */
        if (leftAdPendingShow && position == 0 && positionOffsetPixels == 0 && isVisible && isAdActive(true)
                && !scrollLocked) {    //左侧
            startBounceAnimation(true);
        } else if (rightAdPendingShow && position == itemCount() - 1 && positionOffsetPixels == 0 && isVisible && isAdActive(false)) {
            // The right side needs the same conditions except scrollLocked. Because of the else-if
            // and the left check first, at most one side starts per call.
            startBounceAnimation(false);
        }

    }

    /**
     * 用来检测广告是否需要弹出,如果需要,是通过什么方法弹出的
     * 这个方法,我们将会在左侧,右侧的广告zip下载好后,或者CanOverScrollViewPager数据改变时,
     * 如果数据能够满足展示广告的条件,我们就会通过这个方法,尝试展示广告
     *
     * @param slideAd  Slide广告实体
     * @param isLeft   这个实体指向的是何种Slide,如果为true,则是指,它现在是左侧的Slide
     * @param position 当前位置
     * @param offset   当前偏移量
     * @param visible  是否可见
     */
    private void checkAdTrigger(SlideAdModel slideAd, boolean isLeft, int position, int offset, boolean visible) {
        // A null ad or a missing key means no bounce is tried.
        String slideKey = slideAd != null ? slideAd.getSkey() : "";

        // shouldLoadAd also sets the side's pending flag, so it must run before triggerBounce
        // reads that flag.
        if (!TextUtils.isEmpty(slideKey) && shouldLoadAd(slideKey, isLeft)) {  //依据Key,来判断是否需要显示广告
            triggerBounce(position, offset, visible);
        }
    }

    /**
     * 当一个Slide广告成功载入后,我们就可以做接下的操作
     *
     * @param path     资源的路径
     * @param isLeft   是否为左侧(用来分辨出是左侧,还是右侧,可以分别进行处理)
     * @param slideAd  Slide广告实体
     */
    private void onAdLoaded(String path, boolean isLeft, SlideAdModel slideAd) {
        // Only the ready flag is cleared; existing views, frames and the stored ad model stay as
        // they were.
        if (TextUtils.isEmpty(path) || slideAd == null) {//如果没有路径与数据,则表示关闭其Ready
            if (isLeft) {
                leftAdReady = false;
            } else {
                rightAdReady = false;
            }
            return;
        }

        if (isLeft) {  //设置时间
            leftAdStartTime = slideAd.getStartTimeMs();
            leftAdEndTime = slideAd.getEndTimeMs();

            leftSlideAd = slideAd;
        } else {
            rightAdStartTime = slideAd.getStartTimeMs();
            rightAdEndTime = slideAd.getEndTimeMs();

            rightSlideAd = slideAd;
        }

        // Taken from the current view size at load time; onDraw centres the ad vertically using
        // adHeight.
        adHeight = getHeight();  //边界视图的高度范围,我们每次都需要重新设置
        bounceDistance = getWidth() * boundFactor;  //边界视图的宽度

        if (isLeft) {   //左侧
            if (leftAdImageView == null) {
                // Created once per side and reused for later loads.
                leftAdImageView = new CircleImageView(getContext(), backgroundColor, 20.0F);
            }
            // The boolean result is ignored; the view gets whatever drawable the frames field
            // holds after the call.
            loadFrames(path, true);
            if (leftAdFrames != null) {
                leftAdImageView.setImageDrawable(leftAdFrames);

                leftAdImageView.setShowCircle(false);

                // Added to the pager only once; later loads just swap the drawable.
                if (leftAdImageView.getParent() == null) {
                    addView(leftAdImageView);
                }

                // Called for its side effect of refreshing leftAdReady from the time window and
                // zip state.
                isAdActive(true);   //更新就绪状态
            }

        } else { //右侧
            if (rightAdImageView == null) {
                rightAdImageView = new CircleImageView(getContext(), backgroundColor, 20.0F);
            }

            loadFrames(path, false);

            if (rightAdImageView != null) {
                rightAdImageView.setImageDrawable(rightAdFrames);

                rightAdImageView.setShowCircle(false);

                if (rightAdImageView.getParent() == null) {
                    addView(rightAdImageView);
                }

                isAdActive(false);
            }
        }
    }


    /**
     * 通过偏移量与帧总数,来获得当前需要展示的帧
     * @param adFrames AnimationDrawable对象
     * @param offset 偏移量,即当前移动的距离
     * @param maxOverScroll 最大推出距离大小
     */
    private Drawable getFrameForOffset(AnimationDrawable adFrames, int offset, int maxOverScroll) {
        if (adFrames == null) {
            return null;
        }

        float overScrollFactor = 0;
        Drawable drawable = null;
        try {
            if(maxOverScroll == 0){
                adFrames.getFrame(adFrames.getNumberOfFrames());
            }
            // The offset fraction is capped at 1 and scaled by the frame count. With 20 frames and
            // maxOverScroll 162, an offset of 81 gives 10, so frame index 9; 162 or more gives 20,
            // so index 19.
            overScrollFactor = adFrames.getNumberOfFrames() * (maxOverScroll == 0 ? 0 : ((float) offset) / maxOverScroll > 1 ? 1 : ((float) offset) / maxOverScroll);

            // A factor of 0 maps to frame 0, and other values use factor − 1 truncated. An empty
            // drawable makes getFrame throw, which is caught and yields null.
            drawable = adFrames.getFrame((int)(overScrollFactor == 0 ? 0 : overScrollFactor - 1));

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * 开始广告弹出动画
     */
    private void startBounceAnimation(final boolean isLeft) {

        // When not visible, nothing starts and the pending flag stays set, so a later trigger can
        // still play it.
        if (!visibleFlag) {
            return;
        }
        String skey = "";
        if (isLeft) {
            // The side's bound factor is raised to 0.15 before animating, as onTouchDown does for
            // active ads.
            setLeftBoundFactor(boundFactor);
            if (leftSlideAd != null) {
                skey = leftSlideAd.getSkey();
            }
        } else {
            setRightBoundFactor(boundFactor);
            if (rightSlideAd != null) {
                skey = rightSlideAd.getSkey();
            }
        }
        // Captured when the animation is built, so the key saved at the end is the one that was
        // shown.
        final String slideKey = skey;

        int beginValue = isLeft ? leftBoundX : rightBoundX;

        // The left target is absolute, while the right target is relative. With leftBoundX 0 and
        // distance 162, the scroll goes 0 → −162 → 0. With rightBoundX 2160, it goes 2160 → 2322 →
        // 2160.
        int endValue = isLeft ? -(int) bounceDistance : (int) (rightBoundX + bounceDistance);

        // Three values make one run go out and come back within the single duration.
        bounceAnimator = ValueAnimator.ofInt(beginValue, endValue, beginValue);
        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isLeft) {
                    leftAdPendingShow = false;

                    if (leftAdImageView != null) {
                        leftAdImageView.setVisibility(VISIBLE);
                    }
                } else {
                    rightAdPendingShow = false;

                    if (rightAdImageView != null) {
                        rightAdImageView.setVisibility(VISIBLE);
                    }
                }
                // Set at start so both touch handlers ignore input until end or cancel clears it.
                CanOverScrollViewPager.this.noScroll = true;

                animationFinished = false;

                sendStatLoading(isLeft);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CanOverScrollViewPager.this.noScroll = false; //设置可以继续滑动

                animationFinished = true;

                if(isLeft){
                    // The stored key makes shouldLoadAd reject this key later, so the automatic
                    // bounce does not repeat; the cancel path stores it too.
                    SettingsStore2.getInstance(getContext()).saveLeftEvroVanSkey(slideKey);
                }else {
                    SettingsStore2.getInstance(getContext()).saveRightEvroVanSkey(slideKey);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                CanOverScrollViewPager.this.noScroll = false;
                animationFinished = true;

                if (isLeft) {
                    SettingsStore2.getInstance(getContext()).saveLeftEvroVanSkey(slideKey);
                } else {
                    SettingsStore2.getInstance(getContext()).saveRightEvroVanSkey(slideKey);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();

                // Scrolling the pager directly makes onDraw lay out the ad view and pick frames
                // from the new scroll position.
                CanOverScrollViewPager.this.setScrollX(currentValue);
            }
        });
        // 1000 ms covers both the outward and the return movement.
        bounceAnimator.setDuration(bounceDuration);

        if (bounceStartTask != null) {
            removeCallbacks(bounceStartTask);
        }
        // Starts after 500 ms; the runnable is kept in bounceStartTask so it can be removed before
        // it runs.
        postDelayed(bounceStartTask = new Runnable() {
            @Override
            public void run() {
                // The left lock is checked again at start time because a RecommendFlag event may
                // arrive during the delay.
                if (scrollLocked && isLeft) {
                    bounceAnimator = null;
                }
                if (bounceAnimator != null) {//防止中途,数据被别的地方修改
                    bounceAnimator.start();
                }
            }
        }, bounceDelay);
    }

    /**
     * 注册网络监听器,这里我们主要根据当前的环境来变换注册的 监听器
     */
    private void registerNetworkListener() {
        // Below API 24 a CONNECTIVITY_ACTION receiver is registered. From API 24 a network
        // callback is requested only when Settings.System.canWrite allows it. onDetachedFromWindow
        // unregisters either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {  // Low Version
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            connectivityReceiver = new SylatoActionReciever();
            getContext().registerReceiver(connectivityReceiver, intentFilter);
        } else {  // High Version 7.0+
            final ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                if (Settings.System.canWrite(getContext())) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();

                    NetworkRequest request = builder.build();

                    networkCallback = new ConnectivityManager.NetworkCallback() {

                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);

                            // Any available network replays failed downloads and requests zips
                            // that are not yet ready.
                            refreshAds();
                        }

                    };
                    // The request comes from an empty builder, so it uses the platform's default
                    // capabilities.
                    connMgr.requestNetwork(request, networkCallback);
                }
            }
        }
    }


    /**
     * 判断当前指向的广告,是否有效
     * @param isLeft 是否为左侧
     * @return true流程正确,并且符合时间期限,否则false
     */
    private boolean isAdActive(boolean isLeft) {
        // Both sides use strict comparisons and also need their zip to be marked ready by a
        // scroll_animation_complete event.
        long currentTimeMillis = System.currentTimeMillis();

        if (isLeft) {
            leftAdReady = leftAdStartTime < currentTimeMillis && leftAdEndTime > currentTimeMillis && leftZipReady;

            return leftAdReady;
        } else {
            rightAdReady = rightAdStartTime < currentTimeMillis && rightAdEndTime > currentTimeMillis && rightZipReady;

            return rightAdReady;
        }
    }


    /**
     * 判断是否需要载入广告
     * @param slideKey 广告的Key
     * @param isLeft 是否为左侧Slide 广告
     * @return true, 可以载入广告
     */
    private boolean shouldLoadAd(String slideKey, boolean isLeft) {
        if (isLeft) {
            String storeSlideKey = SettingsStore2.getInstance(getContext()).getLeftEvroVanSkey();

            // A key already stored as shown returns false and leaves the pending flag unchanged.
            if (storeSlideKey.equals(slideKey)) { //如果这次得到的slideKey已经被用到了,那么我们就忽略接下来的广告
                return false;
            }

            leftAdPendingShow = true;
        } else {
            String storeSlideKey = SettingsStore2.getInstance(getContext()).getRightEvroVanSkey();

            if (storeSlideKey.equals(slideKey)) { //如果这次得到的slideKey已经被用到了,那么我们就忽略接下来的广告
                return false;
            }

            rightAdPendingShow = true;
        }

        return true;

    }


    /**
     * 发送加载广告事件
     * @param isLeft 是否为左侧
     */
    private void sendStatLoading(boolean isLeft){
        // The flag limits scheduling to once until the next finger up or cancel resets it.
        if (isLeft && !leftStatSent && leftSlideAd != null) {   //第一次统计
            leftStatSent = true;

            StatisticsScheduler.getInstance(getContext()).scheduleImmediate(leftSlideAd.getStatLoadingReadUrl());
        } else if (!isLeft && !rightStatSent && rightSlideAd != null) {
            rightStatSent = true;

            StatisticsScheduler.getInstance(getContext()).scheduleImmediate(rightSlideAd.getStatLoadingReadUrl());
        }
    }


    /**
     * 尝试刷新子元素
     */
    private void refreshAds(){
        sendErrorIntents();
        sendZipDownloadIntents();
    }

    /**
     * 触摸按下时,我们需要看看当前的位置,以及事件
     *
     * @param event 事件
     */
    private void onTouchDown(MotionEvent event) {
        // On each press, each side's view visibility and bound factor follow isAdActive, which
        // also refreshes the ready flags checked on release.
        if (isAdActive(true)) {
            if (leftAdImageView != null) {
                leftAdImageView.setVisibility(View.VISIBLE);
            }

            setLeftBoundFactor(boundFactor);
        } else {
            if (leftAdImageView != null) {
                leftAdImageView.setVisibility(View.GONE);
            }

            setLeftBoundFactor(initialBoundFactor);
        }

        if (isAdActive(false)) {
            if (rightAdImageView != null) {
                rightAdImageView.setVisibility(View.VISIBLE);
            }

            setRightBoundFactor(boundFactor);
        } else {
            if (rightAdImageView != null) {
                rightAdImageView.setVisibility(View.GONE);
            }

            setRightBoundFactor(initialBoundFactor);
        }

        touchDownX = event.getX();
    }


    /**
     * 通知监听器,来处理过度滑动操作
     * @param isLeft 是否为左侧
     */
    private void notifyOverScroll(boolean isLeft){
        if (overScrollListener == null) {
            return;
        }

        if (isLeft) {
            overScrollListener.onLeftSlideAdSelected(leftSlideAd);
        } else {
            overScrollListener.onRightSlideAdSelected(rightSlideAd);
        }

        // Further releases are ignored until a ResetScrollEvent re-arms notification.
        adViewPending = false;
    }

    /**
     * 发送下载zip的请求
     */
    private void sendZipDownloadIntents() {
        // Only runs once a download_zip_start event has recorded a URL for that side and its zip
        // is not marked ready; the stored ad model goes along as the Parcelable extra.
        if (!leftZipReady && !TextUtils.isEmpty(leftZipUrl)) {
            Intent intent = new Intent();
            intent.putExtra("zip_url_param_key", leftZipUrl);
            intent.putExtra("zip_type_key", AdZipDownloadTask.ZipType.isLeftZsa.name());
            intent.putExtra("zip_extra_info_key", (Parcelable) leftSlideAd);

            AdZipDownloadTask.startTask(getContext(), intent);
        }

        if (!rightZipReady && !TextUtils.isEmpty(rightZipUrl)) {
            Intent intent = new Intent();
            intent.putExtra("zip_url_param_key", rightZipUrl);
            intent.putExtra("zip_type_key", AdZipDownloadTask.ZipType.isRightZsa.name());
            intent.putExtra("zip_extra_info_key", (Parcelable) rightSlideAd);

            AdZipDownloadTask.startTask(getContext(), intent);
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // Stored before the bounds update so later triggers outside this callback use the latest
        // offset.
        lastOffsetPixels = positionOffsetPixels;

        // Bounds must be current before triggerBounce, since the animation starts from leftBoundX
        // or rightBoundX.
        updateBounds(position, positionOffset, positionOffsetPixels);

        triggerBounce(position, positionOffsetPixels, visibleFlag);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (networkCallback != null) {
            ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                connMgr.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }

        if (bounceAnimator != null &&
                bounceAnimator.isRunning()) {
            // end() rather than cancel() runs onAnimationEnd, which clears noScroll and stores the
            // key; an animator that is not running is left as is.
            bounceAnimator.end();
            bounceAnimator = null;
        }

        if (bounceStartTask != null) {
            removeCallbacks(bounceStartTask);
            bounceStartTask = null;
        }

        // Unregistering here matches the registration in init so events stop reaching a detached
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {   // 每次绘制视图时都会调用此方法
        super.onDraw(canvas);

        int scrollX = getScrollX();

        int currentItem = getCurrentItem();

        // The same 0.15 width used for the bounce distance.
        int maxOverScroll = (int) (getWidth() * boundFactor);
        // The left view is drawn only on the first page while scrolled past leftBoundX, sitting
        // from leftBoundX − 162 to leftBoundX for a 1080 px width.
        if (leftAdImageView != null && currentItem == 0 && scrollX < leftBoundX) {
            leftAdImageView.setImageDrawable(getFrameForOffset(leftAdFrames, leftBoundX - scrollX, maxOverScroll));

            leftAdImageView.layout(leftBoundX - maxOverScroll, (getHeight() - adHeight) / 2, leftBoundX, (getHeight() + adHeight) / 2);
        } else if (rightAdImageView != null && currentItem == itemCount() - 1 && scrollX > rightBoundX) {
            rightAdImageView.setImageDrawable(getFrameForOffset(rightAdFrames, scrollX - rightBoundX, maxOverScroll));

            // Placed just right of the last page. With rightBoundX 2160 and width 1080, it spans
            // 3240 to 3402 px.
            rightAdImageView.layout(rightBoundX + getWidth(), (getHeight() - adHeight) / 2, rightBoundX + getWidth() + maxOverScroll,
                    (getHeight() + adHeight) / 2);
        }
    }

    /**
     * 接收推介状态
     * @param recommendFlag 为true时解除左侧弹出的锁定并尝试弹出,为false时锁定左侧弹出
     */
    public void onEventMainThread(RecommendFlag recommendFlag) {
        if (recommendFlag.enabled) {
            scrollLocked = false;

            // Re-enabling retries the bounce at once with the current page and last offset.
            triggerBounce(getCurrentItem(), lastOffsetPixels, visibleFlag);
        } else {
            scrollLocked = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During the bounce every touch is consumed. If noScroll is set with no running animation,
        // touches pass to children instead.
        if (noScroll && !animationFinished) {
            return true;
        } else if (noScroll) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) { //首次触摸时
            // The press is handled here because the pager sees ACTION_DOWN during interception
            // even when a child later takes the gesture.
            onTouchDown(event);
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // 对于其他的操作,正常滑动即可
        if (noScroll) { //用来保证广告动画播放的时候,是不可以滑动的
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: { // 当手指按下的时候
                touchDownX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Resetting on every release lets the next gesture or bounce send the loading stat
                // again.
                leftStatSent = false;
                rightStatSent = false;
                // 当手指抬起或取消的时候
                if (adViewPending && visibleFlag) {
                    new StringBuilder().append("up ").append(getScrollX());

                    final float currentX = event.getX();

                    // With a 1080 px width, a release on the first page needs a drag of more than
                    // 108 px to the right and leftBoundX − scrollX + 10 ≥ 162, meaning at least
                    // 152 px of overscroll.
                    if (leftAdReady && getCurrentItem() == 0 && currentX - touchDownX > getWidth() * 0.1f && leftBoundX - getScrollX()+ 10 >= bounceDistance) {
                        notifyOverScroll(true);
                    } else if (rightAdReady && getCurrentItem() == itemCount() - 1 && touchDownX - currentX > getWidth() * 0.1f && getScrollX() - rightBoundX + 10 >= bounceDistance) {
                        notifyOverScroll(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float currentX = event.getX();

                // The left case returns early after the stat, and the right case falls through to
                // the same super call; both still scroll normally.
                if (leftAdReady && getCurrentItem() == 0 && currentX > touchDownX) {
                    sendStatLoading(true);

                    return super.onTouchEvent(event);
                } else if (rightAdReady && getCurrentItem() == itemCount() - 1 && currentX < touchDownX) {
                    sendStatLoading(false);
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }


    public void init() {
        // Both sides start at factor 0 until a press finds an active ad.
        setLeftBoundFactor(initialBoundFactor);
        setRightBoundFactor(initialBoundFactor);

        setReboundFactors(0.5f, 1);
        EventBus.getDefault().register(this);

        registerNetworkListener();
    }

    public void setVisible(boolean visible) {
        // The flag is stored before triggerBounce so startBounceAnimation sees the new visibility.
        visibleFlag = visible;

        triggerBounce(getCurrentItem(), lastOffsetPixels, visible);

        if (visible) {             //在显示状态下,触发一次重新加载下载广告数据操作
            // Becoming visible retries pending zip downloads and failed ones.
            sendZipDownloadIntents();
            sendErrorIntents();
        }

    }


    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    public void onEventMainThread(ResetScrollEvent event) {
        // Re-arms listener notification after notifyOverScroll cleared it.
        adViewPending = true;
    }

    public void onEventMainThread(CountHolder event) {
        // Removes a pending start and cancels a running bounce.
        cancelBounce();
    }

    public void onEventMainThread(IntentAction intentAction) {
        // Events without an intent are ignored, so every case below can read extras safely.
        if (intentAction == null || intentAction.intent == null) {
            return;
        }
        String action = intentAction.action;
        switch (action){

            case "com.zalrito.SYLATO_PHONE.scroll_animation_complete": {//zsa_complete
                String url = intentAction.intent.getStringExtra("url");

                new StringBuilder().append("zsa_complete ").append(url);

                // The left URL is checked first, so a URL matching both sides marks only the left
                // side ready.
                if (!TextUtils.isEmpty(leftZipUrl) && leftZipUrl.equals(url)) { //左侧 下载完成
                    leftZipReady = true;

                    isAdActive(true);

                    checkAdTrigger(leftSlideAd, true, getCurrentItem(), lastOffsetPixels, visibleFlag);
                }else if(!TextUtils.isEmpty(rightZipUrl) && rightZipUrl.equals(url)){
                    rightZipReady = true;

                    isAdActive(false);
                    checkAdTrigger(rightSlideAd, false, getCurrentItem(), lastOffsetPixels, visibleFlag);
                }
                break;
            }
            case "com.zalrito.SYLATO_PHONE.download_zip_start":{//"zsa_start"
                // The URL has to be recorded here before a later scroll_animation_complete event
                // can match a side.
                String type = intentAction.intent.getStringExtra("zip_type_key");
                String url = intentAction.intent.getStringExtra("zip_url_param_key");

                new StringBuilder().append("zsa_start ").append(type).append(" ").append(url);

                if (AdZipDownloadTask.ZipType.isLeftZsa.name().equals(type)) {
                    leftZipReady = false;
                    leftZipUrl = url;
                } else if (AdZipDownloadTask.ZipType.isRightZsa.name().equals(type)) {
                    rightZipReady = false;
                    rightZipUrl = url;
                }
                break;
            }
            case "com.zalrito.SYLATO_PHONE.error_download_minus":{
                // A missing extra defaults to the left side.
                boolean isLeft = intentAction.intent.getBooleanExtra("is_left_key", true);

                if (isLeft) {
                    leftErrorIntent = intentAction.intent;
                } else {
                    rightErrorIntent = intentAction.intent;
                }
                break;
            }
            case "com.zalrito.SYLATO_PHONE.load_complete_action":{ //zsa_load_complete
                String result = intentAction.intent.getStringExtra("save_path_key");
                boolean isLeft = intentAction.intent.getBooleanExtra("is_left_key", true);
                SlideAdModel slideAd = intentAction.intent.getParcelableExtra("slide_ad_model_key");

                new StringBuilder().append("zsa_load_complete ").append(isLeft).append(" ").append(result);

                // onAdLoaded stores the model first, so checkAdTrigger reads the ad just loaded.
                onAdLoaded(result, isLeft, slideAd);

                if (isLeft) {

                    leftErrorIntent = null;

                    checkAdTrigger(leftSlideAd, true, getCurrentItem(), lastOffsetPixels, visibleFlag);
                } else {

                    rightErrorIntent = null;

                    checkAdTrigger(rightSlideAd, false, getCurrentItem(), lastOffsetPixels, visibleFlag);
                }

                break;
            }
        }

    }

    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {

        // Refreshes only when NetworkUtils reports a connection.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            refreshAds();
        }
    }

    public void onEventMainThread(EmptyMarkerEvent emptyMarkerEvent) {

    }

    /**
     * Each method gets the stored model for that side, at most once per armed release.
     */
    public interface OverScrollListener {
        void onRightSlideAdSelected(SlideAdModel ad);

        void onLeftSlideAdSelected(SlideAdModel ad);
    }
}
