package app.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.Rotate;

import android.graphics.drawable.Drawable;

/**
 * Shows a local or remote picture in an image view through Glide, turned by the given degrees
 * (the picture's EXIF rotation) and, when a size is given, decoded at that size.
 */
public final class ImageDisplayHelper {

    private ImageDisplayHelper() {
    }

    /** placeholderRes 0 means no placeholder. */
    public static void displayImage(String uri, ImageView imageView, int placeholderRes, int degree, int width, int height) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(uri);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (degree % 360 != 0) {
            request = request.transform(new Rotate(degree));
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    public static void display(String uri, ImageView imageView, int placeholderRes, int degree) {
        displayImage(uri, imageView, placeholderRes, degree, 0, 0);
    }
}
