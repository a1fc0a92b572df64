/*
 * Reports a push flag as off: isEnabled returns false for every context.
 */
package push.timedad;

import android.content.Context;

import androidx.annotation.NonNull;

public class DisabledPushFlag {

    public static boolean isEnabled(@NonNull Context context) {
        return false;
    }
}
