package app.rx.callback;

/**
 * Work that reports its end to the listener.
 */
public interface CompletableAction {
    void run(CompletionListener emitter) throws Exception;
}
