/*
 * Wraps a push switch result in a public, non-final field that receivers can replace.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;

public class PushSwitchHolder {
    public AppGetPushSwitchResult result;

    public PushSwitchHolder(AppGetPushSwitchResult result) {
        this.result = result;
    }
}
