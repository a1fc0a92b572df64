/*
 * Gives subclasses a private monitor and a method that wakes every thread waiting on it.
 */
package com.zalrito.SYLATO_Phone.webkit;

import androidx.annotation.NonNull;

class LockHolder {
    @NonNull
    private final Object lock = new Object();

    public void notifyWaiters() {
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
