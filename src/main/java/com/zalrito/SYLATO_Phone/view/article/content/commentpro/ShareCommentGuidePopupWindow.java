/*
 * Shows a guide bubble anchored to a view for a short time. setSharePopupWinow posts a show task
 * 100 ms later, and that task shows the bubble and posts a dismiss task 3000 ms later.
 * hideGuidePopupWindow cancels both tasks, dismisses the bubble and nulls every field, so an
 * instance serves a single showing.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

/**
 *
 * 负责 引导用户分享评论
 */
public class ShareCommentGuidePopupWindow {
    private static final int SHARE_COMMENT_GUIDE_SHOW_TIME = 3000; //分享评论引导窗口显示3秒后消失
    private GuidePopupWindow mGuidePopupWindow;
    private View mAnchorView;
    private Runnable mDismissRunnable=new Runnable() {
        @Override
        public void run() {
            hideGuidePopupWindow();
        }
    };
    private Runnable mShowRunnable;

    public ShareCommentGuidePopupWindow(Context pContext,String text){
        mGuidePopupWindow = new GuidePopupWindow(pContext, 0);
        mGuidePopupWindow.setBubbleText(text);
    }

    public void hideGuidePopupWindow() {
        if (mAnchorView!=null) {
            mAnchorView.removeCallbacks(mDismissRunnable);
        }
        if (null!=mAnchorView && mShowRunnable != null){
            mAnchorView.removeCallbacks(mShowRunnable);
        }
        if (mGuidePopupWindow != null){
            mGuidePopupWindow.dismissBubble();//隐藏分享评论引导窗口
        }
        // After this, a pending show task finds mGuidePopupWindow null and does nothing. This
        // matters when hide runs before the show task, because the task could not be removed while
        // mAnchorView was still unset.
        mGuidePopupWindow = null;
        mAnchorView = null;
        mDismissRunnable = null;
        mShowRunnable = null;
    }

    public void setSharePopupWinow(final View view){
        mShowRunnable = new Runnable() {
            @Override
            public void run() {
                if (view != null && mGuidePopupWindow != null && !mGuidePopupWindow.isShowing()){
                    // The anchor is recorded only here, so hide can cancel posted tasks only after
                    // the bubble has been shown.
                    mAnchorView = view;
                    mGuidePopupWindow.showBubble(mAnchorView);//显示分享评论引导窗口
                    view.removeCallbacks(mDismissRunnable);
                    view.postDelayed(mDismissRunnable,SHARE_COMMENT_GUIDE_SHOW_TIME);
                }
            }
        };
        view.postDelayed(mShowRunnable,100);
    }
}
