/*
 * A Universal Image Loader BitmapDisplayer that sets the loaded bitmap on its target and,
 * depending on where the bitmap came from, fades the wrapped view in. Three flags choose which
 * sources (network, disk cache, memory cache) animate. The static fadeIn helpers run the alpha
 * animation and can also be called directly on any view.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays bitmap with "fade-in" animation for first loading
 *
 */
public class FadeInBitmapDisplayer2 implements BitmapDisplayer {

	private final int durationMillis;

    private final boolean animateFromNetwork;
    private final boolean animateFromDisc;
    private final boolean animateFromMemory;
	
	public FadeInBitmapDisplayer2() {
		// Defaults: 300 ms, fading network and disk-cache loads but not memory-cache hits.
		this(300, true, true, false);
	}

    public FadeInBitmapDisplayer2(int durationMillis, boolean animateFromNetwork, boolean animateFromDisc,
                                  boolean animateFromMemory) {
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        StringBuilder builder = new StringBuilder();
        builder.append("DisplayImageOptions display : ")
                .append(imageAware.getId());
        builder = new StringBuilder();
        builder.append("DisplayImageOptions display : ")
                .append(imageAware.getHeight());
        builder = new StringBuilder();
        builder.append("DisplayImageOptions display : ")
                .append(imageAware.getWidth());
		builder = new StringBuilder();
		builder.append("DisplayImageOptions display loadedFrom : ")
				.append(loadedFrom);

        // A null or recycled bitmap is not set, but the fade below can still run on whatever the
        // view already shows.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageAware.setImageBitmap(bitmap);
        }

        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) ||
                (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            final View view = imageAware.getWrappedView();
            // Animates only a non-null wrapped view that is VISIBLE; INVISIBLE or GONE views skip
            // the fade.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                fadeIn(view, durationMillis);
            }
        }
	}

    public static void fadeIn(View view) {
        fadeIn(view, 300);
    }

    public static void fadeIn(View view, int duration) {
        if (view == null) {
            return;
        }
        // Animates the view's alpha property from 0.1, not 0, up to fully opaque.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f);
        fadeInAnim.setDuration(duration);
        fadeInAnim.start();
    }

	public static void fadeInQuick(View view) {
		if (view == null) {
			return;
		}
		// Starts from 0.4 alpha over a fixed 500 ms, so the view begins less faded than with
		// fadeIn.
		ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1.0f);
		fadeInAnim.setDuration(500);
		fadeInAnim.start();
	}
}
