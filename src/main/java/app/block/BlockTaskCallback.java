package app.block;

/**
 * A unit of block (subscription) work that BlockManager runs as a background task: preExecute on
 * the main thread first, execute in the background, then postExecute on the main thread, or cancel
 * when the task was cancelled. Each step does nothing unless the task overrides it.
 */
public interface BlockTaskCallback {

    default void preExecute() {
    }

    default void execute() {
    }

    default void postExecute() {
    }

    default void cancel() {
    }
}
