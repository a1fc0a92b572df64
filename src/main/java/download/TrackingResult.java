package download;

/** How a resource download ended: the file it was saved to, or the error that stopped it. */
public class TrackingResult {

    private final String url;
    private final String path;
    private final Throwable error;

    public TrackingResult(String url, String path, Throwable error) {
        this.url = url;
        this.path = path;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null && path != null;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Throwable getError() {
        return error;
    }
}
