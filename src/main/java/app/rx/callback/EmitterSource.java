package app.rx.callback;

/**
 * The work of an ObservableTask; it emits its values through the emitter.
 */
public interface EmitterSource<T> {
    void run(ItemEmitter<T> emitter) throws Exception;
}
