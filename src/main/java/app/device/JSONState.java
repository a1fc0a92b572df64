package app.device;

/**
 * Values the JSON readers use for keys a server answer leaves out.
 */
public final class JSONState {

    /** Default of a missing string key: no value, the same as StoragePaths.UNSET_DIR. */
    public static final String NULLSTRING = null;

    private JSONState() {
    }
}
