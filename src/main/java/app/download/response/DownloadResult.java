package app.download.response;

/** What a task listener decides about a download task's answer. */
public class DownloadResult {
}
