/*
 * Posted by LongTextTipRunnable when a tip has a display time; when it runs, it hides the pop tip
 * of the tab that runnable showed.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

class AutoHideRunnable implements Runnable {
    final LongTextTipRunnable runnable;

    AutoHideRunnable(LongTextTipRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        new StringBuilder().append("TabView showLongTextTip auto hide curTime: ").append(System.currentTimeMillis());
        runnable.tabView.hidePopTip(runnable.tabType);
    }
}
