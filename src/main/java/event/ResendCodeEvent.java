/*
 * Carries one flag, set once at construction, telling subscribers whether the code countdown
 * finished.
 */
package event;

/**
 * The verification code countdown finished (true) or restarted.
 */
public class ResendCodeEvent {
    public final boolean countDownFinished;

    public ResendCodeEvent(boolean countDownFinished) {
        this.countDownFinished = countDownFinished;
    }

    public boolean isCountDownFinished() {
        return countDownFinished;
    }

    /**
     * Returns the same value as isCountDownFinished, so either spelling can be called.
     */
    public boolean isCountdownFinished() {
        return countDownFinished;
    }
}
