/*
 * Shows a GuidePopupWindow at an anchor and dismisses it after 2500 ms through a runnable posted
 * on that anchor. Subclasses assign mGuidePopupWindow, decide visibility through isNeedShow and
 * add their own work in showPopupWindow, which runs after the bubble has been shown.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.config.GuideShareDB;

/**
 * 指示气泡控制器
 */
public abstract class GuidePopupController {
    @SuppressWarnings("CanBeFinal")
    protected GuideShareDB mGuideShareDB;
    protected GuidePopupWindow mGuidePopupWindow;
    private View mAnchorView;


    /**
     * 显示指定锚点的气泡
     */
    public void showGuidePopupWindow(View view) {
        // With the base isNeedShow returning false, nothing is shown unless a subclass overrides
        // it.
        if(!isNeedShow()){
            return;
        }
        if (mGuidePopupWindow == null || mGuidePopupWindow.isShowing() || view == null) {
            return;
        }
        mAnchorView = view;
        mGuidePopupWindow.showBubble(mAnchorView);
        // 设置超时消失
        mAnchorView.removeCallbacks(mDismissRunnable);
        mAnchorView.postDelayed(mDismissRunnable, 2500);
        showPopupWindow(view);
    }

    protected GuidePopupController(@NonNull Context context) {
        this.mGuideShareDB = GuideShareDB.getInstance(context);
    }

    /**
     * 到时隐藏气泡
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            hideGuidePopupWindow();
        }
    };

    /**
     * 在showGuidePopupWindow 方法内部调用
     */
    protected abstract void showPopupWindow(@NonNull View view);

    /**
     * 隐藏指示气泡
     */
    public void hideGuidePopupWindow() {
        // Dismissal proceeds only when isNeedShow reports false.
        if(isNeedShow()){
            return;
        }
        // 清除定时消失任务
        if (mAnchorView != null) {
            mAnchorView.removeCallbacks(mDismissRunnable);
        }
        if (mGuidePopupWindow != null) {
            mGuidePopupWindow.dismissBubble();
        }
        // Window and anchor are dropped, so a subclass must assign a new window before the next
        // show.
        mGuidePopupWindow = null;
        mAnchorView = null;
        mDismissRunnable = null;
    }

    /**
     * 是否需要展示，根据业务逻辑判断
     */
    public boolean isNeedShow(){
        return false;  //默认返回false，什么也不做，功能自行实现，业务逻辑实现
    }

}
