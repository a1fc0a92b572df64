/*
 * Tracks progress toward a target: callers add amounts with addProgress, and isReached or await
 * report when the summed count meets or passes the target; addProgress, reset and isReached hold
 * the instance lock.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.concurrent.atomic.AtomicInteger;

public class CountWaiter {

    private AtomicInteger count = new AtomicInteger(0);
    private int target;
    private boolean finished = false;

    public CountWaiter(int required) {
        target = required;
    }

    public synchronized void addProgress(int i) {
        count.addAndGet(i);
    }

    public synchronized void reset() {
        count.set(0);
        // Zeroing the target as well means isReached is true after reset whenever the count is 0
        // or more.
        target = 0;
        finished = false;
    }

    public synchronized boolean isReached() {
        return count.intValue() >= target;
    }

    // busy-waits until the target count is reached
    public void await() {
        while (!isReached()) {
        }
    }
}
