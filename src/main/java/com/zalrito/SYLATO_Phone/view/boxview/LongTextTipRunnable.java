/*
 * Scales the tab's pop tip in and records it as the shown tip. TabView posts it from
 * showLongTextTip. If the duration is positive, it first marks the tab's bubble as shown and then
 * schedules AutoHideRunnable. TipShowAnimListener and AutoHideRunnable read its fields.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.view.animation.Animation;

import app.bubble.MessageBubbleManager2;

class LongTextTipRunnable implements Runnable {
    final TabView tabView;
    /**
     * Display time in seconds, multiplied by 1000 for postDelayed (5 gives 5000 ms); zero or a
     * negative value, such as the -1 from getFlashTime, means the tip never auto-hides.
     */
    final long duration;
    final BoxViewType tabType;

    LongTextTipRunnable(TabView tabView, long flashTime, BoxViewType itemType) {
        this.tabView = tabView;
        this.duration = flashTime;
        this.tabType = itemType;
    }

    @Override
    public void run() {
        Animation myShowAnimation = tabView.buildPopTipAnim(tabView.popTipAnchor,tabView.popTipLayout,true, new TipShowAnimListener(this));
        tabView.popTipLayout.startAnimation(myShowAnimation);
        new StringBuilder().append("TabView showLongTextTip duration(ms): ").append(this.duration *1000);
        new StringBuilder().append("TabView showLongTextTip start curTime: ").append(System.currentTimeMillis());
        if (this.duration > 0) {
            MessageBubbleManager2.getInstance(tabView.getContext()).setTabShown(tabType);
            tabView.postDelayed(new AutoHideRunnable(this), this.duration *1000);//达到显示时长，自动隐藏。
        }
        tabView.curShownPopTipType = this.tabType;
    }
}
