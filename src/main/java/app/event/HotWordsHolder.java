/*
 * Wraps a hot-words result in a private field. It has only a getter, so it cannot be replaced from
 * outside after construction.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;

public class HotWordsHolder {
    private AppGetHotWordsResult result;

    public HotWordsHolder(AppGetHotWordsResult result) {
        this.result = result;
    }

    public AppGetHotWordsResult getResult() {
        return this.result;
    }
}
