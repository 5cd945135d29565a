/*
 * Wraps a source so that its outcome reaches the downstream observer through run rather than
 * directly. Subscribing passes an ObserveOnObserver to the source. When the source signals success
 * or an error, the observer records it, passes itself to scheduler.b, and stores the returned
 * object through j7.b.g. run later forwards the recorded outcome.
 */
package app.rx2;

import d7.t_2;
import d7.u_2;
import d7.w_2;
import d7.y_2;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleObserveOn<T> extends u_2<T> {
    final y_2<T> source;
    final t_2 scheduler;

    public SingleObserveOn(y_2<T> source, t_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void f(w_2<? super T> observer) {
        source.a(new ObserveOnObserver<T>(observer, scheduler));
    }

    static final class ObserveOnObserver<T> extends AtomicReference<g7.c_2> implements w_2<T>, g7.c_2, Runnable {
        final w_2<? super T> downstream;
        final t_2 scheduler;
        T value;
        Throwable error;

        ObserveOnObserver(w_2<? super T> downstream, t_2 scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void a(g7.c_2 d) {
            // Downstream receives this wrapper only when j7.b.j returns true for the incoming
            // object.
            if (j7.b.j(this, d)) {
                downstream.a(this);
            }
        }

        @Override
        public boolean b() {
            return j7.b.e(get());
        }

        @Override
        public void dispose() {
            j7.b.a(this);
        }

        @Override
        public void onSuccess(T value) {
            // Recorded before scheduling, because run reads this field rather than receiving the
            // value as an argument.
            this.value = value;
            j7.b.g(this, scheduler.b(this));
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            j7.b.g(this, scheduler.b(this));
        }

        @Override
        public void run() {
            // An error takes precedence: value is delivered only while error is still null.
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }
    }
}
