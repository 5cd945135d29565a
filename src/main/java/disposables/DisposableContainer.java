package disposables;

/**
 * Represents a container for Disposable resources.
 */
public interface DisposableContainer {

    /**
     * Adds the specified {@link Disposable} to this container.
     *
     * @param d the disposable to add, not null
     * @return {@code true} if the operation was successful, {@code false} if
     * the container has been disposed already and the disposable was
     * disposed as well
     */
    boolean add(Disposable d);

    /**
     * Removes (but does not dispose) the specified Disposable if it is part of
     * this container.
     *
     * @param d the Disposable to remove, not null
     * @return true if the Disposable was successfully removed
     */
    boolean remove(Disposable d);

    /**
     * Removes (and disposes) the specified Disposable if it is part of this Container.
     *
     * @param d the Disposable to delete, not null
     * @return true if the operation was successful
     */
    boolean delete(Disposable d);
}
