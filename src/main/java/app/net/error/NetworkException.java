package app.net.error;

import java.io.IOException;

/**
 * A download or transfer that cannot run on the current network, or failed on it.
 */
public class NetworkException extends IOException {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
