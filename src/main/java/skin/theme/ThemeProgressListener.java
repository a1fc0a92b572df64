/*
 * Receives SkinDownloadTask outcomes keyed by pk and skey; type carries the task's mode, and
 * progress runs from 0 to 99.
 */
package skin.theme;

public interface ThemeProgressListener {
    void onUrlEmpty(String pk, String skey, int type);

    void onFailed(String pk, String skey, int type);

    void onUnzipFailed(String pk, String skey, int type);

    void onProgress(String pk, String skey, int type, int progress);

    void onSuccess(String pk, String skey, int type, int position);
}
