package app.download.error;

/** A download task that cannot go on; thrown from the task listener's callbacks. */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
