package app.download.response;

/** The server's answer to a download task's request. */
public class DownloadResponse {
}
