/*
 * Configures the inherited auto-looping ViewPager as a carousel where neighbouring pages peek in
 * at both sides.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

public class TopicAutoLoopSwitchView extends AutoLoopSwitchView {
    public TopicAutoLoopSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViewPager();
    }

    public TopicAutoLoopSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViewPager();
    }

    public void setupViewPager() {
        // The pager comes from the superclass and may be absent, in which case nothing is
        // configured.
        if(viewPager == null) return;
        // Turning off clipping, together with the side padding, lets adjacent pages draw into the
        // padded area, and the page margin spaces them apart.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setPadding((int) getResources().getDimension(R.dimen.feature_pro_viewpager_padding), 0,
                (int) getResources().getDimension(R.dimen.feature_pro_viewpager_padding), 0);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.feature_pro_viewpager_margin));
        if (viewPager != null){
            setPageShowViewVisible(false);
        }
    }
}
