/*
 * Repeats a delete key on an edit text for as long as a view is held down. A press creates a fresh
 * handler and starts this runnable on a pool thread, which posts a message every 150 ms. The
 * handler turns each message into a delete key-down on the edit text. Release or cancel clears the
 * flag and the handler, which ends the loop.
 */
package app.emoticon;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.executor.ThreadPoolManager;

public class LongPressRepeater implements View.OnTouchListener, Runnable {
    private boolean pressed = false;
    private Handler repeatHandler = null;
    @NonNull
    private EditText editText;

    public LongPressRepeater(@NonNull EditText targetEditText) {
        editText = targetEditText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = true;
                // The looper-less Handler constructor binds the handler to the thread running
                // onTouch, so the deletes run there and not on the pool thread.
                repeatHandler = new RepeatHandler(editText);
                ThreadPoolManager.getInstance().execute(this);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a real release counts as a click; a cancel just stops the repeating.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    v.performClick();
                pressed = false;
                repeatHandler = null;
                ThreadPoolManager.getInstance().removeTask(this);
                break;
            }
            default:
                break;
        }

        // Every event is consumed, so the down that starts the loop is followed by the up that
        // stops it.
        return true;
    }

    @Override
    public void run() {
        try {
            Handler handler = repeatHandler;
            // The first delete is sent at once, so holding for 400 ms sends deletes at about 0,
            // 150 and 300 ms. The identity check also ends an older loop once a new press has
            // replaced the handler.
            while (pressed && handler == repeatHandler) {
                if (handler != null)
                    handler.obtainMessage().sendToTarget();
                Thread.sleep(150);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected static class RepeatHandler extends Handler {
        private WeakReference<EditText> editTextRef;

        private RepeatHandler(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (editTextRef == null || editTextRef.get() == null) {
                return;
            }

            // Only a key-down is sent, with no matching key-up.
            editTextRef.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }
}
