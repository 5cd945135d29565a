package disposables;

import java.util.Objects;

/**
 * Helper methods to create Disposables from other types.
 */
public final class Disposables {

    /**
     * Returns the shared singleton Disposable.
     * @return the singleton instance
     */
    public static Disposable empty() {
        // Every call returns the same shared instance.
        return f8.b.INSTANCE;
    }

    /**
     * Creates a Disposable that wraps the given runnable.
     * @param run the Runnable to wrap
     * @return the Disposable
     */
    public static Disposable fromRunnable(Runnable run) {
        // Null is rejected when the wrapper is created, not later when it is disposed.
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
