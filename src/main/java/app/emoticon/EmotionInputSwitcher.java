/*
 * Swaps a comment box between the soft keyboard and an emoticon panel shown in its place. The
 * panel's enabled flag also records which input is active: showEmotionLayout sets it and
 * switchToKeyboard clears it. Switching to the keyboard requests it at once but hides the panel
 * only 300 ms later through a main-thread handler message, and opening the panel cancels any such
 * pending hide. The window's soft input mode is set to pan during the change and back to resize
 * once the panel is gone.
 */
package app.emoticon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import java.lang.ref.WeakReference;

import app.analytics.StatsManager;

import keyboard.KeyboardHelper;

public class EmotionInputSwitcher {
    @NonNull
    private Activity activity;
    private InputMethodManager inputManager;
    @NonNull
    private View emotionLayout;
    @NonNull
    private EditText editText;
    /**
     * Panel height in pixels; it stays 0 until the first measurement or fallback fills it.
     */
    private int layoutHeight = 0;
    @NonNull
    private SwitchHandler handler = new SwitchHandler(this);

    public EmotionInputSwitcher(
            @NonNull Activity hostActivity,
            @NonNull View emotionLayout,
            @NonNull EditText editText) {
        this.activity = hostActivity;
        this.inputManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.emotionLayout = emotionLayout;
        // Starts disabled, which means the keyboard is treated as the active input.
        this.emotionLayout.setEnabled(false);
        this.editText = editText;
        bindEditText();
    }

    private void bindEditText() {
        editText.requestFocus();
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text while the panel is active returns to the keyboard; otherwise
                // the tap changes nothing here.
                if (emotionLayout.isEnabled()) {
                    switchToKeyboard(true);
                }
            }
        });
    }

    private void switchToKeyboard(boolean showImmediately) {
        if (emotionLayout.isEnabled() && showImmediately) {
            showKeyboard();
            emotionLayout.setEnabled(false);
            // Removing first leaves at most one pending hide, so rapid switches do not stack
            // messages.
            handler.removeMessages(HideEmotionLayoutMsg);
            handler.sendEmptyMessageDelayed(HideEmotionLayoutMsg, 300);
        }
    }

    private void hideKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void hideEmotionLayout() {
        Activity activity = this.activity;
        if (activity == null)
            return;
        Window window = activity.getWindow();
        if (window == null)
            return;
        // STATE_VISIBLE keeps the keyboard requested, and ADJUST_RESIZE restores resizing now that
        // the panel no longer holds the space.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        emotionLayout.setVisibility(View.GONE);
    }

    /**
     * The panel takes the keyboard's height. The field keeps the first positive value, so
     * measuring repeats only until one is found. The measured value is saved only when it is
     * positive.
     */
    private void showEmotionLayout() {
        // Cancels a hide queued by an earlier switch to the keyboard, which would otherwise remove
        // the panel just shown.
        handler.removeMessages(HideEmotionLayoutMsg);
        // If layoutHeight is not known yet, measure the keyboard height
        if (layoutHeight <= 0) {
            layoutHeight = KeyboardHelper.getKeyboardHeight(activity);
            if (layoutHeight > 0)
                EmoticonCache.getInstance(activity).setSoftInputHeight(layoutHeight);
        }

        new StringBuilder().append("showEmotionLayout ").append(layoutHeight);

        // Falls back to the saved height, or to 787 when none was ever saved.
        if (layoutHeight <= 0) {// try to get kb height from Preference
            layoutHeight = EmoticonCache.getInstance(activity).getSoftInputHeight();
        }

        hideKeyboard();
        final int minHeight = activity.getResources().getDimensionPixelSize(R.dimen.min_height);
        final int maxHeight = activity.getResources().getDimensionPixelSize(R.dimen.max_height);
        final int designHeight = activity.getResources().getDimensionPixelSize(R.dimen.design_height);

        // Example with min_height 200 px, design_height 300 px and max_height 400 px: a value of
        // 150 becomes 300 and a value of 500 becomes 400. The minimum is checked first, so a
        // design height above the maximum is also cut down to the maximum.
        if (layoutHeight < minHeight) {
            layoutHeight = designHeight;
        }
        if (layoutHeight > maxHeight) {
            layoutHeight = maxHeight;
        }

        emotionLayout.getLayoutParams().height = layoutHeight;
        emotionLayout.setVisibility(View.VISIBLE);
        emotionLayout.setEnabled(true);
    }

    private void showKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editText.requestFocus();
        // show kb once the edit text is ready
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (inputManager != null)
                    inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public void onEmotionButtonClick(@NonNull View view) {
        Context context = view.getContext();
        // Chooses the direction from the panel's enabled flag and logs which way it went.
        if (emotionLayout.isEnabled()) {
            switchToKeyboard(true);
            StatsManager.getInstance().logEvent(context, "SwitchToTextInComment", "SwitchToTextInComment");
        } else {
            StatsManager.getInstance().logEvent(context, "SwitchToEmojiInComment", "SwitchToEmojiInComment");
            if (isEmotionSupported()) {
                showEmotionLayout();
            } else {
                showEmotionLayout();
            }
        }
    }

    private boolean isEmotionSupported() {
        return KeyboardHelper.isKeyboardShowing(activity);
    }

    public void bindEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmotionButtonClick(v);
            }
        });
    }

    public void cancelPendingHide() {
        // Drops a queued hide so the panel stays as it is.
        handler.removeMessages(HideEmotionLayoutMsg);
    }

    private static class SwitchHandler extends Handler {
        WeakReference<EmotionInputSwitcher> ownerRef;

        SwitchHandler(EmotionInputSwitcher inputUtil) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(inputUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            // The switcher may already be collected, in which case the message is dropped.
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            EmotionInputSwitcher inputUtil = ownerRef.get();
            switch (msg.what) {
                case HideEmotionLayoutMsg:
                    inputUtil.hideEmotionLayout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message code for the delayed hide; SwitchHandler acts on no other code.
     */
    private static final int HideEmotionLayoutMsg = 0x8888;
}
