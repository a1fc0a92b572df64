/*
 * Shows a content view in a popup that is ScreenDimens.maxWidth wide and as tall as its content,
 * dropped below an anchor view and shifted toward the right side of the screen.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.view.components.ScreenDimens;

public class AnchoredPopupWindow extends PopupWindow {

    private Context context;
    public View contentView;
    public AnchoredPopupWindow(Context context, View ancContentView, View contentView) {
        super(ancContentView);
        this.context = context;
        this.contentView = contentView;
        setContentView(contentView);
        setWidth(ScreenDimens.maxWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void showAtAnchorWithOffset(View anchor, int xOffset, int yOffset) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        try {
            // The x offset is measured from the anchor's left edge. With a 1080 px screen,
            // maxWidth 600 and xOffset 0 it is 475, so for an anchor at the left edge the popup
            // spans 475 to 1075, 5 px short of the screen edge. It also sits 5 px plus yOffset
            // below the anchor.
            showAsDropDown(anchor, screenWidth - ScreenDimens.maxWidth - 5 + xOffset, yOffset + 5);
        } catch (Exception e) {

        }
    }

    public void showAtAnchor(View anchor) {
        showAtAnchorWithOffset(anchor, 0, 0);
    }

}
