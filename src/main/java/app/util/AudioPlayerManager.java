/*
 * Plays raw audio resources through one MediaPlayer kept in a static field, so all instances share
 * it and play() on any instance releases what another was playing. play() creates the player,
 * registers this object as listener and calls onPrepared itself to fire preparedCallback; the
 * caller then calls startPlayback, which starts only when SettingsStore2 reports sound enabled. On
 * completion the player is released before completionCallback runs.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.config.SettingsStore2;

public class AudioPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static MediaPlayer mediaPlayer;
    Context mContext;
    /**
     * Set directly by callers; null means no notification.
     */
    PreparedCallback preparedCallback = null;
    CompletionCallback completionCallback = null;
    boolean isLooping = false;
    final String TAG = "AudioPlayerManager2";
    private float mVolume = 0.5f;

    public AudioPlayerManager(Context context) {
        this.mContext = context;
        initVolume(context);
    }

    /**
     * If create returns null, the listener call throws and is only printed, leaving the field
     * null.
     */
    public void play(int rawId) {
        try {
            releaseCurrentPlayer();
            mediaPlayer = MediaPlayer.create(mContext, rawId);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            onPrepared(mediaPlayer);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast applies to the numerator, so the division is in float: volume 3 of maximum 7 gives
     * about 0.43 where integer division would give 0. startPlayback uses it for both channels.
     */
    public void initVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Replaces the 0.5 default with the current STREAM_SYSTEM volume as a fraction of its maximum.
        mVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    private void releaseCurrentPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        if (completionCallback != null) {
            completionCallback.onFinished();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (preparedCallback != null) {
            preparedCallback.onReady();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public interface CompletionCallback {
        public void onFinished();
    }

    public interface PreparedCallback {
        public void onReady();
    }

    public void startPlayback() {
        if (SettingsStore2.getInstance(mContext).isSoundEnabled()) {
            try {
                mediaPlayer.setVolume(mVolume, mVolume);
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
