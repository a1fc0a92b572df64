package adblock;

/**
 * Immutable event posted to EventBus. The eventCode names the decision branch that fired
 * it.
 */
public final class StatEvent {
    public final String eventCode;
    public final String landUrl;
    public final String url;
    public final String flag;

    public StatEvent(String eventCode, String landUrl, String url, String flag) {
        this.eventCode = eventCode;
        this.landUrl = landUrl;
        this.url = url;
        this.flag = flag;
    }
}
