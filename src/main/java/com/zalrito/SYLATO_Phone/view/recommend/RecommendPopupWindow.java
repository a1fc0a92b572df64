/*
 * Shows a small popup as a full-screen overlay inflated into the activity's content frame. An
 * inner panel is placed relative to a target view's screen position, and the panel is coloured for
 * the night or day theme. A tap on the overlay removes it; the panel's own tap action is set
 * through setClickListener. If the context is not an Activity, or it has no window or decor view,
 * the constructor returns early and leaves every field null. dismiss and setClickListener then do
 * nothing. A handler holding the popup weakly dismisses it on two message codes.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import java.lang.ref.WeakReference;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import app.util.BitmapUtils;

public class RecommendPopupWindow {
    private Context context;
    private FrameLayout popupRoot;
    private View.OnClickListener clickListener;
    private PopupHandler handler;
    private LinearLayout windowsView;

    public RecommendPopupWindow(Context context, View target) {
        // Each early return here leaves popupRoot and windowsView null, which dismiss and
        // setClickListener check for.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();

        if (decorView == null) {
            return;
        }
        this.context = context;
        // android.R.id.content is the activity's content frame, so the overlay covers the app's
        // layout.
        View rootView = decorView.findViewById(android.R.id.content);

        if (rootView instanceof ViewGroup) {
            // Inflated with no parent, so its layout params come from the addView call below. The
            // cast requires the layout's root to be a FrameLayout.
            popupRoot = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.recommend_popup_float, null);
            handler = new PopupHandler(this);

            // Taps that reach the overlay outside the panel close the popup.
            popupRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            windowsView = popupRoot.findViewById(R.id.recommend_windows);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) windowsView.getLayoutParams();
            // The panel is shifted 92dp left of the target and 6dp below its top. Example: target
            // x 400 with 92dp as 276px gives a leftMargin of 124.
            layoutParams.leftMargin = location[0] - BitmapUtils.dpToPx(windowsView.getContext(), 92.0F);
            layoutParams.topMargin = location[1] + BitmapUtils.dpToPx(windowsView.getContext(), 6.0F);

            if (clickListener != null) {
                windowsView.setOnClickListener(clickListener);
            }

            ((ViewGroup) rootView).addView(popupRoot, -1, -1);
            // The background and text colours follow the theme that is current when the popup
            // opens; they are not reapplied later.
            SkinHelper helper = new SkinHelper(popupRoot);
            if(AppThemeManager.currentTheme.isNightMode()){
                helper.setBackgroundRes(R.id.recommend_windows, R.drawable.hot_recommend_delete_bg_night);
                helper.setBackgroundRes(R.id.hot_recommend_delete, R.drawable.hot_recommend_delete_night);
                helper.setTextColorRes(R.id.hot_recommend_delete_tv, R.color.text_emotion_msg_night);
            }else{
                helper.setBackgroundRes(R.id.recommend_windows, R.drawable.hot_recommend_delete_bg);
                helper.setBackgroundRes(R.id.hot_recommend_delete, R.drawable.hot_recommend_delete);
                helper.setTextColorRes(R.id.hot_recommend_delete_tv, R.color.text_emotion_msg);
            }
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the popup or its activity
     * reachable.
     */
    private static class PopupHandler extends Handler {

        WeakReference<RecommendPopupWindow> owner;

        PopupHandler(RecommendPopupWindow owner) {
            this.owner = new WeakReference<RecommendPopupWindow>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns once the popup has been garbage collected.
            if (owner == null || owner.get() == null) {
                return;
            }
            RecommendPopupWindow popup = owner.get();
            // Both codes dismiss the popup; any other code is ignored.
            switch (msg.what) {
                case 1911:
                    popup.dismiss();
                    break;
                case 39321:
                    popup.dismiss();
                    break;
            }
        }

    }


    /**
     * Repeated calls are harmless, because once removed the overlay has no parent.
     */
    public void dismiss() {
        if (popupRoot == null) {
            return;
        }
        ViewParent parent = popupRoot.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(popupRoot);
        }
    }

    /**
     * Sets the listener straight on the panel; if the constructor returned early, this does
     * nothing.
     */
    public void setClickListener(View.OnClickListener listener) {
        if (windowsView == null) {
            return;
        }
        windowsView.setOnClickListener(listener);
    }
}
