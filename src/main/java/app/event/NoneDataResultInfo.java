/*
 * Bundles a none-data result with an id, a label and a hint string. All four are final and stored
 * exactly as passed, nulls included.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;

public class NoneDataResultInfo {
    public final AppNoneDataProResult result;
    public final String id;
    public final String label;
    public final String hint;

    public NoneDataResultInfo(AppNoneDataProResult result, String id, String label, String hint) {
        this.result = result;
        this.id = id;
        this.label = label;
        this.hint = hint;
    }
}
