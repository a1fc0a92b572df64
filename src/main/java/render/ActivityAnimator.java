package render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL ES 2 surface the AR screen draws the camera and video on.
 */
public class ActivityAnimator extends GLSurfaceView {

    public ActivityAnimator(Context context) {
        super(context);
    }

    /**
     * @param translucent whether the surface has an alpha channel
     * @param depth       depth buffer size in bits
     * @param stencil     stencil buffer size in bits
     */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }
}
