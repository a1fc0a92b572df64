/*
 * Slides a tab strip up as a ListView scrolls and snaps it fully shown or hidden when scrolling
 * stops. attach wraps the caller's scroll listener in a ScrollOffsetTracker, whose offset
 * callbacks add up offsetY, clamp it between 0 and tabHideDistance, and move the strip by
 * -offsetY. The returned listener must be set on the list, and attach must run before resetScroll.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.featurepro.ScrollOffsetTracker;

import com.nineoldandroids.animation.ObjectAnimator;

import com.nineoldandroids.view.ViewHelper;

public class TabScrollController {

    private int offsetY = 0;
    private int delta = 0;
    private int scrollPosition = 0;

    private int tabHideDistance;
    private ScrollOffsetTracker scrollListener;
    private boolean mIgnoreScroll = false;
    private int mToolbarHeight = 0;
    private int mStartScrollOffsetY = 0;

    public AbsListView.OnScrollListener attach(ListView viewToTrack, final PagerSlidingTabStrip pagerSlidingTabStrip, AbsListView.OnScrollListener proxiedScrollListener) {
        // Read once here, so the strip must already be measured. With mToolbarHeight at 0, the
        // strip hides by its full height.
        tabHideDistance = pagerSlidingTabStrip.getMeasuredHeight() - mToolbarHeight;
        scrollListener = new ScrollOffsetTracker(viewToTrack, proxiedScrollListener);
        scrollListener.setOffsetListener(new ScrollOffsetTracker.OffsetListener() {
            @Override
            public void onOffsetChanged(int deltaY, int position, boolean firstScroll) {
                // Positive positions are ignored, so only callbacks with position 0 or below move
                // the strip.
                if (position > 0) {
                    return;
                }
                // Scrolling the content up gives a negative delta and raises offsetY. With a hide
                // distance of 120, offsetY 100 and deltaY -30 make 130, which is clamped to 120,
                // and the strip is marked hidden.
                offsetY += -deltaY;
                delta = deltaY;
                scrollPosition = position;
                new StringBuilder().append("offsetY:").append(offsetY).append(" /delta:").append(deltaY).append(" /scrollPosition:").append(scrollPosition);
                if (deltaY > 0 && offsetY <= 0) {
                    offsetY = 0;
                    mStartScrollOffsetY = offsetY;
                    pagerSlidingTabStrip.setTabHidden(false);
                } else if (deltaY < 0 && offsetY >= tabHideDistance) {
                    offsetY = tabHideDistance;
                    mStartScrollOffsetY = offsetY;
                    pagerSlidingTabStrip.setTabHidden(true);
                } else if (deltaY == 0) {
                    return;
                }
                // A set ignore flag skips one translation and is then cleared, so it suppresses
                // only the next offset change.
                if (!mIgnoreScroll && scrollPosition < 0) {
                    ViewHelper.setTranslationY(pagerSlidingTabStrip, -offsetY);
                }
                if (mIgnoreScroll) {
                    mIgnoreScroll = false;
                }
            }

            @Override
            public void onScrollIdle() {
                new StringBuilder().append("GGoffsetY:").append(offsetY).append(" /GGdelta:").append(delta).
                        append(" /GGscrollPosition:").append(scrollPosition).append(" /mStartScrollOffsetY:").append(mStartScrollOffsetY);
                if (mIgnoreScroll) {
                    //不处理
                } else {
                    if(offsetY > 0 && scrollPosition <= 0){
                        // mStartScrollOffsetY is the last clamped or snapped offset. Ending below
                        // it snaps the strip back to shown, and ending above it snaps to hidden,
                        // each over 300 ms. Equal values leave the strip where it is.
                        if(mStartScrollOffsetY > offsetY){
                            //回到弹出位置。
                            pagerSlidingTabStrip.setTabHidden(false);
                            ObjectAnimator.ofFloat(pagerSlidingTabStrip,"translationY",-offsetY,0).setDuration(300).start();
                            offsetY = 0;
                            mStartScrollOffsetY = offsetY;
                        }else if(mStartScrollOffsetY < offsetY){
                            //回到隐藏位置
                            pagerSlidingTabStrip.setTabHidden(true);
                            ObjectAnimator.ofFloat(pagerSlidingTabStrip,"translationY",-offsetY,-tabHideDistance).setDuration(300).start();
                            offsetY = tabHideDistance;
                            mStartScrollOffsetY = offsetY;
                        }
                    }
                }
                if (scrollListener.isScrolling()) {
                    scrollListener.setScrolling(false);
                }
            }
        });
        return scrollListener;
    }

    public void resetScroll() {
        scrollPosition = 0;
        scrollListener.reset();
    }

    public void setIgnoreScroll(boolean b) {
        mIgnoreScroll = b;
    }
    public void setOffsetY(int offset){
        offsetY = offset;
    }

}
