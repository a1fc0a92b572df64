package common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Each method casts Glide's request manager to ArticleListHelper, so it throws ClassCastException
 * unless Glide produces that type.
 */
public final class GlideHelper {

    @NonNull
    public static ArticleListHelper withActivity(@NonNull Activity activity) {
        return (ArticleListHelper) Glide.with(activity);
    }

    @NonNull
    public static ArticleListHelper withContext(@NonNull Context context) {
        return (ArticleListHelper) Glide.with(context);
    }

    @NonNull
    public static ArticleListHelper withFragmentActivity(@NonNull FragmentActivity activity) {
        return (ArticleListHelper) Glide.with(activity);
    }
}
