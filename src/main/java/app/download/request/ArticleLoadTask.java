package app.download.request;

/** The request of a download task as its listener sees it. */
public class ArticleLoadTask {
}
