/*
 * Pairs a result object with a success flag, so a receiver can check the flag before reading the
 * result.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;

public class ArResultWrapper {
    public final AppGetARResult result;
    public final boolean succeeded;

    public ArResultWrapper(AppGetARResult result, boolean succeeded) {
        this.result = result;
        this.succeeded = succeeded;
    }
}
