/*
 * Lists footer loading states, each with a stable integer code stored in Bundles.
 */
package app.elder;

public enum LoadingState {
    Loading(0),
    Success(1),
    Error(2),
    Empty(3);

    public final int code;

    LoadingState(int code) {
        this.code = code;
    }

    /**
     * Unknown codes map to Loading, as fromCode(7) does.
     */
    public static LoadingState fromCode(int code) {
        for (LoadingState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return Loading;
    }
}
