/*
 * Reacts to page selection in a ReboundViewPager by finding the selected page and its two
 * neighbours in the container, then driving their web and native-video items. Pages are found by
 * tag, so each page view must carry the tag buildPageTag gives for its index. Only direct children
 * of a TemplateFrameLayout page are reached. The selected page's web items get reloadVR and its
 * videos get playVideo, while the previous and next pages get recycle on web items and
 * pauseIfPlaying(true) on videos.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.view.View;
import android.view.ViewGroup;

/**
 * 处理翻页时item自动播放的部分
 */
public class PagerScrollHandler implements ReboundViewPager.OnPageChangeListener {
    /**
     * Stays -1 until the first onPageSelected call.
     */
    private int currentPosition = -1;
    ViewGroup container;

    public PagerScrollHandler(ViewGroup container) {
        this.container = container;
    }

    private void destroyPageItems(TemplateFrameLayout view) {
        if (view == null) return;

        destroyWebItems(view);
        releaseVideoItems(view);

    }

    private void activatePageItems(TemplateFrameLayout view) {
        if (view == null) return;
        pauseWebItems(view);
        resumeVideoItems(view);
    }

    private void deactivatePageItems(TemplateFrameLayout view) {
        if (view == null) return;
        pauseWebItems(view);
        resumeVideoItems(view);
    }


    private void refreshAdjacentPages() {
        if (container == null) return;
        int curPosition = currentPosition;
        int prevPosition = curPosition - 1;
        int nextPosition = curPosition + 1;


        // Position 0 has no previous page. findViewWithTag returns null for a page that is not in
        // the container, and null fails the instanceof check, so such pages are skipped.
        if (curPosition >= 0) {
            View currentPage = container.findViewWithTag(buildPageTag(curPosition));
            if (currentPage instanceof TemplateFrameLayout) {
                destroyPageItems((TemplateFrameLayout) currentPage);
            }
        }
        if (prevPosition >= 0) {
            View prevPage = container.findViewWithTag(buildPageTag(prevPosition));
            if (prevPage instanceof TemplateFrameLayout) {
                deactivatePageItems((TemplateFrameLayout) prevPage);
            }
        }
        if (nextPosition >= 0) {
            View nextPage = container.findViewWithTag(buildPageTag(nextPosition));
            if (nextPage instanceof TemplateFrameLayout) {
                activatePageItems((TemplateFrameLayout) nextPage);
            }
        }

    }

    private void releaseVideoItems(TemplateFrameLayout view) {
        int length = view.getChildCount();
        for (int i = 0; i < length; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof TableNativeVideoItemView) {
                ((TableNativeVideoItemView) childAt).playVideo();
            }
        }
    }

    private void pauseWebItems(TemplateFrameLayout view) {
        int length = view.getChildCount();
        for (int i = 0; i < length; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof TableWebItemView) {
                ((TableWebItemView) childAt).recycle();
            }
        }
    }

    private void destroyWebItems(TemplateFrameLayout view) {
        int length = view.getChildCount();
        for (int i = 0; i < length; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof TableWebItemView) {
                ((TableWebItemView) childAt).reloadVR();
            }
        }
    }

    private void resumeVideoItems(TemplateFrameLayout view) {
        int length = view.getChildCount();
        for (int i = 0; i < length; i++) {
            View childAt = view.getChildAt(i);
            if (childAt instanceof TableNativeVideoItemView) {
                ((TableNativeVideoItemView) childAt).pauseIfPlaying(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("position:").append(position);
        refreshAdjacentPages();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Example: index 3 gives l_p_3, and page 3 must carry that exact tag for the lookups above to
     * find it.
     */
    public static String buildPageTag(int index) {
        return String.format("l_p_%d", index);
    }
}
