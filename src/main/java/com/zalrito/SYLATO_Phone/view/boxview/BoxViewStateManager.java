/*
 * Keeps process-wide BoxView flags behind a lazily created singleton: a pending flag, a ready flag
 * and two counters that never drop below zero. isActive is true while the active counter is above
 * zero, and isInactive is its negation.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

/** 判断 BoxView 状态 */
public class BoxViewStateManager {
    private static volatile BoxViewStateManager instance;
    private volatile boolean pending = false;
    private volatile boolean ready = false;
    private Counter activeCounter = new Counter();
    private Counter inactiveCounter = new Counter();
    /** 单例对象 */
    public static synchronized BoxViewStateManager getInstance() {
        // getInstance is synchronized, so two threads cannot both see null and create separate
        // instances.
        if (instance == null) {
            instance = new BoxViewStateManager();
        }
        return instance;
    }
    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }
    public synchronized boolean isPending() {
        return pending;
    }
    public boolean isInactive () {
        return !isActive ();
    }
    public boolean isReady () {
        return ready;
    }
    public boolean isActive () {
        return activeCounter.hasCount();
    }
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    public void updateActiveCounter(boolean active) {
        activeCounter.update (active);
    }
    public void updateInactiveCounter(boolean active) {
        inactiveCounter.update (active);
    }

    /** 计数器*/
    private class Counter {
        int count = 0;
        /** 更新计数器，计数不会小于 0 */
        public void update(boolean active) {
            // Decrements stop at zero: three false updates after one true leave the count at 0,
            // and a later true makes hasCount true again.
            if (active) {
                count++;
            } else if (count > 0) {
                count--;
            }
        }
        /** 是否有计数 */
        public boolean hasCount() {
            return count > 0;
        }
    }
}
