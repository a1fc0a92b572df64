package app.task;

/** Told when a share has run its course (sent, cancelled or failed), e.g. to close the share sheet. */
public interface ShareCallback {

    void dismissDialog();
}
