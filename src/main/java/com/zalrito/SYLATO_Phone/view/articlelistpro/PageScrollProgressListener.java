package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * Follows the reader's paging through an article list with an inserted ad page: it records the
 * farthest page reached and whether the ad page (the target page) has been shown.
 */
public class PageScrollProgressListener implements ReboundViewPager.OnPageChangeListener {

    private int targetPage;
    private int farthestPage;
    private boolean targetReached;

    public PageScrollProgressListener(int targetPage) {
        this.targetPage = targetPage;
    }

    /** A new ad page was inserted at this index; it has not been shown yet. */
    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
        this.targetReached = false;
    }

    public boolean isTargetReached() {
        return targetReached;
    }

    public int getFarthestPage() {
        return farthestPage;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        farthestPage = Math.max(farthestPage, position);
        if (targetPage >= 0 && position == targetPage) {
            targetReached = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
