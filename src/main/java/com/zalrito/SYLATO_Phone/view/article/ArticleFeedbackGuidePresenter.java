/*
 * Feedback guide bubble that shows at most once. The constructor builds the bubble with the
 * feedback text. showPopupWindow here only stores in mGuideShareDB that the guide was shown, and
 * isNeedShow checks that flag. Without a store, the guide is never reported as needed.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

/**
 * 文章反馈引导
 */
public class ArticleFeedbackGuidePresenter extends GuidePopupController{

    public ArticleFeedbackGuidePresenter(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context, 0);
        mGuidePopupWindow.setBubbleText(context.getResources().getString(R.string.article_content_feedback_guide));
    }

    @Override
    protected void showPopupWindow(@NonNull View view) {
        if (mGuideShareDB != null) {
            mGuideShareDB.setFeedbackGuideShown(true);
        }
    }

    @Override
    public boolean isNeedShow() {
        //引导气泡只显示一次
        return mGuideShareDB != null && !mGuideShareDB.isFeedbackGuideShown();
    }
}
