package app.util;

import android.content.Context;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import io.reactivex.Observable;

/**
 * Guards the features that need the privacy agreement. Until the user agrees the app runs in
 * browsing mode (LaunchPreferences.isMerelyBrowsing), and these features stay off.
 */
public class PrivacyGate {

    /**
     * True once the user agreed.
     */
    public static boolean checkPrivacyAgreed(Context context) {
        if (context == null) {
            return false;
        }
        return !LaunchPreferences.getInstance(context).isMerelyBrowsing();
    }

    public static boolean isAllowed(Context context) {
        return checkPrivacyAgreed(context);
    }

    /**
     * The same check, delivered as one value.
     */
    public static Observable<Boolean> checkPrivacyAsync(Context context) {
        return Observable.fromCallable(() -> checkPrivacyAgreed(context));
    }
}
