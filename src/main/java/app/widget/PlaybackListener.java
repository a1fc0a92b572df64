/*
 * Callbacks for playback toggling on or off, and for playback stopping.
 */
package app.widget;

public interface PlaybackListener {

    void onPlaybackChanged(boolean playing);

    void onPlaybackStopped();

}
