/*
 * Contract for an ad helper that attaches to an Activity, can be dismissed, and builds ad views
 * per key.
 */
package app.flock;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

public interface FlockAdHelper {

    void attach(@NonNull Activity activity);
    void dismiss();

    AppViewAdController createAdView(String adKey);
}
