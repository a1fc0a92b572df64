/*
 * Static shortcuts that pass an activity, fragment activity or context to Glide.with and return
 * its RequestManager, so loads follow that component's lifecycle.
 */
package common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Glide request managers for the given screen or context. */
public final class GlideHelper {

    @NonNull
    public static RequestManager withActivity(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager withContext(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
        // Resolves to Glide's FragmentActivity overload at compile time.
        return Glide.with(activity);
    }
}
