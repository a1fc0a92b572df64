package app.update;

/**
 * Whether a found update is downloaded over Wi-Fi before its dialog shows. Off: the dialog
 * shows at once and the download starts from it.
 */
public final class UpdateFeature {

    public static boolean enabled = false;

    private UpdateFeature() {
    }
}
