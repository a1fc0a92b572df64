/*
 * Carries a search keyword result on the event bus; SearchKeywordLoader posts it, and the result
 * may be null.
 */
package search;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;

public class SearchKeywordEvent {
    private AppGetSearchKeywordResult result;

    public SearchKeywordEvent(AppGetSearchKeywordResult result) {
        this.result = result;
    }

    public AppGetSearchKeywordResult getResult() {
        return result;
    }
}
