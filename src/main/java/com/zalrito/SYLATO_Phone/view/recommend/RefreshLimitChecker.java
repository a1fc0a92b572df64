/*
 * Decides from list scroll callbacks when the visible window has come within a threshold count of
 * the list's end, ignoring repeated identical callbacks. updateRefreshLimit sets that threshold as
 * a ratio of the item count, never below a minimum.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class RefreshLimitChecker {
    private float mRatio = 2f/3;
    private int mMinRefreshLimit = 4;
    /**
     * Starts at 4 whatever minimum the constructor gets, until updateRefreshLimit runs.
     */
    private int mRefreshLimitedCount = 4;
    private int mLastFirstVisibleItem = 0;
    private int mLastVisibleItemCount = 0;
    private int mLastTotalCount = 0;
    /** 检测上次和本次回调是否相同，如果相同就直接返回 **/
    public boolean checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //如果最后一条item可见,刷新数据
        boolean isCallbackChanged =
                firstVisibleItem != mLastFirstVisibleItem
                || visibleItemCount != mLastVisibleItemCount
                || totalItemCount != mLastTotalCount;
        // An identical callback returns false even at the bottom, so an unchanged position reports
        // true at most once in a row.
        if(!isCallbackChanged){
            return false;
        }
        mLastFirstVisibleItem = firstVisibleItem;
        mLastVisibleItemCount = visibleItemCount;
        mLastTotalCount = totalItemCount;
        int lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
        // No visible items (first 0, count 0) gives -1 and returns false.
        if (lastVisibleItemPosition< 0)
            return false;
        int startRefreshCount = totalItemCount - mRefreshLimitedCount;
        new StringBuilder().append("-------checkIsBottom---------- startRefreshCount: ").append(startRefreshCount)
                .append(" , view.getLastVisiblePosition()  : ").append(lastVisibleItemPosition)
                .append(" mRefreshLimitedCount: ").append(mRefreshLimitedCount);
        // Example: a limit of 20 with 30 items starts at index 10; first 8 with 3 visible ends at
        // 10, so the result is true.
        if (lastVisibleItemPosition >= startRefreshCount) {
            return true;
        }
        return false;
    }

    /**
     * 计算开始刷新的顺位
     */
    public void updateRefreshLimit(int totalItemCount){
        // With the default 2/3 ratio, 30 items give 20; 5 items give 3, so the minimum of 4 is
        // used instead.
        int refreshLimitedCount = (int) (totalItemCount * mRatio);
        if(refreshLimitedCount > mMinRefreshLimit){
            mRefreshLimitedCount = refreshLimitedCount;
        }else{
            mRefreshLimitedCount = mMinRefreshLimit;
        }
    }

    public RefreshLimitChecker(float ratio, int minRefreshLimit){
        mRatio = ratio;
        mMinRefreshLimit = minRefreshLimit;
    }

    public RefreshLimitChecker(){

    }
}
