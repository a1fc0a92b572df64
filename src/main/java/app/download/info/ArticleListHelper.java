package app.download.info;

/** What a download task knows of its transfer once connected and when finished. */
public class ArticleListHelper {

    private final String url;
    private final long contentLength;

    public ArticleListHelper(String url, long contentLength) {
        this.url = url;
        this.contentLength = contentLength;
    }

    public String getUrl() {
        return url;
    }

    /** Bytes the server announced, or -1 when unknown. */
    public long getContentLength() {
        return contentLength;
    }
}
