package app.download.response;

/** How far a download task has come. */
public class DownloadProgress {
}
