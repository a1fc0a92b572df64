package task;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * A FileDownloader download as the app's task listeners see it: its id, status and how many of
 * its bytes have arrived.
 */
public class BaseTask {

    private final BaseDownloadTask task;

    public BaseTask(BaseDownloadTask task) {
        this.task = task;
    }

    public int getId() {
        return task.getId();
    }

    public int getStatus() {
        return task.getStatus();
    }

    public int getCurrentProgress() {
        return task.getSmallFileSoFarBytes();
    }

    public int getTotalProgress() {
        return task.getSmallFileTotalBytes();
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getPath() {
        return task.getPath();
    }

    public BaseDownloadTask getDownloadTask() {
        return task;
    }
}
