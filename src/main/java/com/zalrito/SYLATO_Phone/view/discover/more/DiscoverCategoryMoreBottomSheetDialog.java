/*
 * A bottom-sheet dialog that, once created, sets its window to full width. Its height is derived
 * from the screen, status bar and cutout sizes.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylato.support.imerssive.CutoutUtils;
import com.sylato.support.imerssive.StatusBarUtil;

public class DiscoverCategoryMoreBottomSheetDialog extends BottomSheetDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int screenHeight = StatusBarUtil.getScreenHeight(getContext());
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        int cutoutAreaHeight = CutoutUtils.getCutoutHeight(getContext());
        // Example: a screen of 2400 with a status bar of 80 and no cutout gives 2320. A cutout of
        // 80 is added back, giving 2400.
        int height = screenHeight - statusBarHeight + cutoutAreaHeight;

        new StringBuilder().append("screenHeight : ").append(screenHeight)
                .append(" , statusBarHeight : ").append(statusBarHeight)
                .append(" , cutoutAreaHeight : ").append(cutoutAreaHeight);

        Window window = getWindow();
        // The layout is set only when the dialog has a window.
        if (null != window) {
            // A computed height of 0 falls back to full height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);
        }
    }

    protected DiscoverCategoryMoreBottomSheetDialog(Context context) {
        super(context);
    }
}
