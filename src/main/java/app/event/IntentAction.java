/*
 * Pairs an action string with an Intent; the string is stored separately from the intent itself.
 */
package app.event;

import android.content.Intent;

public class IntentAction {
    public final String action;
    public final Intent intent;

    public IntentAction(String action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }
}
