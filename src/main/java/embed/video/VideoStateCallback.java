/*
 * Single-method callback that reports a boolean video state change to a listener.
 */
package embed.video;

public interface VideoStateCallback {
    void onStateChanged(boolean state);
}
