/*
 * Tracks one MediaPlayer through the state field, with every field except activity guarded by
 * lock, because the GL thread (setupSurfaceTexture, load, updateVideoData) and the MediaPlayer
 * listener callbacks both change it. load replaces the player and prepares it asynchronously. play
 * and pause calls made before onPrepared are recorded in playWhenPrepared and seekWhenPrepared and
 * applied there. The texture can be set before or after load: whichever comes second attaches the
 * surface to the player.
 */
package ar.render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays one target's video on a texture of the AR view with a MediaPlayer. The renderer loads a
 * file into it, gives it the texture (setupSurfaceTexture) and takes a new frame each draw
 * (updateVideoData); the screen plays and pauses it on taps. There is no full-screen player in
 * the app, so a video plays on its texture only.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * NOT_READY covers both no file loaded and a file still preparing; play and getCurrentPosition
     * treat it as not yet playable.
     */
    public enum PlayerState {
        REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR
    }

    /**
     * Listener callbacks compare their MediaPlayer with mediaPlayer under this lock, so late
     * callbacks from a released player are ignored.
     */
    private final Object lock = new Object();
    private MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Activity activity;
    private PlayerState state = PlayerState.NOT_READY;
    private String moviePath;
    /**
     * Applied by onPrepared; a seekWhenPrepared of -1 means start wherever the player is.
     */
    private boolean playWhenPrepared;
    private int seekWhenPrepared = -1;

    /**
     * Resets only the state; a loaded player and its surface are kept.
     */
    public boolean setup() {
        synchronized (lock) {
            state = PlayerState.NOT_READY;
        }
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on the GL thread with the texture the frames go to.
     */
    public boolean setupSurfaceTexture(int textureId) {
        synchronized (lock) {
            SurfaceTexture oldTexture = surfaceTexture;
            Surface oldSurface = surface;
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
            // The new Surface goes to the player before the old one is released, so the player
            // never points at a released surface.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            if (oldSurface != null) {
                oldSurface.release();
            }
            if (oldTexture != null) {
                oldTexture.release();
            }
        }
        return true;
    }

    /**
     * Prepares the file at path; with playImmediately it starts once prepared, from seekPosition
     * when that is 0 or more.
     */
    public boolean load(String path, boolean playImmediately, int seekPosition) {
        synchronized (lock) {
            // The same file is still usable, so the player is reused: load(p, true, 0) while
            // PAUSED seeks to 0 and starts, and load(p, false, x) changes nothing and returns
            // true.
            if (mediaPlayer != null && path != null && path.equals(moviePath) && state != PlayerState.ERROR) {
                return !playImmediately || play(false, seekPosition);
            }
            // Any other path, or a player in ERROR, drops the old player first.
            releasePlayer();
            moviePath = path;
            if (path == null) {
                state = PlayerState.NOT_READY;
                return false;
            }
            playWhenPrepared = playImmediately;
            seekWhenPrepared = seekPosition;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDataSource(path);
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                state = PlayerState.NOT_READY;
                // Returns at once; true means preparation started, not that the file can play.
                mediaPlayer.prepareAsync();
                return true;
            } catch (IOException | IllegalStateException e) {
                releasePlayer();
                state = PlayerState.ERROR;
                return false;
            }
        }
    }

    public boolean unload() {
        synchronized (lock) {
            releasePlayer();
            moviePath = null;
            state = PlayerState.NOT_READY;
        }
        return true;
    }

    /**
     * Releases the player and the surface; setupSurfaceTexture must be called again before this
     * player can show frames.
     */
    public boolean deinit() {
        unload();
        synchronized (lock) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
        activity = null;
        return true;
    }

    public boolean isPlayableOnTexture() {
        synchronized (lock) {
            // Also true while the file is still preparing; only a failed load or a null path makes
            // it false.
            return moviePath != null && state != PlayerState.ERROR;
        }
    }

    public boolean isPlayableFullscreen() {
        return false;
    }

    public PlayerState getStatus() {
        synchronized (lock) {
            return state;
        }
    }

    public String getMoviePath() {
        synchronized (lock) {
            return moviePath;
        }
    }

    /**
     * Plays on the texture from seekPosition (-1 keeps the current position). A full-screen
     * request is refused.
     */
    public boolean play(boolean fullScreen, int seekPosition) {
        if (fullScreen) {
            return false;
        }
        synchronized (lock) {
            if (mediaPlayer == null) {
                return false;
            }
            // Still preparing: the start is deferred to onPrepared, and a seek of -1 keeps any
            // seek asked for earlier.
            if (state == PlayerState.NOT_READY) {
                playWhenPrepared = true;
                if (seekPosition >= 0) {
                    seekWhenPrepared = seekPosition;
                }
                return true;
            }
            if (state == PlayerState.ERROR) {
                return false;
            }
            // READY, PAUSED, REACHED_END and PLAYING all start from here; -1 resumes from the
            // current position.
            if (seekPosition >= 0) {
                mediaPlayer.seekTo(seekPosition);
            }
            mediaPlayer.start();
            state = PlayerState.PLAYING;
            return true;
        }
    }

    public boolean pause() {
        synchronized (lock) {
            // playWhenPrepared is cleared even when nothing plays, so a pause during preparation
            // cancels a start asked for earlier.
            if (mediaPlayer == null || state != PlayerState.PLAYING) {
                playWhenPrepared = false;
                return false;
            }
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
            return true;
        }
    }

    public int getCurrentPosition() {
        synchronized (lock) {
            // -1 when there is no position to read: no player, still preparing, or failed.
            if (mediaPlayer == null || state == PlayerState.NOT_READY || state == PlayerState.ERROR) {
                return -1;
            }
            return mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * Takes the newest video frame into the texture; call on the GL thread.
     */
    public void updateVideoData() {
        synchronized (lock) {
            // updateTexImage needs the GL context that owns the texture, so this runs only on the
            // GL thread, and only while PLAYING; a paused video keeps its last frame on the
            // texture.
            if (surfaceTexture != null && state == PlayerState.PLAYING) {
                surfaceTexture.updateTexImage();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (lock) {
            if (mp != mediaPlayer) {
                return;
            }
            state = PlayerState.READY;
            // The seek comes before the start, so playback begins at seekWhenPrepared; without
            // playWhenPrepared the player stays READY.
            if (seekWhenPrepared >= 0) {
                mp.seekTo(seekWhenPrepared);
            }
            if (playWhenPrepared) {
                mp.start();
                state = PlayerState.PLAYING;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (lock) {
            if (mp == mediaPlayer) {
                // A finished video is REACHED_END; play(false, -1) then starts it again.
                state = PlayerState.REACHED_END;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (lock) {
            if (mp == mediaPlayer) {
                // The failed player is released so pause and getCurrentPosition no longer touch
                // it.
                releasePlayer();
                state = PlayerState.ERROR;
            }
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /**
     * Callers hold lock; afterwards mediaPlayer is null and the old player's callbacks are
     * ignored.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
