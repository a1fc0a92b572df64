/*
 * Listens to the scale-out animation that hidePopTip starts. It keeps the tip and anchor invisible
 * while the animation runs. When it ends, it removes the tip from layout and resets TabView's
 * shown-tip state so another bubble can claim the slot.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.view.View;
import android.view.animation.Animation;

class PopTipHideListener extends TabView.EmptyAnimationListener {
    final TabView tabView;

    PopTipHideListener(TabView tabView) {
        // EmptyAnimationListener is an inner class of TabView, so its constructor needs an
        // enclosing TabView instance.
        tabView.super();
        this.tabView = tabView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        tabView.popTipLayout.setVisibility(View.INVISIBLE);
        tabView.popTipAnchor.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        tabView.popTipBubble = null;
        tabView.popTipLayout.setVisibility(View.GONE);
        tabView.popTipAnchor.setVisibility(View.INVISIBLE);
        tabView.curShownPopTipType = BoxViewType.unknown;
        tabView.pendingBubble = null;
    }
}
