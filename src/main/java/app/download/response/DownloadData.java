package app.download.response;

/** The bytes and headers a download task has received. */
public class DownloadData {
}
