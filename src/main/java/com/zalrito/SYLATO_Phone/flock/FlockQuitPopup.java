/*
 * Shows a small quit bubble as a popup and, when it is tapped, a confirmation dialog for leaving a
 * flock. The bubble is built in code, with day or night colors and background chosen when the
 * popup is constructed. Tapping it opens the dialog, logs the click and dismisses the popup. The
 * dialog texts default to string resources and are replaced by any non-empty texts from the intro
 * info. Confirming posts a FlockQuitEvent carrying the flock key on EventBus.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.analytics.StatsManager;
import app.flock.FlockQuitEvent;
import app.executor.AppSettings;
import de.greenrobot.event.EventBus;

class FlockQuitPopup extends PopupWindow {
    private Context context;
    private FlockIntroInfoModel introInfo;
    private String flockPk;

    /**
     * initView runs before introInfo and flockPk are set. This is harmless because both are read
     * only later, when the dialog is shown or confirmed.
     */
    FlockQuitPopup(@NonNull Context context, String flockPk, @Nullable FlockIntroInfoModel info) {
        super(context);
        initView(context);
        this.introInfo = info;
        this.flockPk = flockPk;
    }

    private void initView(@NonNull Context context) {
        this.context = context;
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Night mode is read once here, so a popup built before a skin change keeps the old look.
        boolean nightMode = AppSettings.isNightModel(context);
        TextView quitBtn = new SylatoTextView(context);
        Resources resources = context.getResources();
        quitBtn.setWidth(resources.getDimensionPixelOffset(R.dimen.flock_header_bubble_width));
        quitBtn.setHeight(resources.getDimensionPixelOffset(R.dimen.flock_header_bubble_height));
        // The 4px bottom padding shifts the centered text up slightly within the fixed-height
        // bubble.
        quitBtn.setPadding(0, 0, 0, 4);
        quitBtn.setText(context.getString(R.string.flock_quit_dialog_quit_btn));
        int textColor = nightMode? ContextCompat.getColor(context,R.color.flock_item_default_author_color) : Color.WHITE;
        quitBtn.setTextColor(textColor);
        quitBtn.setGravity(Gravity.CENTER);
        Drawable quitBg;
        if (nightMode) {
            quitBg = ContextCompat.getDrawable(context,R.drawable.flock_header_quit_btn_night_bg);
        } else {
            quitBg = ContextCompat.getDrawable(context,R.drawable.flock_header_quit_btn_bg);
        }
        quitBtn.setBackground(quitBg);
        // The size is taken in pixels from the dimension and applied with COMPLEX_UNIT_PX, so it
        // is not scaled a second time.
        quitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.flock_header_bubble_text_size));
        // Dropping font padding keeps the text vertically centered within the fixed bubble height.
        quitBtn.setIncludeFontPadding(false);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the stored context, so it can still be shown after dismiss
                // removes the popup.
                showQuitDialog();
                trackEvent("ZhaduiQuitClick");
                dismiss();
            }
        });
        setContentView(quitBtn);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside the bubble dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void trackEvent(String clickQuitEvent) {
        if (context == null) return;
        StatsManager.getInstance().logEvent(context, clickQuitEvent, "");
    }

    private void showQuitDialog() {
        if (context == null) return;
        String title = null;
        String cancelLabel;
        String okLabel;
        // The resource texts are defaults, and each is replaced on its own by a non-empty intro
        // text. For example, an intro that sets only the quit tips changes the message and keeps
        // both default button labels.
        okLabel = context.getString(R.string.flock_quit_dialog_quit_btn);
        title = context.getString(R.string.flock_quit_dialog_message);
        cancelLabel = context.getString(R.string.flock_quit_dialog_cancel_btn);
        if (introInfo != null) {
            if (!TextUtils.isEmpty(introInfo.getQuitTips())) {
                title = introInfo.getQuitTips();
            }
            if (!TextUtils.isEmpty(introInfo.getQuitSureBtnText())) {
                okLabel = introInfo.getQuitSureBtnText();
            }
            if (!TextUtils.isEmpty(introInfo.getQuitCancelBtnText())) {
                cancelLabel = introInfo.getQuitCancelBtnText();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key or an outside tap cannot close it; only the two buttons
        // can.
        builder.setCancelable(false);
        builder.setMessage(title);
        // Cancel only closes the dialog; nothing is posted or logged.
        builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel
            }
        });
        builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming only publishes a FlockQuitEvent for this flock and logs it. This class
                // does not leave the flock itself.
                EventBus.getDefault().post(new FlockQuitEvent(flockPk));
                trackEvent("ZhaduiConfirmQuitClick");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
