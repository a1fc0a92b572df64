package app.http;

/**
 * Request parameter names of upload fields. A field's name is its tag ("pic" or "gif"); the value
 * under it is the local path of the file to send.
 */
public final class UploadFieldKeys {

    private UploadFieldKeys() {
    }

    public static String keyFor(String tag) {
        return tag;
    }
}
