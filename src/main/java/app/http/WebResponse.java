package app.http;

/**
 * 联网返回的结果
 */
public class WebResponse {

    /**
     * Starts null, so the first append in finalizeMessage yields text beginning with "null".
     */
    private String errorMessage = null;
    private String content = null;
    private long contentLength = -1;
    /**
     * 1 is success, 0 failure; the default is failure.
     */
    private int status = 0;

    /**
     * Each call appends again.
     */
    public void finalizeMessage() {
        if (contentLength < 0) {
            errorMessage += "the response content is unknown or excceds Long.MAX_VALUE";
        }
        if (status == 0) {
            errorMessage += "response fail";
        }
        if (status == 1) {
            errorMessage += "response success";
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
