/*
 * Gives tab content fragments default hooks: refreshing is allowed, both bubble handlers return
 * false, and visibility changes and onComplete do nothing. Subclasses override the hooks they
 * need.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import evrovan.SimpleCallback;

public abstract class BaseContentFragment extends BaseTabFragment implements SimpleCallback {
    /**
     * Uses the runtime subclass's simple name, so every subclass gets its own tag.
     */
    public final String logTag = this.getClass().getSimpleName();

    /**
     * 能否刷新
     */
    protected boolean canRefresh() {
        return true;
    }

    /**
     * 通知显示气泡和显示文案
     * @param model 气泡数据model
     * @param isShowBubbleText 是否显示文字
     * @param needCheckRefresh 是都需要checkRefresh
     */
    protected boolean handleBubbleMessage(MessageBubbleModel model, boolean isShowBubbleText, boolean needCheckRefresh){
        // Returns false here; subclasses that show bubbles override it.
        return false;
    }
    protected boolean handleBubble(MessageBubbleModel model){
        return false;
    }

    /**
     * Tab View 可见不可见 触发
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onComplete() {
    }
}
