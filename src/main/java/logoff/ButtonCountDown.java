package logoff;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import event.ResendCodeEvent;

/**
 * Counts a button down once a second: while counting the button is disabled and shows
 * countingText (formatted with the seconds left), at the end it is enabled with finishText and a
 * ResendCodeEvent(true) is posted; start() posts ResendCodeEvent(false).
 * removeCallbacksAndMessages(null) stops it.
 */
public class ButtonCountDown extends Handler {

    private static final int TICK = 1;

    private final TextView button;
    private final String countingText;
    private final String finishText;
    private int countdownSeconds;
    private int remaining;

    public ButtonCountDown(TextView button, String countingText, String finishText, int seconds) {
        super(Looper.getMainLooper());
        this.button = button;
        this.countingText = countingText;
        this.finishText = finishText;
        this.countdownSeconds = seconds;
    }

    public void setCountdownSeconds(int seconds) {
        this.countdownSeconds = seconds;
    }

    public void start() {
        removeMessages(TICK);
        remaining = countdownSeconds;
        EventBus.getDefault().post(new ResendCodeEvent(false));
        showRemaining();
        sendEmptyMessageDelayed(TICK, 1000);
    }

    private void showRemaining() {
        if (button == null) {
            return;
        }
        button.setEnabled(false);
        try {
            button.setText(String.format(countingText, remaining));
        } catch (RuntimeException e) {
            button.setText(countingText);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != TICK) {
            return;
        }
        remaining--;
        if (remaining > 0) {
            showRemaining();
            sendEmptyMessageDelayed(TICK, 1000);
        } else {
            if (button != null) {
                button.setEnabled(true);
                button.setText(finishText);
            }
            EventBus.getDefault().post(new ResendCodeEvent(true));
        }
    }
}
