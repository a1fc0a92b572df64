/*
 * Wraps any content given to setContentView in a full-screen FrameLayout, so that tapping around
 * the content can close the dialog. Beneath the content sits a full-size view labelled for screen
 * readers, and above it a centred container holds the content. A background tap or the dismiss
 * action exposed to accessibility services cancels the dialog, but only while the local cancelable
 * flag is true. onCreate stretches the window across the screen with a transparent status bar, so
 * the background view covers it all.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import cn.zalrito.future.R;

/**
 * <pre>
 *     desc   : 无障碍Dialog 点击背景可以关闭
 * </pre>
 */

public class AccessibilityDialog extends AppCompatDialog {
    private View dismissView;
    /**
     * Mirrors the value last passed to setCancelable. It gates both the background tap and the
     * accessibility action.
     */
    private boolean cancelable = true;
    private FrameLayout root;
    private FrameLayout contentContainer;

    /**
     * Cancels only when cancellation is allowed and the dialog is actually showing.
     */
    private void dismissIfCancelable(View view) {
        if (this.cancelable) {
            if (this.isShowing()) {
                this.cancel();
            }
        }
    }

    public AccessibilityDialog(@NonNull Context context) {
        super(context);
    }

    private View wrapContent(int layoutId,@Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        // The wrapper is built once. Later setContentView calls reuse it and replace only what is
        // inside contentContainer.
        if (this.root == null) {
            this.root = new FrameLayout(this.getContext());
            this.contentContainer = new FrameLayout(this.getContext());
            this.dismissView = new View(this.getContext());
            this.dismissView.setContentDescription(this.getContext().getString(R.string.talk_back_dismiss_dialog));
            this.root.addView(this.dismissView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.root.addView(this.contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        // A layout id is inflated only when no view is given. Passing root as parent supplies
        // layout params without attaching the view.
        if (layoutId != 0 && view == null) {
            view = this.getLayoutInflater().inflate(layoutId, this.root, false);
        }

        // Clears earlier content so that repeated setContentView calls do not stack views.
        this.contentContainer.removeAllViews();
        if (params == null) {
            this.contentContainer.addView(view);
        } else {
            this.contentContainer.addView(view, params);
        }

        final AccessibilityDialog dialog = this;
        this.dismissView.setOnClickListener(v -> dialog.dismissIfCancelable(v));
        // Advertises and handles the same action id in both overrides, so the two must change
        // together.
        ViewCompat.setAccessibilityDelegate(this.contentContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (AccessibilityDialog.this.cancelable) {
                    info.addAction(1048576);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }

            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // cancelable is checked again here because it may have changed since the node info
                // was built.
                if (action == 1048576 && AccessibilityDialog.this.cancelable) {
                    AccessibilityDialog.this.cancel();
                    return true;
                } else {
                    return super.performAccessibilityAction(host, action, args);
                }
            }
        });
        // The wrapper, not the caller's view, becomes the window content.
        return this.root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            int version = Build.VERSION.SDK_INT;
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The translucent status flag is added only below API 23, on top of the transparent
            // colour set above.
            if (version < Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // The window is made full size so the background view spans the screen and receives
            // taps outside the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void setCancelable(boolean flag) {
        // super keeps the platform's own cancel behaviour in step, while the local field drives
        // the background tap and the accessibility action.
        super.setCancelable(flag);
        if (this.cancelable != flag) {
            this.cancelable = flag;
        }

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(this.wrapContent(layoutResID, null, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(this.wrapContent(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(this.wrapContent(0, view, params));
    }
}
