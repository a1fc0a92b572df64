package imageutil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticks run on the Timer's background thread, not the main thread. The defaults are a 50 ms first
 * delay, then every 10 ms.
 */
public class RepeatingTimer {
    private TickListener tickListener;
    private Timer timer = null;
    private long initialDelay = 50L;
    private long period = 10L;

    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    public void startTimer() {
        try {
            // A cancelled Timer cannot be reused, so each start creates a new one. Any earlier
            // timer is cancelled first, so only one timer runs at a time.
            cancelTimer();
            this.timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    if (tickListener != null) {
                        tickListener.onTick();
                    }

                }
            };
            // Fixed-rate scheduling fires late ticks in a burst to catch up. A negative delay or
            // non-positive period throws here; the exception is printed and no ticks follow.
            this.timer.scheduleAtFixedRate(timerTask, this.initialDelay, this.period);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setters only affect the next startTimer call.
     */
    public void setInitialDelay(long initialDelay) {
        this.initialDelay = initialDelay;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public interface TickListener {
        void onTick();
    }
}
