package subject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subject that multicasts each event only to the observers subscribed at that moment and keeps no
 * history. The observer array is copy-on-write: add and remove swap in a new array by
 * compare-and-set and never mutate one in place, so emitting loops iterate a stable snapshot
 * without locks. TERMINATED and EMPTY are both zero-length but distinct objects, and state is told
 * apart by identity, so they must stay separate.
 */
public final class PublishSubject<T> extends SubjectBase<T> {

    /** The terminated indicator for the subscribers array. */
    @SuppressWarnings("rawtypes")
    static final PublishDisposable[] TERMINATED = new PublishDisposable[0];
    /** An empty subscribers array to avoid allocating it all the time. */
    @SuppressWarnings("rawtypes")
    static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    /**
     * The array of currently subscribed observers.
     */
    final AtomicReference<PublishDisposable<T>[]> observers =
            new AtomicReference<PublishDisposable<T>[]>(EMPTY);

    /**
     * The error the Subject terminated with, if any.
     */
    Throwable error;

    /**
     * Construct a {@code PublishSubject}.
     */
    PublishSubject() {}

    /**
     * Creates a new {@code PublishSubject}.
     * @param <T> the value type received and emitted by the Subject
     * @return the new {@code PublishSubject} instance
     */
    @SuppressWarnings("unchecked")
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // After termination nothing will be forwarded, so the new upstream is disposed at once.
        if (observers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        PublishDisposable<T> pd = new PublishDisposable<>(observer, this);
        // onSubscribe runs before add, so the observer may dispose inside it. That dispose finds
        // nothing to remove, which is why isDisposed is checked after adding.
        observer.onSubscribe(pd);
        if (add(pd)) {
            // Undoes an add that followed a dispose whose own remove was a no-op.
            if (pd.isDisposed()) {
                remove(pd);
            }
        } else {
            // The subject already terminated, so only the terminal event is replayed. onError
            // assigns error before swapping in TERMINATED, so null here means completion.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        // Makes repeated calls no-ops. If two calls race past this check, the later getAndSet
        // returns TERMINATED, which is empty, so each observer still gets one onComplete.
        if (observers.get() == TERMINATED) {
            return;
        }
        PublishDisposable<T>[] array = observers.getAndSet(TERMINATED);
        for (PublishDisposable<T> pd : array) {
            pd.emitComplete();
        }
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // A second error cannot reach any observer, so it goes to the global handler instead of
        // being dropped.
        if (observers.get() == TERMINATED) {
            RxJavaPlugins.onError(t);
            return;
        }

        // Assigned before the swap so a subscriber arriving after termination receives this error,
        // not onComplete.
        error = t;
        PublishDisposable<T>[] array = observers.getAndSet(TERMINATED);
        for (PublishDisposable<T> pd : array) {
            pd.emitError(t);
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Observers added during the loop miss this value; ones disposed during it are skipped by
        // their own flag.
        for (PublishDisposable<T> pd : observers.get()) {
            pd.emitNext(t);
        }
    }

    /**
     * Tries to add the given subscriber to the subscribers array atomically
     * or returns false if this subject has terminated.
     *
     * @param ps the subscriber to add
     * @return true if successful, false if this Subject has terminated
     */
    boolean add(PublishDisposable<T> ps) {
        // Retries until the compare-and-set wins, rebuilding from the latest array each time.
        // Example: [a, b] becomes [a, b, ps].
        for (;;) {
            PublishDisposable<T>[] a = observers.get();
            if (a == TERMINATED) {
                return false;
            }

            int n = a.length;

            @SuppressWarnings("unchecked")
            PublishDisposable<T>[] b = new PublishDisposable[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;

            if (observers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * Atomically removes the given subscriber if it is subscribed to the subject.
     *
     * @param ps the subscriber to remove
     */
    void remove(PublishDisposable<T> ps) {
        for (;;) {
            PublishDisposable<T>[] a = observers.get();
            // TERMINATED is never replaced, and EMPTY holds nothing to remove.
            if (a == TERMINATED || a == EMPTY) {
                return;
            }

            int n = a.length;
            int j = -1;

            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            // Already removed or never added.
            if (j < 0) {
                return;
            }
            PublishDisposable<T>[] b;

            // Reuses the shared EMPTY so the state stays comparable by identity. Example: n = 3, j
            // = 1 copies a[0] and a[2] into a two-slot array.
            if (n == 1) {
                b = EMPTY;
            } else {
                b = new PublishDisposable[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }

            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * Wraps the actual subscriber and makes cancellation
     * to remove itself from the current subscribers array.
     *
     * @param <T> the value type
     */
    static final class PublishDisposable<T>
    extends AtomicBoolean
    implements Disposable {

        /** The actual subscriber. */
        final Observer<? super T> downstream;

        /** The subject state. */
        final PublishSubject<T> parent;

        /**
         * Constructs a PublishDisposable, wraps the actual subscriber and the state.
         *
         * @param actual the actual subscriber
         * @param parent the parent PublishSubject
         */
        PublishDisposable(Observer<? super T> actual, PublishSubject<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // Only the first dispose removes from the parent; later calls do nothing.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        /**
         * Emits the terminal completion event to the actual subscriber if not cancelled.
         */
        public void emitComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        /**
         * Tries to emit the next value if the subscriber is not cancelled.
         * @param t the value to emit
         */
        public void emitNext(T t) {
            // Checked per event because dispose can run while an emission loop still holds the old
            // array.
            if (!get()) {
                downstream.onNext(t);
            }
        }

        /**
         * Tries to emit the terminal error event to the actual subscriber if not cancelled
         * or routes the throwable to the global error handler.
         * @param throwable the exception
         */
        public void emitError(Throwable throwable) {
            // A disposed observer must not see the error, so it goes to the global handler instead
            // of being lost.
            if (get()) {
                RxJavaPlugins.onError(throwable);
            } else {
                downstream.onError(throwable);
            }
        }
    }
}
