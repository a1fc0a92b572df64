/*
 * Feeds bullet-comment items into a RecyclerView through LiveBulletScreenAdapter, either one at a
 * time on an RxJava timer or all at once. startShoot drops items whose filterKey was registered,
 * moves any leftover queued items straight into the adapter, adds all but the newest five of the
 * new batch at once, and leaves the rest in pendingBullets for shoot to drip in. Touching the list
 * clears hasMoreData and flushes the queue; while it stays false, later batches are appended
 * directly and counted as unread on playerView until markHasMoreData is called. The timer,
 * addBullet, addBullets and startShoot change the adapter under lock.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 弹幕发射器
 */
final class BulletEmitter {

    final VerticalLivePlayerView playerView;
    private LiveBulletScreenAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * 过滤的弹幕key列表，命中的弹幕不再加入发送队列
     */
    private ConcurrentLinkedQueue<String> filterKeys = new ConcurrentLinkedQueue<>();
    /*
     * 待发送的弹幕队列
     */
    private ConcurrentLinkedQueue<BulletViewHolder.BulletItem> pendingBullets = new ConcurrentLinkedQueue<>();
    /*
     * 用户未触摸弹幕列表时为 true，此时按间隔逐条发送弹幕
     */
    private AtomicBoolean hasMoreData = new AtomicBoolean(true);

    /**
     * Timer from scheduleShoot; it is null whenever no timed sending is running.
     */
    private Disposable subscription;
    /**
     * Serialises adapter changes made by the timer callback and by the package-level add and start
     * methods.
     */
    private final Object lock = new Object();

    /**
     *  每秒弹幕数量，用于计算发送间隔
     */
    private int bulletRate = 10;
    /**
     * Delay before the first timed item; startShoot raises it to 1200 after a bulk add, and it is
     * never lowered again.
     */
    private int shootDelay = 600;
    private ScrollListener scrollListener;

    BulletEmitter(@NonNull LiveBulletScreenAdapter adapter,
                  @NonNull VerticalLivePlayerView playerView) {
        this.adapter = adapter;
        this.playerView = playerView;
        recyclerView = playerView.bulletContainer;
        // Runs for every touch event that reaches the list, so the first touch stops timed sending
        // and dumps the queue; returning false leaves normal scrolling to the RecyclerView.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                hasMoreData.set(false);
                flushBullets();
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 过滤需要的弹幕消息
     * @param items 弹幕数据列表
     */
    private void filterAndAddBullets(@NonNull ArrayList<BulletViewHolder.BulletItem> items) {
        // Order is preserved: each item that does not consume a filter key goes to the tail of the
        // queue, and each key suppresses at most one item.
        for (BulletViewHolder.BulletItem item : items) {
            /*
             * 过滤key删除成功时跳过该弹幕
             */
            if (filterKeys.remove(item.filterKey)) {
                VerticalLivePresenter.logDebug("LiveBulletEmitter addBulletsData filter : "+ item.text);
            } else {
                pendingBullets.add(item);
            }
        }
    }

    /**
     * Runs on the main thread because of observeOn; each tick takes one item, appends it and jumps
     * to the end, and an empty queue disposes the timer from inside its own callback. Exceptions
     * are caught here so they are only printed.
     */
    private void shoot(Long tick) throws Exception {
        synchronized (lock) {
            try {
                VerticalLivePresenter.logDebug("LiveBulletEmitter shoot isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
                BulletViewHolder.BulletItem bulletItem = pendingBullets.poll();
                if (bulletItem == null) {
                    cancelShoot();
                    return;
                }
                adapter.addItem(bulletItem);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scheduleShoot() {
        if (isPendingEmpty()) {
            return;
        }
        //按待发送数量计算发送间隔，限制在600~1000ms
        try {
            // The interval is fixed when the timer starts and does not follow the shrinking queue;
            // e.g. rate 10 with 15 queued gives 9000/15 = 600 ms, and with 5 queued gives 1800,
            // which is clamped to 1000. The size is never zero here because of the empty check
            // above.
            int targetInterval = (int) ((bulletRate - 1) * 1000.0f/ pendingBullets.size());
            int interval = Math.min(Math.max(targetInterval, 600), 1000);
            VerticalLivePresenter.logDebug("shoot targetInterval: " + targetInterval + " interval: " + interval);
            // Emits first after shootDelay and then every interval; observeOn delivers shoot on
            // the main thread, where it touches views.
            subscription = Flowable.interval(shootDelay, interval, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onBackpressureDrop()
                    .subscribe(this::shoot);

        } catch (Exception e) {

        }
    }

    /**
     * 平滑滚动到最后一条
     * @param recyclerView recycleView
     * @param adapter adapter
     */
    private static void smoothScrollToLast(@NonNull RecyclerView recyclerView, @NonNull LiveBulletScreenAdapter adapter) {
        // This is -1 when the adapter is empty.
        final int lastPosition = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            Context context = recyclerView.getContext();
            // With a LinearLayoutManager the scroller is started directly; any other layout
            // manager falls back to smoothScrollToPosition.
            RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) ;
            linearSmoothScroller.setTargetPosition(lastPosition);
            layoutManager.startSmoothScroll(linearSmoothScroller);
        } else {
            recyclerView.smoothScrollToPosition(lastPosition);
        }
    }

    private void cancelShoot() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * 快速刷新剩余的弹幕消息
     */
    private void flushBullets() {
        // The timer is cancelled first, so shoot cannot poll items that are being moved in bulk.
        cancelShoot();
        if (!isPendingEmpty()) {
            adapter.addItems(pendingBullets);
            pendingBullets.clear();
        }
    }

    /**
     * 添加单条消息
     * @param text 添加的文本
     */
    void addBullet(@NonNull BulletViewHolder.BulletItem text) {
        synchronized (lock) {
            // Skips both the queue and the filter keys; the item shows immediately.
            adapter.addItem(text);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 添加弹幕数据记录
     * @param items 弹幕数据列表
     */
    void addBullets(@NonNull List<BulletViewHolder.BulletItem> items) {
        synchronized (lock) {
            // Inserted at the front of the list without filtering, queueing or scrolling.
            adapter.prependItems(items);
        }
    }

    @Nullable
    Context getContext() {
        if (recyclerView == null) {
            return  null;
        }
        return recyclerView.getContext();
    }


    /**
     * 释放资源
     */
    void release() {
        // After this, adapter, recyclerView and the queue are null; isPendingEmpty tolerates the
        // null queue.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        adapter = null;
        recyclerView = null;
        if (pendingBullets != null) {
            pendingBullets.clear();
            pendingBullets = null;
        }
    }

    void setScrollCallback(ScrollListener.ScrollCallback callback) {
        if (scrollListener != null) {
            scrollListener.setCallback(callback);
        }
    }

    /**
     * 开始发送弹幕消息
     * @param bullets 弹幕列表
     * @param rate 弹幕每秒发送速率
     */
    void startShoot(@NonNull ArrayList<BulletViewHolder.BulletItem> bullets, int rate) {
        synchronized (lock) {
            // The rate is stored before scheduling so that the interval calculation below uses it.
            bulletRate = rate;
            // Keeps at most one timer; items left from the previous batch are added at once
            // instead of being timed.
            cancelShoot();
            if (isPendingEmpty()) {
                VerticalLivePresenter.logDebug("~~~~~~ startShoot has not last data !~~~~~!");
            } else {
                /*
                 * 有之前的弹幕消息，因为我们已经记录了，就直接插到数据列表中
                 */
                adapter.addItems(pendingBullets);
                pendingBullets.clear();
                VerticalLivePresenter.logDebug("******* startShoot has last data !*****!");
            }
            filterAndAddBullets(bullets);
            int bulletCount = pendingBullets.size();
            // Only the newest five stay queued; e.g. 12 items put 7 into the adapter now and leave
            // 5 for the timer. Jumping to the top and then smooth scrolling to the end animates
            // across the bulk addition.
            if (bulletCount > 5) {
                for (int i = 0; i < bulletCount - 5; i++) {
                    BulletViewHolder.BulletItem bullet = pendingBullets.poll();
                    if (bullet != null) {
                        adapter.addItem(bullet);
                    }

                }
                recyclerView.scrollToPosition(0);
                smoothScrollToLast(recyclerView, adapter);
                // Pushes the first timed item to 1200 ms after scheduling, after the smooth scroll
                // has started.
                shootDelay = 1200;
            }
            //用户未触摸列表时逐条发送，否则直接插入并计入未读数
            if (hasMoreData()) {
                scheduleShoot();
            } else {
                // The unread count is the number still queued, which is five or fewer here after a
                // bulk add.
                playerView.addUnreadCount(pendingBullets.size());
                adapter.addItems(pendingBullets);
                pendingBullets.clear();
            }
        }
    }


    private boolean isPendingEmpty() {
        return pendingBullets == null || pendingBullets.isEmpty();
    }

    /**
     * 添加过滤的弹幕key值
     */
    void addFilterKey(@NonNull String key) {
        filterKeys.add(key);
    }

    boolean hasMoreData() {
        return hasMoreData.get();
    }

    void markHasMoreData() {
        hasMoreData.set(true);
    }
}
