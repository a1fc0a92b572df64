/*
 * Pairs the response from SnsRequestTask with its refresh flag, so the EventBus subscriber knows
 * which kind of request it answers.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import app.http.WebServiceResult;

public class SnsRequestResult {
    private WebServiceResult result;
    private boolean refresh;

    public SnsRequestResult(WebServiceResult result, boolean refresh) {
        this.result = result;
        this.refresh = refresh;
    }

    public WebServiceResult getResult() {
        return result;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
