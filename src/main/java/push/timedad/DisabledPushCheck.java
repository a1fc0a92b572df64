/*
 * Reports a push check as off: isEnabled returns false for every context.
 */
package push.timedad;

import android.content.Context;

public class DisabledPushCheck {
    public static boolean isEnabled(Context context) {
        return false;
    }
}
