package app.ad;

/**
 * The ad an ad event is about. Ad SDKs are not rebuilt in this app, so no ad is ever made and
 * listeners receive null; the type exists for the listener's signature.
 */
public class Ad {

    private final AdRequest request;

    public Ad(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }
}
