/*
 * PopupWindow whose content is a GuidePopupContentView holding one bubble chosen by direction,
 * either HORIZONTAL_BOTTOM or HORIZONTAL_LEFT. The window spans the full width, wraps its height,
 * and takes neither touches nor focus. showBubble lays out the bubble against the anchor, then
 * shows the window as a drop-down using the bubble's vertical offset.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * 指示气泡Window
 */
public class GuidePopupWindow extends PopupWindow {

    /**
     * 指示气泡展示方向：在View下面
     */
    public static final int HORIZONTAL_BOTTOM = 0;
    /**
     * 指示气泡展示方向：在View左边
     */
    public static final int HORIZONTAL_LEFT = 1;

    private GuidePopupContentView contentView;
    private BaseGuideBubbleView bubbleView;


    public GuidePopupWindow(@NonNull Context context, int bubbleViewDirection) {
        // Full width, so the bubble's left margin maps to a screen x inside the content's padding.
        super(new GuidePopupContentView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.setupWindow(context, bubbleViewDirection);
    }

    private void setupWindow(@NonNull Context context, int bubbleViewDirection) {
        this.setTouchable(false);
        this.setFocusable(false);
        contentView = (GuidePopupContentView) this.getContentView();
        switch (bubbleViewDirection) {
            case HORIZONTAL_BOTTOM: {
                this.bubbleView = new GuideBubbleBottomView(context);
                break;
            }
            case HORIZONTAL_LEFT: {
                this.bubbleView = new GuideBubbleLeftView(context);
                break;
            }
            // Any other direction leaves bubbleView null, and then setBubbleText and showBubble do
            // nothing.
            default: {
                break;
            }
        }
        if(this.bubbleView!=null){
            this.contentView.addBubbleView(this.bubbleView);
        }
    }

    public void setBubbleText(String text) {
        // Null or empty text is ignored, and the previous text stays.
        if (this.bubbleView == null || TextUtils.isEmpty(text)) {
            return;
        }
        this.bubbleView.setText(text);
    }

    public void showBubble(View anchorView) {
        if ((this.contentView == null ||anchorView == null) || (this.bubbleView == null || this.isShowing())) {
            return;
        }
        // Must run before showing, because the left margin and arrow offset depend on the anchor's
        // current window position.
        this.bubbleView.updateLayout(anchorView, this.contentView);
        this.showAsDropDown(anchorView, 0, bubbleView.getYOffset(anchorView));
    }

    public void dismissBubble() {
        this.dismiss();
    }
}
