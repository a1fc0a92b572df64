/*
 * Reports this push check as off: isEnabled returns false for every context.
 */
package push.timedad;

import android.content.Context;

import androidx.annotation.NonNull;

public class NoOpPushCheck {
    public static boolean isEnabled(@NonNull Context context) {
        return false;
    }
}
