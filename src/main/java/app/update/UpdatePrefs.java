package app.update;

/**
 * Keys of the app update flow.
 */
public final class UpdatePrefs {

    /**
     * AppSettings flag: an update check asked for the update dialog; the dialog reads and clears
     * it.
     */
    public static final String KEY_UPDATE = "update_check_pending";

    /**
     * Intent extra: the expected MD5 of the downloaded APK, handed on when a failed download is
     * retried.
     */
    public static final String FILE_MD5_KEY = "FILE_MD5";

    private UpdatePrefs() {
    }
}
