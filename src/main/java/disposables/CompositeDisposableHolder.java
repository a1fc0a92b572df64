package disposables;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds subscriptions so they can be ended together. Once disposed, the holder disposes anything
 * added later at once; clear ends what it holds and stays usable.
 */
public final class CompositeDisposableHolder implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns false, and disposes the given one, when the holder is already disposed.
     */
    public boolean add(Disposable disposable) {
        return disposables.add(disposable);
    }

    /**
     * Removes and disposes the given one; false when it was not held.
     */
    public boolean remove(Disposable disposable) {
        return disposables.remove(disposable);
    }

    public void clear() {
        disposables.clear();
    }

    public int size() {
        return disposables.size();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
