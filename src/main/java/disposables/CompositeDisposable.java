/*
 * Holds disposables in an o8.e_2 set guarded by the object's monitor. A volatile disposed flag is
 * read before locking and checked again inside the lock. dispose and clear both detach the whole
 * set under the lock and dispose its members outside it. Only dispose closes the container for
 * good.
 */
package disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /** The set of disposables. */
    o8.e_2<Disposable> disposables;

    volatile boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        // The repeated check inside the synchronized block means that when two threads race, only
        // one of them takes the set and disposes its members.
        if (disposed) {
            return;
        }
        o8.e_2<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Members are disposed outside the lock, so their dispose code never runs while the
        // monitor is held.
        disposeAll(set);
    }

    void disposeAll(o8.e_2<Disposable> set) {
        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        // Entries that are not Disposable, including any null entries, are skipped.
        for (Object o : set.b()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    d8.b.b(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // Every member is tried before anything is thrown. One failure goes through o8.c_2.e, and
        // two or more are wrapped together in d8.a_2.
        if (errors != null) {
            if (errors.size() == 1) {
                throw o8.c_2.e(errors.get(0));
            }
            throw new d8.a_2(errors);
        }
    }

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    o8.e_2<Disposable> set = disposables;
                    if (set == null) {
                        set = new o8.e_2<>();
                        disposables = set;
                    }
                    set.a(d);
                    return true;
                }
            }
        }
        // Reached only when the container is disposed, so a late addition is disposed at once and
        // false is returned.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            o8.e_2<Disposable> set = disposables;
            // Returns false when nothing was ever added or d is not in the set. d is never
            // disposed here.
            if (set == null || !set.e(d)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean delete(Disposable d) {
        if (remove(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * Note: when the object is disposed, this method does nothing.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        o8.e_2<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

}
