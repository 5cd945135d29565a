package disposables;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for Disposables that hold onto some resource and dispose it when
 * their dispose() method is called.
 *
 * @param <T> the reference type
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    /**
     * Constructor that sets the initial reference.
     *
     * @param value the initial reference, not null
     */
    ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    /**
     * Called during disposal if the current reference is not null.
     *
     * @param value the current reference, not null
     */
    protected abstract void onDispose(T value);

    public final boolean isDisposed() {
        // Null means disposed; the constructor rejects null, so a new instance always starts
        // undisposed.
        return get() == null;
    }

    @Override
    public final void dispose() {
        // A plain read first skips the atomic write when the instance is already disposed.
        T value = get();
        if (value != null) {
            // getAndSet hands the value to only one of several racing callers, so onDispose runs
            // at most once.
            value = getAndSet(null);
            if (value != null) {
                onDispose(value);
            }
        }
    }
}
