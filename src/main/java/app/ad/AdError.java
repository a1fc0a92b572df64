/*
 * Immutable error value pairing an int code with a message: three shared constants cover common
 * failures, create builds any other pair, and toParams wraps the error in AdParams under
 * "ad_error".
 */
package app.ad;

public class AdError {
    public static final AdError NO_AD_CONTAINER = new AdError(1002, "No ad container");
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    public static final AdError INTERNAL_ERROR = new AdError(1000, "Internal error");

    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError create(int errorCode, String errorMessage) {
        return new AdError(errorCode, errorMessage);
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public AdParams toParams() {
        return AdParams.of("ad_error", AdError.this);
    }

    @Override
    public String toString() {
        // Formats the boxed code with %s, so NO_FILL prints as {errorCode: 1001, errorMessage: No
        // Fill}.
        return String.format("{errorCode: %s, errorMessage: %s}", Integer.valueOf(getCode()), getMessage());
    }
}
