/*
 * Listens to a ViewPager and records the selected position. Each time scrolling comes to rest, it
 * posts a TitledLoadState on the default EventBus built from type 1 and the listener's event key,
 * with loaded set to the focus flag given at construction.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import androidx.viewpager.widget.ViewPager;

import app.event.TitledLoadState;

import de.greenrobot.event.EventBus;

public class OnAlveRixPageChangeListener implements ViewPager.OnPageChangeListener {
    private final String eventKey;
    private boolean focusFlag;
    private int position = -1;

    public OnAlveRixPageChangeListener(String eventKey, boolean focusFlag) {
        this.eventKey = eventKey;
        this.focusFlag = focusFlag;
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        new StringBuilder().append("onPageSelected VRItemFocusEvent position: ").append(position);
    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Posting only at SCROLL_STATE_IDLE gives one event each time movement stops, not one per
        // scroll frame.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            new StringBuilder().append("onPageScrollStateChanged VRItemFocusEvent mPosition: ").append(position);
            TitledLoadState titledLoadState = new TitledLoadState(1, eventKey);
            titledLoadState.setLoaded(focusFlag);
            EventBus.getDefault().post(titledLoadState);
        }
    }

}
