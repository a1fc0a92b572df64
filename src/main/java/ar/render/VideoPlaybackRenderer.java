package ar.render;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the AR screen's renderer: the image tracking and camera drawing of the AR SDK are
 * not rebuilt, so no target is ever tracked or drawn. It keeps what the screen hands it: one
 * video player per target, the textures and the load requests, which it carries out on the GL
 * thread (the player gets its video texture and file there), and it clears the view each frame.
 */
public class VideoPlaybackRenderer implements GLSurfaceView.Renderer {

    /** A target's size on screen (x, y, z), set by the screen. */
    public static class TargetSize {
        private final float[] data = new float[3];

        public void setData(float[] values) {
            System.arraycopy(values, 0, data, 0, Math.min(values.length, data.length));
        }
    }

    public final TargetSize[] sizes;
    /** GL texture that each target's video plays into; -1 until created. */
    public final int[] textureIds;

    private final VideoPlayer[] players;
    private final String[] loadPaths;
    private final int[] loadSeeks;
    private final boolean[] loadPlay;
    private final boolean[] loadRequested;
    private final boolean[] startRequested;
    private Vector<TextureInfo> textures;
    private volatile boolean active;
    private volatile boolean paused;

    /**
     * session is the AR session that drives tracking; this stand-in tracks nothing and keeps no
     * use for it.
     */
    public VideoPlaybackRenderer(Activity activity, Object session, List<ARTargetModel> targets) {
        int count = VideoConfig.targetCount;
        sizes = new TargetSize[count];
        textureIds = new int[count];
        players = new VideoPlayer[count];
        loadPaths = new String[count];
        loadSeeks = new int[count];
        loadPlay = new boolean[count];
        loadRequested = new boolean[count];
        startRequested = new boolean[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = new TargetSize();
            textureIds[i] = -1;
        }
    }

    public void setTextures(Vector<TextureInfo> textures) {
        this.textures = textures;
    }

    public void setVideoPlayer(int target, VideoPlayer player) {
        players[target] = player;
    }

    /**
     * Asks for the file at path to be loaded into target's player on the next frame, from
     * seekPosition, playing at once when play is true.
     */
    public synchronized void requestLoad(int target, String path, int seekPosition, boolean play) {
        loadPaths[target] = path;
        loadSeeks[target] = seekPosition;
        loadPlay[target] = play;
        loadRequested[target] = true;
    }

    public synchronized void startVideo(int target) {
        startRequested[target] = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Drops the pending starts; each target shows its still image again until a new start.
     */
    public synchronized void reset() {
        for (int i = 0; i < startRequested.length; i++) {
            startRequested[i] = false;
        }
    }

    public boolean hasTrackedTarget() {
        return getTrackedTarget() >= 0;
    }

    /** Index of the target in view; -1, since nothing is tracked here. */
    public int getTrackedTarget() {
        return -1;
    }

    /** Whether (x, y) lies on target's image on screen; never, since nothing is drawn. */
    public boolean isTapOnTarget(int target, float x, float y) {
        return false;
    }

    /** Whether a video coming over the network is playing. */
    public boolean isStreaming() {
        for (VideoPlayer player : players) {
            if (player == null) {
                continue;
            }
            String path = player.getMoviePath();
            if (path != null && path.startsWith("http") && player.getStatus() == VideoPlayer.PlayerState.PLAYING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        for (int i = 0; i < players.length; i++) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureIds[i] = ids[0];
            if (players[i] != null) {
                players[i].setupSurfaceTexture(textureIds[i]);
            }
        }
        if (textures != null) {
            for (TextureInfo texture : textures) {
                if (texture == null) {
                    continue;
                }
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                texture.textureId = ids[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texture.width, texture.height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texture.data);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!active || paused) {
            return;
        }
        carryOutRequests();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        for (VideoPlayer player : players) {
            if (player != null) {
                player.updateVideoData();
            }
        }
    }

    private synchronized void carryOutRequests() {
        for (int i = 0; i < players.length; i++) {
            VideoPlayer player = players[i];
            if (player == null) {
                continue;
            }
            if (loadRequested[i]) {
                player.load(loadPaths[i], loadPlay[i], loadSeeks[i]);
                loadRequested[i] = false;
            }
            if (startRequested[i]) {
                player.play(false, -1);
                startRequested[i] = false;
            }
        }
    }
}
