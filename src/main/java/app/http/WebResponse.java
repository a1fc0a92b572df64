/*
 * Holds the result of WebRequest.execute: decoded body text, content length, a status where 1
 * means success and 0 failure, and a message built by finalizeMessage.
 */
package app.http;

/**
 * 联网返回的结果
 */
public class WebResponse {

    /**
     * Starts null until finalizeMessage fills it.
     */
    private String errorMessage = null;
    private String content = null;
    /**
     * -1 means unknown, which finalizeMessage reports.
     */
    private long contentLength = -1;
    private int status = 0;

    /**
     * Adds to the message rather than replacing it, so calling it twice repeats the notes;
     * statuses other than 0 and 1 add no status note.
     */
    public void finalizeMessage() {
        if (contentLength < 0) {
            appendMessage("the response content is unknown or excceds Long.MAX_VALUE");
        }
        if (status == 0) {
            appendMessage("response fail");
        }
        if (status == 1) {
            appendMessage("response success");
        }
    }

    private void appendMessage(String part) {
        // Later parts are joined with "; ", e.g. an unknown length on a successful response gives
        // the length note, then "; response success".
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = part;
        } else {
            errorMessage = errorMessage + "; " + part;
        }
    }

    public String getContent() {
        return content;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return this.status == 1;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
