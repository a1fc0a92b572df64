/*
 * Stand-in for the image loader of the cube-sdk library (in.srain.cube.image), which is not
 * served. It hands the loading on to Glide: each request shows the picture in its view, and
 * destroy() cancels what this loader still has running (its screen is going away).
 */
package in.srain.cube.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageLoader {

    private final Context context;
    private final Set<ImageView> views = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());
    private boolean destroyed;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** Shows the picture at url (http(s)://, file:// or a path) in the view, sized to it. */
    public void loadImage(ImageView view, String url) {
        if (destroyed || view == null) {
            return;
        }
        views.add(view);
        requests().load(url).into(view);
    }

    public void destroy() {
        destroyed = true;
        RequestManager requests = requests();
        for (ImageView view : views.toArray(new ImageView[0])) {
            if (view != null) {
                requests.clear(view);
            }
        }
        views.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private RequestManager requests() {
        return Glide.with(context);
    }
}
