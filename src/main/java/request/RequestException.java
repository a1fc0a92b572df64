package request;

/**
 * The failure of a request of the app's web layer (app.http.WebRequest): no connection, a
 * timeout, a server or network error, or a redirect to follow. The retry policy decides from it
 * whether to try again.
 */
public class RequestException extends Exception {

    public RequestException() {
        super();
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}
