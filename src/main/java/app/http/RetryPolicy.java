package app.http;

import request.RequestException;

/**
 * Retry state for one request. Ordinary failures grow the timeout and use up attempts. Redirects
 * draw on a separate budget of 10 and leave the timeout and attempt count alone.
 */
public class RetryPolicy {
    private int attemptCount;
    private int redirectCount = 0;
    private final float backoffMultiplier;
    private int timeout;
    private int maxAttempts;

    /**
     * Creates a new retry policy with default settings.
     */
    public RetryPolicy() {
        this(4000, 2, 1f);
    }

    /**
     * Creates a new retry policy.
     *
     * @param initialTimeout  The initial timeout for the policy.
     * @param maxAttempts     The maximum number of attempts.
     * @param backoffMultiplier Multiplier for the backoff timeout.
     */
    public RetryPolicy(int initialTimeout, int maxAttempts, float backoffMultiplier) {
        this.timeout = initialTimeout;
        this.maxAttempts = maxAttempts;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout in milliseconds.
     */
    public int a() {
        return timeout;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * Redirects are counted separately, up to 10.
     *
     * @param exception The exception that caused the last attempt to fail.
     * @throws RequestException if no attempts remain.
     */
    public void retry(RequestException exception) throws RequestException {
        if (exception instanceof SimpleRequest) {
            // Pre-increment, so the 11th redirect rethrows.
            if (++redirectCount > 10) {
                throw exception;
            }
        } else {
            attemptCount++;
            // Grows by timeout * multiplier, truncated to int. With 4000 and 1f it goes 8000, then
            // 16000; a multiplier of 0 keeps it fixed.
            timeout += (timeout * backoffMultiplier);
            if (!hasAttemptsLeft()) {
                throw exception;
            }
        }
    }

    /**
     * Returns the current attempt count.
     */
    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Returns true if the request is eligible for another attempt.
     */
    protected boolean hasAttemptsLeft() {
        // Uses <=, so maxAttempts N allows N retries after the first try; with 0 the first failure
        // is rethrown.
        return attemptCount <= maxAttempts;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
