package ad;

import app.ad.AdRequest;

/**
 * An ad made for an AdRequest by the ad service. No ad service is built into this app (ad SDKs
 * are not rebuilt), so no ad result is ever made.
 */
public class AdResult {

    private final AdRequest request;

    public AdResult(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }
}
